/*
 * Base for list adapters. It keeps the context and the caller's list by reference, answers count,
 * item and id from that list, and leaves getView to subclasses, which can use getViewByID for
 * typed view lookups.
 */
package com.zenvirix.hhsoftlibrarykit.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter over a list that the owning page keeps; subclasses only build the rows.
 */
public abstract class HHSoftBaseAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> list;

    public HHSoftBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    protected Context getContext() {
        return context;
    }

    protected List<T> getList() {
        return list;
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V getViewByID(View parent, int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned.
        return (V) parent.findViewById(id);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids move when items are inserted or removed.
        return position;
    }
}
