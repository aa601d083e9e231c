package com.dianping.luna.dish.main.model;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.dataservice.mapi.CacheType;
import com.dianping.luna.app.mvp.model.ResultListener;
import com.dianping.luna.app.mvp.presenter.RequestPresenter;
import com.dianping.luna.dish.order.bean.HomeNaviLabel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeNaviModelImpl extends RequestPresenter implements HomeNaviModel {

    public static ChangeQuickRedirect patchRedirect2;

    private static HomeNaviModelImpl instance;

    /**
     * Created on the first call. MainPresenter builds its own instance instead of calling this.
     */
    public static HomeNaviModel getInstance() {
        if (patchRedirect2 != null && PatchProxy.isSupport(new Object[0], null, patchRedirect2, true, 2419)) {
            return (HomeNaviModel) PatchProxy.accessDispatch(new Object[0], null, patchRedirect2, true, 2419);
        }
        if (instance == null) {
            instance = new HomeNaviModelImpl();
        }
        return instance;
    }

    @Override public void load(ResultListener listener) {
        if (patchRedirect2 != null && PatchProxy.isSupport(new Object[] { listener }, this, patchRedirect2, false, 2420)) {
            PatchProxy.accessDispatchVoid(new Object[] { listener }, this, patchRedirect2, false, 2420);
            return;
        }
        final Uri.Builder builder = Uri.parse(ApiUrls.homeNaviUrl).buildUpon();
        String token = "";
        if (!TextUtils.isEmpty(token)) {
            builder.appendQueryParameter("token", token);
        }
        // Caching is disabled, so every load, including each retry from MainPresenter, goes out as
        // a new request. The response is decoded with HomeNaviLabel.ARCHIVE_CREATOR2.
        execWithModel(listener, com.dianping.dataservice.mapi.BasicMapiRequest
                .mapiGet(builder.toString(), CacheType.DISABLED, HomeNaviLabel.ARCHIVE_CREATOR2));

    }
}
