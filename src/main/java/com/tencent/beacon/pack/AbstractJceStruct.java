/*
 * Base of every encoded struct: toByteArray runs the subclass's writeTo on a fresh
 * PackageOutputStream on each call, and readFrom must read the same tags in the same order that
 * writeTo wrote them.
 */
package com.tencent.beacon.pack;

/**
 * A struct of the SDK's wire format: fields are written in tag order, each as a tag byte, a type
 * byte and the value; a reader takes a field when its tag comes next and keeps its default
 * otherwise.
 */
public abstract class AbstractJceStruct {
    public abstract void writeTo(PackageOutputStream out);

    public abstract void readFrom(PackageInputStream in);

    public byte[] toByteArray() {
        PackageOutputStream out = new PackageOutputStream();
        writeTo(out);
        return out.toByteArray();
    }
}
