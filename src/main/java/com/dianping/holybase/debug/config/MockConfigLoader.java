/*
 * Fetches a mock-config URL through the MAPI service with caching disabled and, when the call
 * answers, points the debug domains at the mock server that URL lives on. The static
 * pendingRequest holds the latest request, and callbacks for any other request are ignored, so a
 * newer loadMockConfig call supersedes an older one still in flight. The listener gets exactly one
 * onSuccess or onFailure per accepted response.
 */
package com.dianping.holybase.debug.config;

import android.net.Uri;

import com.dianping.atlas.judas.GAHelper;
import com.dianping.dataservice.d;
import com.dianping.dataservice.e;
import com.dianping.dataservice.f;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.a_2;
import com.dianping.dataservice.mapi.c;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.DebugUtils;
import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.debug.RequestInterceptor;

public class MockConfigLoader {

  /**
   * Latest request sent by loadMockConfig; null once its response has been handled.
   */
  private static c pendingRequest = null;

  public static void loadMockConfig(String url, final LoadListener listener) {
    pendingRequest = a_2.a(Uri.parse(url).toString(), CacheType.DISABLED);
    final Uri uri = Uri.parse(url);
    ServiceLocator.getInstance().getMapiService().exec(pendingRequest, new e() {
      @Override
      public void b(d mapiRequest, f mapiResponse) {
        handleSuccess((c)mapiRequest, (com.dianping.dataservice.mapi.d)mapiResponse);
      }

      public void handleSuccess(c mapiRequest, com.dianping.dataservice.mapi.d mapiResponse) {
        // Identity comparison drops responses from a request that a later call has replaced.
        if (mapiRequest == pendingRequest) {
          applyMockDomain(uri);
          pendingRequest = null;
          listener.onSuccess();
        }
      }

      public void handleFailure(c mapiRequest, com.dianping.dataservice.mapi.d mapiResponse) {
        if (mapiRequest == pendingRequest) {
          String errMsg = mapiResponse.b();
          if ("malformed content".equals(errMsg)) {
            // A malformed-content failure still counts as success
            applyMockDomain(uri);
            listener.onSuccess();
          } else {
            listener.onFailure();
          }
          pendingRequest = null;
        }
      }

      @Override
      public void a(d mapiRequest, f mapiResponse) {
        handleFailure((c)mapiRequest, (com.dianping.dataservice.mapi.d)mapiResponse);
      }
    });
  }

  private static void applyMockDomain(Uri uri) {
    String baseUrl = uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
    DebugUtils.setMockUrl(HolyApplication.instance(), baseUrl);
    // Domains are reset before switching so every entry starts from a fresh state when MOCK is
    // selected.
    DomainInterceptor.getInstance().resetDomains();
    DomainInterceptor.getInstance().switchDomain(RequestInterceptor.DomainType.MOCK);
    GAHelper.alwaysReport = true;
  }

  public interface LoadListener {
    public void onSuccess();

    public void onFailure();
  }
}
