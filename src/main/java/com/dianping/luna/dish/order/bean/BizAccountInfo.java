/*
 * Holds a business-account result: account id, role, token, login name and an array of
 * ODMShopInfo, plus the statusCode, context and errorDescription inherited from ODMResponse. It
 * reads the archive format in decode and writes and reads Android parcels in writeToParcel and the
 * private Parcel constructor. Each field is tagged by one integer id shared across both formats.
 * The shop list is the only array, read with readArray in the archive and with writeTypedArray and
 * createTypedArray in parcels.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCreator;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.holybase.util2.SingleClassLoader;
import com.google.gson.annotations.SerializedName;

public class BizAccountInfo extends ODMResponse {
    @SerializedName("bizAccountId")
    public int bizAccountId;
    @SerializedName("role")
    public int role;
    @SerializedName("token")
    public String token;
    @SerializedName("loginName")
    public String loginName;
    @SerializedName("shopInfo")
    public ODMShopInfo[] shopInfo;


    public static final Parcelable.Creator<BizAccountInfo> CREATOR = new Parcelable.Creator<BizAccountInfo>() {

        @Override
        public BizAccountInfo[] newArray(int size) {
            return new BizAccountInfo[size];
        }

        @Override
        public BizAccountInfo createFromParcel(Parcel in) {
            return new BizAccountInfo(in);
        }
    };
    //this is the archive creator
    public static final ArchiveCreator<BizAccountInfo> archiveCreator =
            new ArchiveCreator<BizAccountInfo>() {

                @Override
                public BizAccountInfo[] createArray(int size) {
                    return new BizAccountInfo[size];
                }

                @Override
                public BizAccountInfo createInstance(int what) {
                    // Only type id 61713 produces an instance, and any other id returns null.
                    if (what == 61713) {
                        return new BizAccountInfo();
                    }

                    return null;
                }

            };

    /**
     * Fills fields as their ids arrive and returns at the first non-positive id. Shop entries are
     * built with ODMShopInfo.ARCHIVE_CREATOR, and an unknown id has its value skipped to keep the
     * stream aligned. For example, ids 15184, 62640, 0 set bizAccountId and role and leave token,
     * loginName and shopInfo null.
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
                case 15184:
                    this.bizAccountId = reader.readInt();
                    break;
                case 17316:
                    this.shopInfo = reader.readArray(ODMShopInfo.ARCHIVE_CREATOR);
                    break;
                case 12673:
                    loginName = reader.readString();
                    break;
                case 22112:
                    this.context = reader.readObject(ODMResponseContext.ARCHIVE_CREATOR);
                    break;
                case 45472:
                    this.errorDescription = reader.readString();
                    break;
                case 62640:
                    this.role = reader.readInt();
                    break;
                case 141:
                    this.statusCode = reader.readInt();
                    break;
                case 52490:
                    this.token = reader.readString();
                    break;
                default:
                    reader.skipValue();
            }
        }
    }

    /**
     * Int fields are written with writeInt and must be read back with readInt. A mismatched pair
     * shifts every later id, and the closing -1 must stay the last write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(141);
        dest.writeInt(this.statusCode);


        dest.writeInt(22112);
        dest.writeParcelable(this.context, flags);


        dest.writeInt(45472);
        dest.writeString(this.errorDescription);


        dest.writeInt(15184);
        dest.writeInt(this.bizAccountId);


        dest.writeInt(62640);
        dest.writeInt(this.role);


        // writeTypedArray writes the element count, or -1 for a null array, then each element's
        // own parcel data without a class name, so the reader has to supply ODMShopInfo.CREATOR.
        dest.writeInt(17316);
        dest.writeTypedArray(this.shopInfo, flags);


        dest.writeInt(52490);
        dest.writeString(this.token);


        dest.writeInt(12673);
        dest.writeString(this.loginName);

        dest.writeInt(-1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BizAccountInfo() {}

    /**
     * Reads ids in any order and assigns the matching field, returning on -1. For example, 17316
     * followed by a count of 2 yields a two-element ODMShopInfo array, while a count of -1 gives
     * back null.
     */
    private BizAccountInfo(Parcel in) {
        while (true) {
            int seq = in.readInt();
            switch (seq) {
                case 15184:
                    this.bizAccountId = in.readInt();
                    break;
                case 62640:
                    this.role = in.readInt();
                    break;
                case 52490:
                    this.token = in.readString();
                    break;
                case 17316:
                    this.shopInfo = in.createTypedArray(ODMShopInfo.CREATOR);
                    break;
                case 12673:
                    this.loginName = in.readString();
                    break;
                case 22112:
                    this.context = in.readParcelable(new SingleClassLoader(ODMResponseContext.class));
                    break;
                case 141:
                    statusCode = in.readInt();
                    break;
                case 45472:
                    errorDescription = in.readString();
                    break;
                case -1:
                    return;
            }
        }
    }

}
