package com.jakewharton.rxbinding.widget;

import android.widget.TextView;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;

/** Static factory methods for creating {@linkplain Observable observables} for {@link TextView}. */
public final class RxTextView {
    /**
     * Create an observable of character sequences for text changes on {@code view}.
     * The current text is emitted right after subscribing.
     */
    public static Observable<CharSequence> textChanges(TextView view) {
        Preconditions.checkNotNull(view, "view == null");
        // Text watchers are added rather than replaced, so several subscriptions on one view can
        // coexist.
        return Observable.create(new TextViewTextOnSubscribe(view));
    }
}
