/*
 * Writes an empty column entry, writeRpcolData with null and length 0, for each bind call without
 * reading the container; bindDFR writes nothing, so no data follows.
 */
package com.m.internal.jdbc.data.binder;

import com.m.internal.jdbc.comm.MInternalStreamDataWriter;
import com.m.internal.jdbc.data.ParamContainer;
import com.m.internal.jdbc.driver.MInternalConnection;

import java.sql.SQLException;

/**
 * <pre>
 * NULL binder.
 *
 *
 * </pre>
 *
 */
public class NullBinder extends Binder
{
    @Override
    public void bind(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, int scale) throws SQLException
    {
        out.writeRpcolData(null, 0);
    }

    /**
     * The outBind flag makes no difference here; in and out binds produce the same empty entry.
     */
    @Override
    public void bind(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, int scale, final boolean outBind)
            throws SQLException
    {
        out.writeRpcolData(null, 0);
    }

    @Override
    public void bindDFR(final MInternalConnection con,
            final ParamContainer container, final MInternalStreamDataWriter out,
            int batchIdx, int pos, long remain) throws SQLException
    {
    }
}
