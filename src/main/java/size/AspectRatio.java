/*
 * Immutable ratio reduced by the greatest common divisor when created, with value equality and
 * hashing, so equal ratios collapse in hash sets.
 */
package size;

/** An aspect ratio in lowest terms, so 1920x1080 and 1280x720 are both 16:9. */
public final class AspectRatio {

    private final int x;
    private final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Euclid's algorithm finds the gcd. For 1920x1080 the pairs go 1920,1080 → 1080,840 → 840,240
     * → 240,120 → 120,0, so a = 120 and the ratio is 16:9.
     */
    public static AspectRatio of(int x, int y) {
        int a = x;
        int b = y;
        while (b != 0) {
            int r = a % b;
            a = b;
            b = r;
        }
        // a is 0 only when both inputs are 0, so 0:0 is kept as is instead of dividing by zero.
        return a == 0 ? new AspectRatio(x, y) : new AspectRatio(x / a, y / a);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AspectRatio && ((AspectRatio) o).x == x && ((AspectRatio) o).y == y;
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
