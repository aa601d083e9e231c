/*
 * RecyclerView that remembers header and footer views and, once any exist, installs a
 * HeaderFooterAdapter around the adapter the caller sets. The adapter field holds whatever was
 * actually passed to the superclass. Later header changes therefore either wrap a still-plain
 * adapter or forward the change to the existing wrapper.
 */
package com.dianping.holy.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 可以添加头部控件的RecyclerView，有头部或尾部时用HeaderFooterAdapter包装Adapter
 */
public class WrapRecyclerView extends RecyclerView {
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();
    /**
     * Holds either the caller's adapter or its wrapper, and stays null until setAdapter is called.
     */
    private Adapter adapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View v) {
        headerViews.add(v);
        // With no adapter yet, the view is only remembered, and setAdapter wraps with it later.
        if (adapter != null) {
            if (!(adapter instanceof HeaderFooterAdapter)) {
                // The wrapper's constructor reads the lists' current contents, which already
                // include v, so addHeader is not needed on this path.
                adapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
                super.setAdapter(adapter);
            } else {
                ((HeaderFooterAdapter) adapter).addHeader(v);
            }
        }
    }

    public void removeHeaderView(View v) {
        headerViews.remove(v);
        if (adapter != null) {
            if (!(adapter instanceof HeaderFooterAdapter)) {
                adapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
                super.setAdapter(adapter);
            } else {
                ((HeaderFooterAdapter) adapter).removeHeader(v);
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (headerViews.isEmpty() && footerViews.isEmpty()) {
            super.setAdapter(adapter);
        } else {
            // The parameter is replaced by the wrapper, so the field below stores what
            // RecyclerView really holds.
            adapter = new HeaderFooterAdapter(headerViews, footerViews, adapter);
            super.setAdapter(adapter);
        }
        this.adapter = adapter;
    }
}
