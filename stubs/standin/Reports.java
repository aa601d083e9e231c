/*
 * The stand-in server's reporting endpoints: the code-log collector (report.bin, statistics.bin,
 * monitor.bin, uploadscreenshot.bin) and the event tracker's report host (report.example/). They
 * keep what arrives, decoded, for the tests to read, and answer as the SDKs expect: a JSON object
 * (the collector) or any 2xx (the gzip batches).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public class Reports {

    /** Each code-log entry posted to report.bin, statistics.bin or monitor.bin. */
    public final List<JsonObject> logs = new CopyOnWriteArrayList<JsonObject>();
    /** The fingerprint of each screenshot uploaded. */
    public final List<String> screenshots = new CopyOnWriteArrayList<String>();
    /** Each batch of tracked events, as its JSON array of payloads. */
    public final List<JsonArray> eventBatches = new CopyOnWriteArrayList<JsonArray>();

    Reports(StandInServer server) {
        server.serve("/report.bin", this::logs);
        server.serve("/statistics.bin", this::logs);
        server.serve("/monitor.bin", this::logs);
        server.serve("/uploadscreenshot.bin", this::screenshot);
        server.serve("report.example/", this::events);
    }

    /** A form "content={"content":[entries],...}"; the answer may carry a "config" object. */
    private JsonElement logs(StandInServer.Call call) {
        JsonObject content = JsonParser.parseString(call.param("content")).getAsJsonObject();
        for (JsonElement entry : content.getAsJsonArray("content")) {
            logs.add(entry.getAsJsonObject());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        return answer;
    }

    /** A multipart upload: its "fingerprint" field names the log entry the screenshot goes with. */
    private JsonElement screenshot(StandInServer.Call call) {
        String body = new String(call.body, StandardCharsets.ISO_8859_1);
        int field = body.indexOf("name=\"fingerprint\"");
        if (field < 0 || !body.contains("name=\"file\"")) {
            throw new IllegalArgumentException("no fingerprint or file");
        }
        int start = body.indexOf("\r\n\r\n", field) + 4;
        screenshots.add(new String(body.substring(start, body.indexOf("\r\n", start))
                .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        return answer;
    }

    /** A gzipped JSON array of payloads, each with its events under "evs". */
    private JsonElement events(StandInServer.Call call) {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(call.body))) {
            eventBatches.add(JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new JsonObject();
    }
}
