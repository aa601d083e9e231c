/*
 * Holds one business's URLs keyed by DomainType name plus an override URL that decides where its
 * requests go. selectDomain copies the chosen type's URL into the override, and getEffectiveUrl
 * returns the override or falls back to ONLINE.
 */
package com.dianping.holybase.debug.domain;

import android.text.TextUtils;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.DebugUtils;
import com.dianping.holybase.debug.config.MApiDebugAgent.DomainType;

import java.util.LinkedHashMap;

public class DomainEntry {
  public String bizName;
  public String overrideUrl;
  public LinkedHashMap<String, String> domains;
  public boolean mockEnabled;

  public DomainEntry(String bizName, LinkedHashMap<String, String> domains, boolean mockEnabled) {
    this.bizName = bizName;
    this.domains = domains;
    // Runs before mockEnabled is assigned; that is harmless because only the MOCK case reads it,
    // and it starts the override at the ONLINE URL when one exists.
    selectDomain(DomainType.ONLINE);
    this.mockEnabled = mockEnabled;
    if (mockEnabled) {
      // The caller's map is changed in place, not copied.
      this.domains.put(DomainType.MOCK.toString(), DebugUtils.getMockUrl(HolyApplication.instance().getApplicationContext()));
    } else {
      this.domains.remove(DomainType.MOCK.toString());
    }
  }

  public DomainEntry(String bizName, LinkedHashMap<String, String> domains) {
    this(bizName, domains, true);
  }

  /**
   * Only the map is refreshed; an entry already on MOCK keeps its old override until
   * selectDomain(MOCK) is called again.
   */
  public void updateMockDomain() {
    if (mockEnabled) {
      domains.put(DomainType.MOCK.toString(), DebugUtils.getMockUrl(HolyApplication.instance().getApplicationContext()));
    }
  }

  public String getEffectiveUrl() {
    // A null or empty override falls back to ONLINE.
    return !TextUtils.isEmpty(overrideUrl) ? overrideUrl : domains.get(DomainType.ONLINE.toString());
  }

  public void setOverrideUrl(String url) {
    this.overrideUrl = url;
  }

  public LinkedHashMap<String, String> getDomains() {
    return domains;
  }

  public void selectDomain(DomainType domainType) {
    switch (domainType) {
      case BETA:
        String beta = domains.get(DomainType.BETA.toString());
        // Empty URLs are ignored and leave the current override, whereas MOCK sets even an empty
        // value, which then falls back to ONLINE.
        if (!TextUtils.isEmpty(beta)) {
          setOverrideUrl(beta);
        }
        break;
      case MOCK:
        if (mockEnabled) {
          setOverrideUrl(domains.get(DomainType.MOCK.toString()));
        }
        break;
      case ONLINE:
        String online = domains.get(DomainType.ONLINE.toString());
        if (!TextUtils.isEmpty(online)) {
          setOverrideUrl(online);
        }
        break;
      case PPE:
        String ppe = domains.get(DomainType.PPE.toString());
        if (!TextUtils.isEmpty(ppe)) {
          setOverrideUrl(ppe);
        }
        break;
    }
  }
}
