/*
 * Supplies the image upload library with a picture token. It fetches the token synchronously from
 * a server endpoint and wraps it, with the server time, in a CacheEntry.
 */
package com.dianping.luna.web.upload;

import android.net.Uri;

import com.dianping.archive.DPObject;
import com.dianping.dataservice.mapi.BasicMApiRequest;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.imageupload.model.CacheEntry;
import com.dianping.holy.imageupload.model.CacheProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class PictureTokenFetcher implements CacheProvider {
    public static ChangeQuickRedirect redirect;

    @Override
    public CacheEntry getCacheEntry() {
        if (redirect != null && PatchProxy.isSupport(new Object[0], this, redirect, false, 2543)) {
            return (CacheEntry) PatchProxy.accessDispatch(new Object[0], this, redirect, false, 2543);
        } else {
            Uri tokenUri = Uri
                    .parse("http://api.example/orderdish/getpictoken.odm");
            Uri.Builder builder = tokenUri.buildUpon();
            // Caching is disabled, so every call goes to the network, and execSync holds the
            // calling thread until the result arrives.
            MApiRequest request = BasicMApiRequest.mapiGet(builder.toString(), CacheType.DISABLED);
            DPObject obj = (DPObject) ServiceLocator.getInstance().getMapiService().execSync(request).result();
            // A missing response or Content object yields null instead of an entry.
            if (obj == null || obj.getObject("Content") == null) {
                return null;
            }
            long time = obj.getObject("Content").getLong("Time");
            String token = obj.getObject("Content").getString("Token");
            // The third argument is 600 * 1000 = 600000, passed alongside the server-supplied
            // Time.
            return new CacheEntry(token, time, 600 * 1000);
        }
    }
}
