/*
 * Holds a name, an integer type and an identifier string, and moves them between the archive
 * decoder and Android Parcels. decode maps member hashes from an Unarchiver onto the three fields.
 * writeToParcel emits tag-value pairs closed by -1, and the private Parcel constructor reads them
 * back. ARCHIVE_CREATOR and CREATOR build instances for the two paths, and each guarded method
 * defers to PatchProxy when patchRedirect is set and PatchProxy reports support.
 */
package com.dianping.luna.dish.order.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.Decodable;
import com.dianping.archive.DecodingFactory;
import com.dianping.archive.Unarchiver;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class Pair implements Parcelable, Decodable {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Archive factory; create and newArray go through the typed helpers so each can be redirected
     * separately.
     */
    public static final DecodingFactory<Pair> ARCHIVE_CREATOR = new DecodingFactory() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // com.dianping.archive.DecodingFactory
        public Object create(int i) {
            return createInstance(i);
        }

        @Override // com.dianping.archive.DecodingFactory
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public Pair[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1172)) ? new Pair[i] : (Pair[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1172);
        }

        public Pair createInstance(int i) {
            if (patchRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1173)) {
                return (Pair) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1173);
            }
            // Only hash 55007 produces a Pair; anything else yields null.
            if (i != 55007) {
                return null;
            }
            return new Pair();
        }
    };
    /**
     * Parcel factory; createFromParcel delegates to the private constructor, which expects the tag
     * layout of writeToParcel.
     */
    public static final Parcelable.Creator<Pair> CREATOR = new Parcelable.Creator() {
        public static ChangeQuickRedirect patchRedirect;

        @Override // android.os.Parcelable.Creator
        public Object createFromParcel(Parcel parcel) {
            return createInstance(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public Pair createInstance(Parcel parcel) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel}, this, patchRedirect, false, 1357)) ? new Pair(parcel) : (Pair) PatchProxy.accessDispatch(new Object[]{parcel}, this, patchRedirect, false, 1357);
        }

        public Pair[] createArray(int i) {
            return (patchRedirect == null || !PatchProxy.isSupport(new Object[]{new Integer(i)}, this, patchRedirect, false, 1358)) ? new Pair[i] : (Pair[]) PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, patchRedirect, false, 1358);
        }
    };
    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public int type;
    /**
     * The JSON key is iD while the Java field is uniqueId; the annotation is the only link between
     * them, so renaming the field is safe only if the annotation stays.
     */
    @SerializedName("iD")
    public String uniqueId;

    @Override // com.dianping.archive.Decodable
    public void decode(Unarchiver unarchiver) throws ArchiveException {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{unarchiver}, this, patchRedirect, false, 867)) {
            // The nested ifs form a three-way dispatch on the member hash: 882 reads type as an
            // int, 2331 reads uniqueId, 61071 reads name, and anything else is passed over with
            // skipAny. A zero or negative hash ends the loop.
            while (true) {
                int i = unarchiver.nextMemberHash();
                if (i <= 0) {
                    return;
                }
                if (i != 882) {
                    if (i != 2331) {
                        if (i != 61071) {
                            unarchiver.skipAny();
                        } else {
                            this.name = unarchiver.readString();
                        }
                    } else {
                        this.uniqueId = unarchiver.readString();
                    }
                } else {
                    this.type = unarchiver.readInt();
                }
            }
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{unarchiver}, this, patchRedirect, false, 867);
        }
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        if (patchRedirect == null || !PatchProxy.isSupport(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 868)) {
            // Written in the order type, name, uniqueId. The reader accepts any order, but each
            // tag must match its case in the constructor and be followed by the same kind of
            // value.
            parcel.writeInt(882);
            parcel.writeInt(this.type);
            parcel.writeInt(61071);
            parcel.writeString(this.name);
            parcel.writeInt(2331);
            parcel.writeString(this.uniqueId);
            // End marker the constructor loop stops on.
            parcel.writeInt(-1);
            return;
        }
        PatchProxy.accessDispatchVoid(new Object[]{parcel, new Integer(i)}, this, patchRedirect, false, 868);
    }

    /**
     * Bare instance returned by ARCHIVE_CREATOR.createInstance; name and uniqueId start null and
     * type starts at 0.
     */
    public Pair() {
    }

    /**
     * Reads tags until -1; for example the sequence 882, 3, -1 sets type to 3 and leaves name and
     * uniqueId null.
     */
    private Pair(Parcel parcel) {
        while (true) {
            int readInt = parcel.readInt();
            if (readInt != -1) {
                if (readInt != 882) {
                    if (readInt != 2331) {
                        if (readInt == 61071) {
                            this.name = parcel.readString();
                        }
                    } else {
                        this.uniqueId = parcel.readString();
                    }
                } else {
                    this.type = parcel.readInt();
                }
            } else {
                return;
            }
        }
    }
}
