/*
 * Plain mutable holder: Downloader reads url and path from it, and info is opaque caller data that
 * comes back with the result.
 */
package s4;

/** One download: GET url into path (dir + name), with the caller's info bound to it. */
public class DownloadRequest {
    public String url;
    public String path;
    public String name;
    public String dir;
    private Object info;

    public void bindInfo(Object info) {
        this.info = info;
    }

    public Object getInfo() {
        return info;
    }
}
