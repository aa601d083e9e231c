/*
 * Estimates the device position by sending the current cell tower and Wi-Fi scan data to a network
 * location service, and turns the JSON reply into an android Location. A per-environment cache
 * avoids repeat requests. onStart loads earlier results from a LocationDbManager into
 * gearsInfoMap, registers a phone state listener and a Wi-Fi broadcast receiver, and triggers a
 * first lookup. Cell location, service state and Wi-Fi broadcasts then funnel into notifyChange,
 * which either reuses a cached Location or calls post. post builds the request on an AsyncTask
 * background thread, where httpClient calls handleResponse; onPostExecute then stores the result
 * and notifies listeners on the main thread. A LocatorHandler drives Wi-Fi scans, database retries
 * and periodic auto-locate requests, whose interval and cache lifetime come from the server reply.
 */
package com.meituan.android.common.locate.locator;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.meituan.android.common.locate.provider.ApplicationInfos;
import com.meituan.android.common.locate.provider.CacheLocationInfoProvider;
import com.meituan.android.common.locate.provider.CellInfo;
import com.meituan.android.common.locate.provider.DeviceInfo;
import com.meituan.android.common.locate.provider.RadioInfoProvider;
import com.meituan.android.common.locate.provider.SystemInfoProvider;
import com.meituan.android.common.locate.provider.WifiInfoProvider;
import com.meituan.android.common.locate.reporter.CollectorJarDownloader;
import com.meituan.android.common.locate.reporter.LocationDbManager;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.android.common.locate.util.ReporterUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * The class is its own ResponseHandler, so httpClient.execute in post hands each HTTP reply to
 * handleResponse and returns whatever Location that method builds.
 */
public class GearsLocator extends AbstractLocator implements ResponseHandler<Location>{
    /**
     * Provider name stamped on every Location built in handleResponse; onPostExecute persists a
     * result only when its provider matches this name, ignoring case.
     */
    public static final String GEARS_PROVIDER = "gears";
    private static final String GEARS_URL = "https://api.mobile.example/locate/v2/sdk/loc?";
    private final HttpClient httpClient;
    private final TelephonyManager telephonyManager;
    private final RadioInfoProvider radioInfoProvider;
    private final WifiInfoProvider wifiInfoProvider;
    private final SystemInfoProvider systemInfoProvider;
    private final Context context;
    private final String byWhat;
    /**
     * Sent as auth_key in every request body; the constructor substitutes a fixed default when the
     * caller passes null or an empty string.
     */
    private String authKey;
    /**
     * Counts initDb attempts; a retry is scheduled only while the count is below 4, so there are
     * at most four attempts: the constructor's call plus three retries.
     */
    private int getManagerCount = 0;
    /**
     * Message codes understood by LocatorHandler.handleMessage; each one maps to one private
     * method of this class.
     */
    private static final int RETRY_GET_MANAGER = 1;
    private static final int WIFI_SCAN = 0;
    private static final int AUTO_LOCATE = 2;
    /**
     * Counts lookups started by notifyChange; unless the instant strategy is active, the third one
     * blocks further change-driven lookups until onStop resets the count.
     */
    private int tryCount = 0;
    /**
     * Created by a field initializer, so it exists before the constructor's initDb call can
     * schedule a retry on it.
     */
    private LocatorHandler myHandler = new LocatorHandler(this);
    /**
     * The "collectorConfig" preferences, which hold the generated uuid sent as the ci query
     * parameter.
     */
    private SharedPreferences sp;
    /**
     * Replaced by access_token from each reply; when a reply has no token, optString keeps the
     * previous value.
     */
    private String token;
    private LocationDbManager manager;
    /**
     * Last request id used; seeded from the database's current id, then pre-incremented per post,
     * so new ids continue after the stored ones.
     */
    private int postId;
    /**
     * Cache keyed by getGearsInfoKey; each list holds GearsInfo snapshots in insertion order,
     * oldest first. It is created in onStart and read on both the main thread and AsyncTask
     * threads, hence the synchronized map and copy-on-write lists.
     */
    private Map<String, CopyOnWriteArrayList<GearsInfo>> gearsInfoMap;
    private ApplicationInfos applicationInfos;
    /**
     * running guards onStart and onStop against repeated calls; postIsRunning is true from
     * launching a request until its onPostExecute, and blocks new change-driven posts.
     */
    private boolean running;
    private boolean changed;
    private boolean postIsRunning;
    /**
     * Auto-locate period in milliseconds, parsed from the reply's ctrl string; zero means no
     * periodic lookups are started by onStart.
     */
    private long autoLocateInterval = 0;

    /**
     * Maximum age in milliseconds of a cached Location, parsed from ctrl; zero disables the age
     * and legality check in getValidCachedLocation.
     */
    private long cacheOverdue = 0L;

    public GearsLocator(final Context context, final HttpClient client, String byWhat, String authKey) {
        this.context = context;
        httpClient = client;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        radioInfoProvider = new RadioInfoProvider(context);
        wifiInfoProvider = new WifiInfoProvider(context);
        systemInfoProvider = new SystemInfoProvider(context);

        this.byWhat = byWhat;
        this.authKey = TextUtils.isEmpty(authKey) ? "defAuth" : authKey;//set Default authKey
        sp = context.getSharedPreferences("collectorConfig",Context.MODE_PRIVATE);
        applicationInfos = ApplicationInfos.getInstance(context);
        // Opens the database and reads the last request id; on failure it schedules its own
        // retries through myHandler.
        initDb();
        // Ensures a uuid is stored before any post reads it for the request URL.
        initUUid(sp);
    }

    /**
     * Opens LocationDbManager and seeds postId from it; on any exception it logs and retries after
     * 10 seconds through a RETRY_GET_MANAGER message, within the getManagerCount limit.
     */
    private void initDb(){
        try{
            getManagerCount++;
            manager = new LocationDbManager(context);
            postId = manager.getCurrId() ;

        }catch(Exception e){
            LogUtils.d("GearsLocator create LocationDbManager exception: " + e.getMessage());
            // 10 * 1000 ms gives a 10 second wait before the next attempt.
            final int mResumeWait = 10 * 1000;
            if(getManagerCount < 4){
                myHandler.sendEmptyMessageDelayed(RETRY_GET_MANAGER,mResumeWait);
            }
        }
    }

    /**
     * Starts a Wi-Fi scan; the results arrive later as a broadcast handled by
     * wifiResultBroadcastReceiver, which triggers notifyChange.
     */
    private void startScanWifi(){
        if(wifiInfoProvider == null){
            LogUtils.d("GearsLocator wifiInfoProvider is null");
        }else{
            wifiInfoProvider.startScan();
        }
    }

    /**
     * Returns 1 whether it starts the locator or finds it already running; a second call while
     * running changes nothing.
     */
    @Override
    protected int onStart() {
        if (running) {
            return 1;
        }
        running = true;
        try{
            // A new map on every start; the next lines fill it from the database, and it is
            // cleared again in onStop.
            gearsInfoMap = Collections.synchronizedMap(
                    new HashMap<String, CopyOnWriteArrayList<GearsInfo>>());
            if(manager != null){
                // deleteInfo runs before getInfo, so the map is filled from whatever rows remain
                // after deletion. A failure here is only logged, and the locator still starts with
                // an empty cache.
                manager.deleteInfo();
                manager.getInfo(gearsInfoMap);
                LogUtils.d("Gears load locations from database success");
            }
        }catch(Exception e){
            LogUtils.d("Gears load locations from database exception: " + e.getMessage());
        }

        try{
            // The first lookup runs immediately, before any listener or receiver exists, so the
            // caller gets a result without waiting for a radio change.
            notifyChange();
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CELL_LOCATION
                            | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                            | PhoneStateListener.LISTEN_SERVICE_STATE);

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // Only broadcasters that hold ACCESS_WIFI_STATE can reach the receiver; the null
            // scheduler runs onReceive on the main thread.
            context.registerReceiver(wifiResultBroadcastReceiver, filter, Manifest.permission.ACCESS_WIFI_STATE, null);
            myHandler.sendEmptyMessage(WIFI_SCAN);
            // An interval learned from an earlier reply survives onStop, so a restarted locator
            // resumes auto-locate at once; removeMessages first keeps a single pending AUTO_LOCATE
            // chain.
            if (autoLocateInterval > 0) {
                myHandler.removeMessages(AUTO_LOCATE);
                myHandler.sendEmptyMessageDelayed(AUTO_LOCATE, autoLocateInterval);
            }

        }catch(Exception e){
            LogUtils.d(e.getLocalizedMessage());
        }
        return 1;
    }

    @Override
    protected void onStop() {
        if (!running) {
            return;
        }
        running = false;
        // Cancels the pending auto-locate message; startAutoLocate also checks running before
        // rescheduling, so the chain ends.
        myHandler.removeMessages(AUTO_LOCATE);
        // Resetting the counter lets the next onStart run change-driven lookups again.
        tryCount = 0;
        LogUtils.d("GearsLocator tryCount is 0");
        tryCount = 0;

        // Each teardown step has its own try, so a failure in one (unregisterReceiver throws if
        // the receiver is not registered) still lets the others run.
        try {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
        }

        try {
            context.unregisterReceiver(wifiResultBroadcastReceiver);
        } catch (Exception e) {
            LogUtils.log(getClass(), e);
        }

        //close database
        try{
            if(manager != null){
                manager.closeDB();
                LogUtils.d("Gears close database success");
            }
        }catch(Exception e){
            LogUtils.d("Gears close database exception: " + e.getMessage());
        }

        //clear gears info map
        try{
            // Drops the in-memory cache; the next onStart rebuilds it from the database.
            gearsInfoMap.clear();
            LogUtils.d("Gears clear gearsInfoMap success");
        }catch(Exception e){
            LogUtils.d("Gears clear gearsInfoMap exception: " + e.getMessage());
        }
    }

    /**
     * Static with a weak reference, so queued delayed messages do not keep the locator alive; once
     * it is collected, messages are ignored.
     */
    static class LocatorHandler extends Handler{
        WeakReference<GearsLocator> locatorRef;

        LocatorHandler(GearsLocator locator){
            locatorRef = new WeakReference<GearsLocator>(locator);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final GearsLocator locator = locatorRef.get();
            if (locator == null) {
                return;
            }
            // WIFI_SCAN starts a scan, RETRY_GET_MANAGER reopens the database, and AUTO_LOCATE
            // runs one periodic lookup and schedules the next.
            if (msg.what == WIFI_SCAN) {
                locator.startScanWifi();
            } else if (msg.what == RETRY_GET_MANAGER) {
                locator.initDb();
            } else if (msg.what == AUTO_LOCATE) {
                locator.startAutoLocate();
            }
        }
    }

    /**
     * Runs one auto-locate request and reschedules itself every autoLocateInterval while running.
     * It calls post directly, so it bypasses tryCount, the postIsRunning check and the cache used
     * by notifyChange.
     */
    private void startAutoLocate(){
        try {
            // Removing any pending copy first keeps a single AUTO_LOCATE message queued when this
            // call was triggered from elsewhere.
            if (myHandler.hasMessages(AUTO_LOCATE)) {
                myHandler.removeMessages(AUTO_LOCATE);
                LogUtils.d("GearsLocator remove auto locate message");
            }
            post(true);
        } catch (Exception e) {
            LogUtils.d("GearsLocator startAutoLocate exception: " + e.getMessage());
        }
        // Without the running check, the chain would keep posting after onStop.
        if(myHandler != null && running){
            myHandler.sendEmptyMessageDelayed(AUTO_LOCATE, autoLocateInterval);
            LogUtils.d("GearsLocator send auto locate message");
        }
    }

    /**
     * Cell location and service state changes trigger a lookup; signal strength changes are only
     * logged, so strength changes alone never cause a request.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            LogUtils.d("serviceStateChanged");
            notifyChange();
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            LogUtils.d("signalStrengthChanged");
        }

        @Override
        public void onCellLocationChanged(CellLocation location) {
            LogUtils.d("cellLocationChanged");
            notifyChange();
        }
    };

    /**
     * Gates are checked in order: attempt limit, then an in-flight request, then the cache, then
     * the network. For example, in non-instant mode changes with tryCount at 0, 1 and 2 may post,
     * and the next change sees 3 and returns.
     */
    private void notifyChange(){
        if(!isIstantStrategy()){
            if(tryCount >= 3){
                return;
            }
        }

        // Only one change-driven request runs at a time; a change arriving meanwhile sets changed
        // and is otherwise dropped.
        if(postIsRunning){
            changed = true;
            return;
        }

        final Location loc = getValidCachedLocation();
        if(loc != null){
            LogUtils.d("Gears notify Valid Cached");
            // Listeners get a copy, not the Location object held in gearsInfoMap.
            notifyLocatorMsg(new Location(loc));
        }else{
            LogUtils.d("Gears notify post");
            // Incremented before post, so a post that returns early because the network is down
            // still counts toward the limit.
            tryCount++;
            post(false);
        }
    }

    /**
     * Both new scan results and Wi-Fi on/off changes refresh the Wi-Fi age and then run
     * notifyChange.
     */
    private BroadcastReceiver wifiResultBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {

            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                LogUtils.d("GearsLocatorintent or its action is null");
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())
                    || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                LogUtils.d("Wifi Scan Result Available new");
                wifiInfoProvider.updateWifiAge();
                notifyChange();
            }else
                LogUtils.d("GearsLocatoraction content is :" + intent.getAction());
        }
    };

    /**
     * Accepts latitude in [-90, 90] and longitude in [-180, 180], and rejects null and exactly (0,
     * 0); for example, (91, 10) and (0, 0) both fail.
     */
    private boolean isLegalLocation(Location location) {
        boolean isLegal = false;
        if (location != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            if (latitude <= 90 && latitude >= -90 && longitude <= 180
                    && longitude >= -180 && !(latitude == 0 && longitude == 0))
                isLegal = true;
        }
        LogUtils.d("isLegalLocation : " + isLegal);
        return isLegal;
    }

    /* Lint get HttpResponse.getEntity().getContent() return null if there is nothing to be sent back
      from server side but we also check the msg.obj's null tag at the beginning of handleResponse()
      and return null; so that would be null safe.  So just suppress this warning.*/
    @SuppressWarnings("ConstantConditions")
    private void post(final boolean autoLocate) {
        // Builds and sends one location request on an AsyncTask; when offline it returns before
        // setting postIsRunning, so nothing is queued or recorded.
        if(!LocationUtils.isNetworkConnected(context)){ // is network is unconnected
            LogUtils.d("network uncconnected!");
            return;
        }

        // Set on the calling thread before the task starts, so a notifyChange arriving at once
        // already sees a request in flight; onPostExecute clears it.
        postIsRunning = true;

        AsyncTask<Void, Void, Location> task = new AsyncTask<Void, Void, Location>() {
            // Captured when the task is created; it links the GearsInfo snapshot recorded below to
            // the reply handled in onPostExecute.
            private final int requestId = ++postId;
            // Stays null for auto-locate requests, so onPostExecute skips the cache update for
            // them.
            String gearsInfoKey;

            @Override
            protected Location doInBackground(final Void... params) {
                try {
                    final JSONObject holder = new JSONObject();
                    final DeviceInfo deviceInfos = systemInfoProvider.getDeviceInfo();
                    holder.put("version", "2.0.6");
                    holder.put("request_address", true);
                    holder.put("appname", applicationInfos.platformName);
                    holder.put("appver", applicationInfos.platformVersion);
                    holder.put("auth_key", authKey);
                    holder.put("model", deviceInfos.device_model);
                    holder.put("osver", deviceInfos.device_osver);
                    // Reports "wifi" when a connected Wi-Fi network is present, otherwise
                    // "mobile".
                    holder.put("nettype", wifiInfoProvider.getConnectedWifiInfo() == null ? "mobile" : "wifi");
                    holder.put("deviceid", deviceInfos.device_id);
                    holder.put("buildserial", deviceInfos.device_serial);
                    holder.put("sdkver", new CollectorJarDownloader.LocationSDKInfos(context).getSdkVersion());
                    holder.put("reqid",requestId );
                    holder.put("vpn",
                            LocationUtils.checkVPNConnected(context) ? "1" : "0");
                    holder.put("request_from", autoLocate ? "autoloc" : "");
                    LogUtils.d("GearsLocator authKey :" + authKey);
                    // Each provider writes its data into holder and returns whether it had any;
                    // both flags decide below whether a request is worth sending.
                    boolean hasCell = radioInfoProvider.addCellInfoForLocate(holder);
                    boolean hasWifi = wifiInfoProvider.addWifiInfoForLocate(holder);

                    // The last GPS fix, when there is one, goes along with the radio data.
                    final Location gpsCachedLocation = CacheLocationInfoProvider.getGpsCachedLocation();
                    if(gpsCachedLocation != null ){
                        final JSONObject gps = new JSONObject();
                        gps.put("glat", gpsCachedLocation.getLatitude());
                        gps.put("glon", gpsCachedLocation.getLongitude());
                        gps.put("gaccu", gpsCachedLocation.getAccuracy());
                        gps.put("gspeed", gpsCachedLocation.getSpeed());
                        holder.put("gps", gps);

                    }
                    long adoptDuration = CacheLocationInfoProvider.getGpsCachedAdoptDuration();
                    // Milliseconds since the GPS fix was adopted, or -1 passed through unchanged;
                    // for example, elapsed 50,000 and adopted 20,000 send "30000".
                    holder.put("gpsage", String.valueOf(adoptDuration != -1 ? SystemClock.elapsedRealtime() -adoptDuration : adoptDuration));
                    holder.put("extras", "");
                    // With neither cell nor Wi-Fi data there is nothing to locate; null reaches
                    // onPostExecute, which delivers nothing but clears postIsRunning.
                    if(!hasCell && !hasWifi){
                        return null;
                    }else{
                        long elapstime = SystemClock.elapsedRealtime();
                        LogUtils.d("Gears elapstime: " + elapstime);
                        // Age in seconds stored as a byte, with negative results replaced by 127;
                        // for example, elapsed 100,000 ms and a cell age of 40,000 ms give 60.
                        byte cgiage = (byte)((elapstime - radioInfoProvider.getCgiAge())/1000);
                        if(cgiage < 0){
                            cgiage = 127;
                        }
                        holder.put("cgiage", cgiage);

                        byte wifiage = (byte)((elapstime - wifiInfoProvider.getWifiAge())/1000);
                        if(wifiage < 0){
                            wifiage = 127;
                        }
                        holder.put("wifiage", wifiage);

                        LogUtils.d("Gears cgiage: " + cgiage);
                        LogUtils.d("Gears wifiage: " + wifiage);

                        //perpare for the qurey
                        final String userId = sp.getString("uuid", "defaultUserId");
                        // Only the client id goes in the URL; everything else travels in the POST
                        // body.
                        final String LOC_URL = GEARS_URL + "ci=" + userId;

                        LogUtils.d("GearsLocator post URI: " + LOC_URL);
                        final HttpPost request = new HttpPost(LOC_URL);

                        final String holderStr = holder.toString();
                        LogUtils.d("holder string: " + holderStr);

                        // The "gzipped" header tells the server how to read the body; if
                        // compression returns null, the JSON is sent as a plain UTF-8 string.
                        final byte[] gzippedBuff = ReporterUtils.gz(holderStr.getBytes("UTF8"));
                        if (gzippedBuff == null) {
                            request.addHeader("gzipped", "0");
                            request.setEntity(new StringEntity(holderStr, "UTF-8"));
                        } else {
                            request.addHeader("gzipped", "1");
                            final ByteArrayEntity be = new ByteArrayEntity(gzippedBuff);
                            be.setContentType("application/octet-stream");
                            request.setEntity(be);
                        }

                        //add info to gears info map
                       if(!autoLocate){
                           deleteExcessiveInfo();
                           gearsInfoKey = getGearsInfoKey(hasCell, hasWifi);

                           if(!gearsInfoMap.containsKey(gearsInfoKey)){
                               gearsInfoMap.put(gearsInfoKey, new CopyOnWriteArrayList<GearsInfo>());
                           }

                           final List<GearsInfo> tempList = gearsInfoMap.get(gearsInfoKey);

                           if(tempList == null){
                               new CopyOnWriteArrayList<GearsInfo>();
                           }else{
                               // Snapshots the current Wi-Fi scan and cell list under requestId;
                               // its location is filled in by onPostExecute once the reply is
                               // known. ScanResult.class tells GearsInfo how to copy the Wi-Fi
                               // elements.
                               tempList.add(
                                       new GearsInfo(requestId,
                                               wifiInfoProvider.getWifiInfos(),
                                               radioInfoProvider.getCellInfos(),
                                               ScanResult.class
                                       ));
                           }

                       }

                        // Blocks on the network; execute passes the reply to handleResponse and
                        // returns its Location or null.
                        Location res = (Location)httpClient.execute(request, GearsLocator.this);
                        return res;

                    }

                } catch (final UnknownHostException e){
                    LogUtils.d(getClass() + "host error: " + e.getMessage());
                } catch(final SocketException e){
                    LogUtils.d(getClass() + "socket error: " + e.getMessage());
                } catch (final Throwable e) {
                    LogUtils.d("post error: " + e.getMessage());
                    LogUtils.log(getClass(), e);
                }
                return null;
            }

            // Runs on the main thread; only a Location that passes isLegalLocation gets extras, is
            // stored in the cache and is delivered, while postIsRunning is cleared in every case.
            @Override
            protected void onPostExecute(final Location msg) {

                //add to DB
                final Location loc = msg;
                if(isLegalLocation(loc)){
                    //deliver valid Cell id Location
                    final Bundle extras = loc.getExtras();
                    // Marks the result as a fresh network answer, unlike getValidCachedLocation,
                    // which marks cached ones "db".
                    extras.putInt("step", 1);
                    extras.putInt("type", 1);
                    extras.putString("from","post");
                    extras.putParcelableArrayList("wifiInfo",
                            (ArrayList<? extends Parcelable>) wifiInfoProvider.getWifiInfos());
                    extras.putParcelable("connectWifi", wifiInfoProvider.getConnectedWifiInfo());

                    //store or drop the info of this request in gears info map
                    if(gearsInfoMap != null && !TextUtils.isEmpty(gearsInfoKey)){
                        final List<GearsInfo> tempList = gearsInfoMap.get(gearsInfoKey);
                        if(tempList != null){
                            for(GearsInfo mInfo: tempList){
                                if(mInfo != null && mInfo.getPostId() == requestId){
                                    if(loc != null && manager != null
                                            && GEARS_PROVIDER.equalsIgnoreCase(loc.getProvider())){
                                        mInfo.setLocation(loc);
                                        manager.addInfo(mInfo,gearsInfoKey);
                                    }else{
                                        tempList.remove(mInfo);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    //notify outer
                    notifyLocatorMsg(loc);

                }
                // Clearing the flag here re-enables notifyChange for the next change.
                postIsRunning = false;
            }
        };
        // On API 11 and later the task runs on the thread pool explicitly, so it does not queue
        // behind other AsyncTasks on the default serial executor; launch failures are ignored.
        try {
            if (Build.VERSION.SDK_INT <= 10)
                task.execute();
            else
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            // ignore
        }
    }

    //Called on the AsyncTask's background thread.
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public Location handleResponse(final HttpResponse response) throws ClientProtocolException, IOException{
        // Called by httpClient.execute on the AsyncTask thread; a missing response or body yields
        // no location.
        if(response == null || response.getEntity() == null){
            LogUtils.d("handle response or entity is null");
            return null;
        }
        String content = EntityUtils.toString(response.getEntity());
        LogUtils.d("response str is: " + content);
        try {
            /*添加对于access_token的service*/
            JSONObject holder = new JSONObject(content);
            // The token is read before any other field, so it is kept even when the rest of the
            // reply fails to parse.
            token = holder.optString("access_token",token);

            // data, coords and extras are all required; getJSONObject throws if one is missing,
            // and the outer catch then returns null, so a reply without extras gives no location.
            JSONObject data = holder.getJSONObject("data");
            JSONObject coords = data.getJSONObject("coords");
            JSONObject extras = data.getJSONObject("extras");

            try{
                if (extras != null){
                    // A missing ctrl throws into the inner catch only, so the location is still
                    // built.
                    String ctrl = extras.getString("ctrl");
                    if (!TextUtils.isEmpty(ctrl)){
                        int ctrlLength = ctrl.length();
                        // ctrl must have at least 8 characters: the last four are the auto-locate
                        // period in minutes and the four before them the cache lifetime in
                        // minutes. For example, a ctrl ending in "00300005" gives a 5-minute
                        // interval (300,000 ms) and a 30-minute lifetime (1,800,000 ms).
                        if(ctrlLength >= 8){
                            // last four digits: auto locate interval in minutes
                            int intervalTime;
                            try {
                                intervalTime = 60 * 1000 * Integer.parseInt(ctrl.substring(ctrlLength - 4, ctrlLength));
                                // A message is sent only when the interval changes, which starts
                                // the auto-locate chain from a reply.
                                if(autoLocateInterval != intervalTime){
                                    autoLocateInterval = intervalTime;
                                    LogUtils.d("GearsLocator locate interval : " + autoLocateInterval);
                                    myHandler.sendEmptyMessageDelayed(AUTO_LOCATE, autoLocateInterval);
                                }
                            } catch (Exception e) {
                                LogUtils.d("GearsLocator parse interval exception :" + e.getMessage());
                            }
                            // four digits before them: cache lifetime in minutes
                            try {
                                // Parsed separately, so a bad interval field still lets the cache
                                // lifetime be set, and the reverse.
                                cacheOverdue = 60 * 1000 * Integer.parseInt(ctrl.substring(ctrlLength - 8, ctrlLength - 4));
                                LogUtils.d("GearsLocator cacheOverdue : " + cacheOverdue);
                            } catch(Exception e) {
                                LogUtils.d("GearsLocator parse cacheLocation overdue exception :" + e.getMessage());
                            }
                        }
                    }
                }
            }catch(Exception e){
                LogUtils.d("GearsLocator parse ctrl exception: " + e.getMessage());
            }

            if(coords != null){
                // Latitude, longitude and accuracy are required; altitude is optional, and
                // optDouble gives NaN when it is absent.
                Location mLocation = new Location(GEARS_PROVIDER);
                mLocation.setLatitude(coords.getDouble("lat"));
                mLocation.setLongitude(coords.getDouble("lng"));
                mLocation.setAltitude(coords.optDouble("altitude"));
                // Accuracy is truncated to whole meters, so 35.8 becomes 35.
                mLocation.setAccuracy(((Double)coords.getDouble("accuracy")).intValue());
                // The time of receipt, not of measurement; getValidCachedLocation compares it with
                // cacheOverdue.
                mLocation.setTime(System.currentTimeMillis());
                //set extras
                Bundle bundle = new Bundle();
                bundle.putString("locationID", data.optString("locationID",""));
                bundle.putString("locationType", "mars");

                // Both GPS coordinates default to 0.0 when the reply omits them.
                double gpslat = 0.0, gpslng = 0.0;
                if(coords.has("gpslat")){
                    gpslat = coords.getDouble("gpslat");
                }
                if(coords.has("gpslng")){
                    gpslng = coords.getDouble("gpslng");
                }
                bundle.putDouble("gpslat",gpslat);
                bundle.putDouble("gpslng",gpslng);

                try {
                    // The address is optional and has its own try, so a missing or bad address
                    // never drops the location.
                    JSONObject addr = data.getJSONObject("address");
                    if(addr != null){
                        // Produces "province: A district: B city: C detail: D", with an empty
                        // string for each missing part.
                        final StringBuilder builder = new StringBuilder(80);
                        builder.append("province: ").append(addr.optString("province","")).append(" ")
                                .append("district: ").append(addr.optString("district","")).append(" ")
                                .append("city: ").append(addr.optString("city","")).append(" ")
                                .append("detail: ").append(addr.optString("detail",""));
                        bundle.putString("address", builder.toString());
                    }
                }catch (Exception e){
                    LogUtils.d("Gears Locator get address failed " + e.getMessage());
                }

                mLocation.setExtras(bundle);
                return mLocation;
            }
        } catch (Exception e) {
            LogUtils.d("Gears Locator handle response exception " + e.getMessage());
        }
        return null;
    }

    /**
     * Generates a random uuid only when none is stored; commit writes it synchronously, so later
     * reads in post see it.
     */
    private void initUUid(SharedPreferences sp){
        if(TextUtils.isEmpty(sp.getString("uuid", ""))){

            try{
                final String uuid = UUID.randomUUID().toString();
                LogUtils.d("uuid has been generated: " + uuid);
                sp.edit().putString("uuid", uuid).commit();
            }catch(Exception e){
                LogUtils.log(getClass(), e);
            }

        }
    }

    /**
     * Trims each cache list from index 0, its oldest entry, until fewer than 100 remain; for
     * example, a list of 102 loses three entries, leaving 99 before post adds one.
     */
    synchronized private void deleteExcessiveInfo(){
        try{
            for(String gearsInfokey: gearsInfoMap.keySet()){
                List<GearsInfo> tempList = gearsInfoMap.get(gearsInfokey);

                if(tempList != null ){
                    final int readySize = 100;
                    int size = tempList.size();
                    while(size >= readySize){
                        tempList.remove(0);
                        size--;
                        LogUtils.d("Gears deleteExcessiveInfo once");
                    }
                }
            }
        }catch(Exception e){
            LogUtils.d("Gears deleteExcessiveInfo exception : " + e.getMessage());
        }
    }

    /**
     * get valid location from cache if valid return it, else return null
     * @return the cached location, or null
     */

    private Location getValidCachedLocation(){

        // Builds the same key post would use for the current radio state, so a cached entry
        // matches only when the operator, cell ids and kind of data are the same.
        boolean hasCell = radioInfoProvider.hasRadioInfo();
        boolean hasWifi = wifiInfoProvider.hasWifiInfo();
        String gearsInfoKey = getGearsInfoKey(hasCell, hasWifi);

        LogUtils.d("Gears getValidCachedLocation key: " + gearsInfoKey);

        //gears will use the former good location it was sent to server
        Location ret = null;

        // Cell data present: a CGI key returns the location of the first stored entry, and a MIX
        // key searches for a similar Wi-Fi scan. An entry whose reply never arrived has a null
        // location, so the result can be null and a new post follows.
        if(hasCell){
            if(gearsInfoMap.isEmpty() || !gearsInfoMap.containsKey(gearsInfoKey)){
                ret = null;

            }else{
                List<GearsInfo> tempList = gearsInfoMap.get(gearsInfoKey);
                if(gearsInfoKey.endsWith("CGI")){
                    //count the top one only
                    LogUtils.d("Gears pure cell Location");
                    if(tempList == null || tempList.size() == 0 || tempList.get(0) == null){
                        return null;
                    }else{
                        ret = tempList.get(0).getLocation();
                    }
                }else if(gearsInfoKey.endsWith("MIX")){
                    LogUtils.d("Gears mix Location");
                    ret = getValidWifiCacheLocation(tempList);
                }else{
                    ret = null;
                }
            }
        }else if(hasWifi == true){
            if(gearsInfoMap.isEmpty() || !gearsInfoMap.containsKey(gearsInfoKey)){
                ret = null;
            }else{
                List<GearsInfo> tempList = gearsInfoMap.get(gearsInfoKey);
                if(gearsInfoKey.endsWith("WIFI")){
                    LogUtils.d("Gears pure wifi Location");
                    ret = getValidWifiCacheLocation(tempList);
                }else{
                    ret = null;
                }
            }
        }

        // The cached object's extras are rewritten to mark it as coming from the database and to
        // carry the current scan, not the stored one.
        if(ret != null ){
            final Bundle extras = ret.getExtras();
            if(extras != null){
                extras.putString("from", "db");
                extras.putParcelableArrayList("wifiInfo",
                        (ArrayList<? extends Parcelable>) wifiInfoProvider.getWifiInfos());
                extras.putParcelable("connectWifi", wifiInfoProvider.getConnectedWifiInfo());
            }
        }

        // The age and legality check runs only when a lifetime is set; for example, with 1,800,000
        // ms a location 20 minutes old is returned and one 40 minutes old gives null.
        if(cacheOverdue != 0 && ret != null){
            if((System.currentTimeMillis() - ret.getTime() <= cacheOverdue) && isLegalLocation(ret)){
                return ret;
            }
            return null;
        }else{
            return ret;
        }
    }

    /**
     * With cell data, for example mcc 1, mnc 2, GSM lac 3, cid 4 and Wi-Fi, the key is
     * "1#2#3#4#MIX". Without Wi-Fi it ends in "CGI"; with Wi-Fi only it is "WIFI"; with neither it
     * is empty.
     */
    private String getGearsInfoKey(boolean hasCell, boolean hasWifi){
        String ret = "";
        StringBuilder builder = new StringBuilder();

        if(hasCell){
            CellLocation location = telephonyManager.getCellLocation();

            String mcc;
            String mnc = "0";

            // On any failure mcc becomes "0", while mnc stays "0" unless it was already read.
            try{
                String[] mccInfo = radioInfoProvider.getMccMnc();
                mcc = mccInfo[0];
                mnc = mccInfo[1];

            }catch(Exception e){
                mcc = "0";
            }

            builder.append(mcc).append("#");
            builder.append(mnc).append("#");

            // Only GSM and CDMA locations add cell ids; any other type leaves only mcc, mnc and
            // the suffix in the key.
            if(location instanceof GsmCellLocation){

                int lac = ((GsmCellLocation)location).getLac();
                int cid = ((GsmCellLocation)location).getCid();

                builder.append(lac).append("#");
                builder.append(cid).append("#");
            }

            if(location instanceof CdmaCellLocation){

                int sid = ((CdmaCellLocation)location).getSystemId();
                int nid = ((CdmaCellLocation)location).getNetworkId();
                int bid = ((CdmaCellLocation)location).getBaseStationId();

                builder.append(sid).append("#");
                builder.append(nid).append("#");
                builder.append(bid).append("#");
            }

            if(hasWifi){
                builder.append("MIX");

            }else{
                builder.append("CGI");
            }

            ret = builder.toString();

        }else{

            if(hasWifi){
                builder.append("WIFI");
            }
            ret = builder.toString();
        }

        return ret;
    }

    /**
     * Returns the location of the first entry, oldest first, whose stored scan
     * WifiInfoProvider.wifiChanged judges unchanged from the current one; that location may be
     * null if the entry's reply never arrived.
     */
    private  Location getValidWifiCacheLocation(List<GearsInfo> tempList){

        if(tempList == null || tempList.size() == 0){
            return null;
        }

        for(GearsInfo mBlockInfo:tempList)
        {
            if(false == WifiInfoProvider.wifiChanged(mBlockInfo.getWifi(), wifiInfoProvider.getWifiInfos()))
            {
                LogUtils.d("Gears wifi similar");
                return mBlockInfo.getLocation();
            }
        }
        return null;
    }

    /**
     * One request's snapshot: its id, the Wi-Fi scan copied into MyScanResult objects, the cell
     * list as given, and the Location set after the reply.
     */
    public static class GearsInfo{
        private int postId;
        private Location location;
        private List<MyScanResult> wifi;
        private List<CellInfo> cell;

        /**
         * c names the element type of wifi: ScanResult and MyScanResult elements are copied field
         * by field, while any other class or a null list leaves wifi empty.
         */
        public <T>GearsInfo(int postId,List<T> wifi,List<CellInfo> cell,Class<?> c){
            this.postId = postId;
            this.wifi = new ArrayList<MyScanResult>();

            if(ScanResult.class == c && wifi != null ){
                for(T mResult :wifi){
                    MyScanResult my = new MyScanResult();
                    my.BSSID = ((ScanResult) mResult).BSSID;
                    my.SSID = ((ScanResult) mResult).SSID;
                    my.capabilities = ((ScanResult) mResult).capabilities;
                    my.frequency = ((ScanResult) mResult).frequency;
                    my.level = ((ScanResult) mResult).level;
                    this.wifi.add(my);
                }
            }

            if(MyScanResult.class == c && wifi != null){
                for(T mResult:wifi){
                    MyScanResult my = new MyScanResult();
                    my.BSSID = ((MyScanResult) mResult).BSSID;
                    my.SSID = ((MyScanResult) mResult).SSID;
                    my.capabilities = ((MyScanResult) mResult).capabilities;
                    my.frequency = ((MyScanResult) mResult).frequency;
                    my.level = ((MyScanResult) mResult).level;
                    this.wifi.add(my);
                }

            }
            this.cell = cell;
        }
        private static final int MAX_ITEM = 100;

        /**
         * Plain holder for the five ScanResult fields that the snapshot keeps.
         */
        public static class MyScanResult{
            public String BSSID;
            public String SSID;
            public String capabilities;
            public int frequency;
            public int level;
        }

        public void setLocation(Location location){
            this.location = location;
        }

        public Location getLocation(){
            return location;
        }

        public int getPostId(){
            return postId;
        }

        public List<MyScanResult> getWifi(){
            return wifi;
        }

        public List<CellInfo> getCell(){
            return cell;
        }
    }

}
