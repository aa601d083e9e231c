/*
 * Lists MApiDebugAgent's domain entries so a debug user can pick a domain per business. Overrides
 * are loaded from DebugPrefs before the list is built and saved back when the activity is
 * destroyed, so choices made through the adapter persist.
 */
package com.dianping.holybase.debug.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.dianping.holybase.R;
import com.dianping.holybase.debug.config.MApiDebugAgent;
import com.dianping.holybase.debug.domain.DomainEntry;

import java.util.List;

public class DebugDomainSelectActivity extends Activity {

  private ListView mListView;
  private MApiDebugAgent debugAgent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.debug_domain_select);
    // Loaded before the adapter is built so the list shows persisted choices.
    MApiDebugAgent.loadOverrides();
    mListView = (ListView) findViewById(R.id.lv_domain);
    // domainEntries is static, so this read through the unassigned debugAgent field resolves to
    // the class field.
    List<DomainEntry> entries = debugAgent.domainEntries;
    DomainAdapter adapter = new DomainAdapter(this, entries);

    mListView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }

  private boolean isServiceRunning(Class<?> serviceClass) {
    ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
      if (serviceClass.getName().equals(service.service.getClassName())) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void onDestroy() {
    // Saved before super.onDestroy so the choices made on this screen are kept.
    MApiDebugAgent.saveOverrides();
    super.onDestroy();
  }
}
