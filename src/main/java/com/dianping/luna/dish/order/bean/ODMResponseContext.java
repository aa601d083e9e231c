/*
 * Holds a presence flag and two arrays of ODMResponseBehavior, and moves them in and out of two
 * formats: the archive format read by a(c) and the Android Parcel written by writeToParcel and
 * read by the private constructor. Both formats tag each field with an int key (2633, 12512,
 * 9124), so readers match fields by key and do not depend on their order. ARCHIVE_CREATOR and
 * CREATOR are the factories that build instances and typed arrays for each format. Every
 * non-static method first hands the call to a PatchProxy redirect when one is installed and
 * reports support.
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

public class ODMResponseContext implements Parcelable, com.dianping.archive.a {
    /**
     * Stored under key 12512 in both formats; the public constructors start it as an empty array
     * rather than null.
     */
    @SerializedName("preBehavior")
    public ODMResponseBehavior[] preBehaviors;

    /**
     * Stored under key 9124 in both formats; it starts empty in the same way as preBehaviors.
     */
    @SerializedName("postBehavior")
    public ODMResponseBehavior[] postBehaviors;

    /**
     * Stored under key 2633; in a Parcel it is written as 1 for true and 0 for false.
     */
    @SerializedName("isPresent")
    public boolean isPresent;

    /**
     * Archive-side factory: b(size) makes typed arrays and a(hash) makes a new instance, with no
     * fields read yet.
     */
    public static final b<ODMResponseContext> ARCHIVE_CREATOR = new b<ODMResponseContext>() {
        public static ChangeQuickRedirect patchRedirect;


        @Override
        public ODMResponseContext[] b(int size) {
            // When a redirect is set and PatchProxy supports this method, the redirect's result is
            // returned and the plain body is skipped; each method below opens with the same guard.
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, patchRedirect, false, 1259)) {
                return (ODMResponseContext[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, patchRedirect, false, 1259);
            }
            return new ODMResponseContext[size];
        }


        @Override
        public ODMResponseContext a(int hash) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(hash)}, this, patchRedirect, false, 1260)) {
                return (ODMResponseContext) PatchProxy.accessDispatch(new Object[]{new Integer(hash)}, this, patchRedirect, false, 1260);
            }
            // Hash 56938 gives an instance with isPresent true. Any other hash still gives an
            // instance, with isPresent false, so this factory never returns null, unlike the
            // factories of the other beans here.
            if (hash == 56938) {
                return new ODMResponseContext();
            }
            return new ODMResponseContext(false);
        }
    };


    /**
     * Redirect that the instance methods check; while it is null, the plain bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    public static final Parcelable.Creator<ODMResponseContext> CREATOR = new Parcelable.Creator<ODMResponseContext>() {
        public static ChangeQuickRedirect changeQuickRedirect;


        @Override
        public ODMResponseContext[] newArray(int size) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1387)) {
                return (ODMResponseContext[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 1387);
            }
            return new ODMResponseContext[size];
        }


        @Override
        public ODMResponseContext createFromParcel(Parcel parcel) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel}, this, changeQuickRedirect, false, 1386)) {
                return (ODMResponseContext) PatchProxy.accessDispatch(new Object[]{parcel}, this, changeQuickRedirect, false, 1386);
            }
            return new ODMResponseContext(parcel);
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Fills fields from an archive reader. It reads keys from reader.i() until one is zero or
     * negative and sets the field for each known key. Fields whose keys never appear keep their
     * current values.
     */
    @Override
    public void a(c reader) throws ArchiveException {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{reader}, this, changeQuickRedirect, false, 800)) {
            PatchProxy.accessDispatchVoid(new Object[]{reader}, this, changeQuickRedirect, false, 800);
            return;
        }
        while (true) {
            int i = reader.i();
            if (i <= 0) {
                break;
            }
            switch (i) {
                default:
                    // An unknown key is passed to reader.h() before the loop reads the next key.
                    // Here break only leaves the switch, so it acts like the continue below.
                    reader.h();
                    break;
                case 2633:
                    this.isPresent = reader.b();
                    break;
                case 12512:
                    // Nested entries are built through ODMResponseBehavior.ARCHIVE_CREATOR.
                    this.preBehaviors = reader.b(ODMResponseBehavior.ARCHIVE_CREATOR);
                    break;
                case 9124:
                    this.postBehaviors = reader.b(ODMResponseBehavior.ARCHIVE_CREATOR);
                    continue;
            }
        }
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 801)) {
            PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(flags)}, this, changeQuickRedirect, false, 801);
            return;
        }
        // Each field follows its hash key; -1 ends the list.
        parcel.writeInt(2633);
        // For example, isPresent true is written as key 2633 followed by 1.
        parcel.writeInt(this.isPresent ? 1 : 0);
        parcel.writeInt(12512);
        // writeTypedArray also accepts null: it writes a length of -1, which createTypedArray
        // turns back into null.
        parcel.writeTypedArray(this.preBehaviors, flags);
        parcel.writeInt(9124);
        parcel.writeTypedArray(this.postBehaviors, flags);
        parcel.writeInt(-1);
    }


    /**
     * Rebuilds an instance from the layout written above, looping until key -1. If a key is
     * missing, its field keeps the Java default (null arrays, false), not the empty arrays the
     * public constructors set.
     */
    private ODMResponseContext(Parcel parcel) {
        while (true) {
            int i = parcel.readInt();
            if (i != -1) {
                switch (i) {

                    case 2633:
                        boolean present = true;
                        // Any value other than exactly 1 reads as false.
                        if (parcel.readInt() != 1)
                            present = false;
                        this.isPresent = present;
                        break;
                    case 12512:
                        this.preBehaviors = parcel.createTypedArray(ODMResponseBehavior.CREATOR);
                        break;
                    case 9124:
                        this.postBehaviors = parcel.createTypedArray(ODMResponseBehavior.CREATOR);
                        break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Starts present with empty arrays; ARCHIVE_CREATOR returns this state for hash 56938.
     */
    public ODMResponseContext() {
        this.isPresent = true;
        this.preBehaviors = new ODMResponseBehavior[0];
        this.postBehaviors = new ODMResponseBehavior[0];
    }

    public ODMResponseContext(boolean isPresent) {
        this.isPresent = isPresent;
        this.preBehaviors = new ODMResponseBehavior[0];
        this.postBehaviors = new ODMResponseBehavior[0];

    }

    /**
     * Leaves the object in the same state as ODMResponseContext(isPresent).
     */
    public ODMResponseContext(boolean isPresent, int index) {
        int nextIndex = index + 1;
        this.isPresent = isPresent;
        this.preBehaviors = new ODMResponseBehavior[0];
        this.postBehaviors = new ODMResponseBehavior[0];
    }
}
