/*
 * Abstract AdapterView item click listener holding a clickable flag that starts true.
 */
package com.dianping.atlas.judas.widget.listener;

import android.widget.AdapterView;

public abstract class BaseItemClickListener implements AdapterView.OnItemClickListener {
    private boolean clickable = true;
}
