package com.jakewharton.rxbinding.widget;

import android.widget.Adapter;
import android.widget.AdapterView;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;

/** Static factory methods for creating {@linkplain Observable observables} for {@link AdapterView}. */
public final class RxAdapterView {
    /**
     * Create an observable which emits the clicked item position.
     * <p>
     * <em>Warning:</em> The created observable uses {@link AdapterView#setOnItemClickListener} to emit
     * events. Only one observable can be used for a view at a time.
     */
    public static <T extends Adapter> Observable<Integer> itemClicks(AdapterView<T> view) {
        // A null view fails here, when the observable is created, not when it is subscribed.
        Preconditions.checkNotNull(view, "view == null");
        // Each subscription replaces the view's click listener, and unsubscribing either
        // subscriber clears it for both.
        return Observable.create(new AdapterViewItemClickOnSubscribe(view));
    }
}
