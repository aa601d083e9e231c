/*
 * Uploads a list of local image paths and answers a JsHandler once, after every non-empty path has
 * finished, with a JSON object whose ret array holds the successful uploads. uploadPictures starts
 * one Bee per path. Each Bee's listener signs the request in onPrepare. In onEnd it bumps a shared
 * Counter, appends the parsed result, then calls respondIfDone, which answers only when the count
 * reaches the total. The class also keeps a synchronized two-way map between file paths and
 * placeholder strings.
 */
package com.dianping.luna.web.upload;

import android.text.TextUtils;

import com.dianping.bee.Bee;
import com.dianping.bee.BeeManager;
import com.dianping.bee.FlyListener;
import com.dianping.bee.Response2;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holy.imageupload.model.UploadResult;
import com.dianping.titans.bridge.handler.JsHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {

    /**
     * When this is set and PatchProxy reports support for a method, each method below forwards its
     * arguments to PatchProxy and skips its own body.
     */
    public static ChangeQuickRedirect redirect;

    /**
     * Shared instance returned by getInstance; the public constructor still allows separate
     * instances, each with its own mapping tables.
     */
    public static ImageUploader instance = new ImageUploader();

    public static ImageUploader getInstance() {
        return instance;
    }

    /**
     * Forward map from file path to placeholder, kept in step with keyByValue by addMapping.
     */
    private HashMap<String, String> valueByKey;

    /**
     * Reverse map from placeholder to file path; its keys decide whether addMapping accepts a new
     * pair.
     */
    private HashMap<String, String> keyByValue;

    public ImageUploader() {
        valueByKey = new HashMap<String, String>();
        keyByValue = new HashMap<String, String>();
    }

    /**
     * 上传多张图片，全部上传成功后回调<br>
     * 回调JSON格式：
     * <p/>
     * <pre>
     * {
     *     ret: [
     *         {picKey: ‘xxxx’, picUrl: ‘xxxx’, height: ..., width: ...},
     *         {picKey: ‘xxxx’, picUrl: ‘xxxx’, height: ..., width: ...},
     *     ]
     * }
     *
     * </pre>
     * 参数为空时回调 {status: ‘fail’}
     */

    public void uploadPictures(final List<String> pictures, final JsHandler handler) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{pictures, handler}, this, redirect, false, 2537)) {
            PatchProxy.accessDispatchVoid(new Object[]{pictures, handler}, this, redirect, false, 2537);
            return;
        }
        // One result object and one ret array are shared by every upload callback, so all
        // successes land in the single response.
        final JSONObject result = new JSONObject();

        // A mutable holder is used because the anonymous listeners cannot reassign a captured
        // local int.
        final Counter counter = new Counter();
        final JSONArray retArray = new JSONArray();
        // A null or empty list answers {status: fail}; with a null handler there is nobody to
        // answer, so the method just returns.
        if (pictures == null || pictures.size() == 0 || handler == null) {
            try {
                result.put("status", "fail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (handler != null) {
                handler.respond(result);
            }
            return;
        }

        // Only non-empty paths start an upload, so the total to wait for excludes null and empty
        // entries; for example [a, "", b] gives total 2.
        int nonEmpty = 0;
        for (String path : pictures) {
            if (!TextUtils.isEmpty(path)) {
                nonEmpty++;
            }
        }
        final int total = nonEmpty;
        // Covers the case where every path is empty: total and count are both 0, so the handler
        // gets {ret: []} at once; otherwise this call does nothing.
        respondIfDone(counter, total, result, retArray, handler);

        for (final String cachedPath : pictures) {
            final JSONObject item = new JSONObject();
            if (TextUtils.isEmpty(cachedPath)) {
                continue;
            }
            // Each Bee's listener captures this path, its own item object and the shared counter,
            // result and retArray.
            Bee bee = BeeManager.getBeeLine(HolyApplication.instance().getBeeLine()).newBee().setFlyListener(new FlyListener() {

                public static ChangeQuickRedirect redirect;

                @Override
                public boolean onPrepare(Bee bee) {
                    if (redirect != null && PatchProxy.isSupport(new Object[]{bee}, this, redirect, false, 2544)) {
                        return (boolean) PatchProxy.accessDispatch(new Object[]{bee}, this, redirect, false, 2544);
                    }
                    JSONObject signJson = new JSONObject();
                    String type = handler.getRequest().params.optString("type");
                    // Destination URL, file path and signing headers come from
                    // DefaultImageInfoProvider; when it returns null none are set, yet onPrepare
                    // still returns true.
                    com.dianping.holy.imageupload.model.ImageInfo imageInfo = new com.dianping.holy.imageupload.provider.DefaultImageInfoProvider().getImageInfo(cachedPath, null);
                    if (imageInfo != null) {
                        bee.setDestUrl(imageInfo.url).setFileUrl(imageInfo.path).addHeader("Authorization", imageInfo.signature)
                                .addHeader("time", imageInfo.time);
                    }
                    return true;
                }

                @Override
                public void onStart(Bee bee) {
                }

                @Override
                public void onProgress(Bee bee, int readed, int total) {
                }

                @Override
                public void onEnd(Bee bee) {
                    if (redirect != null && PatchProxy.isSupport(new Object[]{bee}, this, redirect, false, 2545)) {
                        PatchProxy.accessDispatchVoid(new Object[]{bee}, this, redirect, false, 2545);
                        return;
                    }
                    // Every finished upload counts, success or failure, so the handler is still
                    // answered when some uploads fail; failed ones just leave no entry in ret.
                    counter.count++;
                    Response2 response = bee.getResponse();
                    // No response: the upload is counted as finished and nothing is added.
                    if (response == null) {
                        respondIfDone(counter, total, result, retArray, handler);
                        return;
                    } else {
                        JSONObject responseJson = response.getJson();
                        // A response without data adds nothing but still reaches the final
                        // respondIfDone check.
                        if (responseJson.has("data")) {
                            UploadResult ret = parseUploadResult(responseJson);
                            if (ret == null || ret.fileKey == null) {
                                respondIfDone(counter, total, result, retArray, handler);
                                return;
                            }
                            try {
                                item.put("picKey", ret.fileKey);
                                item.put("picUrl", ret.originalLink);
                                item.put("height", ret.height);
                                item.put("width", ret.width);
                                // The item is appended only after all four fields are set; a
                                // JSONException partway through leaves it out.
                                retArray.put(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                    // 所有图片都处理完后统一回调
                    respondIfDone(counter, total, result, retArray, handler);
                }
            });
            // fly starts this path's upload, whose onEnd later reports back through respondIfDone.
            bee.fly();
        }
    }

    /**
     * Answers the handler only when the shared count equals total exactly, writing the collected
     * retArray under ret. For example, with total 3 the checks after the first and second onEnd do
     * nothing, and the third sends all collected items.
     */
    private void respondIfDone(Counter counter, int total, JSONObject result, JSONArray retArray, JsHandler handler) {
        if (counter.count == total) {
            try {
                result.put("ret", retArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.respond(result);
        }
    }

    /**
     * 解析上传接口返回的fileKey和originalLink
     */
    private UploadResult parseUploadResult(JSONObject jsonObject) {
        // Never returns null: a data object supplies fileKey and originalLink through optString,
        // which yields empty strings for missing fields, and any other response returns the
        // UploadResult as constructed.
        if (redirect != null && PatchProxy.isSupport(new Object[]{jsonObject}, this, redirect, false, 2538)) {
            return (UploadResult) PatchProxy.accessDispatch(new Object[]{jsonObject}, this, redirect, false, 2538);
        }
        JSONObject dataObj = jsonObject.optJSONObject("data");
        UploadResult result = new UploadResult();
        if (dataObj != null) {
            result.fileKey = dataObj.optString("fileKey");
            result.originalLink = dataObj.optString("originalLink");

        } else if (jsonObject.has("error")) {
            JSONObject errorObj = jsonObject.optJSONObject("error");
            if (errorObj != null) {
                errorObj.optString("message");
                errorObj.optInt("code");
            }

        }
        return result;
    }

    /**
     * A placeholder already in keyByValue is ignored, so each placeholder maps to one path. A path
     * re-added with a new placeholder overwrites its forward entry, while the old placeholder
     * still resolves back to that path.
     */
    public synchronized void addMapping(String path, String placeHolder) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{path, placeHolder}, this, redirect, false, 2540)) {
            PatchProxy.accessDispatchVoid(new Object[]{path, placeHolder}, this, redirect, false, 2540);
            return;
        }
        if (!keyByValue.containsKey(placeHolder)) {
            valueByKey.put(path, placeHolder);
            keyByValue.put(placeHolder, path);
        }
    }

    /**
     * Resolves a placeholder back to its path; null when it is unmapped.
     */
    public synchronized String getKeyByValue(String placeHolder) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{placeHolder}, this, redirect, false, 2541)) {
            return (String) PatchProxy.accessDispatch(new Object[]{placeHolder}, this, redirect, false, 2541);
        }
        return keyByValue.get(placeHolder);
    }

    /**
     * Looks up the placeholder registered for a path; null when none is.
     */
    public synchronized String getValueByKey(String path) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{path}, this, redirect, false, 2542)) {
            return (String) PatchProxy.accessDispatch(new Object[]{path}, this, redirect, false, 2542);
        }
        return valueByKey.get(path);
    }

}
