/*
 * onCreate sets up the process in a fixed order. First comes crash capture, then the MAPI client,
 * the image loader and the picture uploader. Then ServiceLocator gets the order, account and
 * location services, followed by the web container, push, sound, reporting and the account SDK.
 * Later steps read what earlier ones set, so the order matters. The report environment built in
 * initReport serves the log, analytics and event-report hooks. stopBizService and
 * restartBizService stop and start the shop's background work.
 */
package com.dianping.luna.app;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dianping.argus.CodeArgus;
import com.dianping.argus.ExtraLogInfo;
import com.dianping.atlas.judas.api.GAConfig;
import com.dianping.atlas.judas.report.ReportInfo;
import com.dianping.base.push.pushservice.PushController;
import com.dianping.crashreport.CrashReporter;
import com.dianping.bee.BeeLine;
import com.dianping.bee.BeeManager;
import com.dianping.dataservice.mapi.impl.MapiRequestHandler;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holy.imageupload.ImageUploadConfig;
import com.dianping.holy.imageupload.ImageUploader;
import com.dianping.holy.imageupload.uploader.BeeUploader;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.service.locationservice.provider.LocationProvider;
import com.dianping.holybase.util.DeviceInfo2;
import com.dianping.logreport.LogManager;
import com.dianping.luna.app.service.AccountService;
import com.dianping.luna.app.service.FeatureSwitch;
import com.dianping.luna.app.service.OrderDishAgent;
import com.dianping.luna.app.service.ReportEnvironment;
import com.dianping.luna.app.service.RequestHeaderProvider;
import com.dianping.luna.app.utils.SoundPlayer;
import com.dianping.luna.app.utils.TitansWebHelper;
import com.dianping.luna.web.LunaJsBridgeHandler;
import com.dianping.luna.dish.order.presenter.OrderSyncService;
import com.dianping.luna.heartbeat.HeartBeatService;
import com.dianping.luna.job.ServiceStarter;
import com.dianping.luna.log.LogHelper;
import com.dianping.luna.printer.presenter.PrinterIntentService;
import com.dianping.luna.push.PushNotificationConfig;
import com.dianping.luna.push.PushTokenReceiver;
import com.dianping.luna.web.upload.PictureTokenFetcher;
import com.meituan.epassport.EPassportSDK;
import com.meituan.epassport.theme.EPassportTheme;
import com.meituan.snare.core.ExceptionListener;
import com.meituan.snare.core.SnareExceptionHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app: sets up the network client and the services every screen reaches through
 * ServiceLocator, and the image loader the guide and photo pages show pictures with.
 */
public class LunaApplication extends HolyApplication {

    private LogHelper logHelper;
    private ReportEnvironment reportEnvironment;

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first, so a crash in any later step is still written to the report files.
        initCrashReport();
        // Registers the MAPI client that ServiceLocator hands out; the order agent built on the
        // next line is given that client.
        initNetwork();
        initCacheService();
        initImageUploader();
        ServiceLocator.init(0, new OrderDishAgent(this, ServiceLocator.getInstance().getMapiService()),
                new AccountService(this), new LocationProvider(this));
        initWebFramework();
        initPushService();
        SoundPlayer.init(this);
        // The report environment is only created in initReport, so the log, analytics and
        // event-report hooks return null until this runs.
        initReport();
        // The account SDK comes last and builds its requests with the values PassportParams
        // supplies.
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
            // The app key is the host name that getAppHost returns, "luna".
            return getAppHost();
        }

        @Override
        public String getAppSecret() {
            return "";
        }

        @Override
        public boolean getLogDebug() {
            // The SDK's logging follows the build's debug flag.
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

    /**
     * Built on first use. synchronized makes concurrent first calls share one helper.
     */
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
        return reportEnvironment;
    }

    @Override
    protected GAConfig getGAEnvProvider() {
        return reportEnvironment;
    }

    @Override
    protected ReportInfo getLXEnv() {
        return reportEnvironment;
    }

    /**
     * Bee and its "default" line, which code logs, screenshots and tracked events go up on, then
     * the code log (CodeArgus) and the event tracker (Judas).
     */
    private void initReport() {
        BeeManager.getInstance();
        // The line is added only when none is registered under that name, so an existing
        // configuration is kept.
        if (BeeManager.getBeeLine("default") == null) {
            BeeManager.addBeeLine("default", new BeeLine.LineConfig() {
                @Override
                public int getMaxBees() {
                    return 0;
                }
            });
        }
        // Created before CodeArgus.init, which receives it through getLogEnvProvider; swapping
        // these lines would hand CodeArgus null.
        reportEnvironment = new ReportEnvironment(this);
        CodeArgus.init(this, getLogEnvProvider());
        initGA();
    }

    @Override
    public void initNetwork() {
        // Every request carries the headers RequestHeaderProvider supplies.
        MapiRequestHandler mapiService = new MapiRequestHandler(this, new RequestHeaderProvider(this));
        // the debug panel's domain switch (beta, mock environments) applies to every request
        mapiService.setRequestInterceptor(DomainInterceptor.getInstance());
        ServiceLocator.setMapiService(mapiService);
    }

    @Override
    public void initCacheService() {
        // The default for every image load: cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // ImageLoader has to be initialised before any screen displays an image through it.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }

    /**
     * The picture uploader: uploads go out on the Bee line getBeeLine names, signed with the
     * token the order service hands out.
     */
    private void initImageUploader() {
        ImageUploader.getInstance().init(new ImageUploadConfig.Builder(this)
                .setUploader(new BeeUploader()).setCache(new PictureTokenFetcher()).build());
    }

    /**
     * The push package with the app's notification settings; applying its config picks the
     * device's push channel and starts the app's own push service, which hands out the token.
     */
    @Override
    public void initPushService() {
        // The notification config and host are registered before the config is applied on the next
        // line.
        PushController.init(this, new PushNotificationConfig(), getAppHost());
        PushController.applyPushConfig(this);
    }

    /**
     * A crash the app does not catch is written to the crash report and its backup (the debug
     * panel sends the backup) before the process's own handler runs.
     */
    @Override
    public void initCrashReport() {
        // LogManager gets its context first, so its switches and debuggable check work for
        // everything set up after it.
        LogManager.getInstance().init(this);
        CrashReporter.init(this, new FeatureSwitch());
        new SnareExceptionHandler().setListener(new ExceptionListener() {
            @Override
            public void onException(Thread thread, Throwable throwable) {
                // A plain-text report: one key=value line each for version, debug flag, time in
                // epoch milliseconds and thread name, then the stack trace.
                String report = "version=" + DeviceInfo2.getVersionName() + "\ndebug=" + DeviceInfo2.isDebug()
                        + "\ntime=" + System.currentTimeMillis() + "\nthread=" + thread.getName()
                        + "\n" + Log.getStackTraceString(throwable);
                // Each file is opened without append, so it holds only the latest crash. A failure
                // on one file is logged and the other is still written.
                for (File file : new File[]{CrashReporter.crashReportFile, CrashReporter.crashReportBackupFile}) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        out.write(report.getBytes("UTF-8"));
                    } catch (IOException e) {
                        Log.e(CrashReporter.TAG, "crash report not written", e);
                    }
                }
            }
        });
    }

    /**
     * The web container: handlers the pages call, cookies and the user agent. It listens to the
     * account and location services, so it comes after ServiceLocator.init.
     */
    @Override
    public void initWebFramework() {
        // The channel comes from DeviceInfo2, and LunaJsBridgeHandler answers the pages' bridge
        // calls.
        TitansWebHelper.initTitans(DeviceInfo2.getChannel(), new LunaJsBridgeHandler());
    }

    /**
     * Stops what runs for the signed-in shop: the heartbeat, the order sync and the printer.
     */
    @Override
    public void stopBizService() {
        HeartBeatService.stop(this);
        OrderSyncService.stopSelfNow();
        stopService(new Intent(this, PrinterIntentService.class));
    }

    @Override
    public void restartBizService() {
        ServiceStarter.startBackgroundServices(this);
        // a signed-in device reports its push token, if it has not yet
        PushTokenReceiver.checkPushTokenReport(this);
    }
}
