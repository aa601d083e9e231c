/*
 * The stand-in server's push registrations: with deviceinfonotify.odm a device tells the order
 * service its push token (pushtoken), so that the service's pushes can reach it. A device is known
 * by its union id (the pragma-unionid header); the token it reported last is kept.
 */
package standin;

import com.google.gson.JsonElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Push {

    /** the push token each device (by union id) reported last */
    public final Map<String, String> deviceTokens = new ConcurrentHashMap<String, String>();

    Push(StandInServer server) {
        server.serve("/orderdish/deviceinfonotify.odm", this::deviceInfoNotify);
    }

    private JsonElement deviceInfoNotify(StandInServer.Call call) {
        String unionId = call.header("pragma-unionid");
        String pushToken = call.param("pushtoken");
        if (unionId == null || unionId.isEmpty() || pushToken == null || pushToken.isEmpty()) {
            return StandInServer.odmError("缺少设备信息");
        }
        deviceTokens.put(unionId, pushToken);
        return StandInServer.odmResponse("ODMResponse", 2000);
    }
}
