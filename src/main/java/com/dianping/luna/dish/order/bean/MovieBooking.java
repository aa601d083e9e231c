/*
 * Booking settings (a disable flag, fee, lock time and maximum booking count) are carried in three
 * formats: Gson with the annotated names, a tagged archive read in a(c), and an Android Parcel
 * written by writeToParcel and read back by the private constructor. Archive and Parcel formats
 * both key each field by an integer tag, and the two Parcel methods must agree on the tag and
 * value type of every field. Each guarded method first offers the call to an installed
 * ChangeQuickRedirect.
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

public class MovieBooking implements Parcelable, com.dianping.archive.a {
    /**
     * Null unless a redirect is installed; while null, each guarded method runs its own body.
     */
    public static ChangeQuickRedirect changeRedirect;
    @SerializedName("disableMovieBooking")
    public boolean disableBooking;
    @SerializedName("fee")
    public int fee;
    @SerializedName("locktime")
    public int lockTime;
    @SerializedName("maxBookingCount")
    public int maxBookingCount;

    /**
     * a(index) returns a new instance only for index 37703 and null for any other; b(size) returns
     * an array of that length with null elements.
     */
    public static final b<MovieBooking> ARCHIVE_FACTORY = new b<MovieBooking>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public MovieBooking a(int index) {
            return createMovieBooking(index);
        }

        @Override
        public MovieBooking[] b(int size) {
            return createArray(size);
        }

        public MovieBooking[] createArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 796)) {
                return (MovieBooking[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 796);
            } else {
                return new MovieBooking[size];
            }
        }

        public MovieBooking createMovieBooking(int index) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(index)}, this, changeRedirect, false, 797)) {
                return (MovieBooking) PatchProxy.accessDispatch(new Object[]{new Integer(index)}, this, changeRedirect, false, 797);
            } else {
                return index == 37703 ? new MovieBooking() : null;
            }
        }
    };

    public static final Parcelable.Creator<MovieBooking> CREATOR = new Parcelable.Creator<MovieBooking>() {
        public static ChangeQuickRedirect changeRedirect;

        @Override
        public MovieBooking createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public MovieBooking[] newArray(int size) {
            return newMovieBookingArray(size);
        }

        public MovieBooking[] newMovieBookingArray(int size) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeRedirect, false, 979)) {
                return (MovieBooking[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeRedirect, false, 979);
            } else {
                return new MovieBooking[size];
            }
        }

        public MovieBooking fromParcel(Parcel source) {
            if (changeRedirect != null && PatchProxy.isSupport(new Object[]{source}, this, changeRedirect, false, 978)) {
                return (MovieBooking) PatchProxy.accessDispatch(new Object[]{source}, this, changeRedirect, false, 978);
            } else {
                return new MovieBooking(source);
            }
        }
    };

    public MovieBooking() {
    }

    /**
     * Tags come from decoder.i() until it returns zero or less; the four known tags fill their
     * fields and every other tag goes to decoder.h() so decoding carries on. A missing tag leaves
     * its field false or 0.
     */
    @Override
    public void a(c decoder) throws ArchiveException {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{decoder}, this, changeRedirect, false, 963)) {
            PatchProxy.accessDispatchVoid(new Object[]{decoder}, this, changeRedirect, false, 963);
            return;
        }
        int i;
        while ((i = decoder.i()) > 0) {
            switch (i) {
                case (39726):
                    this.lockTime = decoder.c();
                    break;

                case (33110):
                    this.maxBookingCount = decoder.c();
                    break;

                case (26282):
                    this.disableBooking = decoder.b();
                    break;

                case (4967):
                    this.fee = decoder.c();
                    break;

                default:
                    decoder.h();
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is written as its tag then its value, and the record ends with -1; the
     * constructor matches by tag, so the order differs from the archive order without effect. The
     * boolean is sent as the int 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (changeRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 964)) {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeRedirect, false, 964);
            return;
        }
        dest.writeInt(26282);
        dest.writeInt(this.disableBooking ? 1 : 0);
        dest.writeInt(4967);
        dest.writeInt(this.fee);
        dest.writeInt(39726);
        dest.writeInt(this.lockTime);
        dest.writeInt(33110);
        dest.writeInt(this.maxBookingCount);
        dest.writeInt(-1);
    }

    // Reads (tag, value) pairs until the -1 terminator; unknown tags are ignored.
    private MovieBooking(Parcel in) {
        while (true) {
            int index = in.readInt();
            switch (index) {
                case (39726):
                    this.lockTime = in.readInt();
                    break;

                case (33110):
                    this.maxBookingCount = in.readInt();
                    break;

                case (26282):
                    // Any value other than 1 reads as false, so only the exact 1 written by
                    // writeToParcel restores true.
                    this.disableBooking = in.readInt() == 1;
                    break;

                case (4967):
                    this.fee = in.readInt();
                    break;

                // Only exit from the loop; writeToParcel writes this value last.
                case -1:
                    return;
            }
        }
    }
}
