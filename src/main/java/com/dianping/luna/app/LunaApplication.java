package com.dianping.luna.app;

import android.content.Intent;
import android.os.Build;

import com.dianping.argus.ExtraLogInfo;
import com.dianping.atlas.judas.api.GAConfig;
import com.dianping.atlas.judas.report.ReportInfo;
import com.dianping.dataservice.mapi.impl.MapiRequestHandler;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.service.locationservice.provider.LocationProvider;
import com.dianping.holybase.util.DeviceInfo2;
import com.dianping.luna.app.service.AccountService;
import com.dianping.luna.app.service.OrderDishAgent;
import com.dianping.luna.app.service.RequestHeaderProvider;
import com.dianping.luna.app.utils.TitansWebHelper;
import com.dianping.luna.dish.order.presenter.OrderSyncService;
import com.dianping.luna.heartbeat.HeartBeatService;
import com.dianping.luna.job.ServiceStarter;
import com.dianping.luna.log.LogHelper;
import com.dianping.luna.printer.presenter.PrinterIntentService;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.theme.EPassportTheme;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app: sets up the network client and the services every screen reaches through
 * ServiceLocator, and the image loader the guide and photo pages show pictures with.
 */
public class LunaApplication extends HolyApplication {

    private LogHelper logHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        initNetwork();
        initCacheService();
        ServiceLocator.init(0, new OrderDishAgent(this, ServiceLocator.getInstance().getMapiService()),
                new AccountService(this), new LocationProvider(this));
        initWebFramework();
        EPassportSDK.getInstance().install(this, new EPassportTheme.Builder().build(), new PassportParams());
    }

    /**
     * What the account SDK signs its requests with. Merchants are plain accounts (part type 0);
     * no service phone is shown on its screens.
     */
    private class PassportParams implements EPassportSDK.IRequiredParams {

        @Override
        public String getUUID() {
            return DeviceInfo2.getUuid();
        }

        @Override
        public String getFingerPrint() {
            return Build.FINGERPRINT;
        }

        @Override
        public String getBizServicePhone() {
            return null;
        }

        @Override
        public int getBgSource() {
            return 0;
        }

        @Override
        public int getPartType() {
            return 0;
        }

        @Override
        public String getAppKey() {
            return getAppHost();
        }

        @Override
        public String getAppSecret() {
            return "";
        }

        @Override
        public boolean getLogDebug() {
            return DeviceInfo2.isDebug();
        }

        @Override
        public String getAppVersion() {
            return DeviceInfo2.getVersionName();
        }
    }

    @Override
    public String getAppHost() {
        return "luna";
    }

    public synchronized LogHelper getLogHelper() {
        if (logHelper == null) {
            logHelper = new LogHelper(this);
        }
        return logHelper;
    }

    @Override
    public String getBeeLine() {
        // the line BeeUploader registers for image uploads
        return "HolyImageUpload";
    }

    @Override
    protected ExtraLogInfo getLogEnvProvider() {
        return ExtraLogInfo.EMPTY;
    }

    @Override
    protected GAConfig getGAEnvProvider() {
        return null;
    }

    @Override
    protected ReportInfo getLXEnv() {
        return null;
    }

    @Override
    public void initNetwork() {
        MapiRequestHandler mapiService = new MapiRequestHandler(this, new RequestHeaderProvider(this));
        // the debug panel's domain switch (beta, mock environments) applies to every request
        mapiService.setRequestInterceptor(DomainInterceptor.getInstance());
        ServiceLocator.setMapiService(mapiService);
    }

    @Override
    public void initCacheService() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }

    @Override
    public void initPushService() {
    }

    @Override
    public void initCrashReport() {
    }

    /**
     * The web container: handlers the pages call, cookies and the user agent. It listens to the
     * account and location services, so it comes after ServiceLocator.init.
     */
    @Override
    public void initWebFramework() {
        TitansWebHelper.initTitans(DeviceInfo2.getChannel(), null);
    }

    /**
     * Stops what runs for the signed-in shop: the heartbeat, the order sync and the printer.
     */
    @Override
    public void stopBizService() {
        HeartBeatService.stop(this);
        // runSync sends the sync service its stop code
        OrderSyncService.runSync();
        stopService(new Intent(this, PrinterIntentService.class));
    }

    @Override
    public void restartBizService() {
        ServiceStarter.startBackgroundServices(this);
    }
}
