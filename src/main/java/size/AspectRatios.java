package size;

/** An aspect ratio in lowest terms, so 1920x1080 and 1280x720 are both 16:9. */
public final class AspectRatios {

    private final int x;
    private final int y;

    private AspectRatios(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatios of(int x, int y) {
        int a = x;
        int b = y;
        while (b != 0) {
            int r = a % b;
            a = b;
            b = r;
        }
        return a == 0 ? new AspectRatios(x, y) : new AspectRatios(x / a, y / a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatios && ((AspectRatios) o).x == x && ((AspectRatios) o).y == y;
    }

    @Override
    public int hashCode() {
        return x * 31 + y;
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
