/*
 * Turns item clicks on an AdapterView into a stream of positions. Subscribing on the UI thread
 * installs a click listener that forwards each clicked position, and unsubscribing clears it on
 * the main thread. The view holds a single item click listener, so each new subscription replaces
 * the one before it.
 */
package com.jakewharton.rxbinding.widget;

import android.view.View;
import android.widget.AdapterView;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

final class AdapterViewItemClickOnSubscribe implements Observable.OnSubscribe {
    final AdapterView<?> adapterView;

    @Override
    public void call(Object object) {
        // Rx hands the subscriber in as a raw Object, so it is cast and passed on.
        subscribe((Subscriber) object);
    }

    public AdapterViewItemClickOnSubscribe(AdapterView<?> adapterView) {
        this.adapterView = adapterView;
    }

    public void subscribe(final Subscriber<? super Integer> subscriber) {
        Preconditions.checkUiThread();

        final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(position);
                }
            }
        };
        adapterView.setOnItemClickListener(listener);

        subscriber.add(new MainThreadSubscription() {
            @Override protected void onUnsubscribe() {
                adapterView.setOnItemClickListener(null);
            }
        });
    }
}
