package com.m.internal.jdbc.comm;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Sends the writer's buffered message to the server's output stream.
 */
public class MInternalStream {

    private final OutputStream                  os;
    private final MInternalStreamDataWriter     writer  =   new MInternalStreamDataWriter();

    public MInternalStream(OutputStream os) {
        this.os =   os;
    }

    /**
     * The writer whose buffer this stream sends; the binders write through it.
     */
    public MInternalStreamDataWriter getWriter() {
        return writer;
    }

    /**
     * Sends the buffer from offset 0 up to the writer's buffered data size; the buffer is kept.
     */
    public void flush() throws IOException {
        os.write(writer.getStreamBuf().getRawBytes(), 0, writer.getBufferedDataSize());
        os.flush();
    }
}
