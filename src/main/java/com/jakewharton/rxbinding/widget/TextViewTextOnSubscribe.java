/*
 * Streams the text of a TextView to a subscriber. Subscribing on the UI thread adds a text watcher
 * that emits the new text on every change, then emits the current text at once. Unsubscribing
 * removes that watcher on the main thread. Watchers stack rather than replace each other, so
 * several subscriptions can run at the same time.
 */
package com.jakewharton.rxbinding.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class TextViewTextOnSubscribe implements Observable.OnSubscribe {
    final TextView textView;

    @Override
    public void call(Object object) {
        subscribe((Subscriber) object);
    }

    TextViewTextOnSubscribe(TextView textView) {
        this.textView = textView;
    }

    public void subscribe(final Subscriber<? super CharSequence> subscriber) {
        Preconditions.checkUiThread();

        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check drops changes that arrive after unsubscribing but before the watcher
                // is removed on the main thread.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        textView.addTextChangedListener(watcher);

        subscriber.add(new MainThreadSubscription() {
            @Override protected void onUnsubscribe() {
                textView.removeTextChangedListener(watcher);
            }
        });

        // Emit initial value.
        subscriber.onNext(textView.getText());
    }
}
