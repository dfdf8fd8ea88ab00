/*
 * Compresses and decompresses byte arrays with java.util.zip: type 1 means ZIP and type 2 means
 * GZIP, and any other type yields null. ZIP output holds a single entry with a decoded name, and
 * unzipping returns only the bytes of the last entry read. GZIP decompression reports and logs
 * read failures and then returns null. The other paths throw their exceptions to the caller.
 */
package com.tencent.beacon.base.net.connectivity;

import com.tencent.beacon.base.util.LogUtil;
import com.tencent.beacon.report.RealtimeReporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import decoder.StringDecoder;

public final class Compressor {
    /**
     * For example, compress(3, data) returns null without reading data; decompress uses the same
     * type numbers.
     */
    public static byte[] compress(int type, byte[] input) throws Exception {
        if (type == 1) {
            return Compressor.zip(input);
        } else if (type == 2) {
            return Compressor.gzip(input);
        }
        return null;
    }

    public static byte[] decompress(int type, byte[] input) throws Exception {
        if (type == 1) {
            return Compressor.unzip(input);
        } else if (type == 2) {
            return Compressor.gunzip(input);
        }
        return null;
    }

    /**
     * Each entry is read completely in 1024-byte chunks into a fresh output buffer, and result is
     * replaced per entry. With entries A then B, only B's bytes are returned, and an archive with
     * no entries yields null.
     */
    private static byte[] unzip(byte[] data) throws Exception {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ZipInputStream zipIn = new ZipInputStream(in);
        ZipEntry entry;
        ByteArrayOutputStream out;
        byte[] result = null;
        while ((entry = zipIn.getNextEntry()) != null) {
            byte[] buffer = new byte[1024];
            int offset = -1;
            out = new ByteArrayOutputStream();
            while ((offset = zipIn.read(buffer, 0, buffer.length)) != -1) {
                out.write(buffer, 0, offset);
            }
            result = out.toByteArray();
            out.flush();
            out.close();
        }
        zipIn.close();
        in.close();
        return result;
    }

    private static byte[] zip(byte[] rawData) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);
        ZipEntry ze = new ZipEntry(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The uncompressed size is recorded before the entry is opened; a null rawData throws a
        // NullPointerException here.
        ze.setSize(rawData.length);
        zos.putNextEntry(ze);
        zos.write(rawData);
        zos.closeEntry();
        // Closing the ZipOutputStream writes the archive's central directory. The bytes are
        // therefore taken from baos only after this call, because earlier bytes would form an
        // incomplete archive.
        zos.close();
        byte[] zipped = baos.toByteArray();
        baos.close();

        return zipped;
    }

    private static byte[] gzip(byte[] rawData) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(baos);
        gzip.write(rawData);
        // finish writes the GZIP trailer with its CRC and length before the bytes are read from
        // baos.
        gzip.finish();
        gzip.close();
        byte[] zipped = baos.toByteArray();
        baos.close();
        return zipped;
    }


    /**
     * On a read failure, such as input that is not GZIP data, the exception is reported and
     * logged, byteArray stays null and null is returned. The finally block closes whichever
     * streams were opened.
     */
    private static byte[] gunzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gzipIn = null;
        byte[] byteArray = null;
        try {
            in = new ByteArrayInputStream(data);
            gzipIn = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            out = new ByteArrayOutputStream();
            while (true) {
                int offset = gzipIn.read(buffer, 0, buffer.length);
                if (offset == -1) {
                    break;
                }
                out.write(buffer, 0, offset);
            }
            byteArray = out.toByteArray();
            out.flush();
        } catch (Exception e) {
            // Failures while reporting propagate after the streams are closed
            RealtimeReporter.getInstance().report(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + data.length, e);
            LogUtil.error(e);
            LogUtil.warn(StringDecoder.decode(new byte[]{}, new byte[]{}) + e.toString());
        } finally {
            if (out != null) {
                out.close();
            }
            if (gzipIn != null) {
                gzipIn.close();
            }
            if (in != null) {
                in.close();
            }
        }
        return byteArray;
    }

}
