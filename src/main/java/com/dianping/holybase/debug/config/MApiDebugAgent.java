/*
 * Reads the bundled "domainconfig.json" asset once, in the static initializer, as a JSON array and
 * builds one DomainEntry per element from its bizName, ONLINE, BETA and PPE fields. Entries are
 * kept three ways: a list, parallel bizNames and onlineUrls arrays, and a map keyed by online URL.
 * saveOverrides and loadOverrides persist each entry's chosen URL in DebugPrefs under its bizName,
 * pairing bizNames[i] with domainEntries.get(i) by index.
 */
package com.dianping.holybase.debug.config;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.DebugPrefs;
import com.dianping.holybase.debug.domain.DomainEntry;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MApiDebugAgent {
  public static boolean enabled = false;
  public static List<DomainEntry> domainEntries = new ArrayList<>();
  public static HashMap<String, DomainEntry> entriesByOnlineUrl = new HashMap<>();
  public static String[] bizNames;
  public static String[] onlineUrls;

  public enum DomainType {
    ONLINE, PPE, BETA, MOCK
  }

  static {
    InputStream is;
    try {
      is = HolyApplication.instance().getAssets().open("domainconfig.json");
      // The whole asset is read into one buffer sized by available() and decoded with the platform
      // default charset.
      byte[] buf = new byte[is.available()];
      is.read(buf);
      is.close();
      String jsonString = new String(buf);
      JSONArray domainArray = new JSONArray(jsonString);

      bizNames = new String[domainArray.length()];
      onlineUrls = new String[domainArray.length()];

      for (int i = 0; i < domainArray.length(); i++) {
        try {
          JSONObject object = (JSONObject)domainArray.get(i);
          bizNames[i] = object.optString("bizName");
          onlineUrls[i] = object.optString(DomainType.ONLINE.toString());
          // Insertion order ONLINE, BETA, PPE is kept for display; the two-argument DomainEntry
          // constructor also adds a MOCK key to this map.
          LinkedHashMap<String, String> domains = new LinkedHashMap<>();
          domains.put(DomainType.ONLINE.toString(), object.optString(DomainType.ONLINE.toString()));
          domains.put(DomainType.BETA.toString(), object.optString(DomainType.BETA.toString()));
          domains.put(DomainType.PPE.toString(), object.optString(DomainType.PPE.toString()));
          DomainEntry entry = new DomainEntry(object.optString("bizName"), domains);
          domainEntries.add(entry);
          // If two elements share an online URL, the later entry replaces the earlier one here,
          // while the list keeps both.
          entriesByOnlineUrl.put(object.optString(DomainType.ONLINE.toString()), entry);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    } catch (UnsupportedEncodingException e1) {
      e1.printStackTrace();
    } catch (IOException e1) {
      e1.printStackTrace();
    } catch (JSONException e2) {
      e2.printStackTrace();
    }
  }

  public static void saveOverrides() {
    if (bizNames != null && domainEntries != null) {
      for (int i = 0; i < bizNames.length; i++) {
        // getEffectiveUrl gives the override if set, else the ONLINE URL, so the online URL is
        // stored even when nothing was chosen.
        DebugPrefs.putValue(bizNames[i], domainEntries.get(i).getEffectiveUrl());
      }
    }
  }

  public static void loadOverrides() {
    if (bizNames != null && domainEntries != null) {
      for (int i = 0; i < bizNames.length; i++) {
        // An entry whose stored value is empty falls back to its ONLINE URL.
        domainEntries.get(i).setOverrideUrl(DebugPrefs.getValue(bizNames[i]));
      }
    }
  }
}
