/*
 * Stand-in for the maker's MAPI network client (com.dianping.dataservice.mapi.impl): sends each
 * request with OkHttp and tells the listener on the main thread. A request interceptor the app
 * sets (its domain switch) may send a request to another host first.
 *
 * Wire between this client and the stand-in server:
 * - request: GET with the query in the URL, or POST with flat form fields
 *   (application/x-www-form-urlencoded, UTF-8); headers are the HeaderProvider's plus the
 *   request's, values as UTF-8 bytes (a printer's name may not be ASCII).
 * - answer: JSON. An object is a JSON object keyed by the beans' @SerializedName names (either
 *   first-letter case), plus "@class" giving the bean's class simple name (without it a factory
 *   makes no bean); arrays are JSON arrays, null is null. DPObject.fromJson makes the DPObject tree
 *   beans decode from (names and class names hashed into 16-bit tags, see DPObject).
 * - HTTP 2xx with a JSON body: onRequestFinish, result() the DPObject (or what the top value is),
 *   error() a SimpleMsg of its ErrorDescription when it has one.
 *   Else onRequestFailed with error() a SimpleMsg: "malformed content" for a 2xx body that is not
 *   JSON, else the body's ErrorDescription or the HTTP status; result() the body when it parsed.
 */
package com.dianping.dataservice.mapi.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.dianping.apache.http.NameValuePair;
import com.dianping.apache.http.message.BasicNameValuePair;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.dataservice.ProgressListener;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.BasicMApiResponse;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.HeaderProvider;
import com.dianping.dataservice.mapi.MApiFormInputStream;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MapiService;
import com.dianping.holybase.debug.RequestInterceptor;
import com.dianping.model.SimpleMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings({"rawtypes", "unchecked"})
public class MapiRequestHandler implements MapiService {

    private static final String MALFORMED_CONTENT = "malformed content";

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType BINARY = MediaType.parse("application/octet-stream");
    private static final String PREFS = "mapi";

    private final Context context;
    private final HeaderProvider headerProvider;
    private final OkHttpClient client;
    private final ResponseCache cache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<MApiRequest, Task> running = new IdentityHashMap<MApiRequest, Task>();
    private RequestInterceptor interceptor;

    public MapiRequestHandler(Context context, HeaderProvider headerProvider) {
        this.context = context;
        this.headerProvider = headerProvider;
        Cache httpCache = new Cache(new File(context.getCacheDir(), "mapi"), 4 * 1024 * 1024);
        this.client = new OkHttpClient.Builder().cache(httpCache).build();
        this.cache = new ResponseCache(httpCache);
    }

    @Override
    public void exec(final MApiRequest request, final RequestListener listener) {
        final Task task = new Task(request, listener);
        Task previous;
        synchronized (running) {
            previous = running.put(request, task);
        }
        // the same request sent again replaces its earlier run
        if (previous != null) {
            previous.abort(true);
        }
        if (listener instanceof ProgressListener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!task.aborted) {
                        ((ProgressListener) listener).onStart(request);
                    }
                }
            });
        }
        // the interceptor runs on a network thread, where a debug delay may hold the request
        client.dispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                Request httpRequest;
                try {
                    httpRequest = toHttpRequest(request);
                } catch (IOException | IllegalArgumentException e) {
                    task.deliver(failure(e), false);
                    return;
                }
                task.call = client.newCall(httpRequest);
                if (task.aborted) {
                    task.call.cancel();
                }
                task.call.enqueue(task);
            }
        });
    }

    @Override
    public void abort(MApiRequest request, RequestListener listener, boolean cancel) {
        Task task;
        synchronized (running) {
            task = running.get(request);
            if (task == null || (listener != null && task.listener != listener)) {
                return;
            }
            running.remove(request);
        }
        task.abort(cancel);
    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        try {
            return read(client.newCall(toHttpRequest(request)).execute());
        } catch (IOException | IllegalArgumentException e) {
            return failure(e);
        }
    }

    /**
     * Every request passes through the interceptor before it is sent.
     */
    public void setRequestInterceptor(RequestInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Drops the pooled connections, so the next requests look their hosts up afresh.
     */
    public void resetLocalDns() {
        client.connectionPool().evictAll();
    }

    public ResponseCache cache() {
        return cache;
    }

    /**
     * This install's device id, made on first use and kept in the client's preferences.
     */
    public synchronized String getDpid() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String dpid = prefs.getString("dpid", null);
        if (dpid == null) {
            dpid = UUID.randomUUID().toString();
            prefs.edit().putString("dpid", dpid).apply();
        }
        return dpid;
    }

    private Request toHttpRequest(MApiRequest request) throws IOException {
        Headers.Builder headers = new Headers.Builder();
        addHeaders(headers, headerProvider == null ? null : headerProvider.getHeaders());
        addHeaders(headers, request.headers());
        String url = request.url();
        if (interceptor != null) {
            com.dianping.nvnetwork.Request intercepted = interceptor.intercept(new com.dianping.nvnetwork.Request.Builder()
                    .url(url).method(request.method()).headers(new HashMap<String, String>()).tag(request).build());
            url = intercepted.url();
            if (intercepted.headers() != null) {
                for (Map.Entry<String, String> header : intercepted.headers().entrySet()) {
                    if (header.getValue() != null) {
                        headers.set(header.getKey(), header.getValue());
                    }
                }
            }
        }
        Request.Builder builder = new Request.Builder().url(url).headers(headers.build());
        if ("POST".equalsIgnoreCase(request.method())) {
            InputStream input = request.input();
            byte[] body = input == null ? new byte[0] : readAll(input);
            builder.post(RequestBody.create(input instanceof MApiFormInputStream ? FORM : BINARY, body));
        } else {
            builder.get();
        }
        if (request.defaultCacheType() != CacheType.NORMAL) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        return builder.build();
    }

    /**
     * Pairs without a value are left out; values may hold any character (a printer's name).
     */
    private static void addHeaders(Headers.Builder headers, List<NameValuePair> pairs) {
        if (pairs == null) return;
        for (NameValuePair pair : pairs) {
            if (pair != null && pair.getName() != null && pair.getValue() != null) {
                headers.addUnsafeNonAscii(pair.getName(), pair.getValue());
            }
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        // a request sent again reads its form from the start
        if (input instanceof ByteArrayInputStream) {
            input.reset();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = input.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static BasicMApiResponse read(Response response) {
        List<NameValuePair> headers = new ArrayList<NameValuePair>();
        for (int i = 0; i < response.headers().size(); i++) {
            headers.add(new BasicNameValuePair(response.headers().name(i), response.headers().value(i)));
        }
        String body;
        try (ResponseBody responseBody = response.body()) {
            body = responseBody == null ? "" : responseBody.string();
        } catch (IOException e) {
            return new BasicMApiResponse(headers, null, error("网络连接中断，请稍后再试"));
        }
        Object result = null;
        boolean parsed = true;
        try {
            result = DPObject.fromJson(body);
        } catch (ArchiveException e) {
            parsed = false;
        }
        String message = result instanceof DPObject ? ((DPObject) result).getString("ErrorDescription") : null;
        if (response.isSuccessful()) {
            // an answer that describes an error (the service's own failure codes) carries it as
            // the error too
            return parsed ? new BasicMApiResponse(headers, result, message == null || message.isEmpty() ? null : error(message))
                    : new BasicMApiResponse(headers, null, error(MALFORMED_CONTENT));
        }
        if (message == null || message.isEmpty()) {
            message = "服务器错误(" + response.code() + ")";
        }
        return new BasicMApiResponse(headers, result, error(message));
    }

    private static BasicMApiResponse failure(Exception e) {
        return new BasicMApiResponse(null, null, error(e instanceof IllegalArgumentException
                ? "请求地址有误" : "网络连接失败，请稍后再试"));
    }

    private static SimpleMsg error(String message) {
        return new SimpleMsg("错误", message, 0, 0);
    }

    /**
     * The client's HTTP cache, which answers NORMAL GETs as far as the server allows.
     */
    public static class ResponseCache {
        private final Cache cache;

        ResponseCache(Cache cache) {
            this.cache = cache;
        }

        public void clear() {
            try {
                cache.evictAll();
            } catch (IOException e) {
                // entries that could not be removed stay; the cache still serves them only when fresh
            }
        }
    }

    /**
     * One run of a request: its call and whether its listener still wants to hear.
     */
    private class Task implements Callback {
        final MApiRequest request;
        final RequestListener listener;
        volatile Call call;
        volatile boolean aborted;

        Task(MApiRequest request, RequestListener listener) {
            this.request = request;
            this.listener = listener;
        }

        void abort(boolean cancel) {
            aborted = true;
            Call current = call;
            if (cancel && current != null) {
                current.cancel();
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            deliver(failure(e), false);
        }

        @Override
        public void onResponse(Call call, Response response) {
            BasicMApiResponse answer = read(response);
            deliver(answer, response.isSuccessful() && answer.result() != null);
        }

        void deliver(final BasicMApiResponse response, final boolean finished) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (running) {
                        if (running.get(request) == Task.this) {
                            running.remove(request);
                        }
                    }
                    if (aborted || listener == null) {
                        return;
                    }
                    if (finished) {
                        listener.onRequestFinish(request, response);
                    } else {
                        listener.onRequestFailed(request, response);
                    }
                }
            });
        }
    }
}
