/*
 * Holds one shop photo's URL, local file path, source, size type, selection flag and three crop
 * offsets, and moves it between Android components as a Parcelable. writeToParcel writes the eight
 * fields in a fixed order, and the private Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so the two must always change together.
 */
package com.dianping.luna.imgupload.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.holybase.util2.SingleClassLoader;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ShopImageData implements Parcelable
{
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Crop offsets start at zero; imageUrl and localPath stay null until assigned.
     */
    public ShopImageData()
    {
        cropLeft = 0;
        cropTop = 0;
        cropRight = 0;
    }

    /**
     * Android uses CREATOR to rebuild instances, for example when a screen calls
     * getParcelableArrayListExtra on a list of these photos.
     */
    public static final Creator<ShopImageData> CREATOR = new Creator<ShopImageData>()
    {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public ShopImageData createFromParcel(Parcel in)
        {
            // When changeQuickRedirect is set and PatchProxy reports support for this method id,
            // the call goes to PatchProxy instead of the body below.
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 2668))
            {
                return (ShopImageData) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 2668);
            }
            else
            {
                return new ShopImageData(in);
            }
        }

        @Override
        public ShopImageData[] newArray(int size)
        {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 2669))
            {
                return (ShopImageData[]) PatchProxy.accessDispatch(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 2669);
            }
            else
            {
                return new ShopImageData[size];
            }
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 2670))
        {
            PatchProxy.accessDispatchVoid(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 2670);
        }
        else
        {
            // Two strings, then six ints in the order sourceType, selected, sizeType, cropLeft,
            // cropTop, cropRight; any other read order puts values in the wrong fields.
            dest.writeString(imageUrl);
            dest.writeString(localPath);
            dest.writeInt(sourceType);
            dest.writeInt(selected);
            dest.writeInt(sizeType);
            dest.writeInt(cropLeft);
            dest.writeInt(cropTop);
            dest.writeInt(cropRight);
        }
    }

    private static final SingleClassLoader bitmapType = new SingleClassLoader(Bitmap.class);

    /**
     * Only reached through CREATOR; mirrors the write order in writeToParcel exactly.
     */
    private ShopImageData(Parcel parcel)
    {
        imageUrl = parcel.readString();
        localPath = parcel.readString();
        sourceType = parcel.readInt();
        selected = parcel.readInt();
        sizeType = parcel.readInt();
        cropLeft = parcel.readInt();
        cropTop = parcel.readInt();
        cropRight = parcel.readInt();

    }

    public int sourceType;

    public int sizeType;

    public int cropLeft;
    public int cropTop;
    public int cropRight;

    /**
     * The preview screen checks its box only when this is 1, and a click turns 0 into 1 and any
     * other value into 0.
     */
    public int selected;

    public String imageUrl;
    public String localPath;
}
