package com.dianping.bee;

import android.os.Message;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An upload request travelling on a {@link BeeLine}. Released from the host beeline after upload end.
 * <p/>
 * Note:
 * <p/>
 * <ol>
 * <li>cancelled 并不一定表示没有执行过，单纯表示已经被Cancel过。</li>
 * </ol>
 */
public class Bee {

    private Map<String, String> headers;
    private String destUrl;
    private byte[] info;
    private FlyListener flyListener;
    private Object tag;
    private UploadTask uploadTask;
    private Response2 response;
    /**
     * isEnd and cancelled are independent: a bee can be cancelled and ended, or cancelled while
     * its task still runs.
     */
    private boolean isEnd = false;
    private boolean cancelled = false;
    private BeeLine beeLine;
    private List<String> debugInfos;
    private Map<String, String> infoMap;
    private String fileUrl;

    Bee(BeeLine beeLine) {
        this.beeLine = beeLine;
        if (BeeManager.debug) {
            // The list exists only if debug was on when the bee was built; otherwise getDebugInfos
            // returns null.
            debugInfos = new LinkedList<String>();
            recordDebugInfo("a_new");
        }
    }

    /**
     * Invoked when the bee is ready to fly, called in the sub thread which upload has been submitted.
     *
     * @return false if the bee should not be transferred
     */
    public boolean prepareFly() {
        if (BeeManager.debug) {
            recordDebugInfo("b_prepare");
        }
        // Without a listener the transfer always goes ahead.
        return flyListener != null ? flyListener.onPrepare(this) : true;
    }

    /**
     * Invoked when the bee started to fly, called in the sub thread which upload has been submitted.
     */
    public void startFlying() {
        // A bee already ended, for example cancelled while waiting, posts no start message.
        if (isEnd) {
            //Nothing to do.
            return;
        }
        if (BeeManager.debug) {
            recordDebugInfo("c_start");
        }
        if (flyListener != null) {
            Message message = Message.obtain();
            // The what codes 1, 2 and 3 must match the switch in the BeeManager handler: start,
            // progress, end.
            message.what = 1;
            message.obj = this;
            BeeManager.handler.sendMessage(message);
        }
    }

    /**
     * Update the progress of uploading.
     *
     * @param written
     * @param total
     */
    public void flying(int written, int total) {
        if (isEnd || flyListener == null) {
            return;
        }
        if (BeeManager.debug) {
            recordDebugInfo("d_process");
        }
        Message message = Message.obtain();
        message.what = 2;
        message.obj = this;
        // Progress travels in arg1 and arg2 so the main-thread handler can pass it to onProgress.
        message.arg1 = written;
        message.arg2 = total;
        BeeManager.handler.sendMessage(message);
    }

    /**
     * Invoked when the bee reach to its dest or cancelled.
     *
     * @param free whether the bee should be freed form the beeline, it should be false when cancel.
     */
    public void endFlying(boolean free) {
        // Set before posting so that later flying or startFlying calls from the task are ignored.
        isEnd = true;
        if (BeeManager.debug) {
            recordDebugInfo("d_end");
        }
        // The end message is posted even for a cancelled bee; the handler drops it there.
        if (flyListener != null) {
            Message message = Message.obtain();
            message.what = 3;
            message.obj = this;
            BeeManager.handler.sendMessage(message);
        }
        // free is false from cancelAll, which has already removed the bee from the line; true from
        // UploadTask, which frees its slot and may start a waiting bee.
        if (free) {
            beeLine.release(this);
        }
    }

    void cancel() {
        // Only a flag: a running UploadTask notices it at its next checkCancelled.
        cancelled = true;
        if (BeeManager.debug) {
            recordDebugInfo("e_cancel");
        }
    }

    public FlyListener getFlyListener() {
        return flyListener;
    }

    /**
     * Set the fly listener, we can set a null listener to this bee.
     *
     * @param flyListener
     */
    public Bee setFlyListener(FlyListener flyListener) {
        this.flyListener = flyListener;
        return this;
    }

    /**
     * Add the key-value pair header for current bee.
     *
     * @param key
     * @param value
     */
    public Bee addHeader(String key, String value) {
        // Empty keys or values are silently dropped.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
        return this;
    }

    public Bee setHeaders(Map<String, String> headers) {
        // Replaces any headers added before; with null, the next addHeader starts a fresh map.
        this.headers = headers;
        return this;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Add the key-value pair info for current bee.
     *
     * @param key
     * @param value
     */
    public Bee addInfo(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return this;
        }
        if (infoMap == null) {
            infoMap = new HashMap<String, String>();
        }
        infoMap.put(key, value);
        return this;
    }

    public String getDestUrl() {
        return destUrl;
    }

    public Bee setDestUrl(String destUrl) {
        this.destUrl = destUrl;
        return this;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public Bee setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
        return this;
    }

    public byte[] getInfo() {
        return info;
    }

    public Bee setInfo(byte[] info) {
        this.info = info;
        return this;
    }

    public Object getTag() {
        return tag;
    }

    public Bee setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Response2 getResponse() {
        return response;
    }

    public Bee setResponse(Response2 response) {
        this.response = response;
        return this;
    }

    public BeeLine getBeeLine() {
        return beeLine;
    }

    public UploadTask getUploadTask() {
        return uploadTask;
    }

    public void setUploadTask(UploadTask uploadTask) {
        this.uploadTask = uploadTask;
    }

    /**
     * If the bee is flying.
     *
     * @return
     */
    public boolean isFlying() {
        // True from construction until endFlying, including while still queued.
        return !isEnd;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Map<String, String> getInfoMap() {
        return infoMap;
    }

    public void fly() {
        // Starts at once or waits in the line's queue, depending on its capacity.
        beeLine.enqueue(this);
    }
    /*For debug*/

    public void recordDebugInfo(String info) {
        if (BeeManager.debug) {
            debugInfos.add(info + " [Time: " + System.currentTimeMillis() + "]");
        }
    }

    public List<String> getDebugInfos() {
        return debugInfos;
    }

}
