/*
 * Turns streams of BizApiResponse envelopes into either a success emission or an error signal
 * carrying a ServerException. unwrapData emits only the payload. unwrapResponse keeps the whole
 * envelope on success, and on failure it also copies the captcha token and masked mobile from the
 * nested error into the exception. Both use flatMap with a function that checks isSuccess on each
 * envelope, and both build their one-item success streams through fromValue.
 */
package com.meituan.epassport.network;

import com.meituan.epassport.network.errorhanding.ServerException;
import com.meituan.epassport.network.model.BizApiResponse;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BizResponseTransformers {

    /**
     * Transformer which detaches the {@link BizApiResponse} envelope for ones who don't care about the response
     * metadata.
     */
    public static <T> Observable.Transformer<BizApiResponse<T>, T> unwrapData() {
        return new Observable.Transformer<BizApiResponse<T>, T>() {
            @Override
            public Observable<T> call(Observable<BizApiResponse<T>> observable) {
                // flatMap lets each envelope become either a one-item stream or an error stream.
                // An error ends the downstream subscription, so envelopes after a failed one are
                // not delivered.
                return observable.flatMap(toResult());
            }

            Func1<BizApiResponse<T>, Observable<T>> toResult() {
                return new Func1<BizApiResponse<T>, Observable<T>>() {
                    @Override
                    public Observable<T> call(BizApiResponse<T> response) {
                        // A failed envelope becomes an error carrying its error code and message,
                        // and no data value is emitted for it.
                        if (response.isSuccess()) {
                            return fromValue(response.getData());
                        } else {
                            return Observable.error(new ServerException(response.getErrorCode(),
                                    response.getErrorMsg("")));
                        }
                    }
                };
            }
        };
    }

    /**
     * Transformer which won't unwrap the {@link BizApiResponse} envelope, instead, when the server returned an error,
     * a Referent Error(If applicable) will be present as the {@link Throwable}
     */
    public static <T> Observable.Transformer<BizApiResponse<T>, BizApiResponse<T>> unwrapResponse() {
        return new Observable.Transformer<BizApiResponse<T>, BizApiResponse<T>>() {
            @Override
            public Observable<BizApiResponse<T>> call(Observable<BizApiResponse<T>> observable) {
                return observable.flatMap(toResult());
            }

            Func1<BizApiResponse<T>, Observable<BizApiResponse<T>>> toResult() {
                return new Func1<BizApiResponse<T>, Observable<BizApiResponse<T>>>() {
                    @Override
                    public Observable<BizApiResponse<T>> call(BizApiResponse<T> response) {
                        if (response.isSuccess()) {
                            return fromValue(response);
                        } else {
                            //普通失败
                            BizApiResponse.Error error = response.getError();
                            ServerException exception = new ServerException(response.getErrorCode(),
                                    response.getErrorMsg(""));
                            exception.setCaptchaToken(error.getCaptchaToken());
                            exception.setMaskMobile(error.getMaskMobile());
                            return Observable.error(exception);
                        }
                    }
                };
            }
        };
    }

    /**
     * Emits exactly one value and then completes. If the subscriber's onNext or onCompleted
     * throws, the exception goes to onError instead of escaping from subscribe. A null value is
     * emitted as is, so a successful envelope without data yields a single null item.
     */
    private static <T> Observable<T> fromValue(final T value) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    subscriber.onNext(value);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
