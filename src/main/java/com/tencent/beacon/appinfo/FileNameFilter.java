/*
 * Accepts a file when its whole name matches a decoded regular expression. The DeviceInfo passed
 * in is kept as a field, while accept looks only at the file name.
 */
package com.tencent.beacon.appinfo;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

import decoder.StringDecoder;

class FileNameFilter implements FileFilter {

    public final DeviceInfo deviceInfo;

    public FileNameFilter(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override // java.io.FileFilter
    public boolean accept(File file) {
        String name = file.getName();
        // Pattern.matches compiles the expression on every call and needs the entire name to
        // match, not just a substring.
        return Pattern.matches(StringDecoder.decode(new byte[]{}, new byte[]{}), name);
    }
}
