/*
 * Carries paging details for a list result: a query id, a total record count, this page's start
 * index, the next page's start index, an end flag and a message for empty results. It can be
 * written to and read from an Android Parcel, and read from the archive source c. Both formats use
 * one integer tag per field followed by its value, then an end marker. Gson can fill the fields by
 * their SerializedName keys.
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

public class ResultList<T extends Parcelable> implements Parcelable, com.dianping.archive.a {

    /**
     * a(index) returns an empty ResultList only when index is 9923, a number none of the field
     * tags use. Any other index gives null. b(size) allocates an array of that length.
     */
    public static final b<ResultList> ARCHIVE_CREATOR = new b<ResultList>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ResultList a(int index) {
            return create(index);
        }

        @Override
        public ResultList[] b(int size) {
            return createArray(size);
        }

        public ResultList[] createArray(int size) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 757)) {
                return new ResultList[size];
            }
            return (ResultList[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 757);
        }

        public ResultList create(int index) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 758)) {
                return (ResultList) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 758);
            } else if (index == 9923) {
                return new ResultList();
            } else {
                return null;
            }
        }
    };
    /**
     * createFromParcel delegates to the private constructor. It creates raw ResultList instances,
     * so no element type is carried in the parcel.
     */
    public static final Creator<ResultList> CREATOR = new Creator<ResultList>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public ResultList createFromParcel(Parcel in) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 911)) {
                return new ResultList(in);
            }
            return (ResultList) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 911);
        }

        public ResultList[] newArray(int size) {
            if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 912)) {
                return new ResultList[size];
            }
            return (ResultList[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 912);
        }
    };
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("queryID")
    public String queryID;
    @SerializedName("recordCount")
    public int recordCount;
    @SerializedName("emptyMsg")
    public String emptyMsg;
    @SerializedName("startIndex")
    public int startIndex;
    @SerializedName("nextStartIndex")
    public int nextStartIndex;
    @SerializedName("isEnd")
    public boolean isEnd;

    public void a(c in) throws ArchiveException {
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 1363)) {
            // This loop ends on the first tag from in.i() that is zero or negative. Each field
            // gets the value matching its type: isEnd from in.b(), the three ints from in.c() and
            // the two strings from in.g(). Fields whose tag is missing keep their defaults.
            while (true) {
                int index = in.i();
                if (index > 0) {
                    switch (index) {
                        case 3851:
                            this.isEnd = in.b();
                            break;
                        case 6013:
                            this.recordCount = in.c();
                            break;
                        case 11655:
                            this.queryID = in.g();
                            break;
                        case 22275:
                            this.nextStartIndex = in.c();
                            break;
                        case 42085:
                            this.emptyMsg = in.g();
                            break;
                        case 43620:
                            this.startIndex = in.c();
                            break;
                        default:
                            // Any other positive tag goes to in.h(), and the loop continues with
                            // the next tag.
                            in.h();
                            break;
                    }
                } else {
                    return;
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{in}, this, changeQuickRedirect, false, 1363);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // i starts at 1 and is cleared when isEnd is false, which gives the 1 or 0 that stands for
        // the boolean. For example, isEnd true writes 3851 and then 1.
        int i = 1;
        if (changeQuickRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1364)) {
            // Fields go out in a fixed order, each after its tag. A null queryID or emptyMsg is
            // written so that readString gives null back.
            parcel.writeInt(11655);
            parcel.writeString(this.queryID);
            parcel.writeInt(42085);
            parcel.writeString(this.emptyMsg);
            parcel.writeInt(22275);
            parcel.writeInt(this.nextStartIndex);
            parcel.writeInt(3851);
            if (!this.isEnd) {
                i = 0;
            }
            parcel.writeInt(i);
            parcel.writeInt(43620);
            parcel.writeInt(this.startIndex);
            parcel.writeInt(6013);
            parcel.writeInt(this.recordCount);
            // The Parcel constructor stops only on -1, so it must come after every field.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 1364);
    }

    /**
     * Starts with null strings, zero counts and indexes, and isEnd false, until a reader fills
     * them.
     */
    public ResultList() {
    }

    // Reads tag/value pairs until the -1 end marker.
    private ResultList(Parcel in) {
        while (true) {
            int i = in.readInt();
            switch (i) {
                case -1:
                    return;
                case 3851:
                    // Only exactly 1 reads as true. writeToParcel writes only 1 or 0, so both
                    // sides agree.
                    this.isEnd = in.readInt() == 1;
                    break;
                case 6013:
                    this.recordCount = in.readInt();
                    break;
                case 11655:
                    this.queryID = in.readString();
                    break;
                case 22275:
                    // An int tag followed by an int value. If the tag were paired with a different
                    // type, the reader would drift out of step with the writer.
                    this.nextStartIndex = in.readInt();
                    break;
                case 42085:
                    this.emptyMsg = in.readString();
                    break;
                case 43620:
                    this.startIndex = in.readInt();
                    break;
                default:
                    break;
            }
        }
    }
}
