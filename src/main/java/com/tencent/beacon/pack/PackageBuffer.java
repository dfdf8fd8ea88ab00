/*
 * Wraps named structs in one envelope. put encodes each struct at once and stores its bytes by
 * name. toByteArray writes the header fields, then a count, then name and bytes pairs, and wrap
 * parses such bytes back. get decodes a stored entry into a struct the caller supplies, so each
 * struct is encoded on its own and then carried as a BYTES field of the envelope.
 */
package com.tencent.beacon.pack;

import java.util.LinkedHashMap;
import java.util.Map;

/** A named envelope: version, servant and function names, and structs stored by name. */
public class PackageBuffer {
    private int version;
    private String servantName = "";
    private String funcName = "";
    /**
     * LinkedHashMap keeps insertion order, so the pairs are written in put order; putting a name
     * again replaces its bytes but keeps its first position.
     */
    private final Map<String, byte[]> values = new LinkedHashMap<>();

    public void setVersion(int version) {
        this.version = version;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public void put(String name, Object value) {
        // The struct is encoded here, so changes made to it after put do not reach the envelope; a
        // value that is not an AbstractJceStruct throws ClassCastException.
        values.put(name, ((AbstractJceStruct) value).toByteArray());
    }

    public byte[] toByteArray() {
        PackageOutputStream out = new PackageOutputStream();
        out.write(version, 1);
        out.write(servantName, 2);
        out.write(funcName, 3);
        // The count comes first so wrap knows how many pairs follow; for example, two entries give
        // tag 4 = 2, then tags 5, 6, 5, 6.
        out.write(values.size(), 4);
        for (Map.Entry<String, byte[]> e : values.entrySet()) {
            out.write(e.getKey(), 5);
            out.write(e.getValue(), 6);
        }
        return out.toByteArray();
    }

    public void wrap(byte[] data) {
        PackageInputStream in = new PackageInputStream(data);
        version = in.read(0, 1);
        servantName = in.read("", 2);
        funcName = in.read("", 3);
        values.clear();
        int n = in.read(0, 4);
        for (int i = 0; i < n; i++) {
            // Java evaluates arguments left to right, so each pair's name is read before its
            // bytes, matching the write order; a missing pair reads as an empty name with empty
            // bytes.
            values.put(in.read("", 5), in.read(new byte[0], 6));
        }
    }

    /** Reads the struct stored under the name into the given one; null when there is none. */
    public <T> T get(String name, T proto) {
        // The named bytes are decoded into proto in place and proto is returned; any field the
        // bytes lack keeps proto's own value.
        byte[] b = values.get(name);
        if (b == null) {
            return null;
        }
        ((AbstractJceStruct) proto).readFrom(new PackageInputStream(b));
        return proto;
    }
}
