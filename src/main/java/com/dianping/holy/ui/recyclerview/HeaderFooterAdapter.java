/*
 * Wraps another RecyclerView adapter so fixed header views come before its items and fixed footer
 * views come after them, all in one position space. Headers and footers are kept in SparseArrays
 * keyed by negative view types. Header keys count down from -1 and footer keys count down from
 * -100, which lets getItemViewType, onCreateViewHolder and getItemCount tell the three regions
 * apart. The wrapped adapter's change events arrive through dataObserver, which the constructor
 * registers, and are re-announced with positions shifted by the current header count. Adding or
 * removing a header triggers a full refresh.
 */
package com.dianping.holy.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 包装Adapter，在数据前后加入头部和尾部控件
 */
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * Header view types are -1, -2, -3 and so on, while footer types start at -100. The two ranges
     * stay apart while there are fewer than 99 headers, and both stay below the wrapped adapter's
     * view types as long as those are zero or more.
     */
    private final static int HEADER_VIEW_TYPE_START = -1;
    private final static int FOOTER_VIEW_TYPE_START = -100;
    
    private SparseArray<View> headerViews;
    private SparseArray<View> footerViews;

    /**
     * removeHeader does not lower this count, so it only serves to pick the next header key.
     * getHeaderCount reads the map size instead.
     */
    private int headerCount;
    private int footerCount;
    private final RecyclerView.Adapter wrappedAdapter;
    /**
     * Changes from the wrapped adapter are relayed, with item positions shifted past the headers.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() {
            super.onChanged();
            HeaderFooterAdapter.this.notifyDataSetChanged();
        }

        @Override public void onItemRangeChanged(int positionStart, int itemCount) {
            // For example, with two headers a wrapped change at position 0 is reported at position
            // 2.
            HeaderFooterAdapter.this.notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
        }

        @Override public void onItemRangeInserted(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override public void onItemRangeRemoved(int positionStart, int itemCount) {
            HeaderFooterAdapter.this.notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // notifyItemMoved takes one source and one target, so a move of several items is
            // reported as a full data change instead.
            if (itemCount == 1) {
                HeaderFooterAdapter.this.notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
            } else {
                HeaderFooterAdapter.this.notifyDataSetChanged();
            }
        }
    };

    public HeaderFooterAdapter(ArrayList<View> headers, ArrayList<View> footers, RecyclerView.Adapter adapter) {
        this.wrappedAdapter = adapter;
        if (wrappedAdapter != null) {
            // Registered here so that updates from the wrapped adapter reach RecyclerView through
            // this adapter.
            wrappedAdapter.registerAdapterDataObserver(dataObserver);
        }

        headerViews = new SparseArray<>();
        footerViews = new SparseArray<>();

        headerCount = headers == null ? 0 : headers.size();
        footerCount = footers == null ? 0 : footers.size();

        if (headers != null) {
            for (int i = 0; i < headers.size(); i++) {
                // The i-th header gets key -1-i and the i-th footer gets -100-i; for example,
                // three headers get -1, -2 and -3.
                headerViews.put(HEADER_VIEW_TYPE_START - i, headers.get(i));
            }
        }
        if (footers != null) {
            for (int i = 0; i < footers.size(); i++) {
                footerViews.put(FOOTER_VIEW_TYPE_START - i, footers.get(i));
            }
        }
    }

    public void addHeader(View view){
        // Uses the running count rather than the map size, so a key that was used before is not
        // handed out again.
        headerViews.put(HEADER_VIEW_TYPE_START - headerCount, view);
        headerCount++;
        notifyDataSetChanged();
    }

    public void removeHeader(View view){
        // Checks every entry and removes each key whose view is this same instance; the match is
        // by reference, not equals.
        for(int i=0;i<headerViews.size();i++){
            int key = headerViews.keyAt(i);
            View header = headerViews.get(key);
            if(view == header){
                headerViews.remove(key);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            // Headers fill positions 0 to getHeaderCount()-1. The view type is the key stored at
            // that index, in the map's ascending key order.
            return headerViews.keyAt(position);
        } else {
            int wrappedPosition = position - getHeaderCount();
            int wrappedCount = wrappedAdapter == null ? 0 : wrappedAdapter.getItemCount();
            if (wrappedPosition < wrappedCount) {
                return wrappedAdapter.getItemViewType(wrappedPosition);
            } else {
                // Example: two headers, five wrapped items and one footer give eight positions.
                // Position 7 maps to wrapped position 5, which equals the wrapped count, so it
                // takes footer index 0, type -100.
                return footerViews.keyAt(wrappedPosition - wrappedCount);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types of -100 or less are footers, -99 to -1 are headers, and anything else goes to the
        // wrapped adapter. The footer test must run first, because footer types also pass the
        // header test.
        if (viewType <= FOOTER_VIEW_TYPE_START) {
            View header = footerViews.get(viewType);
            // The stored view itself becomes the holder's item view; nothing is inflated.
            return new FixedViewHolder(header);
        } else if (viewType <= HEADER_VIEW_TYPE_START) {
            View header = headerViews.get(viewType);
            return new FixedViewHolder(header);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = getHeaderCount();
        // Header and footer positions are not bound, because their views already carry their
        // content. Only middle positions are forwarded, with the header offset removed.
        if (position >= headerCount) {
            int wrappedPosition = position - headerCount;
            if (wrappedAdapter != null && wrappedPosition < wrappedAdapter.getItemCount()) {
                wrappedAdapter.onBindViewHolder(holder, wrappedPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Total is headers plus footers plus wrapped items; with no wrapped adapter only the fixed
        // views count.
        return wrappedAdapter != null ? getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount()
                : getHeaderCount() + getFooterCount();
    }

    protected int getHeaderCount() {
        // Counts current map entries, so a removed header no longer takes a position.
        return headerViews == null ? 0 : headerViews.size();
    }

    protected int getFooterCount() {
        return footerViews == null ? 0 : footerViews.size();
    }

    /**
     * Plain holder for header and footer views; it adds nothing to the base class.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
