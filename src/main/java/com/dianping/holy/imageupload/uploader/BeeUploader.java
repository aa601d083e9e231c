/*
 * Uploader built on the Bee transfer library. init registers a named line limited to three bees.
 * Each upload creates a bee on that line whose listener asks the provider for an ImageInfo, sets
 * the destination, file and headers, and on completion either parses the JSON body into an
 * UploadResult or reports an error. ImageUploader must be initialized first, because preparing a
 * bee reads the client id from its config.
 */
package com.dianping.holy.imageupload.uploader;

import android.text.TextUtils;

import com.dianping.bee.Bee;
import com.dianping.bee.BeeLine;
import com.dianping.bee.BeeManager;
import com.dianping.bee.FlyListener;
import com.dianping.bee.Response2;
import com.dianping.holy.imageupload.ImageUploader;
import com.dianping.holy.imageupload.UploadCallback;
import com.dianping.holy.imageupload.model.ImageInfo;
import com.dianping.holy.imageupload.model.UploadResult;
import com.dianping.holy.imageupload.provider.ImageInfoProvider;

import org.json.JSONObject;

/**
 * 基于Bee 上传实现
 */
public class BeeUploader implements Uploader {

    /**
     * Success results and error bodies are delivered through this field, which each upload sets to
     * its own callback just before its response is handled. Progress and non-success statuses use
     * the callback passed with each call.
     */
    private UploadCallback callback;

    @Override
    public void init() {
        // The line name registered here is the one upload and release look up, so init must run
        // before either.
        BeeManager.getInstance();
        BeeManager.addBeeLine("HolyImageUpload", new BeeLine.LineConfig() {
            @Override
            public int getMaxBees() {
                return 3;
            }
        });
    }

    @Override
    public void upload(final String path, final String token, final ImageInfoProvider provider, final UploadCallback callback) {
        this.callback = callback;

        BeeManager.getBeeLine("HolyImageUpload")
                .newBee().setFlyListener(new FlyListener() {

            @Override
            public boolean onPrepare(Bee bee) {

                // The second argument is always null here; an invalid result leaves the bee
                // unconfigured and onPrepare returns false.
                ImageInfo imageInfo = provider.getImageInfo(path, null);

                boolean assignable = isValid(imageInfo);

                if (assignable) {
                    // Authorization carries the provider's signature, token is the caller's token
                    // (empty for the two-argument ImageUploader.upload), and client-id comes from
                    // ImageUploader's config, whose getConfig throws IllegalStateException before
                    // init.
                    bee.setDestUrl(imageInfo.url)
                            .setFileUrl(imageInfo.path)
                            .addHeader("Authorization", imageInfo.signature)
                            .addHeader("client-id", ImageUploader.getInstance().getConfig().getClientId())
                            .addHeader("token", token)
                            .addHeader("time", imageInfo.time);
                }

                return assignable;
            }

            private boolean isValid(final ImageInfo imageInfo) {

                return !(imageInfo == null || TextUtils.isEmpty(imageInfo.path) || TextUtils.isEmpty(imageInfo.url));
            }

            @Override
            public void onStart(Bee bee) {
            }

            @Override
            public void onProgress(Bee bee, int totalLen, int byteNum) {
                if (null != callback) {
                    callback.onProgress(totalLen, byteNum);
                }
            }

            @Override
            public void onEnd(Bee bee) {
                // Runs before the status is checked, so the provider hears that the upload ended
                // on both success and failure.
                provider.onUploadEnd();

                Response2 res = bee.getResponse();
                if (res.isSuccess()) {
                    // Resets the shared field to this call's callback, since a later upload may
                    // have replaced it before this one finished.
                    BeeUploader.this.callback = callback;
                    handleResponse(res);
                } else {
                    if (callback != null) {
                        // Reports the response status code with a null message.
                        callback.onError(res.statusCode, null);
                    }
                }
            }
        }).fly();
    }

    private void handleResponse(Response2 res) {
        JSONObject body = res.getJson();
        if (body.has("data")) {
            // 上传成功后 返回图片信息
            UploadResult holyPicResult = parseResponse(body);

            // optString returns an empty string for a missing key, so a data object without
            // fileKey ends with no callback; a body without data gets none either.
            if (!TextUtils.isEmpty(holyPicResult.fileKey) && callback != null) {
                callback.onSuccess(holyPicResult);
            }
        }
    }

    private UploadResult parseResponse(JSONObject successResult) {

        JSONObject dataObj = successResult.optJSONObject("data");

        UploadResult result = new UploadResult();
        if (dataObj != null) {
            result.fileKey = dataObj.optString("fileKey");
            result.originalLink = dataObj.optString("originalLink");
            result.originalFileName = dataObj.optString("originalFileName");
            result.originalLink = dataObj.optString("originalLink");
            result.originalFileSize = dataObj.optInt("originalFileSize");
        } else if(successResult.has("error")){
            JSONObject errorObj = successResult.optJSONObject("error");
            if (errorObj != null){
                String message = errorObj.optString("message");
                int code = errorObj.optInt("code");
                if(callback != null){
                    callback.onError(code, message);
                }
            }
        }

        return result;
    }

    @Override
    public void release() {
        // Reaches the line through the same name init registered, so it depends on init having
        // run.
        BeeManager.getBeeLine("HolyImageUpload").cancelAll(null);
    }
}
