package com.m.internal.jdbc.data;

/**
 * The bind items of a statement's parameter positions.
 */
public class BindData {

    private final BindItem[]    items;

    BindData(int paramCount) {
        items   =   new BindItem[paramCount];
    }

    public BindItem getBindItem(int idx) {
        return items[idx];
    }

    public void setBindItem(int idx, BindItem item) {
        items[idx]  =   item;
    }
}
