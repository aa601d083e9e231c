/*
 * The stand-in server's picture service, for the image uploader: the upload token the app signs
 * uploads with (getpictoken), the upload itself (multipart, to the placeholder upload host the app
 * reaches through its HTTP proxy), and the thumbnail of an uploaded picture (getthumbpic).
 * Tokens last TOKEN_AGE; an upload must carry a live token and its time, the app token of the
 * account the token was handed to, and a picture; pictures are kept in memory by their link.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Uploads {

    static final long TOKEN_AGE = 600 * 1000L;
    static final String PICTURE_HOST = "http://upload.example/pic/";

    private final StandInServer server;
    /** issued tokens and the time each was issued */
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    /** issued tokens and the app token of the account each was handed to */
    private final Map<String, String> owners = new HashMap<String, String>();
    /** uploaded pictures by their link */
    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

    Uploads(StandInServer server) {
        this.server = server;
        server.serve("/orderdish/getpictoken.odm", this::token);
        server.serve("/upload/image", this::upload);
        server.serve("/orderdish/getthumbpic.odm", "ODMThumbUrlResponse", this::thumb);
    }

    /** A new upload token for a signed-in account, and its time. */
    private synchronized JsonElement token(StandInServer.Call call) {
        if (server.accounts.signedIn(call) == null) {
            return StandInServer.odmLoginInvalid();
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        long time = System.currentTimeMillis();
        tokens.put(token, time);
        owners.put(token, call.header("pragma-token"));
        JsonObject content = new JsonObject();
        content.addProperty("token", token);
        content.addProperty("time", time);
        JsonObject response = StandInServer.odmResponse("ODMResponse", 2000);
        response.add("content", content);
        return response;
    }

    /**
     * Takes a picture (the multipart field "file") signed with a live token (Authorization) and
     * its time, from the account it was handed to (token); answers its key and link, or an error.
     */
    private synchronized JsonElement upload(StandInServer.Call call) {
        String signature = call.header("Authorization");
        Long issued = tokens.get(signature);
        if (issued == null || !String.valueOf(issued).equals(call.header("time"))
                || System.currentTimeMillis() > issued + TOKEN_AGE) {
            return error(401, "上传签名无效");
        }
        if (call.header("token") == null || !call.header("token").equals(owners.get(signature))) {
            return error(403, "请先登录");
        }
        String name = fileName(call.body);
        byte[] picture = filePart(call.body, call.header("Content-Type"));
        if (name == null || picture == null || !isPicture(picture)) {
            return error(400, "请上传图片");
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        String link = PICTURE_HOST + key + name.substring(Math.max(0, name.lastIndexOf('.')));
        pictures.put(link, picture);
        JsonObject data = new JsonObject();
        data.addProperty("fileKey", key);
        data.addProperty("originalLink", link);
        data.addProperty("originalFileName", name);
        data.addProperty("originalFileSize", picture.length);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    /** The thumbnail link of an uploaded picture (pictureUrl). */
    private synchronized JsonElement thumb(StandInServer.Call call) {
        if (server.accounts.signedIn(call) == null) {
            return StandInServer.odmLoginInvalid();
        }
        String link = call.param("pictureUrl");
        if (link == null || !pictures.containsKey(link)) {
            return StandInServer.odmError("图片不存在");
        }
        JsonObject thumb = StandInServer.bean("ODMThumbUrl");
        thumb.addProperty("thumbUrl", link + "@240w_240h_1e_1c");
        JsonObject response = StandInServer.odmResponse("ODMThumbUrlResponse", 2000);
        response.add("content", thumb);
        return response;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return answer;
    }

    private static String fileName(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"file\"; filename=\"");
        if (at < 0) {
            return null;
        }
        at += "name=\"file\"; filename=\"".length();
        return new String(text.substring(at, text.indexOf('"', at)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** The bytes of the multipart field "file", or null. */
    private static byte[] filePart(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int field = text.indexOf("name=\"file\"");
        if (field < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", field);
        int end = text.indexOf(boundary, start);
        if (start < 0 || end < 0) {
            return null;
        }
        return text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A JPEG or PNG, by its first bytes. */
    private static boolean isPicture(byte[] bytes) {
        return bytes.length > 4 && ((bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8
                || (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G');
    }
}
