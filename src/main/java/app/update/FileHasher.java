/*
 * Computes a hex-encoded message digest over a file's leading bytes. At most 10002432 bytes are
 * read, in 4 KB chunks. Any exception is printed and the method returns null.
 */
package app.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import decoder.StringDecoder;

import app.zip.HexEncoder;

public class FileHasher {
    // Hashes at most the first 10002432 bytes of the file.
    public static String fileDigest(final String path) {
        FileInputStream fis = null;

        try {
            // The algorithm name comes from StringDecoder.decode. If the name is unknown,
            // MessageDigest throws NoSuchAlgorithmException and the method returns null.
            MessageDigest digest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            fis = new FileInputStream(path);
            File maxProcessFile = new File(path);
            long maxProcessLen = maxProcessFile.length();
            // The limit starts from File.length(). A shorter file is hashed whole. A missing file
            // has already failed when the stream above was opened.
            if(maxProcessLen > 10002432L) {
                maxProcessLen = 10002432L;
            }

            byte[] buffer = new byte[1024 * 4];

            int len = 0;
            while (maxProcessLen > 0 && (len = fis.read(buffer)) != -1) {
                // Trims the final chunk so exactly the capped count reaches the digest. For
                // example, with 2000 bytes left and a 4096-byte read, only 2000 bytes are hashed.
                if(len > maxProcessLen) {
                    len = (int) maxProcessLen;
                }
                maxProcessLen -= len;
                digest.update(buffer, 0, len);
            }
            // The finally block closes the stream again on every path, and any exception from that
            // second close is ignored.
            fis.close();
            return HexEncoder.toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
