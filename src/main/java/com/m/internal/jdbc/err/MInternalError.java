package com.m.internal.jdbc.err;

import java.sql.SQLException;

/**
 * Makes the driver's SQLExceptions from its error codes.
 */
public class MInternalError {

    public static SQLException newSQLException(int code) {
        return newSQLException(code, null);
    }

    /**
     * An SQLException with the code as its error code and the code's message, detail after it.
     */
    public static SQLException newSQLException(int code, String detail) {
        String  msg;
        switch (code) {
            case -590705:
                msg =   "This binding is not supported for an array out-parameter";
                break;
            case -90202:
                msg =   "I/O error while reading a stream parameter";
                break;
            default:
                msg =   "Unknown error";
                break;
        }
        return new SQLException(detail == null ? msg : msg + ": " + detail, null, code);
    }
}
