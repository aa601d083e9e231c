/*
 * Stacks the list and three state views in one FrameLayout and keeps exactly one of them visible
 * through show. onCreateView starts in the progress state. The adapter may be set before or after
 * the views exist: it is held in listAdapter and applied by whichever of setListAdapter and
 * onCreateView runs second. Taps are mapped from list positions to adapter positions before they
 * reach the overridable callbacks.
 */
package com.dianping.luna.app.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dianping.luna.R;
import com.dianping.luna.app.widget.LoadingErrorView;

/**
 * A fragment showing one list, with a progress, an empty and an error state in its place.
 *
 * Subclasses give the list in createListView (a ListView, or a view holding one as
 * android.R.id.list), load its data and then call showList or showError; the error view's retry
 * calls refresh. Item taps reach onListItemClick / onListItemLongClick with the adapter's
 * position, header rows (such as a pull-to-refresh header) left out.
 */
public class BaseListFragment extends LunaFragment {

    private ListView listView;
    private ListAdapter listAdapter;
    private View contentView;
    private View progressView;
    private View emptyView;
    private View errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        contentView = createListView();
        // A container returned by createListView must hold a ListView with id android.R.id.list.
        // Otherwise findViewById gives null and setting the listeners below throws
        // NullPointerException.
        listView = contentView instanceof ListView ? (ListView) contentView
                : (ListView) contentView.findViewById(android.R.id.list);
        // an adapter set while the list was being made is applied now
        if (listAdapter != null) {
            listView.setAdapter(listAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header, tapping list position 3 gives adapter index 2. A tap on the
                // header gives -1, and rows past the adapter's count (footers) fall outside the
                // range, so neither reaches onListItemClick.
                int index = position - listView.getHeaderViewsCount();
                if (index >= 0 && index < listAdapter.getCount()) {
                    onListItemClick(listView, view, index, id);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - listView.getHeaderViewsCount();
                // Header and footer rows return false, so the platform treats those long presses
                // as not handled.
                return index >= 0 && index < listAdapter.getCount()
                        && onListItemLongClick(listView, view, index, id);
            }
        });

        progressView = new ProgressBar(getActivity());
        emptyView = createDefaultEmptyView();
        // Retry shows progress first so the error view goes away before refresh runs. Refresh must
        // then end in showList or showError, or the progress bar stays.
        errorView = getFailedView(getString(R.string.loading_error_retry), new LoadingErrorView.RetryListener() {
            @Override
            public void onRetry(View view) {
                showProgress();
                refresh();
            }
        });
        // Views are added in drawing order, with later ones on top, though show leaves only one of
        // them visible.
        root.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(progressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(errorView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Until the subclass calls showList or showError, only the progress bar shows.
        showProgress();
        return root;
    }

    /** The list this fragment shows; the plain one is a ListView. */
    protected View createListView() {
        return new ListView(getActivity());
    }

    /** Loads the list again, after the error view's retry. */
    protected void refresh() {
    }

    /** What shows in place of an empty list: a centred TextView. */
    protected View createDefaultEmptyView() {
        TextView empty = new TextView(getActivity());
        // No text is set here; a subclass overrides this to give a message.
        empty.setGravity(Gravity.CENTER);
        return empty;
    }

    public void setListAdapter(ListAdapter adapter) {
        listAdapter = adapter;
        // Before onCreateView the adapter is only stored; onCreateView applies it once the list
        // exists.
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void showProgress() {
        show(progressView);
    }

    /** Shows the list, or the empty view when the adapter has no rows. */
    public void showList() {
        // A null adapter counts as empty and shows the empty view.
        show(listAdapter == null || listAdapter.isEmpty() ? emptyView : contentView);
    }

    public void showError() {
        show(errorView);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
    }

    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        return false;
    }

    private void show(View shown) {
        // setVisibility is called on all four views, so showProgress, showList and showError need
        // onCreateView to have run first.
        for (View view : new View[]{contentView, progressView, emptyView, errorView}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }
}
