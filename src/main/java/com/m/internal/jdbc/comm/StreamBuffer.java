package com.m.internal.jdbc.comm;

/**
 * The byte array behind the outgoing message; the writer replaces it when it grows.
 */
public class StreamBuffer {

    byte[]  rawBytes;

    StreamBuffer(int size) {
        rawBytes    =   new byte[size];
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }
}
