/*
 * Shows an adapter's rows in a ListView, with a header above the first row of each section, and
 * can pin the current section's header in a holder laid over the list. The ListView draws
 * WrapperAdapter, which asks the StickyListHeadersAdapter for header and row views and packs them
 * into one vertical layout per row. Scrolling, data changes, setAdapter and the setters all call
 * updateStickyHeader. It finds the adapter position of the first visible row and shows that row's
 * header in the holder. The adapter must be set through setAdapter so that the data observer is
 * registered and the wrapper is rebuilt.
 */
package com.taltafen.qredpacket.view.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taltafen.qredpacket.adapter.StickyListHeadersAdapter;

/**
 * A ListView inside a FrameLayout whose rows get a section header whenever the adapter's header id
 * changes. While headers are sticky, the header of the first visible section stays pinned at the
 * top. Item positions are the adapter's own positions (plus any views added with addHeaderView).
 */
public class StickyListHeadersListView extends FrameLayout {

    private ListView mList;
    /**
     * Added after the list, so the FrameLayout draws it on top of the rows; only its visibility,
     * translation and child ever change.
     */
    private FrameLayout mHeaderHolder;
    /**
     * The view last put into the holder; it goes back to getHeaderView as the view to reuse, and a
     * different view returned in its place replaces it.
     */
    private View mStickyHeader;
    private StickyListHeadersAdapter mAdapter;
    private WrapperAdapter mWrapper;
    private boolean mAreHeadersSticky = true;
    /**
     * When false, updateStickyHeader pads the list top by the holder's height plus the top offset,
     * so the first row starts below the pinned header.
     */
    private boolean mDrawingListUnderStickyHeader = true;
    private int mStickyHeaderTopOffset = 0;

    /**
     * Forwards the real adapter's change notices to the wrapper so the ListView reads counts and
     * rows again, then refreshes the pinned header, since the first visible section may have
     * changed.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mWrapper != null) {
                mWrapper.notifyDataSetChanged();
            }
            updateStickyHeader();
        }

        @Override
        public void onInvalidated() {
            if (mWrapper != null) {
                mWrapper.notifyDataSetInvalidated();
            }
            updateStickyHeader();
        }
    };

    public StickyListHeadersListView(Context context) {
        this(context, null);
    }

    /**
     * The list is added before the holder because a FrameLayout draws its children in order, which
     * keeps the holder over the rows.
     */
    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHeaderHolder = new FrameLayout(context);
        addView(mHeaderHolder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // onScroll runs on each scroll step and whenever the visible range changes, which keeps
        // the pinned header in step with the first visible row.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateStickyHeader();
            }
        });
    }

    public void setAdapter(StickyListHeadersAdapter adapter) {
        // The old adapter is unregistered first so its later changes no longer reach this list.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter == null) {
            mWrapper = null;
            mList.setAdapter(null);
        } else {
            adapter.registerDataSetObserver(mObserver);
            // A new wrapper is built each time; it reads mAdapter directly, so it exists only
            // while mAdapter is non-null.
            mWrapper = new WrapperAdapter();
            mList.setAdapter(mWrapper);
        }
        updateStickyHeader();
    }

    /**
     * Positions handed to the listener count views added with a(View); the listener's parent
     * returns the adapter's item for a row through getItemAtPosition.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mList.setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        mList.setSelection(position);
    }

    public void setAreHeadersSticky(boolean areHeadersSticky) {
        mAreHeadersSticky = areHeadersSticky;
        updateStickyHeader();
    }

    /**
     * With false the list starts below the pinned header instead of under it.
     */
    public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
        mDrawingListUnderStickyHeader = drawingListUnderStickyHeader;
        updateStickyHeader();
    }

    /**
     * Only moves the holder by translation, with no new layout; the list's top padding picks up
     * the new offset on the next updateStickyHeader call, and only while the list is not drawn
     * under the header.
     */
    public void setStickyHeaderTopOffset(int stickyHeaderTopOffset) {
        mStickyHeaderTopOffset = stickyHeaderTopOffset;
        mHeaderHolder.setTranslationY(stickyHeaderTopOffset);
    }

    /**
     * Adds a view above the first row.
     */
    public void addHeaderView(View view) {
        mList.addHeaderView(view);
    }

    private void updateStickyHeader() {
        // Turns the list position into an adapter position by subtracting the added header views:
        // with two added views and first visible position 5, the adapter row is 3. When an added
        // view is at the top, the value is negative and the holder is hidden.
        int position = mList.getFirstVisiblePosition() - mList.getHeaderViewsCount();
        // Every reason to hide also sets the list's padding back to zero, which undoes the padding
        // set below.
        if (!mAreHeadersSticky || mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            mHeaderHolder.setVisibility(View.GONE);
            mList.setPadding(0, 0, 0, 0);
            return;
        }
        // Passing the current header lets the adapter rebind it; the holder is passed as the
        // parent for layout params.
        View header = mAdapter.getHeaderView(position, mStickyHeader, mHeaderHolder);
        if (header != mStickyHeader) {
            mHeaderHolder.removeAllViews();
            // A view can have only one parent, so a header still attached elsewhere, for example
            // inside a row's header slot, is detached before it goes into the holder; otherwise
            // addView would throw.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            mHeaderHolder.addView(header);
            mStickyHeader = header;
        }
        mHeaderHolder.setVisibility(View.VISIBLE);
        if (!mDrawingListUnderStickyHeader) {
            // getHeight gives the holder's height from its last layout pass, so the padding
            // follows the header that was laid out most recently.
            mList.setPadding(0, mHeaderHolder.getHeight() + mStickyHeaderTopOffset, 0, 0);
        }
    }

    /**
     * Wraps each row in a vertical layout holding the section header (first row of a section
     * only) and the adapter's own row view.
     */
    private class WrapperAdapter extends BaseAdapter {

        /**
         * Count, items, ids, view types and enabled state all pass straight through, so positions
         * match the adapter's and the wrapper adds no rows of its own.
         */
        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * The wrapper layout is the same for every type, but the type count still comes from the
         * adapter. The ListView therefore recycles a wrapper only into a position whose item view
         * has the same type, which keeps oldItem reusable by the adapter.
         */
        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout wrapper;
            FrameLayout headerSlot;
            View oldItem = null;
            // Only layouts tagged with this class were built below, so only they are known to hold
            // the header slot at child 0 and the item at child 1.
            if (convertView instanceof LinearLayout && convertView.getTag() == WrapperAdapter.class) {
                wrapper = (LinearLayout) convertView;
                headerSlot = (FrameLayout) wrapper.getChildAt(0);
                if (wrapper.getChildCount() > 1) {
                    oldItem = wrapper.getChildAt(1);
                }
            } else {
                wrapper = new LinearLayout(parent.getContext());
                wrapper.setOrientation(LinearLayout.VERTICAL);
                wrapper.setTag(WrapperAdapter.class);
                headerSlot = new FrameLayout(parent.getContext());
                wrapper.addView(headerSlot, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            // A section starts where the header id differs from the row above: with header ids 4,
            // 4, 7, headers show at positions 0 and 2 only.
            boolean firstOfSection = position == 0
                    || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
            if (firstOfSection) {
                View oldHeader = headerSlot.getChildCount() > 0 ? headerSlot.getChildAt(0) : null;
                // Passing the slot's current header lets the adapter rebind it instead of
                // inflating a new one.
                View header = mAdapter.getHeaderView(position, oldHeader, headerSlot);
                if (header != oldHeader) {
                    headerSlot.removeAllViews();
                    if (header.getParent() instanceof ViewGroup) {
                        ((ViewGroup) header.getParent()).removeView(header);
                    }
                    headerSlot.addView(header);
                }
                headerSlot.setVisibility(View.VISIBLE);
            } else {
                // The header is hidden with GONE rather than removed, so it stays in the slot to
                // be reused when this wrapper is recycled into the first row of a section.
                headerSlot.setVisibility(View.GONE);
            }

            // The adapter sees the wrapper as the parent. When it returns a new view, the old one
            // is removed and the new one is appended after the header slot, which keeps the slot
            // at index 0.
            View item = mAdapter.getView(position, oldItem, wrapper);
            if (item != oldItem) {
                if (oldItem != null) {
                    wrapper.removeView(oldItem);
                }
                if (item.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.getParent()).removeView(item);
                }
                wrapper.addView(item, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            return wrapper;
        }
    }
}
