/*
 * Holds app settings: two contact-manager records, app info, and help-center, feedback and
 * password-change URLs. It carries them through three formats: Gson names from the annotations,
 * the archive reader via decode, and Android parcels via writeToParcel and the private Parcel
 * constructor. Each field has one integer id shared by the archive and the parcel, for example
 * 14823 for helpcenterUrl in both. decode and the Parcel constructor fill fields in whatever order
 * ids arrive, so a field that never appears keeps its default of null.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCreator;
import com.dianping.archive.ArchiveDecodable;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;

public class AppSettingInfo implements Parcelable, ArchiveDecodable {
    @SerializedName("commerMgrInfo")
    public ContactMgrInfo commerMgrInfo;
    @SerializedName("helpcenterUrl")
    public String helpcenterUrl;
    @SerializedName("businessMgrInfo")
    public ContactMgrInfo businessMgrInfo;
    @SerializedName("feedbackUrl")
    public String feedbackUrl;

    /**
     * Android finds this public static CREATOR by name, and createFromParcel hands the parcel to
     * the private constructor, which reads up to the -1 terminator.
     */
    public static final Parcelable.Creator<AppSettingInfo> CREATOR = new Parcelable.Creator<AppSettingInfo>() {

        @Override
        public AppSettingInfo[] newArray(int size) {
            return new AppSettingInfo[size];
        }

        @Override
        public AppSettingInfo createFromParcel(Parcel in) {
            return new AppSettingInfo(in);
        }
    };

    @SerializedName("modifyPasswordUrl")
    public String modifyPasswordUrl;

    @SerializedName("appInfo")
    public AppInfo appInfo;
    //this is the archive creator
    public static final ArchiveCreator<AppSettingInfo> archiveCreator =
            new ArchiveCreator<AppSettingInfo>() {

                @Override
                public AppSettingInfo[] createArray(int size) {
                    return new AppSettingInfo[size];
                }

                @Override
                public AppSettingInfo createInstance(int what) {
                    // Only type id 9770 produces an instance, and any other id returns null.
                    if (what == 9770) {
                        return new AppSettingInfo();
                    }

                    return null;
                }

            };

    /**
     * Reads (id, value) pairs, and nested objects are built by the AppInfo and ContactMgrInfo
     * creators; for example, ids 14823 then 0 set helpcenterUrl and leave every other field null.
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
                case 28383:
                    modifyPasswordUrl = reader.readString();
                    break;
                case 49583:
                    appInfo = reader.readObject(AppInfo.ARCHIVE_CREATOR);
                    break;
                case 13413:
                    commerMgrInfo = reader.readObject(ContactMgrInfo.ARCHIVE_CREATOR);
                    break;
                case 14823:
                    helpcenterUrl = reader.readString();
                    break;
                case 64465:
                    businessMgrInfo = reader.readObject(ContactMgrInfo.ARCHIVE_CREATOR);
                    break;
                case 35407:
                    feedbackUrl = reader.readString();
                    break;
                // An unknown id still has a value in the stream, and skipping it keeps the reader
                // on the next id instead of misreading that value as an id.
                default:
                    reader.skipValue();
            }
        }
    }

    /**
     * Each write call must match its read in the Parcel constructor, writeParcelable with
     * readParcelable and writeString with readString. A null object or string reads back as null.
     * Field order is free because the reader dispatches on ids, but the -1 must stay last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // each field is written as (id, value); -1 ends the list
        dest.writeInt(64465);
        dest.writeParcelable(businessMgrInfo, flags);

        dest.writeInt(13413);
        dest.writeParcelable(commerMgrInfo, flags);


        dest.writeInt(49583);
        dest.writeParcelable(appInfo, flags);


        dest.writeInt(35407);
        dest.writeString(feedbackUrl);


        dest.writeInt(28383);
        dest.writeString(modifyPasswordUrl);


        dest.writeInt(14823);
        dest.writeString(helpcenterUrl);

        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AppSettingInfo() {}

    /**
     * Assigns each id it reads to the matching field, so the input 14823, "url", -1 sets only
     * helpcenterUrl. Each loader is built from the class expected for that nested parcelable. A
     * new field needs a case here with the same id used in writeToParcel.
     */
    private AppSettingInfo(Parcel in) {
        while (true) {
            int seq = in.readInt();
            switch (seq) {
                case 64465:
                    businessMgrInfo = in.readParcelable(new SingleClassLoader(ContactMgrInfo.class));
                    break;
                case 13413:
                    commerMgrInfo = in.readParcelable(new SingleClassLoader(ContactMgrInfo.class));
                    break;
                case 49583:
                    appInfo = in.readParcelable(new SingleClassLoader(AppInfo.class));
                    break;
                case 35407:
                    feedbackUrl = in.readString();
                    break;
                case 28383:
                    modifyPasswordUrl = in.readString();
                    break;
                case 14823:
                    helpcenterUrl = in.readString();
                    break;
                case -1:
                    return;
            }
        }
    }


}
