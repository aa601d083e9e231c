package com.dianping.holybase.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.framework.services.location.LocationListener;
import com.dianping.holy.framework.services.location.LocationService;
import com.dianping.holybase.service.locationservice.model.City;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.holybase.util.UrlSchemeLog;
import com.dianping.util.Logger;

public class HolyFragment extends Fragment implements LocationListener {
  private static final String TAG = HolyFragment.class.getSimpleName();

  public String getStringParam(String key, String defaultValue) {
    Bundle params = getArguments();
    return params != null && params.containsKey(key) ? params
        .getString(key) : defaultValue;
  }

  public String getStringParam(String key) {
    return getStringParam(key, null);
  }

  public int getIntParam(String key, int defaultValue) {
    return getArguments() != null && getArguments().containsKey(key) ? getArguments().getInt(key)
            : ((HolyActivity) getActivity()).getIntParam(key, defaultValue);

  }

  public int getIntParam(String key) {
    return getIntParam(key, 0);
  }


  /**
   * 获取boolean参数值
   *
   * @param key          参数名
   * @param defaultValue 默认值
   * @return
   */
  public boolean getBooleanParam(String key, boolean defaultValue) {
    return getArguments() != null && getArguments().containsKey(key) ? getArguments().getBoolean(key)
            : ((HolyActivity) getActivity()).getBooleanParam(key, defaultValue);
  }

  public boolean getBooleanParam(String key) {
    return getBooleanParam(key, false);
  }


  public long getLongParam(String key, long defaultValue) {
    return getArguments() != null && getArguments().containsKey(key) ? getArguments().getLong(key)
            : ((HolyActivity) getActivity()).getLongParam(key, defaultValue);
  }

  public long getLongParam(String key) {
    return getLongParam(key, 0);
  }

  public double getDoubleParam(String key, double defaultValue) {
    return getArguments() != null && getArguments().containsKey(key) ? getArguments().getDouble(key)
            : ((HolyActivity) getActivity()).getDoubleParam(key, defaultValue);
  }


  public double getDoubleParam(String key) {
    return getDoubleParam(key, 0d);
  }

  /**
   * 获取float类型的参数值
   *
   * @param key 参数名
   * @return
   */
  public float getFloatParam(String key, float defaultValue) {
    return getArguments() != null && getArguments().containsKey(key) ? getArguments().getFloat(key)
            : ((HolyActivity) getActivity()).getFloatParam(key, defaultValue);
  }

  public float getFloatParam(String key) {
    return getFloatParam(key, 0f);
  }

  /**
   * 获取char类型的参数值
   *
   * @param key 参数名
   * @return
   */
  public char getCharParam(String key, char defaultValue) {
    return getArguments() != null && getArguments().containsKey(key) ? getArguments().getChar(key)
            : ((HolyActivity) getActivity()).getCharParam(key, defaultValue);
  }

  public char getCharParam(String key) {
    return getCharParam(key, '\u0000');
  }


  /**
   * 获取short类型的参数值
   *
   * @param key 参数名
   * @return
   */
  public short getShortParam(String key, short defaultValue) {
    return getArguments() != null && getArguments().containsKey(key) ? getArguments().getShort(key)
            : ((HolyActivity) getActivity()).getShortParam(key, defaultValue);
  }

  public short getShortParam(String key) {
    return getShortParam(key, (short) 0);
  }

  /**
   * 获取byte类型的参数值
   *
   * @param key
   * @return
   */
  public byte getByteParam(String key, byte defaultValue) {
    return getArguments() != null && getArguments().containsKey(key) ? getArguments().getByte(key)
            : ((HolyActivity) getActivity()).getByteParam(key, defaultValue);
  }

  public byte getByteParam(String key) {
    return getByteParam(key, (byte) 0);
  }

  public void startActivity(String url) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  @Override
  public void startActivity(Intent intent) {
    if (isAdded()) {
      if (intent != null) {
        dealWithIntent(intent);
        UrlSchemeLog.addScheme(intent.getDataString());
        // 启动失败时忽略异常
        try {
          super.startActivity(intent);
        } catch (Exception ex) {
        }
      }
    } else {
      Logger.d(TAG, "startActivity java.lang.IllegalStateException: Fragment xxx not attached to Activity ");
    }
  }

  public void startActivityForResult(String url, int requestCode) {
    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    if (isAdded()) {
      if (intent != null) {
        dealWithIntent(intent);
        UrlSchemeLog.addScheme(intent.getDataString());
        super.startActivityForResult(intent, requestCode);

      }
    } else {
      Logger.d(TAG, "startActivity java.lang.IllegalStateException: Fragment xxx not attached to Activity ");
    }
  }

  private void dealWithIntent(Intent intent) {
    if (intent != null) {
      String scheme = intent.getScheme();
      if (!TextUtils.isEmpty(scheme) && scheme.equals(HolyApplication.instance().getAppHost())) {
        intent.setPackage(getActivity().getPackageName());
      }
    }
  }

  public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
    return getActivity().registerReceiver(receiver, filter);
  }

  public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter,
                                 String broadcastPermission, Handler scheduler) {
    return getActivity().registerReceiver(receiver, filter, broadcastPermission, scheduler);
  }

  public void unregisterReceiver(BroadcastReceiver receiver) {
    getActivity().unregisterReceiver(receiver);
  }

  @Override
  public void onPause() {
    super.onPause();
    ServiceLocator.getInstance().getLocationService().removeLocationListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // 恢复时若已有定位，主动回调一次
    ServiceLocator.getInstance().getLocationService().addLocationListener(this);
    if (location() != null)
      onLocationChanged(ServiceLocator.getInstance().getLocationService());
  }


  @Override
  public void onLocationChanged(LocationService locationService) {

  }

  /**
   * 获取当前定位
   *
   * @return
   */
  public Location location() {
    Location location;
    if (ServiceLocator.getInstance().getLocationService().getLocation() == null) {
      location = null;
    } else {
      location = null;
      try {
        location = ServiceLocator.getInstance().getLocationService().getLocation()
                .decodeToObject(Location.ARCHIVE_CREATOR);
      } catch (Exception ex) {
      }
    }
    return location;
  }

  /**
   * 获取当前选择的城市
   *
   * @return
   */
  public City city() {
    return location() != null ? location().getCity() : City.EMPTY;
  }

  public int cityId() {
    return city().getCityId();
  }


}
