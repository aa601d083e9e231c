/*
 * Loads an image into an ImageView by treating the resource object as a URI string and handing it
 * to the Universal Image Loader singleton. A set redirect can take the call over before that.
 */
package com.dianping.luna.app.view;

import android.content.Context;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

public class IndicatorImageLoader implements cn.lightsky.infiniteindicator.b {
    public static ChangeQuickRedirect redirect;

    @Override
    public void a(Context context, ImageView targetImageView, Object resource) {
        // When a redirect is set and PatchProxy accepts the call, the patched handler runs instead
        // and the default loading below is skipped.
        if (redirect != null && PatchProxy.isSupport(new Object[]{context, targetImageView, resource}, this, redirect, false, 526)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, targetImageView, resource}, this, redirect, false, 526);
            return;
        }

        // A resource that is not a String throws ClassCastException here.
        ImageLoader.getInstance().displayImage((String) resource, targetImageView);
    }
}
