/*
 * Stand-in for CommonsWare's MergeAdapter, which no registry here serves: a ListAdapter that
 * shows the added views and adapters one after the other. Added views are headers (not
 * enabled, never recycled); adapter rows keep their own view types, enabled state and clicks.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

    /** Each piece is either a View or a ListAdapter, in the order added. */
    private final List<Object> pieces = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addView(View view) {
        pieces.add(view);
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
        }
        return count;
    }

    /** The piece holding the row, and the row's position within it, or null past the end. */
    private Object[] locate(int position) {
        for (Object piece : pieces) {
            int size = piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
            if (position < size) {
                return new Object[] {piece, position};
            }
            position -= size;
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        Object[] found = locate(position);
        if (found[0] instanceof ListAdapter) {
            return ((ListAdapter) found[0]).getItem((Integer) found[1]);
        }
        return found[0];
    }

    @Override
    public long getItemId(int position) {
        // Row ids here are merged positions, whereas the library class passes through each adapter
        // row's own getItemId.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        int count = 1;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                count += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                ListAdapter adapter = (ListAdapter) piece;
                if (position < adapter.getCount()) {
                    int type = adapter.getItemViewType(position);
                    return type < 0 ? type : offset + type;
                }
                position -= adapter.getCount();
                offset += adapter.getViewTypeCount();
            } else {
                if (position == 0) {
                    return AdapterView.ITEM_VIEW_TYPE_IGNORE;
                }
                position--;
            }
        }
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Object[] found = locate(position);
        return found[0] instanceof ListAdapter && ((ListAdapter) found[0]).isEnabled((Integer) found[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object[] found = locate(position);
        if (found[0] instanceof ListAdapter) {
            return ((ListAdapter) found[0]).getView((Integer) found[1], convertView, parent);
        }
        return (View) found[0];
    }
}
