package com.m.internal.jdbc.data;

/**
 * One parameter position's SQL type (a java.sql.Types value) and, for an array, its descriptor.
 */
public class BindItem {

    private final int       sqlType;
    private final Object    typeDescriptor;

    public BindItem(int sqlType, Object typeDescriptor) {
        this.sqlType        =   sqlType;
        this.typeDescriptor =   typeDescriptor;
    }

    public int getSQLType() {
        return sqlType;
    }

    public Object getTypeDescriptor() {
        return typeDescriptor;
    }
}
