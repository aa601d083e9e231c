/*
 * Adds transparent gzip handling to the interceptor chain: when the caller set no Accept-Encoding
 * header, it asks for gzip, and if the server replies with a gzip-encoded body it swaps in a
 * decompressing stream. Callers who set Accept-Encoding themselves get the response untouched,
 * because decompression depends on a flag that is set only when this interceptor adds the header.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

final class BridgeInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {

        final Request originalRequest = chain.request();

        boolean transparentGzip = false;

        // Stays the caller's request unless the header is added; Request is immutable, so adding a
        // header needs a rebuilt copy.
        Request requestCopier = originalRequest;

        if (originalRequest.header("Accept-Encoding") == null) {
            transparentGzip = true;

            Request.Builder requestBuilder = originalRequest.newBuilder();
            requestBuilder.header("Accept-Encoding", "gzip");
            requestCopier = requestBuilder.build();
        }

        RawResponse rawResponse = chain.proceed(requestCopier);


        // All three conditions must hold: the header was added here, Content-Encoding equals gzip
        // ignoring case, and HttpHeaders.hasBody says the response carries a body for this method.
        if (transparentGzip
                && "gzip".equalsIgnoreCase(HttpHeaders.getValueFromHeaders("Content-Encoding", rawResponse.headers()))
                && HttpHeaders.hasBody(requestCopier.method(), rawResponse)) {

            return decompressGzipResponse(rawResponse);
        }

        return rawResponse;
    }

    /**
     * Content-Encoding and Content-Length are removed because the decompressed bytes no longer
     * match them, and the new body reports length -1 for unknown. If opening the gzip stream
     * throws IOException, the original body is returned with the same stripped headers.
     */
    private RawResponse decompressGzipResponse(RawResponse rawResponse) {


        final String url = rawResponse.url();
        final String reason = rawResponse.reason();
        final int code = rawResponse.code();

        final Headers strippedHeaders = Headers
                .of(rawResponse.headers())
                .newBuilder()
                .removeAll("Content-Encoding")
                .removeAll("Content-Length")
                .build();

        InputStream gzipInputStream = null;

        try {

            final String contentType = rawResponse.body().contentType();
            gzipInputStream = new GZIPInputStream(rawResponse.body().source());

            final ResponseBody body =
                    ResponseBody.create(contentType, -1L, gzipInputStream);
            // Ownership of the stream passes to the body here; nulling the variable stops the
            // finally block from closing a stream the caller still has to read.
            gzipInputStream = null;

            return new RawResponse() {
                public String url() {
                    return url;
                }

                public int code() {
                    return code;
                }

                public String reason() {
                    return reason;
                }

                public List<Header> headers() {
                    return strippedHeaders.get();
                }

                public ResponseBody body() {
                    return body;
                }
            };

        } catch (IOException junk) {

            final ResponseBody body = rawResponse.body();

            return new RawResponse() {
                public String url() {
                    return url;
                }

                public int code() {
                    return code;
                }

                public String reason() {
                    return reason;
                }

                public List<Header> headers() {
                    return strippedHeaders.get();
                }

                public ResponseBody body() {
                    return body;
                }
            };

        } finally {

            // Runs only when the body was not built, so a half-made gzip stream is not left open;
            // errors on close are ignored.
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (Throwable thr) {

                }
            }
        }

    }

}
