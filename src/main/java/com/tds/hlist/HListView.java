/*
 * Lays an adapter's views out in one horizontal LinearLayout inside a horizontal scroll view.
 * setAdapter registers a data observer and fills the row. Each later change or invalidation of the
 * data clears the row and asks the adapter for every view again, so changes show only after
 * setAdapter has been called.
 */
package com.tds.hlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling list: the adapter's views side by side in one row, rebuilt when its data changes.
 */
public class HListView extends HorizontalScrollView {

    private LinearLayout mRow;
    private ListAdapter mAdapter;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillRow();
        }

        @Override
        public void onInvalidated() {
            fillRow();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        fillRow();
    }

    /**
     * Builds every item anew: passing a null convertView means nothing is recycled, so a list of n
     * items costs n getView calls on each change.
     */
    private void fillRow() {
        mRow.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            mRow.addView(mAdapter.getView(i, null, mRow));
        }
    }
}
