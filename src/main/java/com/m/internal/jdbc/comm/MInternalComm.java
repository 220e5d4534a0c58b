package com.m.internal.jdbc.comm;

import java.io.OutputStream;

/**
 * The connection's channel to the server, over the server socket's output stream.
 */
public class MInternalComm {

    private final MInternalStream   stream;

    public MInternalComm(OutputStream os) {
        stream  =   new MInternalStream(os);
    }

    public MInternalStream getStream() {
        return stream;
    }
}
