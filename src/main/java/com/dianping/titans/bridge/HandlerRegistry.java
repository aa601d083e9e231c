/*
 * Maps bridge method names to handler classes and builds one handler per call. createHandler reads
 * the method query parameter from the call URL, creates the registered class through its no-arg
 * constructor, binds the context and invokes the handler with the whole URL. The registry and the
 * listener set are static and shared by every caller, and the defaults load once when the class
 * initializes. Listeners are contexts that receive the JSON broadcast by publish.
 */
package com.dianping.titans.bridge;

import android.net.Uri;

import com.dianping.titans.bridge.handler.ActionSheetHandler;
import com.dianping.titans.bridge.handler.AlertHandler;
import com.dianping.titans.bridge.handler.AppVersionHandler;
import com.dianping.titans.bridge.handler.BaseHandler;
import com.dianping.titans.bridge.handler.BroadcastHandler;
import com.dianping.titans.bridge.handler.CloseWindowHandler;
import com.dianping.titans.bridge.handler.ConfirmHandler;
import com.dianping.titans.bridge.handler.ContactPickerHandler;
import com.dianping.titans.bridge.handler.DeviceInfoHandler;
import com.dianping.titans.bridge.handler.EmptyCallbackHandler;
import com.dianping.titans.bridge.handler.GetContactListHandler;
import com.dianping.titans.bridge.handler.JsHandler;
import com.dianping.titans.bridge.handler.NetworkInfoHandler;
import com.dianping.titans.bridge.handler.NotImplementedHandler;
import com.dianping.titans.bridge.handler.OpenUrlHandler;
import com.dianping.titans.bridge.handler.OpenUrlNewTaskHandler;
import com.dianping.titans.bridge.handler.PackageInstalledHandler;
import com.dianping.titans.bridge.handler.PromptHandler;
import com.dianping.titans.bridge.handler.PullToRefreshHandler;
import com.dianping.titans.bridge.handler.ScrollDisableHandler;
import com.dianping.titans.bridge.handler.ScrollEnableHandler;
import com.dianping.titans.bridge.handler.SetBackgroundColorHandler;
import com.dianping.titans.bridge.handler.SetLRButtonHandler;
import com.dianping.titans.bridge.handler.SetNavigationBarHiddenHandler;
import com.dianping.titans.bridge.handler.SetPullDownHandler;
import com.dianping.titans.bridge.handler.SetRLButtonHandler;
import com.dianping.titans.bridge.handler.SetRRButtonHandler;
import com.dianping.titans.bridge.handler.SetTitleHandler;
import com.dianping.titans.bridge.handler.SmsHandler;
import com.dianping.titans.bridge.handler.StopPullDownHandler;
import com.dianping.titans.bridge.handler.StorageGetHandler;
import com.dianping.titans.bridge.handler.StorageRemoveHandler;
import com.dianping.titans.bridge.handler.StoreHandler;
import com.dianping.titans.bridge.handler.SubscribeHandler;
import com.dianping.titans.bridge.handler.TitleBarButtonHandler;
import com.dianping.titans.bridge.handler.UnsubscribeHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONObject;

public class HandlerRegistry {

    /**
     * Keyed by method name and holding one class per name, so a later registration for the same
     * name replaces the earlier one.
     */
    private static final HashMap<String, Class<?>> handlerClasses = new HashMap<String, Class<?>>();

    /**
     * As a HashSet it depends on JsHandlerContext equality: adding the same context twice keeps
     * one entry, and removal needs an equal instance.
     */
    private static HashSet<JsHandlerContext> listeners = new HashSet<JsHandlerContext>();

    static {
        // Runs on first use of the class, so the built-in names exist before any createHandler
        // call. Calling registerDefaults again re-puts them and undoes any override of a built-in
        // name.
        registerDefaults();
    }

    public static void registerDefaults() {
        register("ready", EmptyCallbackHandler.class);

        register("subscribe", SubscribeHandler.class);
        register("unsubscribe", UnsubscribeHandler.class);
        register("publish", BroadcastHandler.class);

        register("store", StoreHandler.class);
        register("retrieve", StorageGetHandler.class);
        register("remove", StorageRemoveHandler.class);

        register("sendSMS", SmsHandler.class);

        register("openScheme", OpenUrlHandler.class);
        register("popTo", OpenUrlNewTaskHandler.class);

        register("closeWindow", CloseWindowHandler.class);
        register("setTitle", SetTitleHandler.class);
        register("setLLButton", TitleBarButtonHandler.class);
        register("setLRButton", SetLRButtonHandler.class);
        register("setRLButton", SetRLButtonHandler.class);
        register("setRRButton", SetRRButtonHandler.class);
        register("setBackgroundColor", SetBackgroundColorHandler.class);
        register("setNavigationBarHidden", SetNavigationBarHiddenHandler.class);
        register("setBouncesEnabled", PullToRefreshHandler.class);
        register("setPullDown", SetPullDownHandler.class);
        register("stopPullDown", StopPullDownHandler.class);

        register("getVersion", AppVersionHandler.class);
        register("getNetworkType", NetworkInfoHandler.class);
        register("isInstalledApp", PackageInstalledHandler.class);
        register("getDeviceInfo", DeviceInfoHandler.class);//获取设备信息

        register("getContactList", GetContactListHandler.class);
        register("pickContact", ContactPickerHandler.class);

        register("onScroll", ScrollEnableHandler.class);
        register("offScroll", ScrollDisableHandler.class);

        register("alert", AlertHandler.class);
        register("confirm", ConfirmHandler.class);
        register("prompt", PromptHandler.class);
        register("actionSheet", ActionSheetHandler.class);
    }

    /**
     * put replaces any class already stored for methodName, so registering after class load
     * overrides a default handler.
     */
    public static void register(String methodName, Class<?> handlerClass) {
        if (handlerClasses.containsKey(methodName)) {
        }
        handlerClasses.put(methodName, handlerClass);
    }

    public static JsHandler createHandler(JsHandlerContext context, String url) {
        Uri uri = Uri.parse(url);
        // For example, a URL whose query has method=setTitle selects SetTitleHandler, while a
        // missing parameter gives null.
        String method = uri.getQueryParameter("method");
        JsHandler handler = null;
        try {
            // An unknown or null method makes get return null, so the chained call throws. A class
            // without a public no-arg constructor, or one whose construction fails, also throws.
            // All of these fall back to NotImplementedHandler, so a handler always exists after
            // this step.
            handler = (BaseHandler) handlerClasses.get(method).getConstructor().newInstance();
        } catch (Exception ex) {
            handler = new NotImplementedHandler();
        }
        if (handler != null) {
            try {
                // The context is bound before invoke, so the handler already has it while it
                // handles the URL.
                handler.setHandlerContext(context);
                handler.invoke(url);
            } catch (Exception ex) {
                ex.printStackTrace();
                // If binding or invoking throws, the caller gets null rather than a handler that
                // only partly ran.
                handler = null;
            }
        }
        return handler;
    }

    public static void removeListener(JsHandlerContext context) {
        listeners.remove(context);
    }

    public static void addListener(JsHandlerContext context) {
        listeners.add(context);
    }

    /**
     * Delivers data to every registered context in the set's unordered iteration order. Listeners
     * must not be added or removed from inside a context's publish, because the HashSet iterator
     * is fail-fast.
     */
    public static void publish(JSONObject data) {
        Iterator<JsHandlerContext> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            JsHandlerContext context = iterator.next();
            context.publish(data);
        }
    }
}
