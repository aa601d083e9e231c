/*
 * Wraps an ODMRefreshOrderList as content, next to the statusCode, errorDescription and context
 * fields inherited from ODMResponse, and converts all four between JSON, an archive reader and a
 * Parcel. The nested content and context are decoded through their own classes: ARCHIVE_CREATOR
 * factories on the archive path and readParcelable on the Parcel path. So one pass decodes the
 * whole response tree. Every value travels behind a numeric tag, and -1 closes a parcel record.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.b;
import com.dianping.archive.c;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ODMRefreshOrderListResponse extends ODMResponse {
    public static ChangeQuickRedirect patchRedirect;
    public static final b<ODMRefreshOrderListResponse> ARCHIVE_CREATOR;
    public static final Parcelable.Creator<ODMRefreshOrderListResponse> CREATOR;

    @SerializedName("content")
    public ODMRefreshOrderList content;

    /**
     * Reads content under tag 22454, along with the inherited fields under tags 141, 22112 and
     * 45472. A value of zero or less from reader.i() ends the loop, and unlisted values are passed
     * to reader.h().
     */
    @Override
    public void a(c reader) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{reader}, this, patchRedirect, false, 901)) {
            while (true) {
                int tag = reader.i();
                if (tag <= 0) {
                    return;
                }
                switch (tag) {
                    case 141:
                        this.statusCode = reader.c();
                        continue;
                    case 22112:
                        this.context = reader.a(ODMResponseContext.ARCHIVE_CREATOR);
                        continue;
                    case 22454:
                        // content is decoded by handing ODMRefreshOrderList.ARCHIVE_CREATOR to
                        // reader.a, so its nested fields follow that class's own tag table.
                        this.content = reader.a(ODMRefreshOrderList.ARCHIVE_CREATOR);
                        continue;
                    case 45472:
                        this.errorDescription = reader.g();
                        continue;
                    default:
                        reader.h();
                        continue;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, patchRedirect, false, 901);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three inherited fields and content, each behind its tag. A null context or
     * content is written as a null parcelable and reads back as null, so a response carrying only
     * an error description still round-trips.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 902)) {
            // each value is preceded by its field tag; -1 ends the record
            out.writeInt(45472);
            out.writeString(this.errorDescription);
            out.writeInt(141);
            out.writeInt(this.statusCode);
            out.writeInt(22112);
            out.writeParcelable(this.context, flags);
            out.writeInt(22454);
            out.writeParcelable(this.content, flags);
            out.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{out, new Integer(flags)}, this, patchRedirect, false, 902);
    }

    public ODMRefreshOrderListResponse() {
    }

    /**
     * Each nested parcelable is read with a TargetClassLoader built from its own class, and the
     * switch must cover every tag writeToParcel emits. For example, with statusCode 200 the parcel
     * holds 141 then 200, and this loop restores 200 with readInt.
     */
    private ODMRefreshOrderListResponse(Parcel source) {
        while (true) {
            int type = source.readInt();
            if (type == -1) {
                return;
            }
            switch (type) {
                case 141:
                    this.statusCode = source.readInt();
                    break;
                case 22112:
                    this.context = (ODMResponseContext) source.readParcelable(new TargetClassLoader(ODMResponseContext.class));
                    break;
                case 22454:
                    this.content = (ODMRefreshOrderList) source.readParcelable(new TargetClassLoader(ODMRefreshOrderList.class));
                    break;
                case 45472:
                    this.errorDescription = source.readString();
                    break;
            }
        }
    }

    static {
        // createInstance returns an empty response only for token 21092 and null otherwise. a(int)
        // and b(int) forward to createInstance and createArray.
        ARCHIVE_CREATOR = new b<ODMRefreshOrderListResponse>() {
            public static ChangeQuickRedirect patchRedirect;

            public ODMRefreshOrderListResponse createInstance(int token) {
                if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(token)}, this, patchRedirect, false, 1032)) {
                    return (ODMRefreshOrderListResponse) PatchProxy.accessDispatch(new Object[]{new Integer(token)}, this, patchRedirect, false, 1032);
                } else if (token == 21092) {
                    return new ODMRefreshOrderListResponse();
                } else {
                    return null;
                }
            }

            public ODMRefreshOrderListResponse[] createArray(int size) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1031)) {
                    return new ODMRefreshOrderListResponse[size];
                }
                return (ODMRefreshOrderListResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1031);
            }

            @Override
            public ODMRefreshOrderListResponse a(int i) {
                return createInstance(i);
            }

            @Override
            public ODMRefreshOrderListResponse[] b(int i) {
                return createArray(i);
            }
        };
        // createFromParcel delegates to the private tag-reading constructor, and newArray
        // allocates an array of the given size.
        CREATOR = new Parcelable.Creator<ODMRefreshOrderListResponse>() {
            public static ChangeQuickRedirect patchRedirect;

            public ODMRefreshOrderListResponse createFromParcel(Parcel source) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{source}, this, patchRedirect, false, 818)) {
                    return new ODMRefreshOrderListResponse(source);
                }
                return (ODMRefreshOrderListResponse) PatchProxy.accessDispatch(new Object[]{source}, this, patchRedirect, false, 818);
            }

            public ODMRefreshOrderListResponse[] newArray(int size) {
                if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 819)) {
                    return new ODMRefreshOrderListResponse[size];
                }
                return (ODMRefreshOrderListResponse[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 819);
            }
        };
    }
}
