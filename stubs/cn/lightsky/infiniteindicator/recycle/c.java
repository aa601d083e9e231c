/*
 * Stand-in for the image carousel library (cn.lightsky.infiniteindicator): builds the view of one
 * page, reusing convertView when one is handed back.
 */
package cn.lightsky.infiniteindicator.recycle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lightsky.infiniteindicator.b;
import cn.lightsky.infiniteindicator.d;

public interface c {
    View a(Context context, int position, d page, b imageLoader, cn.lightsky.infiniteindicator.c configuration,
           View convertView, ViewGroup parent);
}
