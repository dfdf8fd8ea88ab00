/*
 * Decodes the tagged format by peeking at the next tag. A typed read whose tag comes next consumes
 * that field; any other read returns its default and leaves the position unchanged. Fields must
 * therefore be read in the order they were written, because a tag that is not next is never found
 * later. Nested structs and list elements get their own stream over their length-prefixed bytes. A
 * tag that matches but has the wrong type, a bad length, or too few bytes throws instead of
 * returning a default.
 */
package com.tencent.beacon.pack;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Reads the tagged fields that {@link PackageOutputStream} writes, in the same order. */
public class PackageInputStream {
    private final ByteBuffer in;

    /**
     * A null array is read as empty, so every read on it returns its default.
     */
    public PackageInputStream(byte[] data) {
        in = ByteBuffer.wrap(data == null ? new byte[0] : data);
    }

    /** True and past the head when the next field has this tag and type. */
    private boolean next(int tag, int type) {
        // Peeks without moving. Two bytes are needed for the tag and the type, and a different tag
        // means this field was omitted or comes later.
        if (in.remaining() < 2 || in.get(in.position()) != (byte) tag) {
            return false;
        }
        if (in.get(in.position() + 1) != (byte) type) {
            throw new IllegalStateException("field " + tag + " has type " + in.get(in.position() + 1));
        }
        in.position(in.position() + 2);
        return true;
    }

    private byte[] raw() {
        int n = in.getInt();
        // Negative or too-large lengths are rejected before any allocation, so a corrupt prefix
        // such as 1000 with only 10 bytes left throws instead of allocating.
        if (n < 0 || n > in.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] b = new byte[n];
        in.get(b);
        return b;
    }

    private String text() {
        return new String(raw(), StandardCharsets.UTF_8);
    }

    public byte read(byte def, int tag) {
        return next(tag, PackageOutputStream.BYTE) ? in.get() : def;
    }

    public int read(int def, int tag) {
        return next(tag, PackageOutputStream.INT) ? in.getInt() : def;
    }

    public long read(long def, int tag) {
        return next(tag, PackageOutputStream.LONG) ? in.getLong() : def;
    }

    public boolean read(boolean def, int tag) {
        // Any nonzero byte reads as true; the writer's DataOutputStream stores 1 or 0.
        return next(tag, PackageOutputStream.BOOL) ? in.get() != 0 : def;
    }

    public String read(String def, int tag) {
        return next(tag, PackageOutputStream.STRING) ? text() : def;
    }

    public byte[] read(byte[] def, int tag) {
        return next(tag, PackageOutputStream.BYTES) ? raw() : def;
    }

    public Map<String, String> readMap(Map<String, String> def, int tag) {
        if (!next(tag, PackageOutputStream.MAP)) {
            return def;
        }
        // Keys and values alternate. A count of zero or less yields an empty map, and a repeated
        // key keeps its last value.
        int n = in.getInt();
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < n; i++) {
            map.put(text(), text());
        }
        return map;
    }

    public ArrayList<String> readStrings(ArrayList<String> def, int tag) {
        if (!next(tag, PackageOutputStream.STRINGS)) {
            return def;
        }
        int n = in.getInt();
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(text());
        }
        return list;
    }

    public <T extends AbstractJceStruct> T read(T def, int tag) {
        // Structs travel as a BYTES field; the (byte[]) null cast selects the byte-array overload
        // and is its default.
        byte[] b = read((byte[]) null, tag);
        // With a null def there is nothing to fill, so the field's bytes are consumed and then
        // dropped.
        if (b == null || def == null) {
            return def;
        }
        def.readFrom(new PackageInputStream(b));
        return def;
    }

    public <T extends AbstractJceStruct> ArrayList<T> readStructs(ArrayList<T> def, int tag, Supplier<T> factory) {
        if (!next(tag, PackageOutputStream.STRUCTS)) {
            return def;
        }
        int n = in.getInt();
        ArrayList<T> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            T item = factory.get();
            // Each element is its own length-prefixed block, so one element's decoder cannot read
            // into the next element.
            item.readFrom(new PackageInputStream(raw()));
            list.add(item);
        }
        return list;
    }
}
