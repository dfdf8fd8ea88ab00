package com.tencent.beacon.pack;

/** The reader under the name the strategy code uses. */
public class JceInputStream extends PackageInputStream {
    public JceInputStream(byte[] data) {
        super(data);
    }
}
