/*
 * Stand-in for the image carousel library (cn.lightsky.infiniteindicator), which no registry serves:
 * the image loader a page hands its image view and resource to.
 */
package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

public interface b {
    void a(Context context, ImageView targetImageView, Object resource);
}
