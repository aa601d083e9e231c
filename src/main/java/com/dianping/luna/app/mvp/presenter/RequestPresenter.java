/*
 * Builds mapi GET and POST requests and runs them through the `ServiceLocator`'s mapi service,
 * keeping one pending task per URL. Before `execRequest` sends a request, it aborts any request
 * already pending for the same URL and reuses that URL's task. `cancel` aborts a URL's task and
 * removes it. `execWithModel` wraps a `ResultListener` in a `MapiResponsePresenter` that gets this
 * presenter as its loading view, then runs the request through `execRequest`.
 */
package com.dianping.luna.app.mvp.presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.archive.Decoder;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MapiRequest;
import com.dianping.dataservice.mapi.MapiRequestFactory;
import com.dianping.dataservice.mapi.MapiResponse;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.luna.app.mvp.handler.MapiResponsePresenter;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.dish.main.model.NaviRequestTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RequestPresenter implements RequestController {


    /**
     * Keyed by the request's final URL; for GET this includes the query string, so the same path
     * with different params gives separate entries.
     */
    private HashMap<String, NaviRequestTask> pendingRequests = new HashMap<String, NaviRequestTask>();
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Does nothing in this class.
     */
    @Override
    public void reset() {
    }

    @Override
    public void cancel(String url) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, 302)) {
            PatchProxy.accessDispatchVoid(new Object[]{url}, this, changeQuickRedirect, false, 302);
            return;
        }

        // A null URL matches no key, and an unknown URL does nothing. Removing during the key
        // iteration works only because the loop breaks right after the remove.
        for (String itemKey : pendingRequests.keySet()) {
            if (itemKey.equals(url)) {
                NaviRequestTask task = pendingRequests.get(itemKey);
                ServiceLocator.getInstance().getMapiService().abort(task.request, task.handler, true);
                pendingRequests.remove(itemKey);
                break;
            }
        }
    }

    protected void execRequest(MapiRequest request, RequestListener<MapiRequest, MapiResponse> listener) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{request, listener}, this, changeQuickRedirect, false, 300)) {
            PatchProxy.accessDispatchVoid(new Object[]{request, listener}, this, changeQuickRedirect, false, 300);
            return;
        }

        String url = request.url();
        // A null or empty URL means the request is silently not executed and not tracked.
        if (!TextUtils.isEmpty(url)) {
            NaviRequestTask task = pendingRequests.get(url);
            // Example: two calls with the same URL cause the second to abort the first and
            // overwrite the same task, so the map still holds one entry.
            if (task != null) {
                ServiceLocator.getInstance().getMapiService().abort(task.request, task.handler, true);
            } else {
                task = new NaviRequestTask();
                pendingRequests.put(url, task);
            }
            task.request = request;
            task.handler = listener;

            // The entry stays in the map after the request completes, until `cancel` is called for
            // its URL.
            ServiceLocator.getInstance().getMapiService().exec(request, listener);
        }
    }

    protected void execWithModel(ResultListener listener, MapiRequest request) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{listener, request}, this, changeQuickRedirect, false, 301)) {
            PatchProxy.accessDispatchVoid(new Object[]{listener, request}, this, changeQuickRedirect, false, 301);
            return;
        }

        MapiResponsePresenter mapiResponseHandler = new MapiResponsePresenter(listener);
        mapiResponseHandler.setLoadingView(this);
        execRequest(request, mapiResponseHandler);
    }

    protected final MapiRequest buildRequest(String url, HashMap<String, String> elements, String method, Decoder decoder) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url, elements, method, decoder}, this, changeQuickRedirect, false, 304)) {
            return (MapiRequest) PatchProxy.accessDispatch(new Object[]{url, elements, method, decoder}, this, changeQuickRedirect, false, 304);
        }

        // Uses `CacheType.DISABLED` when no cache type is given.
        return buildRequest(url, elements, method, CacheType.DISABLED, decoder);
    }

    @SuppressWarnings("unchecked")
    protected final MapiRequest buildRequest(String url, HashMap<String, String> elements, String method,
            CacheType cacheType, Decoder decoder) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url, elements, method, cacheType, decoder}, this, changeQuickRedirect, false, 305)) {
            return (MapiRequest) PatchProxy.accessDispatch(new Object[]{url, elements, method, cacheType, decoder}, this, changeQuickRedirect, false, 305);
        }

        // The decoder is checked before the method, so a null decoder throws even for an
        // unsupported method.
        if (decoder == null) throw new IllegalArgumentException("you must provide a decoder");
        MapiRequest request = null;

        //GET 请求
        if ("GET".equals(method)) {
            // Each entry becomes a query parameter through `Uri.Builder`; e.g. url "/a" with
            // {id:"3"} gives "/a?id=3". Entry order follows `HashMap` iteration, not insertion.
            final Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
            if (elements != null) {
                for (HashMap.Entry<String, String> element : elements.entrySet()) {
                    uriBuilder.appendQueryParameter(element.getKey(), element.getValue());
                }
            }
            url = uriBuilder.toString();
            request = MapiRequestFactory.get(url, cacheType, decoder);
        }

        //POST 请求
        if ("POST".equals(method)) {
            // Flattens the map into alternating key and value strings; e.g. {id:"3"} gives
            // ["id","3"].
            final List<String> postData = new ArrayList<String>();
            if (elements != null) {
                for (HashMap.Entry<String, String> entry : elements.entrySet()) {
                    postData.add(entry.getKey());
                    postData.add(entry.getValue());
                }
            }
            request = MapiRequestFactory.post(url, decoder, postData.toArray(new String[postData.size()]));
        }

        // A method other than exactly "GET" or "POST" (case matters) returns null.
        return request;
    }
}
