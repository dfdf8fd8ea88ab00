/*
 * Pairs the outcome code with its originating request, so the receiver can match the result and
 * read the bound info.
 */
package s4;

/** A download's result: code 0 = ok, 1 = failed, 2 = ignored. */
public class DownloadResult {
    public int code;
    public DownloadRequest source;

    public DownloadResult(int code, DownloadRequest source) {
        this.code = code;
        this.source = source;
    }
}
