package com.dianping.atlas.judas.widget.listener;

import android.widget.AbsListView;

/**
 * The list's own scroll listener, which forwards each call to the caller's listener.
 */
public abstract class ScrollListenerProxy implements AbsListView.OnScrollListener {
}
