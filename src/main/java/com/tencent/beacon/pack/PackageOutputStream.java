/*
 * Encodes each field as a tag byte, a type byte and the value. Everything goes through a
 * DataOutputStream over an in-memory buffer, so numbers are big-endian, which is how ByteBuffer
 * reads them by default. Variable-length values carry a four-byte length or count before their
 * bytes. Nested structs are first encoded to their own bytes and then written as length-prefixed
 * blocks. Primitive fields are always written, even when zero; null references are skipped, so the
 * reader keeps its default.
 */
package com.tencent.beacon.pack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Writes tagged fields; a null value is left out. */
public class PackageOutputStream {
    /**
     * PackageInputStream shares these type codes and throws when a field's type byte differs from
     * the one its read expects; changing a value breaks the reading of bytes written with the old
     * codes.
     */
    static final int BYTE = 0, INT = 1, LONG = 2, BOOL = 3, STRING = 4, BYTES = 5, MAP = 6,
            STRUCTS = 7, STRINGS = 8, STRUCT = 9;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    private void head(int tag, int type) throws IOException {
        // Only the low eight bits of the tag are kept, so tags above 255 would collide with
        // smaller ones.
        out.writeByte(tag);
        out.writeByte(type);
    }

    /**
     * The prefix is the UTF-8 byte length, not the char count; for example, "ab" at tag 0 becomes
     * the tag, type 4, a four-byte length of 2 and two bytes, eight bytes in all.
     */
    private void text(String value) throws IOException {
        byte[] b = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    public void write(byte value, int tag) {
        try {
            head(tag, BYTE);
            out.writeByte(value);
        } catch (IOException e) {
            // DataOutputStream declares IOException, so it is rethrown unchecked and the struct
            // writeTo methods need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public void write(int value, int tag) {
        try {
            head(tag, INT);
            // For example, 5 at tag 1 takes six bytes: tag 1, type 1, then four bytes of value.
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(long value, int tag) {
        try {
            head(tag, LONG);
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(boolean value, int tag) {
        try {
            head(tag, BOOL);
            out.writeBoolean(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(String value, int tag) {
        if (value == null) {
            return;
        }
        try {
            head(tag, STRING);
            text(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(byte[] value, int tag) {
        if (value == null) {
            return;
        }
        try {
            head(tag, BYTES);
            out.writeInt(value.length);
            out.write(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(Map<String, String> value, int tag) {
        if (value == null) {
            return;
        }
        try {
            head(tag, MAP);
            out.writeInt(value.size());
            for (Map.Entry<String, String> e : value.entrySet()) {
                // String.valueOf turns a null key or value into the text null instead of failing.
                text(String.valueOf(e.getKey()));
                text(String.valueOf(e.getValue()));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeStrings(List<String> value, int tag) {
        if (value == null) {
            return;
        }
        try {
            head(tag, STRINGS);
            out.writeInt(value.size());
            for (String s : value) {
                text(String.valueOf(s));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(AbstractJceStruct value, int tag) {
        if (value == null) {
            return;
        }
        // A nested struct is written as a BYTES field, which is what PackageInputStream's struct
        // read expects.
        write(value.toByteArray(), tag);
    }

    public void writeStructs(List<? extends AbstractJceStruct> value, int tag) {
        if (value == null) {
            return;
        }
        try {
            head(tag, STRUCTS);
            out.writeInt(value.size());
            for (AbstractJceStruct s : value) {
                byte[] b = s.toByteArray();
                // Each element gets its own length so the reader can give it a bounded sub-stream.
                out.writeInt(b.length);
                out.write(b);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }
}
