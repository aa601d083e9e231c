/*
 * Process-wide holder of a union id, obtained through the unionid helper library and the app's
 * MApi service. getUnionId returns the cached value at once; while it is empty, it starts the
 * helper and registers a helper listener. The helper's RequestTask.send then posts one getunionid
 * request carrying the helper's device data. Results go both to the helper's callback and to
 * setUnionId, which stores non-empty, changed values and tells every registered UnionIdListener.
 */
package com.dianping.holybase.util;

import android.text.TextUtils;

import com.dianping.dataservice.DataRequest;
import com.dianping.dataservice.DataResponse;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiRequestFactory;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
import com.meituan.android.common.unionid.RequestTask;
import com.dianping.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UnionIdManager {

    /**
     * Created lazily by getInstance or ensureInstance; request callbacks reach setUnionId through
     * this field.
     */
    private static UnionIdManager instance;

    /**
     * Starts as "", so listeners see "" as the old value on the first change.
     */
    private String unionId = "";
    /**
     * Holds the request in flight; while it is non-null, further sends are skipped until the
     * response or failure clears it.
     */
    private MApiRequest request;
    private final List<UnionIdListener> listeners = new ArrayList<>();

    /**
     * Helper from the unionid library, obtained with the application instance when this singleton
     * is built.
     */
    private com.meituan.android.common.unionid.UnionIdManager unionIdHelper =
            com.meituan.android.common.unionid.UnionIdManager.getInstance(HolyApplication.instance());

    private UnionIdManager() {
    }

    /**
     * Double-checked creation: the unlocked test skips locking once the instance exists, and the
     * locked test keeps two threads from both constructing it.
     */
    public static UnionIdManager getInstance() {
        if (instance == null) {
            synchronized (UnionIdManager.class) {
                if (instance == null) {
                    instance = new UnionIdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same creation as getInstance, for callers that only need the singleton to exist.
     */
    public static void ensureInstance() {
        if (instance == null) {
            synchronized (UnionIdManager.class) {
                if (instance == null) {
                    instance = new UnionIdManager();
                }
            }
        }
    }

    private void setUnionId(String unionId) {
        // Empty and unchanged values are ignored, so listeners fire only on a real change. For
        // example, "" to "abc" notifies ("abc", ""), and a second "abc" does nothing.
        if (TextUtils.isEmpty(unionId)) {
            return;
        }
        if (unionId.equals(this.unionId)) {
            return;
        }
        String oldUnionId = this.unionId;
        this.unionId = unionId;
        for (UnionIdListener listener : listeners) {
            listener.onUnionIdChanged(unionId, oldUnionId);
        }
    }

    public String getUnionId() {
        // Returns the current value at once, which is "" until a result arrives; callers get later
        // values through addListener.
        if (TextUtils.isEmpty(unionId)) {
            requestUnionId();
            // Ids the helper reports through this listener pass through the same setUnionId
            // checks.
            unionIdHelper.addListener(new com.meituan.android.common.unionid.UnionIdListener() {
                @Override
                public void onResult(String s) {
                    setUnionId(s);
                }
            });
        }
        return unionId;
    }

    public void requestUnionId() {
        unionIdHelper.start4(new RequestTask() {

            @Override
            public void send(String url, Map<String, ? extends Object> map, final Callback callback) {
                // Only one request at a time; a send made while one is pending is dropped without
                // calling back.
                if (request == null) {
                    // Without device data nothing is sent and request stays null, so a later send
                    // can try again.
                    if(map == null || map.get("data") == null){
                        return;
                    }
                    request = MApiRequestFactory.create("http://api.example/mapi/framework/getunionid.bin"
                            , "unionid", map.get("unionid").toString()
                            , "deviceinfo", map.get("data").toString());
                    ServiceLocator.getInstance().getMapiService().exec(request, new RequestListener() {
                        @Override
                        public void onRequestFailed(DataRequest dataRequest, DataResponse dataResponse) {
                            onFailed((MApiRequest) dataRequest, (MApiResponse) dataResponse);
                        }

                        @Override
                        public void onRequestFinish(DataRequest dataRequest, DataResponse dataResponse) {
                            onFinished((MApiRequest) dataRequest, (MApiResponse) dataResponse);
                        }

                        public void onFinished(MApiRequest mapiRequest, MApiResponse mapiResponse) {
                            // Cleared first so that a later send can start a new request.
                            request = null;

                            if (mapiResponse != null && mapiResponse.result() != null) {
                                // the uploader stores the id, so the next start sends it again
                                callback.onResult(mapiResponse.result().toString());
                                // Also stored locally through the singleton, which notifies
                                // listeners on a change.
                                instance.setUnionId(mapiResponse.result().toString());
                            }
                        }

                        public void onFailed(MApiRequest mapiRequest, MApiResponse mapiResponse) {
                            request = null;

                            // setUnionId ignores an empty value, so the last known id is kept
                            // after a failure.
                            instance.setUnionId("");
                            LogUtils.error("mapi_unionid", "getunionid.bin fail!");
                        }
                    });
                }
            }
        });
    }

    public void addListener(UnionIdListener listener) {
        // Null listeners are ignored, and a listener added twice is notified twice.
        if (listener != null)
            synchronized (listeners) {
                listeners.add(listener);
            }
    }

    /**
     * Called only on a real change, with the new and previous id; the previous id is "" the first
     * time.
     */
    public interface UnionIdListener {
        /**
         * @param newUnionId 新值
         * @param oldUnioId  旧值
         */
        void onUnionIdChanged(String newUnionId, String oldUnioId);
    }

}
