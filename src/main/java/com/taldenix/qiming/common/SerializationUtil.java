/*
 * Deep-copies a Serializable object graph by writing it to an in-memory byte array and reading it
 * back.
 */
package com.taldenix.qiming.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializationUtil {

    /**
     * Every object reachable from source must be Serializable or writeObject throws; the unchecked
     * cast assumes the copy has the source's type.
     */
    public static <T extends Serializable> T deepCopy(T source) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        ObjectOutputStream objectOut = new ObjectOutputStream(bytesOut);
        objectOut.writeObject(source);

        ByteArrayInputStream bytesIn = new ByteArrayInputStream(bytesOut.toByteArray());
        ObjectInputStream objectIn = new ObjectInputStream(bytesIn);
        return (T) objectIn.readObject();
    }
}
