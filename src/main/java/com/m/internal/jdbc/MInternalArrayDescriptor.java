package com.m.internal.jdbc;

/**
 * Describes an array (collection) type: its OID, a 32-character hex string, its tobj id and version.
 */
public class MInternalArrayDescriptor {

    private final String    oid;
    private final long      tobjId;
    private final long      versionNo;

    public MInternalArrayDescriptor(String oid, long tobjId, long versionNo) {
        this.oid        =   oid;
        this.tobjId     =   tobjId;
        this.versionNo  =   versionNo;
    }

    public String getOID() {
        return oid;
    }

    public long getTobjID() {
        return tobjId;
    }

    public long getVersionNo() {
        return versionNo;
    }
}
