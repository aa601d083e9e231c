/*
 * Runs one HTTP call built from a ServiceMethod and its arguments, either synchronously through
 * execute or on httpExecutor through enqueue, and each instance may run only once.
 * serviceMethod.toRequest builds the Request lazily and it is cached; if it throws IOException or
 * RuntimeException, that failure is cached and rethrown by later calls. The response path runs the
 * client interceptors, then BridgeInterceptor, then getResponse, which gets a RawCall from the
 * call factory and may retry over plain http. parseResponse then converts the body. The executed
 * flag, cached request, failure and rawCall are used under this object's lock, while canceled is
 * volatile so cancel can set it without locking.
 */
package com.sankuai.meituan.retrofit2;

import android.annotation.SuppressLint;
import android.util.Log;

import com.sankuai.meituan.retrofit2.exception.ConversionException;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

final class ClientCall<T> implements Call<T> {

    private final ServiceMethod<T> serviceMethod;
    private final Object[] args;

    private final Executor httpExecutor;
    private final List<Interceptor> clientInterceptors;

    private boolean executed;

    private volatile boolean canceled;

    private Request originalRequest;

    private Throwable creationFailure;

    private RawCall rawCall;


    ClientCall(ServiceMethod<T> serviceMethod, Object[] args, List<Interceptor> clientInterceptors, Executor httpExecutor) {
        this.serviceMethod = serviceMethod;
        this.args = args;
        this.clientInterceptors = clientInterceptors;
        this.httpExecutor = httpExecutor;
    }

    @Override
    public Call<T> clone() {
        // The copy shares the method, arguments and interceptor list but starts with no executed
        // flag, cached request or failure, so it can be run again.
        return new ClientCall<T>(serviceMethod, args, clientInterceptors, httpExecutor);
    }

    @Override
    public synchronized Request request() {

        // A cached request or cached failure means toRequest is never called twice; a cached
        // IOException is wrapped because this method cannot throw checked exceptions.
        if (originalRequest != null) {

            return originalRequest;

        } else if (null != creationFailure) {

            if (creationFailure instanceof IOException) {
                throw new RuntimeException("Unable to create request.", creationFailure);
            } else {
                throw (RuntimeException) creationFailure;
            }
        }

        try {

            originalRequest = serviceMethod.toRequest(args);

            return originalRequest;

        } catch (RuntimeException | IOException cause) {

            creationFailure = cause;

            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }

            throw new RuntimeException("Unable to create request.", cause);

        }

    }

    @Override
    public void enqueue(final Callback<T> callback) {

        if (null == callback) {
            throw new NullPointerException("callback == null");
        }

        Throwable failure;

        synchronized (this) {

            if (executed) {
                throw new IllegalStateException("Already executed.");
            }

            executed = true;

            // Reuses a failure cached by request(); the request is built only when neither a
            // request nor a failure is cached.
            failure = creationFailure;

            if (originalRequest == null && failure == null) {
                try {

                    originalRequest = serviceMethod.toRequest(args);

                } catch (IOException | RuntimeException cause) {

                    failure = cause;

                    creationFailure = failure;

                } catch (Throwable thr) {

                    // Other throwables, such as Errors, go to the callback but are not cached.
                    failure = thr;

                }
            }
        }

        if (null != failure) {

            // Creation failures are reported on the calling thread, before any work reaches the
            // executor.
            callback.onFailure(this, failure);

        } else {

            final Request request = originalRequest;

            this.httpExecutor.execute(new Runnable() {
                @Override
                public void run() {

                    // This name is kept when findPath throws on the URL.
                    String tag = "Retrofit-MT-Running";

                    try {
                        tag = findPath(request.url());
                    } catch (Throwable thr) {
                    }

                    // The worker thread's name shows which path it is serving, and the finally
                    // block resets it to Retrofit-MT-Idle once the call ends.
                    Thread.currentThread().setName("Retrofit-MT-" + tag);

                    try {

                        RawResponse rawResponse = getResponseWithInterceptorChain(request);

                        Response<T> response = parseResponse(rawResponse);

                        callback.onResponse(ClientCall.this, response);

                    } catch (Throwable thr) {

                        // Transport, interceptor and conversion failures all reach onFailure on
                        // the executor thread, and so does an exception thrown from onResponse
                        // itself.
                        callback.onFailure(ClientCall.this, thr);

                    } finally {

                        Thread.currentThread().setName("Retrofit-MT-Idle");
                    }

                }
            });

        }


    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public Response<T> execute() throws IOException {

        Request request;

        synchronized (this) {

            if (executed) {
                throw new IllegalStateException("Already executed.");
            }

            executed = true;

            // Unlike request(), a cached IOException is rethrown as it is, since execute declares
            // IOException.
            if (null != this.creationFailure) {
                if (creationFailure instanceof IOException) {
                    throw ((IOException) creationFailure);
                }
                throw (RuntimeException) creationFailure;
            }

            request = originalRequest;

            if (null == request) {
                try {

                    request = serviceMethod.toRequest(args);
                    originalRequest = request;

                } catch (IOException | RuntimeException thr) {

                    creationFailure = thr;

                    throw thr;
                }
            }
        }

        RawResponse rawResponse = getResponseWithInterceptorChain(request);

        return parseResponse(rawResponse);

    }

    @Override
    public void cancel() {

        // The flag is set before rawCall is read: if getResponse has not yet stored its RawCall,
        // it sees the flag after storing and cancels the call itself, so the cancel is not lost in
        // either order.
        this.canceled = true;

        RawCall call;

        synchronized (this) {
            call = rawCall;
        }

        if (null != call) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    private String findPath(String url) {

        int begin = url.indexOf("//");
        if (begin < 0) {
            begin = 0;
        } else {
            begin += 2;
        }

        int end = url.indexOf("/", begin);
        if (end >= 0) {
            begin = end + 1;
        }

        int inx = url.indexOf("?", begin);
        if (inx < 0) {
            end = url.length();
        } else {
            end = inx;
        }

        return url.substring(begin, end);
    }


    private RawResponse getResponseWithInterceptorChain(Request request) throws IOException {

        // With two client interceptors, the chain runs them at indexes 0 and 1, BridgeInterceptor
        // at 2, and the link at index 3 calls getResponse. Because BridgeInterceptor comes last,
        // client interceptors see the request before the gzip header is added and the response
        // after it has been decompressed.
        List<Interceptor> interceptors = new ArrayList<>();

        interceptors.addAll(clientInterceptors);

        interceptors.add(new BridgeInterceptor());

        ApplicationInterceptorChain chain =
                new ApplicationInterceptorChain(0, request, interceptors);

        return chain.proceed(request);
    }


    private RawResponse getResponse(Request request) throws IOException {
        return getResponse(request, false);
    }

    @SuppressLint("LogUse")
    private RawResponse getResponse(Request request, boolean isDowngrade) throws IOException {

        RawCall call;

        synchronized (this) {

            // A fresh RawCall is obtained on every attempt, including the downgrade retry, and it
            // is stored so cancel can reach the one in flight.
            call = serviceMethod.callFactory.get(request);

            rawCall = call;
        }

        if (call == null) {
            throw new NullPointerException("Call.Factory returned null.");
        }

        // Handles a cancel that came before rawCall was stored.
        if (canceled) {
            call.cancel();
        }


        boolean isHttps = request.url() != null && request.url().contains("https://");

        RawResponse rawResponse;

        try {

            if (!isDowngrade
                    && request.isAutoDowngrade()
                    && !isHttps) {
                Log.w("retrofit-mt", "Warning: the request has downgrade annotation but is not https!");
            }

            rawResponse = call.execute();

        } catch (IOException e) {

            if (!isDowngrade
                    && request.isAutoDowngrade()
                    && isHttps) {

                String url = request.url().replace("https://", "http://");
                Request newRequest = request.newBuilder().url(url).build();

                rawResponse = getResponse(newRequest, true);

            } else {
                throw e;
            }

        }

        return rawResponse;
    }

    private Response<T> parseResponse(RawResponse rawResponse) throws IOException {

        // The real body is saved here before the wrapper hides it; the returned Response only
        // holds the wrapper, whose body cannot be read.
        ResponseBody body = rawResponse.body();

        rawResponse = new NoContentBodyRawResponse(rawResponse);

        int code = rawResponse.code();

        if (!Utils.isSuccessfulHttp(code)) {

            try {

                // Error responses read the whole body into a buffer through Utils.buffer and close
                // the original stream in every case.
                return Response.error(Utils.buffer(body), rawResponse);

            } finally {

                body.close();
            }
        }

        // 204 and 205 carry no content, so the body is closed and the value is null, with no call
        // to the converter.
        if (code == 204 || code == 205) {
            body.close();
            return Response.success(null, rawResponse);
        }

        T param;

        try {
            param = serviceMethod.toResponse(body);
        } catch (Throwable cause) {
            // Any converter throwable, unchecked ones included, surfaces as ConversionException
            // with the original as its cause.
            throw new ConversionException("Conversion failed", cause);
        }

        return Response.success(param, rawResponse);
    }


    /**
     * Passes all metadata through from the wrapped response, but each body() call returns a new
     * body that keeps the content type and length and throws from source().
     */
    private static class NoContentBodyRawResponse implements RawResponse {

        RawResponse realResponse;
        private ResponseBody body;

        NoContentBodyRawResponse(RawResponse realResponse) {
            this.realResponse = realResponse;
            this.body = realResponse.body();
        }

        @Override
        public String url() {
            return realResponse.url();
        }

        @Override
        public int code() {
            return realResponse.code();
        }

        @Override
        public String reason() {
            return realResponse.reason();
        }

        @Override
        public List<Header> headers() {
            return realResponse.headers();
        }

        @Override
        public ResponseBody body() {
            return new NoContentResponseBody(body.contentType(), body.contentLength());
        }

        static final class NoContentResponseBody extends ResponseBody {
            private final String contentType;
            private final long contentLength;

            NoContentResponseBody(String contentType, long contentLength) {
                this.contentType = contentType;
                this.contentLength = contentLength;
            }

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public InputStream source() {
                throw new IllegalStateException(
                        "Cannot read raw response body of a converted body.");
            }
        }

    }

    /**
     * Each proceed builds the next link with index + 1 and hands it to the interceptor at the
     * current index, so an interceptor reaches the rest of the chain by calling proceed on the
     * chain it received. Past the last interceptor, proceed calls getResponse with whatever
     * request it was given.
     */
    private class ApplicationInterceptorChain implements Interceptor.Chain {

        private Request request;
        private List<Interceptor> interceptors;
        private final int index;

        ApplicationInterceptorChain(
                int index, Request request, List<Interceptor> interceptors) {
            this.index = index;
            this.request = request;
            this.interceptors = interceptors;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request request) throws IOException {
            if (index < interceptors.size()) {

                Interceptor.Chain chain =
                        new ApplicationInterceptorChain(index + 1, request, interceptors);

                return interceptors.get(index).intercept(chain);
            } else {
                return getResponse(request);
            }
        }
    }
}
