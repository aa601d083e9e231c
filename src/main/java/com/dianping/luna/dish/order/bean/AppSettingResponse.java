/*
 * Wraps an AppSettingInfo payload with the statusCode, context and errorDescription fields it
 * inherits from ODMResponse. It decodes the whole response from the archive format and writes and
 * reads it as an Android parcel. Both formats use the same ids, 22454 for content and 141 for
 * statusCode. Both hand the payload to AppSettingInfo's own archive creator or parcel constructor.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCreator;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;

public class AppSettingResponse extends ODMResponse {
    @SerializedName("content")
    public AppSettingInfo content;

    /**
     * Rebuilds a response from a parcel written by writeToParcel, and the private constructor
     * stops at the -1 id.
     */
    public static final Parcelable.Creator<AppSettingResponse> CREATOR = new Parcelable.Creator<AppSettingResponse>() {

        @Override
        public AppSettingResponse[] newArray(int size) {
            return new AppSettingResponse[size];
        }

        @Override
        public AppSettingResponse createFromParcel(Parcel in) {
            return new AppSettingResponse(in);
        }
    };
    //this is the archive creator
    public static final ArchiveCreator<AppSettingResponse> archiveCreator =
            new ArchiveCreator<AppSettingResponse>() {

                @Override
                public AppSettingResponse[] createArray(int size) {
                    return new AppSettingResponse[size];
                }

                @Override
                public AppSettingResponse createInstance(int what) {
                    // Returns an instance for type id 55380 only, and null for any other id.
                    if (what == 55380) {
                        return new AppSettingResponse();
                    }

                    return null;
                }

            };

    /**
     * The content id hands off to AppSettingInfo.decode through its archiveCreator, and an unknown
     * id has its value skipped so the next id is read correctly. For example, ids 141 then 0 set
     * statusCode and leave content null.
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
                    this.content = reader.readObject(AppSettingInfo.archiveCreator);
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
     * Writes the inherited fields first, then content. A null content is written as a null
     * parcelable and comes back as null. The -1 terminator must remain the last write.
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

    public AppSettingResponse() {}

    /**
     * The cases mirror the ids written in writeToParcel. Content is read with a loader built from
     * AppSettingInfo.class, whose CREATOR then runs AppSettingInfo's own id loop.
     */
    private AppSettingResponse(Parcel in) {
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
                    content = in.readParcelable(new SingleClassLoader(AppSettingInfo.class));
                    break;
                case -1:
                    return;
            }
        }
    }


}
