/*
 * Backs a list of albums in which each row is an UploadImageInfo, showing one text field and an
 * image that the shared ImageLoader loads from the item's file path. setItems replaces the list
 * and redraws, and getView recycles rows through a view holder kept in each row's tag. Guarded
 * methods forward to PatchProxy when the static redirect supports them.
 */
package com.dianping.luna.imgupload.view.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.dianping.luna.imgupload.model.UploadImageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {
    // Robust hot-patch hook
    public static ChangeQuickRedirect changeQuickRedirect;
    private LayoutInflater inflater;
    /**
     * setItems copies into this list, so later changes to the caller's list only show after
     * setItems is called again.
     */
    private ArrayList<UploadImageInfo> items = new ArrayList<UploadImageInfo>();
    private final int itemWidth;

    @Override
    public Object getItem(int i) {
        return getPhoto(i);
    }

    public static class AlbumViewHolder {
        ImageView thumbnail;
        TextView albumName;
    }

    public AlbumAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 10.0F) * 2 / 3;
    }

    @Override
    public int getCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2710)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2710)).intValue();
        } else {
            return items.size();
        }
    }

    public UploadImageInfo getPhoto(int position) {
        // Positions map directly to items with no offset; an out-of-range index throws
        // IndexOutOfBoundsException.
        return (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2711)) ? (UploadImageInfo) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2711) : items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setItems(ArrayList<UploadImageInfo> list) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 2712)) {
            PatchProxy.accessDispatchVoid(new Object[]{list}, this, changeQuickRedirect, false, 2712);
        } else {
            try {
                // Cleared before copying, so a null list makes addAll throw (caught below) and
                // leaves the adapter empty rather than showing the old items.
                items.clear();
                items.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even after a failed copy, so the list always redraws with whatever items
            // remain.
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i), view, parent}, this, changeQuickRedirect, false, 2713)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(i), view, parent}, this, changeQuickRedirect, false, 2713);
        }

        AlbumViewHolder holder = null;
        // Fresh rows are inflated with no parent and get a new holder; recycled rows reuse the
        // holder stored in their tag.
        if (view == null) {
            view = inflater.inflate(R.layout.gallery_album_item, null);
            holder = new AlbumViewHolder();
            holder.thumbnail = (ImageView) view.findViewById(R.id.imgQueue);
            holder.albumName = (TextView) view.findViewById(R.id.album_name);
            view.setTag(holder);

        } else {

            holder = (AlbumViewHolder) view.getTag();
            // Resets a recycled row's image to the placeholder so the previous album's picture is
            // not shown while the new one loads.
            holder.thumbnail.setImageResource(R.drawable.bucket_default);
        }
        holder.albumName.setText(items.get(i).thumbnailPath);

        try {

            String path = items.get(i).filePath;
            ImageLoader.getInstance().displayImage("file://" + path, holder.thumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
