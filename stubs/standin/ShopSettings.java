/*
 * The stand-in server's settings: what the settings tab asks of the order service (the app's
 * settings links and the shop's contacts, getappsettinginfo.odm; the signed-in account with its
 * shops, getbizaccountinfo.odm) and the app config the config service fetches (appconfig.odm),
 * whose version part tells the app of a newer release. Releases may be rolled out to some shops
 * first: a request gets the newest release out for the shop its account works on.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ShopSettings {
    private final StandInServer server;
    private final JsonObject settings;

    ShopSettings(StandInServer server, JsonObject seed) {
        this.server = server;
        settings = seed.getAsJsonObject("settings");
        server.serve("/orderdish/getappsettinginfo.odm", "AppSettingResponse", this::appSettingInfo);
        server.serve("/orderdish/getbizaccountinfo.odm", "BizAccountInfoResp", this::bizAccountInfo);
        server.serve("/orderdish/appconfig.odm", this::appConfig);
    }

    /** The shop the signed-in account of a request works on, or 0. */
    private int currentShop(StandInServer.Call call) {
        Accounts.Account account = server.accounts.signedIn(call);
        Integer shopId = account == null ? null : server.accounts.currentShops.get(account.id);
        return shopId == null ? 0 : shopId;
    }

    /** The newest release out for the shop (0: out for all shops only). */
    private JsonObject release(int shopId) {
        JsonObject newest = null;
        for (JsonElement element : settings.getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            boolean out = !release.has("shops");
            if (!out) {
                for (JsonElement shop : release.getAsJsonArray("shops")) {
                    out |= shop.getAsInt() == shopId;
                }
            }
            if (out && (newest == null || release.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) {
                newest = release;
            }
        }
        return newest;
    }

    /**
     * The version name of the app that sent a request: its user agent reads
     * "MApi 1.0 (<package> <version> <channel> <model>; Android <release>)".
     */
    private static String clientVersion(StandInServer.Call call) {
        String agent = call.header("pragma-os");
        if (agent == null || agent.indexOf('(') < 0) {
            return null;
        }
        String[] parts = agent.substring(agent.indexOf('(') + 1).split(" ");
        return parts.length > 1 ? parts[1] : null;
    }

    private JsonElement appSettingInfo(StandInServer.Call call) {
        if (server.accounts.signedIn(call) == null) {
            return StandInServer.odmLoginInvalid();
        }
        int shopId = currentShop(call);
        JsonObject info = StandInServer.bean("AppSettingInfo");
        for (String link : new String[]{"helpcenterUrl", "feedbackUrl", "modifyPasswordUrl"}) {
            info.add(link, settings.get(link));
        }
        // the shop's own people: its business manager and its contact
        JsonObject contacts = settings.getAsJsonObject("contacts").getAsJsonObject(String.valueOf(shopId));
        if (contacts != null) {
            info.add("businessMgrInfo", contact(contacts.getAsJsonObject("businessManager")));
            info.add("commerMgrInfo", contact(contacts.getAsJsonObject("shopContact")));
        }
        JsonObject release = release(shopId);
        JsonObject appInfo = StandInServer.bean("AppInfo");
        appInfo.add("latestVersion", release.get("versionName"));
        appInfo.addProperty("isLatestVersion", release.get("versionName").getAsString().equals(clientVersion(call)));
        appInfo.add("downloadUrl", release.get("url"));
        info.add("appInfo", appInfo);
        JsonObject response = StandInServer.odmResponse("AppSettingResponse", 2000);
        response.add("content", info);
        return response;
    }

    private static JsonObject contact(JsonObject seed) {
        JsonObject contact = StandInServer.bean("ContactMgrInfo");
        contact.add("title", seed.get("title"));
        contact.add("phone", seed.get("phone"));
        return contact;
    }

    private JsonElement bizAccountInfo(StandInServer.Call call) {
        Accounts.Account account = server.accounts.signedIn(call);
        if (account == null) {
            return StandInServer.odmLoginInvalid();
        }
        return Accounts.accountInfo(account, call.header("pragma-token"));
    }

    /** The app config: a plain JSON object, keys as UpdateInfo reads them. */
    private JsonElement appConfig(StandInServer.Call call) {
        JsonObject release = release(currentShop(call));
        JsonObject config = new JsonObject();
        // a key the seed leaves out stays out: the app takes its default then
        for (String key : new String[]{"versionCode", "versionName", "versionTitle", "versionNote", "url"}) {
            if (release.has(key)) {
                config.add(key, release.get(key));
            }
        }
        for (String key : new String[]{"expiredVersionCode", "printMaxRetry"}) {
            if (settings.has(key)) {
                config.add(key, settings.get(key));
            }
        }
        return config;
    }
}
