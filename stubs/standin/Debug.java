/*
 * The stand-in server's mock registration, for the debug panel's QR scan: a tester's code
 * (http://<server>/?_=0__0&uid=<session>) registers the scanning device with that mock session.
 * The device is known by the union id the app's domain switch sends (MKUnionId); a code without a
 * session id is refused, which the app shows as 注册失败.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class Debug {

    /** the devices registered with each mock session */
    private final Map<String, Integer> devices = new HashMap<String, Integer>();
    private final Map<String, String> sessionOfDevice = new HashMap<String, String>();

    Debug(StandInServer server) {
        server.serve("/", this::register);
    }

    private synchronized JsonElement register(StandInServer.Call call) {
        String session = call.param("uid");
        if (!"0__0".equals(call.param("_")) || session == null || session.isEmpty()) {
            throw new IllegalArgumentException("not a mock registration");
        }
        String device = call.header("MKUnionId") != null ? call.header("MKUnionId") : "";
        String before = sessionOfDevice.put(device, session);
        if (!session.equals(before)) {
            if (before != null) {
                devices.merge(before, -1, Integer::sum);
            }
            devices.merge(session, 1, Integer::sum);
        }
        JsonObject answer = StandInServer.bean("MockRegistration");
        answer.addProperty("uid", session);
        answer.addProperty("host", call.host);
        answer.addProperty("devices", devices.get(session));
        return answer;
    }
}
