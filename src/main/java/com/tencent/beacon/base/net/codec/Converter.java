/*
 * Defines a one-way value conversion and a codec pairing.
 */
package com.tencent.beacon.base.net.codec;

/** Converts one value into another (an encoder or a decoder). */
public interface Converter<F, T> {
    T convert(F from);

    /** A codec: a pair of converters between the wire bytes and a struct. */
    abstract class Codec<B, S> {
    }
}
