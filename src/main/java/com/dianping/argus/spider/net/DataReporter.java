package com.dianping.argus.spider.net;

import java.util.Map;

/**
 * The app's transport for Argus uploads, given through ExtraLogInfo.getDataReporter(). Both calls
 * run on Argus's own threads and block until the server answers; null counts as a failure.
 */
public interface DataReporter {

    /**
     * Posts body, an url-encoded form ("content=..."), to url.
     */
    ReportResponse reportTextSync(String url, String body);

    /**
     * Uploads the image at path to url as a multipart file, with params as plain fields.
     */
    ReportResponse reportImageSync(String url, String path, Map<String, String> params);
}
