/*
 * Keeps app-wide lifecycle state by counting activity callbacks, which HolyActivity forwards
 * through instance(). liveCounter goes up on each create and down on each destroy; when it returns
 * to zero, onApplicationStop clears the session id and resets shared services. activeCounter goes
 * up on each resume, but a pause only lowers it after a 100 ms delay on the main-looper handler,
 * so reaching zero triggers onApplicationPause. instance() only works once onCreate has run.
 */
package com.dianping.holybase.app;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dianping.argus.ExtraLogInfo;
import com.dianping.atlas.judas.GAHelper;
import com.dianping.atlas.judas.api.GAConfig;
import com.dianping.atlas.judas.report.ReportInfo;
import com.dianping.dataservice.mapi.impl.MapiRequestHandler;
import com.dianping.holy.framework.app.AbstractApplication;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.service.locationservice.provider.LocationProvider;
import com.dianping.holybase.service.locationservice.model.City;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.nvnetwork.NetworkState;
import com.dianping.nvnetwork.util.NetworkLog;

import java.util.UUID;

public abstract class HolyApplication extends AbstractApplication implements
        IApplicationService {
    private static HolyApplication instance;

    /**
     * Throws instead of returning null, so any lifecycle forwarding that runs before onCreate
     * fails at once.
     */
    public static HolyApplication instance() {
        if (instance == null) {
            throw new IllegalStateException("Application has not been created");
        }

        return instance;
    }

    private String sessionId;

    public String sessionId() {
        return sessionId;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }

    /**
     * Both counters are static and are lowered only inside LifeCycleHandler, which runs on the
     * main looper.
     */
    private static int liveCounter;
    private static int activeCounter;
    private static final int MSG_ACTIVITY_DESTROY = 1;
    private static final int MSG_ACTIVITY_PAUSE_OR_DESTROY = 2;
    private static final int MSG_DELAY_PAUSE_OR_DESTROY = 3;
    private static LifeCycleHandler handler = new LifeCycleHandler(Looper.getMainLooper());

    private static class LifeCycleHandler extends Handler {

        LifeCycleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ACTIVITY_DESTROY) {
                if (--liveCounter == 0) {
                    HolyApplication.instance().onApplicationStop();
                }
            } else if (msg.what == MSG_ACTIVITY_PAUSE_OR_DESTROY) {
                /**
                 * 延迟100毫秒后再判断是否进入后台
                 */
                sendEmptyMessageDelayed(MSG_DELAY_PAUSE_OR_DESTROY, 100);
            } else if (msg.what == MSG_DELAY_PAUSE_OR_DESTROY && --activeCounter == 0) {
                // The && makes only the delayed message lower activeCounter. Example: A pauses
                // (1), B resumes within 100 ms (2), then the delayed message drops it to 1, so no
                // background pause fires.
                HolyApplication.instance().onApplicationPause();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Post-increment means only the first creation, going from 0 to 1, starts the application.
        if (liveCounter++ == 0) {
            onApplicationStart();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Going from 0 to 1 means the app has come back to the foreground after a counted pause,
        // or is resuming for the first time.
        if (activeCounter++ == 0) {
            onApplicationResume();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        handler.sendEmptyMessage(MSG_ACTIVITY_PAUSE_OR_DESTROY);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity,
                                            Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        handler.sendEmptyMessage(MSG_ACTIVITY_DESTROY);
    }

    @Override
    public void onApplicationStart() {
        NetworkLog.debug("application", "onApplicationStart");
        // Debuggable builds log network traffic verbosely; otherwise a level of Integer.MAX_VALUE
        // is above every log level.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            NetworkLog.level = Log.VERBOSE;
        } else {
            NetworkLog.level = Integer.MAX_VALUE;
        }
        // The session id is created per start and nulled at stop, so sessionId() is null before
        // the first activity and after the last one is destroyed.
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public void onApplicationResume() {
        NetworkLog.debug("application", "onApplicationResume");
        NetworkState.setBackground(false);
        ServiceLocator.getInstance().getConfigService().finish();
        // The refresh is posted so it runs after the current resume callback, and it is skipped
        // while a location fix is already in progress.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!ServiceLocator.getInstance().getLocationService().isLocating()) {
                    ServiceLocator.getInstance().getLocationService().refresh();
                }
            }
        });
    }

    @Override
    public void onApplicationPause() {
        NetworkLog.debug("application", "onApplicationPause");
        NetworkState.setBackground(true);
        ServiceLocator.getInstance().getLocationService().refresh();
    }

    @Override
    public void onApplicationStop() {
        NetworkLog.debug("application", "onApplicationStop");

        // The location service is cast to LocationProvider, so another implementation would throw
        // here before the locator and DNS resets run.
        sessionId = null;
        ((LocationProvider) ServiceLocator.getInstance()
                .getLocationService()).reset();
        ServiceLocator.getInstance().reset();
        if (ServiceLocator.getInstance().getMapiService() instanceof MapiRequestHandler) {
            ((MapiRequestHandler) ServiceLocator.getInstance().getMapiService()).resetLocalDns();
        }
    }

    public abstract String getBeeLine();

    /**
     * 获取默认的城市
     *
     * @return
     */
    public City city() {
        City city = null;
        try {
            // A null location from getLocation() throws inside the try block, so it also ends up
            // as City.EMPTY.
            Location location = ServiceLocator.getInstance()
                    .getLocationService().getLocation()
                    .decodeToObject(Location.ARCHIVE_CREATOR);
            if (location != null) {
                city = location.getCity();
            } else {
                city = City.EMPTY;
            }
        } catch (Exception ex) {
            city = City.EMPTY;
        }
        return city;
    }

    private ReportInfo lxEnv;

    protected abstract ExtraLogInfo getLogEnvProvider();

    protected abstract GAConfig getGAEnvProvider();

    protected abstract ReportInfo getLXEnv();

    protected void initGA() {
        lxEnv = getLXEnv();
        if (lxEnv == null) {
            throw new IllegalStateException("Env must be provided to LX.");
        }

        // This call is reached only when getLXEnv() supplied an environment, which is kept in
        // lxEnv.
        GAHelper.init(this, getGAEnvProvider(), lxEnv);
    }

    /**
     * Activities and fragments compare an intent's scheme with this value to keep matching links
     * inside this package.
     */
    public abstract String getAppHost();

}
