import com.m.internal.jdbc.comm.MInternalComm;
import com.m.internal.jdbc.comm.MInternalStream;
import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.DataTypeConverter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.data.binder.DateBinder;
import com.m.internal.jdbc.data.binder.IntBinder;
import com.m.internal.jdbc.data.binder.NullBinder;
import com.m.internal.jdbc.data.binder.ReaderBinder;
import com.m.internal.jdbc.data.binder.StringBinder;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.GregorianCalendar;

/**
 * Binds an int, a String, a date and a NULL into one message and sends it, then streams a Reader,
 * printing in hex what was sent. The ByteArrayOutputStream stands where the server's socket would be.
 */
public class BindExample {

    public static void main(String[] args) throws Exception {
        ByteArrayOutputStream       server  =   new ByteArrayOutputStream();
        MInternalConnection         con     =   new MInternalConnection(new MInternalComm(server), new DataTypeConverter("UTF-8", "UTF-8"));
        MInternalStream             stream  =   con.getMInternalComm().getStream();
        MInternalStreamDataWriter   out     =   stream.getWriter();
        String                      lob     =   "a text sent in chunks";

        ParamContainer  pc  =   new ParamContainer(1, 5);
        pc.setParam(0, 0, 42);
        pc.setParam(0, 1, "hello");
        pc.setParam(0, 2, new GregorianCalendar(2026, 11, 11, 13, 45, 30));
        pc.setParam(0, 4, new StringReader(lob));

        // the 16-byte message header stays at the front; bytes 4-7 get the length after it
        out.setCurDataSize(16);
        new IntBinder().bind(con, pc, out, 0, 0, 0);
        new StringBinder().bind(con, pc, out, 0, 1, 0);
        new DateBinder().bind(con, pc, out, 0, 2, 0);
        new NullBinder().bind(con, pc, out, 0, 3, 0);
        out.reWriteInt(4, out.getBufferedDataSize() - 16, 4);
        stream.flush();
        print("int 42, 'hello', 2026-12-11 13:45:30, NULL", server);

        out.setCurDataSize(16);
        new ReaderBinder().bindDFR(con, pc, out, 0, 4, lob.length());
        print("Reader '" + lob + "'", server);
    }

    private static void print(String what, ByteArrayOutputStream server) {
        System.out.println("sent " + what + ":");
        byte[]  sent    =   server.toByteArray();
        for (int i = 0; i < sent.length; i++) {
            System.out.printf("%02X%s", sent[i], i % 16 == 15 || i == sent.length - 1 ? "\n" : " ");
        }
        server.reset();
    }
}
