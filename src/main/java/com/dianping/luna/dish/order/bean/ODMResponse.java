/*
 * Base response shared by the refund responses, carrying a status code, a present flag, error text
 * and an ODMResponseContext. Subclasses inherit these fields and, through their implicit super
 * calls, the defaults set by the no-arg constructor. decode, writeToParcel and the Parcel
 * constructor all use keys 141, 2633, 45472 and 22112. The subclasses reuse all but 2633 and add
 * their own key for detail. Unlike the other factories in these files, ARCHIVE_CREATOR never
 * returns null.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodableFactory;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMResponse implements Parcelable, Decodable {

    // hot-fix hook; when set, PatchProxy may take over the methods below
    public static ChangeQuickRedirect redirect;

    @SerializedName("statusCode")
    public int statusCode;

    @SerializedName("isPresent")
    public boolean present;

    @SerializedName("errorDescription")
    public String errorDescription;

    @SerializedName("context")
    public ODMResponseContext context;

    /**
     * Archive factory whose newInstance and newArray only forward to create and createArray.
     */
    public static final DecodableFactory<ODMResponse> ARCHIVE_CREATOR = new DecodableFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override
        public Object newInstance(int type) {
            return create(type);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ODMResponse[] createArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1353)) {
                return (ODMResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1353);
            }
            return new ODMResponse[size];
        }

        public ODMResponse create(int type) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(type)}, this, patchRedirect, false, 1354)) {
                return (ODMResponse) PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, patchRedirect, false, 1354);
            }
            // Type id 20293 gives the default instance with present true; any other id still
            // yields an instance, built with present false, so a mismatched type shows up as
            // present false rather than null.
            if (type == 20293) {
                return new ODMResponse();
            }
            return new ODMResponse(false);
        }

    };

    @Override
    public void decode(ArchiveReader decoder) throws ArchiveException {
        if (redirect != null && PatchProxy.isSupport(new Object[]{decoder}, this, redirect, false, 872)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, redirect, false, 872);
            return;
        }
        // Reads until nextField gives a key of zero or less; fields not in the stream keep the
        // values set by the constructor that made this object.
        while (true) {
            int key = decoder.nextField();
            if (key > 0) {
                switch (key) {
                case (45472):
                    this.errorDescription = decoder.readString();
                    break;
                case (2633):
                    this.present = decoder.readBoolean();
                    break;
                case (22112):
                    this.context = decoder.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                    break;
                case (141):
                    this.statusCode = decoder.readInt();
                    break;
                // Unknown keys are skipped so the reader moves past their value and stays aligned
                // on the next key.
                default:
                    decoder.skipField();
                    break;
                }

            } else {
                break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (redirect != null && PatchProxy.isSupport(new Object[]{out,new Integer(flags)}, this, redirect, false, 873)) {
            PatchProxy.accessDispatchVoid(new Object[]{out,new Integer(flags)}, this, redirect, false, 873);
            return;
        }

        // Writes all four fields, each after its tag, then -1; for example present true and
        // statusCode 404 give 2633, 1, then later 141, 404.
        out.writeInt(2633);
        out.writeInt((this.present) ? 1 : 0);
        out.writeInt(45472);
        out.writeString(this.errorDescription);
        out.writeInt(141);
        out.writeInt(this.statusCode);
        out.writeInt(22112);
        out.writeParcelable(this.context, flags);
        out.writeInt(-1);
    }

    public static final Parcelable.Creator<ODMResponse> CREATOR = new Parcelable.Creator<ODMResponse>() {
        public static ChangeQuickRedirect patchRedirect;

        public ODMResponse createFromParcel(Parcel in) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, patchRedirect, false, 1192)) {
                return (ODMResponse) PatchProxy.accessDispatch(new Object[]{in}, this, patchRedirect, false, 1192);
            }
            return new ODMResponse(in);
        }

        public ODMResponse[] newArray(int size) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1193)) {
                return (ODMResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1193);
            }
            return new ODMResponse[size];
        }
    };

    // tagged fields, terminated by -1
    private ODMResponse(Parcel in) {
        // Unlike the public constructors, this one sets no defaults first, so a tag that is absent
        // leaves present false, statusCode 0, and errorDescription and context null. The loop
        // cannot skip the value of an unknown tag, so both sides must share these four tags.
        for (int flag = in.readInt(); flag != -1; flag = in.readInt()) {
            switch (flag) {
                case (2633):
                    // Only 1 reads as true; any other int gives false.
                    this.present = in.readInt() == 1;
                    break;
                case (45472):
                    this.errorDescription = in.readString();
                    break;
                case (141):
                    this.statusCode = in.readInt();
                    break;
                case (22112):
                    this.context = (ODMResponseContext) in.readParcelable(new TargetClassLoader(ODMResponseContext.class));
                    break;
            }
        }
    }

    /**
     * Default state that subclass constructors also get through their implicit super call: present
     * true, statusCode 0, an empty errorDescription and a fresh context.
     */
    public ODMResponse() {
        this.present = true;
        this.errorDescription = "";
        this.statusCode = 0;
        this.context = new ODMResponseContext(false, 0);
    }

    /**
     * Same defaults except that present takes the argument; ARCHIVE_CREATOR calls this with false
     * for unrecognised type ids.
     */
    public ODMResponse(boolean param) {
        this.present = param;
        this.errorDescription = "";
        this.statusCode = 0;
        this.context = new ODMResponseContext(false, 0);
    }
}
