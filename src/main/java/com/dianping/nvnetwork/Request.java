/*
 * Holds an immutable outgoing request built through the nested Builder: the builder's setters
 * store values, and build checks that a URL was given before copying every builder field into the
 * private constructor. Only a URL is required; the method starts as GET and the timeout at 0. The
 * header map and the body stream are passed by reference, so the request shares them with whoever
 * handed them to the builder.
 */
package com.dianping.nvnetwork;

import java.io.InputStream;
import java.util.Map;

/**
 * One request as the network layer sends it. Requests do not change once built; an interceptor
 * that rewrites one builds a new one with Builder.
 */
public class Request {

    private final String url;
    private final String method;
    private final InputStream input;
    private final Map<String, String> headers;
    private final int timeout;
    private final Object tag;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.input = builder.input;
        // Stores the builder's map itself, so later changes to that map show through headers().
        this.headers = builder.headers;
        this.timeout = builder.timeout;
        this.tag = builder.tag;
    }

    public String url() {
        return url;
    }

    /**
     * "GET" or "POST".
     */
    public String method() {
        return method;
    }

    /**
     * The body, null for a GET.
     */
    public InputStream input() {
        return input;
    }

    /**
     * The request's own headers, the map as given to the builder; may be null.
     */
    public Map<String, String> headers() {
        return headers;
    }

    /**
     * In milliseconds; 0 leaves the client's default.
     */
    public int timeout() {
        return timeout;
    }

    /**
     * Whatever the sender attached (the client's own request, say), carried along unread.
     */
    public Object tag() {
        return tag;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    /**
     * Each setter returns the builder so calls chain; build may be called more than once, each
     * call giving a separate Request from the same values.
     */
    public static class Builder {
        private String url;
        private String method = "GET";
        private InputStream input;
        private Map<String, String> headers;
        private int timeout;
        private Object tag;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A null method leaves GET.
         */
        public Builder method(String method) {
            if (method != null) {
                this.method = method;
            }
            return this;
        }

        public Builder input(InputStream input) {
            this.input = input;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * A request needs a URL; building one without throws IllegalStateException.
         */
        public Request build() {
            // Only the URL is checked; a null input, headers or tag passes, and a POST without a
            // body is accepted.
            if (url == null) {
                throw new IllegalStateException("url == null");
            }
            return new Request(this);
        }
    }
}
