package com.dianping.holybase.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dianping.archive.DPObject;
import com.dianping.atlas.judas.Callback;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.GAParams;
import com.dianping.callback.Completable;
import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiRequestFactory;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.dataservice.mapi.MApiService;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.framework.services.account.AccountService;
import com.dianping.holy.framework.services.location.LocationService;
import com.dianping.holybase.service.locationservice.model.City;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.holybase.service.mapi.ContextMApiService;
import com.dianping.holybase.service.mapi.MApiRequestManager;
import com.dianping.holybase.util.UrlSchemeLog;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.util.EncodingUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class HolyActivity extends AppCompatActivity {

    protected boolean isResumed = false;
    protected boolean isDestroyed = false;
    public GAParams gaExtraParams = new GAParams();
    private List<Callback> mAutoExposureViews;
    protected boolean isGA = true;

    public boolean isActivityOnResume(){
        return isResumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HolyApplication.instance().onActivityCreated(this, null);
        mPrefs = HolyActivity.preferences(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        HolyApplication.instance().onActivityStarted(this);
        GAHelper.onActivityStart(this);
        setGaExtraParams(gaExtraParams);
    }

    @Override
    protected void onPause() {
        super.onPause();
        HolyApplication.instance().onActivityPaused(this);
        isResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        HolyApplication.instance().onActivityResumed(this);
        UrlSchemeLog.logShow(getPageUrl());
        if (isGA) {
            GAHelper.trackPage(UUID.randomUUID().toString(), getPageName(), gaExtraParams, true);

            if (mAutoExposureViews != null) {
                for (Callback cb : mAutoExposureViews) {
                    cb.onComplete();
                }
            }
        }

        isResumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        HolyApplication.instance().onActivityStopped(this);
        GAHelper.onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        isDestroyed = true;

        if (contextMApiService != null) {
            contextMApiService.release();
        }

        if (mMApiRequestManager != null) {
            mMApiRequestManager.cancelAll();
        }

        super.onDestroy();
        HolyApplication.instance().onActivityDestroyed(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public void startActivity(String url) {
        startActivityForResult(url, -1);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        dealWithIntent(intent);

        UrlSchemeLog.addScheme(intent.getDataString());
        // 启动失败时忽略异常
        try {
            super.startActivityForResult(intent, requestCode);
        }catch (Exception ex){
        }
    }

    public void startActivityForResult(String url, int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
    }

    public String getPageUrl() {
        return getIntent().getDataString() != null ? getIntent().getDataString().replaceFirst(AppUrl.appHostPrefix.toString(), "") : "class://" + this.getClass().getName();
    }

    private void dealWithIntent(Intent intent){
        if (intent != null){
            String scheme = intent.getScheme();
            if (!TextUtils.isEmpty(scheme) && scheme.equals(HolyApplication.instance().getAppHost())){
                intent.setPackage(getPackageName());
            }
        }
    }
    private MApiRequestManager mMApiRequestManager;

    public MApiRequest mapiGet(RequestListener<MApiRequest, MApiResponse> listener, String url, CacheType cacheType) {
        MApiRequest request = MApiRequestFactory.get(url, cacheType);

        if (mMApiRequestManager == null) {
            mMApiRequestManager = new MApiRequestManager(mapiService());
        }

        mMApiRequestManager.exec(request, listener);
        return request;
    }

    public MApiRequest mapiPost(RequestListener<MApiRequest, MApiResponse> listener, String url, String... params) {
        MApiRequest request = MApiRequestFactory.post(url, params);
        if (mMApiRequestManager == null) {
            mMApiRequestManager = new MApiRequestManager(mapiService());
        }

        mMApiRequestManager.exec(request, listener);
        return request;
    }

    private ContextMApiService contextMApiService;

    public MApiService mapiService() {
        if (contextMApiService == null) {
            MApiService service = ServiceLocator.getInstance().getMapiService();
            contextMApiService = new ContextMApiService(service);
        }

        return contextMApiService;
    }

    private static SharedPreferences mPrefs;

    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static SharedPreferences preferences() {
        if (mPrefs == null) {
            mPrefs = HolyActivity.preferences(HolyApplication.instance());
        }
        return mPrefs;
    }

    /**
     * 配置服务
     *
     * @return
     */
    public Completable configService() {
        return ServiceLocator.getInstance().getConfigService();
    }

    /**
     * 账号服务
     *
     * @return
     */
    public AccountService accountService() {
        return ServiceLocator.getInstance().getAccountService();
    }

    /**
     * 位置服务
     *
     * @return
     */
    public LocationService locationService() {
        return ServiceLocator.getInstance().getLocationService();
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

    /**
     * 获取int类型的参数值
     *
     * @param key          参数名
     * @param defaultValue 默认值
     * @return
     */
    public int getIntParam(String key, int defaultValue) {
        Intent intent = getIntent();
        try {
            Uri data = intent.getData(); // 外部启动
            if (data != null) {
                String pa = getIntent().getData().getQueryParameter(key);
                if (TextUtils.isEmpty(pa)) {
                    return intent.getIntExtra(key, defaultValue);
                } else {
                    return Integer.parseInt(pa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getIntExtra(key, defaultValue);
    }

    public int getIntParam(String key) {
        return getIntParam(key, 0);
    }

    /**
     * 获取string类型的参数值
     *
     * @param key 参数名
     * @return
     */
    public String getStringParam(String key) {
        Intent intent = getIntent();
        String pa = null;
        try {
            Uri data = intent.getData();
            if (data != null) {
                pa = getIntent().getData().getQueryParameter(key);
                if (pa == null) {
                    pa = intent.getStringExtra(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pa == null) {
            pa = intent.getStringExtra(key);
        }
        return pa;
    }

    /**
     * 获取double类型参数值
     *
     * @param key          参数名
     * @param defaultValue 默认值
     * @return
     */
    public double getDoubleParam(String key, double defaultValue) {
        Intent intent = getIntent();
        try {
            Uri data = getIntent().getData(); // 外部启动
            if (data != null) {
                String pa = getIntent().getData().getQueryParameter(key);
                if (TextUtils.isEmpty(pa)) {
                    pa = Double.toString(intent.getDoubleExtra(key, defaultValue));
                    return Double.parseDouble(pa);
                } else {
                    return Double.parseDouble(pa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getDoubleExtra(key, defaultValue);
    }

    public double getDoubleParam(String key) {
        return getDoubleParam(key, 0d);
    }

    /**
     * 获取DPObject对象
     *
     * @param key 参数名
     * @return
     */
    public DPObject getDPObjectParam(String key) {
        Intent intent = getIntent();
        try {
            Uri data = getIntent().getData(); // 外部启动
            if (data != null) {
                String pa = getIntent().getData().getQueryParameter(key);
                if (pa == null) {
                    return intent.getParcelableExtra(key);
                } else {
                    byte[] b = EncodingUtils.decode(pa);
                    return new DPObject(b, 0, b.length);
                }
            }
        } catch (Exception e) {
        }
        return intent.getParcelableExtra(key);
    }

    /**
     * 获取boolean参数值
     *
     * @param key          参数名
     * @param defaultValue 默认值
     * @return
     */
    public boolean getBooleanParam(String key, boolean defaultValue) {
        Intent intent = getIntent();
        try {
            Uri data = intent.getData();
            if (data != null) {
                String pa = intent.getData().getQueryParameter(key);
                if (TextUtils.isEmpty(pa)) {
                    return intent.getBooleanExtra(key, defaultValue);
                } else {
                    return Boolean.parseBoolean(pa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getBooleanExtra(key, defaultValue);
    }

    public boolean getBooleanParam(String key) {
        return getBooleanParam(key, false);
    }

    /**
     * 获取long类型参数值
     *
     * @param key
     * @return
     */
    public long getLongParam(String key) {
        return getLongParam(key, 0);
    }

    public long getLongParam(String key, long defaultValue) {
        Intent intent = getIntent();
        try {
            Uri data = intent.getData();
            if (data != null) {
                String pa = intent.getData().getQueryParameter(key);
                if (TextUtils.isEmpty(pa)) {
                    return intent.getLongExtra(key, defaultValue);
                } else {
                    return Long.parseLong(pa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getLongExtra(key, defaultValue);
    }

    /**
     * 获取byte类型的参数值
     *
     * @param key
     * @return
     */
    public byte getByteParam(String key) {
        return getByteParam(key, (byte) 0);
    }

    public byte getByteParam(String key, byte defaultValue) {
        Intent intent = getIntent();
        try {
            Uri data = intent.getData();
            if (data != null) {
                String pa = intent.getData().getQueryParameter(key);
                if (TextUtils.isEmpty(pa)) {
                    return intent.getByteExtra(key, defaultValue);
                } else {
                    return Byte.parseByte(pa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getByteExtra(key, defaultValue);
    }

    /**
     * 获取float类型的参数值
     *
     * @param key 参数名
     * @return
     */
    public float getFloatParam(String key) {
        return getFloatParam(key, 0f);
    }

    public float getFloatParam(String key, float defaultValue) {
        Intent intent = getIntent();
        try {
            Uri data = intent.getData();
            if (data != null) {
                String pa = intent.getData().getQueryParameter(key);
                if (TextUtils.isEmpty(pa)) {
                    return intent.getFloatExtra(key, defaultValue);
                } else {
                    return Float.parseFloat(pa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getFloatExtra(key, defaultValue);
    }

    /**
     * 获取short类型的参数值
     *
     * @param key 参数名
     * @return
     */
    public short getShortParam(String key) {
        return getShortParam(key, (short) 0);
    }

    public short getShortParam(String key, short defaultValue) {
        Intent intent = getIntent();
        try {
            Uri data = intent.getData();
            if (data != null) {
                String pa = intent.getData().getQueryParameter(key);
                if (TextUtils.isEmpty(pa)) {
                    return intent.getShortExtra(key, defaultValue);
                } else {
                    return Short.parseShort(pa);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getShortExtra(key, defaultValue);
    }

    /**
     * 获取char类型的参数值
     *
     * @param key 参数名
     * @return
     */
    public char getCharParam(String key) {
        return getCharParam(key, '\u0000');
    }

    public char getCharParam(String key, char defaultValue) {
        Intent intent = getIntent();
        try {
            Uri data = intent.getData();
            if (data != null) {
                String pa = intent.getData().getQueryParameter(key);
                if (TextUtils.isEmpty(pa)) {
                    return intent.getCharExtra(key, defaultValue);
                } else {
                    return pa.charAt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent.getCharExtra(key, defaultValue);
    }

    /**
     * 获取当前定位
     *
     * @return
     */
    public Location location() {
        Location location;
        if (locationService().getLocation() == null) {
            location = null;
        } else {
            location = null;
            try {
                location = locationService().getLocation().decodeToObject(Location.ARCHIVE_CREATOR);
            } catch (Exception ex) {
            }
        }
        return location;
    }

    public void showShortToast(String msg) {
        if (!this.isFinishing())
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void setGaExtraParams(GAParams gaParams) {
    }

    // 页面名称，仅用于GA区分页面
    public String getPageName() {
        return getIntent().getData() != null ? getIntent().getDataString().replaceFirst("://", "_") : getPageUrl();
    }

    public void registerAutoExposureView(Callback view) {
        if (mAutoExposureViews == null) {
            mAutoExposureViews = new LinkedList<Callback>();
        }

        if (!mAutoExposureViews.contains(view)) {
            mAutoExposureViews.add(view);
        }
    }
}
