package com.dianping.luna.app;

import com.dianping.argus.ExtraLogInfo;
import com.dianping.atlas.judas.api.GAConfig;
import com.dianping.atlas.judas.report.ReportInfo;
import com.dianping.dataservice.mapi.impl.MapiRequestHandler;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.service.locationservice.provider.LocationProvider;
import com.dianping.luna.app.service.AccountService;
import com.dianping.luna.app.service.OrderDishAgent;
import com.dianping.luna.app.service.RequestHeaderProvider;
import com.dianping.luna.log.LogHelper;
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
        ServiceLocator.setMapiService(new MapiRequestHandler(this, new RequestHeaderProvider(this)));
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

    @Override
    public void initWebFramework() {
    }

    @Override
    public void stopBizService() {
    }

    @Override
    public void restartBizService() {
    }
}
