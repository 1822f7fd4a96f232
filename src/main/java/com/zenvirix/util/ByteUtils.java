/*
 * Converts any object to and from a byte array with standard Java serialization, so
 * restore(writeInto(x)) yields a new object graph with the same content as x. Both directions
 * report failure by returning null rather than throwing, so a caller cannot tell a failed
 * conversion from a serialized null. Streams are closed in finally blocks, wrapper first, and
 * errors while closing are only printed.
 */
package com.zenvirix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ByteUtils {
    /**
     * 将对象以字节数组形式返回
     *
     * @param object 对象信息
     * @return 字节数组形式
     */
    public static byte[] writeInto(Object object) {
        byte[] bytes = null;
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try {
            // 序列化
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // writeObject throws an IOException subtype when any object in the graph is not
            // Serializable; the catch below then makes the method return null.
            oos.writeObject(object);
            bytes = baos.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * 将字节数组信息还原为对象
     *
     * @param bytes 字节数组形式
     * @return 对象
     */
    public static Object restore(byte[] bytes) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        Object object = null;
        try {
            // 反序列化
            bais = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bais);
            // Reading needs the object's class on this side: a missing class gives
            // ClassNotFoundException, and a corrupt or truncated array gives IOException, both
            // ending in null.
            object = ois.readObject();
        } catch (IOException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }
}
