/*
 * Holds an immutable HTTP request: URL, method, headers, an optional body, and a flag that lets
 * ClientCall retry a failed https request over plain http. Builder assembles new requests, or
 * through newBuilder copies an existing one, flag included, so changing the URL keeps the other
 * settings.
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Request {

    private final String method;
    private final String url;
    private final List<Header> headers;
    private final RequestBody body;
    private final boolean isAutoDowngrade;

    /**
     * Requests made through this constructor never get auto downgrade.
     */
    @Deprecated
    public Request(String url, String method, List<Header> headers, RequestBody body) {
        this(url, method, headers, body, false);
    }

    Request(String url, String method, List<Header> headers, RequestBody body, boolean isAutoDowngrade) {

        // URL and method are required; body may be null.
        if (null == url) {
            throw new NullPointerException("URL must not be null.");
        } else if (null == method) {
            throw new NullPointerException("Method must not be null.");
        }

        this.url = url;
        this.method = method;


        // The list is copied and wrapped read-only, so later changes to the caller's list do not
        // reach this request; a null list becomes an empty one.
        if (null == headers) {
            this.headers = Collections.emptyList();
        } else {
            this.headers = Collections.unmodifiableList(new ArrayList<>(headers));
        }

        this.body = body;
        this.isAutoDowngrade = isAutoDowngrade;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }

    public List<Header> headers() {
        return headers;
    }

    boolean isAutoDowngrade() {
        return isAutoDowngrade;
    }


    /**
     * Looks up the name ignoring case and returns the first matching value, or null for a null
     * name or when nothing matches.
     */
    public String header(String name) {

        if (name == null || headers == null || headers.isEmpty()) {
            return null;
        }

        for (Header header : headers) {
            if (name.equalsIgnoreCase(header.getName())) {
                return header.getValue();
            }
        }

        return null;
    }

    public RequestBody body() {
        return this.body;
    }


    public static final class Builder {

        private Headers.Builder headersBuilder;

        private String url;
        /**
         * Defaults to GET; the copy constructor takes the method from the source request instead.
         */
        private String method = "GET";
        private RequestBody body;
        private boolean isAutoDowngrade;

        public Builder() {
            headersBuilder = new Headers.Builder();
        }

        Builder(Request request) {
            this.url = request.url();
            this.method = request.method();

            this.body = request.body();
            // Copies the headers into a new mutable builder, so edits do not touch the source
            // request's list.
            this.headersBuilder = Headers.of(request.headers()).newBuilder();
            this.isAutoDowngrade = request.isAutoDowngrade;
        }


        public Builder url(String url) {
            this.url = url;
            return this;
        }


        /**
         * Replaces every header of this name, ignoring case, with a single entry, while addHeader
         * below appends and allows duplicates. Both reject names or values with control or
         * non-ASCII characters.
         */
        public Builder header(String name, String value) {
            this.headersBuilder.set(name, value);
            return this;
        }

        /**
         * Replaces the whole header set with a copy of the given list, which must not be null;
         * these entries skip the character checks.
         */
        public Builder headers(List<Header> headers) {
            this.headersBuilder = Headers.of(headers).newBuilder();
            return this;
        }


        public Builder addHeader(String name, String value) {
            headersBuilder.add(name, value);
            return this;
        }

        public Builder removeHeader(String name) {
            headersBuilder.removeAll(name);
            return this;
        }

        public Builder body(RequestBody body) {
            this.body = body;
            return this;
        }

        public Request build() {
            // A null URL passes through here and the constructor rejects it with
            // NullPointerException.
            return new Request(url, method, headersBuilder.build().get(), body, this.isAutoDowngrade);
        }
    }


}
