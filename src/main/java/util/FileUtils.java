/*
 * Static helpers for content URIs, network state, raw file I/O and Java serialization. Every
 * method catches its I/O failures, prints the stack trace and signals failure through its return
 * value (false, -1 or null) instead of throwing. The open mode, the schemes compared with a URI
 * and the system service name all come from StringDecoder.decode. serialize then writeFile store
 * an object in a file, and readFileBytes then deserialize load it back.
 */
package util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import decoder.StringDecoder;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Uri是否可打开
     * @return boolean 是否可打开
     */
    public static boolean isUriAccessible(Uri contentUri, ContentResolver contentResolver) {
        try {
            // Opening the descriptor and closing it at once only tests access; the mode argument
            // comes from StringDecoder.decode.
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(contentUri, StringDecoder.decode(new byte[]{}, new byte[]{}));
            parcelFileDescriptor.close();
        } catch (FileNotFoundException exception) {
            exception.printStackTrace();
            // A target that cannot be opened reports false.
            return false;
        } catch (IOException closeException) {
            // close exception
            closeException.printStackTrace();
            // The open already succeeded, so a failure to close still counts the URI as
            // accessible.
            return true;
        }
        return true;
    }

    /**
     * 获取Uri大小
     * @return long Uri大小
     */
    public static long getUriSize(Uri uri, ContentResolver contentResolver) {
        // Stays -1 when the scheme matches neither decoded value.
        long size = -1;
        String scheme = uri.getScheme();

        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(scheme)) {
            // Counts the bytes by reading the whole stream through the resolver.
            size = countStreamBytes(uri, contentResolver);
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(scheme)) {
            File file = new File(uri.getPath());
            // Uses File.length, which gives 0 for a missing file rather than -1.
            size = file.length();
        }
        return size;
    }

    /**
     * 计算字节流大小
     * @return long 字节流大小
     */
    public static long countStreamBytes(Uri uri, ContentResolver contentResolver) {
        InputStream inputStream = null;
        // -1 marks failure. It stays -1 if opening throws, and the catch resets it to -1 if a read
        // fails midway, so a partial count is never returned.
        long size = -1;
        try {
            inputStream = contentResolver.openInputStream(uri);
            byte[] buff = new byte[8192];
            // Set to 0 only after the stream has opened, so an empty stream yields 0, not -1. A
            // null stream from the resolver makes the read throw, which also yields -1.
            size = 0;
            int len = -1;
            while ((len = inputStream.read(buff)) != -1) {
                size += len;
            }
        } catch (Exception e) {
            e.printStackTrace();
            size = -1;
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * 判断网络是否可用
     * @return boolean 是否可用
     */
    public static boolean isNetworkAvailable() {
        Context context = ContextProvider.getContext();
        // Without an application context it assumes a network is available.
        if (context == null) {
            return true;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (connectivity == null) {
            // A missing ConnectivityManager is also treated as available; otherwise only an
            // active, connected network counts.
            return true;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
            return true;
        }
    }

    /**
     * 读取文件字节流
     * @return byte[] 字节数组
     */
    public static byte[] readFileBytes(String fileName) {
        byte[] result = null;
        try {
            File file = new File(fileName);
            // The buffer is sized from file.length, which is 0 for a missing file; FileInputStream
            // then throws, and null is returned.
            result = new byte[(int) file.length()];
            try (FileInputStream inputStream = new FileInputStream(file)) {
                inputStream.read(result);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 序列化
     * @return byte[] 字节数组
     */
    public static byte[] serialize(Object obj) {
        // Everything reachable from obj must be Serializable; otherwise the
        // NotSerializableException, an IOException, makes the method return null.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream;
        byte[] serialized = null;
        try {
            objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(obj);
            // Flushed before toByteArray so that buffered block data reaches the array.
            objectOutputStream.flush();
            serialized = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return serialized;
    }

    /**
     * 反序列化
     * @return Object 对象
     */
    public static Object deserialize(byte[] serialized) {
        // Returns null on malformed data or an unknown class. A null array throws
        // NullPointerException in the ByteArrayInputStream constructor, and that exception is not
        // caught.
        Object obj = null;
        try {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(serialized);
            ObjectInputStream objectInputStream;
            objectInputStream = new ObjectInputStream(byteArrayInputStream);
            obj = objectInputStream.readObject();
            objectInputStream.close();
            byteArrayInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 写文件
     */
    public static void writeFile(String filenameWithPath, byte[] serialized) {
        FileOutputStream fileOutputStream = null;
        try {
            // Creates or truncates the file; if the parent directory is missing, the failure is
            // only printed.
            fileOutputStream = new FileOutputStream(filenameWithPath);
            fileOutputStream.write(serialized);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the descriptor is released even when the write fails.
            if(fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
