/*
 * Wraps a BizAccountInfo payload with the statusCode, context and errorDescription inherited from
 * ODMResponse. It decodes from the archive format and writes and reads itself as an Android
 * parcel. Both paths use id 22454 for the payload and the same ids as AppSettingResponse for the
 * inherited fields. Both hand the payload to BizAccountInfo's own decode or parcel constructor.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCreator;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;

public class BizAccountInfoResp extends ODMResponse {
    @SerializedName("content")
    public BizAccountInfo content;

    public static final Parcelable.Creator<BizAccountInfoResp> CREATOR = new Parcelable.Creator<BizAccountInfoResp>() {

        @Override
        public BizAccountInfoResp[] newArray(int size) {
            return new BizAccountInfoResp[size];
        }

        @Override
        public BizAccountInfoResp createFromParcel(Parcel in) {
            return new BizAccountInfoResp(in);
        }
    };
    //this is the archive creator
    public static final ArchiveCreator<BizAccountInfoResp> archiveCreator =
            new ArchiveCreator<BizAccountInfoResp>() {

                @Override
                public BizAccountInfoResp[] createArray(int size) {
                    return new BizAccountInfoResp[size];
                }

                @Override
                public BizAccountInfoResp createInstance(int what) {
                    // Only type id 11772 produces an instance, and any other id returns null.
                    if (what == 11772) {
                        return new BizAccountInfoResp();
                    }

                    return null;
                }

            };

    /**
     * The payload is read through BizAccountInfo.archiveCreator, so its nested fields, shop array
     * included, are consumed by BizAccountInfo.decode before this loop reads the next id. Unknown
     * ids are skipped along with their values.
     */
    @Override
    public void decode(ArchiveReader reader) throws ArchiveException {
        while (true) {
            int seq = reader.nextFieldId();
            // a non-positive id marks the end of the object
            if (seq <= 0) {
                return;
            }
            switch (seq) {
                case 22112:
                    this.context = reader.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                    break;
                case 45472:
                    this.errorDescription = reader.readString();
                    break;
                case 22454:
                    this.content = reader.readObject(BizAccountInfo.archiveCreator);
                    break;
                case 141:
                    this.statusCode = reader.readInt();
                    break;
                default:
                    reader.skipValue();
            }
        }
    }

    /**
     * Writes four (id, value) pairs and ends with -1. The payload is nested with writeParcelable,
     * which records its class name so the reader can reach BizAccountInfo's CREATOR, and a null
     * payload reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(141);
        dest.writeInt(this.statusCode);


        dest.writeInt(22112);
        dest.writeParcelable(this.context, flags);


        dest.writeInt(45472);
        dest.writeString(this.errorDescription);


        dest.writeInt(22454);
        dest.writeParcelable(content, flags);

        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BizAccountInfoResp() {}

    /**
     * Matches each id against the four written by writeToParcel and returns on -1. The payload
     * loader is built from BizAccountInfo.class, the class whose name writeParcelable recorded.
     */
    private BizAccountInfoResp(Parcel in) {
        while (true) {
            int seq = in.readInt();
            switch (seq) {
                case 22112:
                    this.context = in.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                    break;
                case 141:
                    statusCode = in.readInt();
                    break;
                case 45472:
                    errorDescription = in.readString();
                    break;
                case 22454:
                    content = in.readParcelable(new SingleClassLoader(BizAccountInfo.class));
                    break;
                case -1:
                    return;
            }
        }
    }


}
