package s4;

/** A download's result: code 0 = ok, 1 = failed, 2 = ignored. */
public class RecordStore {
    public int code;
    public DataSource source;

    public RecordStore(int code, DataSource source) {
        this.code = code;
        this.source = source;
    }
}
