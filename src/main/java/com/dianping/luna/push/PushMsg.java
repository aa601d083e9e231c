/*
 * Holds one push message and carries it from JSON to a Parcel and back, so it can ride in a
 * notification's PendingIntent. fromJson builds it from the pass-through payload, using defaults
 * for a missing title and url and deriving a notification id into channel. writeToParcel and the
 * Parcel constructor must handle the seven fields in the same order, with channel last. CREATOR is
 * how Android rebuilds the object, and it hands off to the Parcel constructor.
 */
package com.dianping.luna.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.holybase.util2.AppUrl;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsg implements Parcelable {
    public static ChangeQuickRedirect quickRedirect;

    public String pushMsgId;
    /**
     * Serves both as the notification id and as the PendingIntent request code, so messages with
     * equal channel replace each other's notification and share one click intent.
     */
    public int channel;
    public String title;
    public String content;
    public String url;
    public String groupId;
    public String msgType;

    public PushMsg() {
    }

    /**
     * Parcels carry no field names, so this read order must match writeToParcel exactly; swapping
     * two reads on one side shifts every later value.
     */
    protected PushMsg(Parcel in) {
        pushMsgId = in.readString();
        title = in.readString();
        content = in.readString();
        url = in.readString();
        groupId = in.readString();
        msgType = in.readString();
        channel = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, quickRedirect, false, 2743)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, quickRedirect, false, 2743);
            return;

        }
        dest.writeString(pushMsgId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(groupId);
        dest.writeString(msgType);
        dest.writeInt(channel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static PushMsg fromJson(JSONObject msgJson) {
        if (quickRedirect != null && PatchProxy.isSupport(new Object[]{msgJson}, null, quickRedirect, true, 2744)) {
            return (PushMsg) PatchProxy.accessDispatch(new Object[]{msgJson}, null, quickRedirect, true, 2744);
        }
        PushMsg pushMsg = new PushMsg();
        pushMsg.pushMsgId = msgJson.optString("pushmsgid");
        // optString returns the fallback only when the key is absent; a key that is present keeps
        // its value, even if that value is empty.
        pushMsg.title = msgJson.optString("title", "点餐管家");
        pushMsg.content = msgJson.optString("content");
        pushMsg.groupId = msgJson.optString("groupid");
        pushMsg.url = msgJson.optString("url", new AppUrl.IntentUrlBuilder("home").toString());
        // without a channel, the message id's hash serves as notification id
        pushMsg.channel = msgJson.optInt("channel") == 0 ? msgJson.optString("pushmsgid").hashCode() : msgJson.optInt("channel");

        try {
            // optString returns the text of "extra" whether it is a nested object or a JSON
            // string; if the result is not valid JSON, the constructor throws JSONException.
            JSONObject extra = new JSONObject(msgJson.optString("extra"));
            pushMsg.msgType = extra.optString("msgType");
        } catch (JSONException e) {
            // msgType is never left null by this method, so callers can call equals on it
            // directly.
            pushMsg.msgType = "";
        }
        return pushMsg;
    }

    /**
     * Android uses this field to rebuild a PushMsg from a Parcel; both callbacks forward to
     * helpers that a patch redirect can replace.
     */
    public static final Creator<PushMsg> CREATOR = new Creator<PushMsg>() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public PushMsg createFromParcel(Parcel in) {
            return (PushMsg) readParcel(in);
        }

        @Override
        public PushMsg[] newArray(int size) {
            return (PushMsg[]) newArrayImpl(size);
        }

        public PushMsg readParcel(Parcel in) {
            if (quickRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, quickRedirect, false, 2749)) {
                return (PushMsg) PatchProxy.accessDispatch(new Object[]{in}, this, quickRedirect, false, 2749);
            } else {
                return new PushMsg(in);
            }
        }

        public PushMsg[] newArrayImpl(int size) {
            if (quickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, quickRedirect, false, 2750)) {
                return (PushMsg[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, quickRedirect, false, 2750);
            } else {
                return new PushMsg[size];
            }
        }
    };
}
