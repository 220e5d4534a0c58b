package com.m.internal.jdbc.comm;

import java.util.Arrays;

/**
 * Writes the outgoing message into one growing buffer; its offset is the buffered data size.
 */
public class MInternalStreamDataWriter {

    private final StreamBuffer  streamBuf   =   new StreamBuffer(8192);
    private int                 offset;

    public StreamBuffer getStreamBuf() {
        return streamBuf;
    }

    public int getBufferedDataSize() {
        return offset;
    }

    public void setCurDataSize(int size) {
        offset  =   size;
    }

    public void moveOffset(int len) {
        offset  +=  len;
    }

    /**
     * Grows the buffer, keeping its bytes, so that len bytes fit from the current offset.
     */
    public void makeBufferAvailable(int len) {
        byte[]  arr =   streamBuf.rawBytes;
        if (offset + len > arr.length) {
            streamBuf.rawBytes  =   Arrays.copyOf(arr, Math.max(offset + len, arr.length * 2));
        }
    }

    /**
     * Writes zero bytes so that len rounds up to a multiple of 4.
     */
    public void writePadding(int len) {
        int pad =   (4 - (len & 3)) & 3;
        makeBufferAvailable(pad);
        Arrays.fill(streamBuf.rawBytes, offset, offset + pad, (byte)0);
        offset  +=  pad;
    }

    /**
     * Writes value as size big-endian bytes at the offset.
     */
    public void writeInt(int value, int size) {
        makeBufferAvailable(size);
        offset  =   reWriteInt(offset, value, size);
    }

    /**
     * Writes value as size big-endian bytes at off; returns the offset just past them.
     */
    public int reWriteInt(int off, int value, int size) {
        byte[]  arr =   streamBuf.rawBytes;
        for (int i = size - 1; i >= 0; i--) {
            arr[off + i]    =   (byte)value;
            value   >>=  8;
        }
        return off + size;
    }

    /**
     * Writes one column datum: its length (one byte up to 250, else 0xFE and two bytes), the bytes, the padding.
     */
    public void writeRpcolData(byte[] data, int len) {
        int headerLen   =   len <= 250 ? 1 : 3;
        makeBufferAvailable(headerLen + len);
        if (len <= 250) {
            writeInt(len, 1);
        }
        else {
            writeInt(0xFE, 1);
            writeInt(len, 2);
        }
        if (data != null) {
            System.arraycopy(data, 0, streamBuf.rawBytes, offset, len);
        }
        moveOffset(len);
        writePadding(headerLen + len);
    }
}
