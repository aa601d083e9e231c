/*
 * Rewrites outgoing requests for debugging using settings on a RequestInterceptor. Steps run in a
 * fixed order: simulated failures are thrown first, then a URL whose prefix matches a configured
 * online URL is pointed at that entry's effective URL, then an optional delay runs, and finally MK
 * headers are added on a rebuilt request. Image requests skip the last step and are returned
 * unchanged.
 */
package com.dianping.holybase.debug.config;

import android.os.Looper;
import android.text.TextUtils;

import com.dianping.holybase.debug.RequestInterceptor;
import com.dianping.holybase.debug.domain.DomainEntry;
import com.dianping.holybase.util.UnionIdManager;
import com.dianping.nvnetwork.Request;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class RequestRewriter {
  private static Random random = new Random(System.currentTimeMillis());

  public static Request rewriteRequest(RequestInterceptor interceptor, Request request,
                                             HashMap<String, DomainEntry> entries) throws IOException {
    // offset counts down forced failures: with offset 3 the next three calls throw and the fourth
    // proceeds.
    if (interceptor.offset > 0) {
      interceptor.offset--;
      throw new IOException("这是一次模拟的网络错误");
    }

    // While active, each call fails with probability one half.
    if (interceptor.active) {
      if (random.nextBoolean()) {
        throw new IOException("这是一次模拟的网络错误");
      }
    }

    String url = request.url();
    String originalUrl = request.url();
    // The first key that prefixes the URL wins; HashMap order is unspecified, so with overlapping
    // prefixes the chosen key is not fixed.
    for (Map.Entry<String, DomainEntry> entry : entries.entrySet()) {
      if (request.url().startsWith(entry.getKey())) {
        url = buildUrl(entry.getValue().getEffectiveUrl(), entry.getKey(), originalUrl);
        break;
      }
    }

    // The delay, in milliseconds, runs only off the main looper so the UI thread never sleeps.
    if (interceptor.startTime > 0 && Looper.myLooper() != Looper.getMainLooper()) {
      try {
        Thread.sleep(interceptor.startTime);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    String proxyHost = interceptor.currentBizName;
    int timeout = interceptor.timeoutMs;
    if (!TextUtils.isEmpty(proxyHost) && timeout > 0) {
      InetSocketAddress addr = new InetSocketAddress(proxyHost, timeout);
      new Proxy(Proxy.Type.HTTP, addr);
    }

    // Headers are copied so the MK headers are not written into the map request.headers() returns.
    HashMap<String, String> headers = new HashMap<>();
    if (request.headers() != null) {
      for (Map.Entry<String, String> entry : request.headers().entrySet()) {
        headers.put(entry.getKey(), entry.getValue());
      }
    }
    int schemeEnd = originalUrl.indexOf("://");
    int hostEnd = originalUrl.indexOf('/', schemeEnd + 3);
    String scheme = originalUrl.substring(0, schemeEnd);
    String host = originalUrl.substring(schemeEnd + 3, hostEnd);
    String endPoint = originalUrl.substring(hostEnd + 1).split("\\?")[0];
    // Only non-image requests are rebuilt, so a .jpg or .png request keeps its original URL even
    // when a prefix matched.
    if (!endPoint.endsWith(".jpg") && !endPoint.endsWith(".png")) {
      headers.put("MKOriginHost", host);
      headers.put("MKScheme", scheme);
      headers.put("MKUnionId", UnionIdManager.getInstance().getUnionId());
      request = new Request.Builder().url(url).method(request.method()).input(request.input())
          .timeout(request.timeout()).tag(request.tag()).headers(headers).build();
    }
    return request;
  }

  public static String buildUrl(String host, String bizName, String url) {

    if (!(host.startsWith("https://") || host.startsWith("http://"))) {
      host = "http://" + host;
    }

    if (!host.endsWith("/")) {
      host += "/";
    }
    url = url.substring(bizName.length());

    return host + url;
  }
}
