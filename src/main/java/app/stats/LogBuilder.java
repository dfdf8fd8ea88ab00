/*
 * Builds one pipe-separated report line, one value per append call.
 */
package app.stats;

/** One report line: the values joined by '|'. */
public class LogBuilder {
    private final StringBuilder line = new StringBuilder();

    public LogBuilder appendString(String value) {
        // The separator goes only between values, so the first value gets none.
        if (line.length() > 0) {
            line.append('|');
        }
        // A null value becomes an empty field, and a '|' inside a value becomes a space so the
        // field count holds: "a|b" then 3 gives "a b|3".
        line.append(value == null ? "" : value.replace('|', ' '));
        return this;
    }

    public LogBuilder appendInt(int value) {
        return appendString(Integer.toString(value));
    }

    @Override
    public String toString() {
        return line.toString();
    }
}
