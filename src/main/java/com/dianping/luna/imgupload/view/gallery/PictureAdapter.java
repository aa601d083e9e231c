/*
 * Backs a picture grid whose first cell is a camera entry and whose other cells are
 * UploadImageInfo items, so each adapter position is one more than its item index. getView builds
 * either cell type with its own holder and, for pictures, loads the file by path and shows the
 * selection marks from the uploaded flag. toggleSelection flips that flag and shopImage.selected
 * together and updates the tapped cell's marks directly, while getSelectionState reports the flag.
 * Guarded methods forward to PatchProxy when the static redirect supports them.
 */
package com.dianping.luna.imgupload.view.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.luna.R;
import com.dianping.luna.imgupload.model.UploadImageInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PictureAdapter extends BaseAdapter {
    // Robust hot-patch hook
    public static ChangeQuickRedirect changeQuickRedirect;
    private LayoutInflater inflater;
    /**
     * Item k sits at adapter position k + 1, because position 0 is the camera cell.
     */
    private ArrayList<UploadImageInfo> items = new ArrayList<UploadImageInfo>();
    private final int itemWidth;

    @Override
    public Object getItem(int i) {
        return getPhoto(i);
    }

    public PictureAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemWidth = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dpToPx(context, 10.0F) * 2) / 3;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle camera and picture cells separately, so getView only
        // receives a convertView of the same type as the position.
        return 2;
    }

    // Position 0 is the camera entry, the rest are pictures
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getCount() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2703)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2703)).intValue();
        } else {
            // One extra slot for the camera cell, so an empty list still gives a count of 1.
            return items.size() + 1;
        }
    }

    public UploadImageInfo getPhoto(int position) {
        // Subtracts one for the camera cell, e.g. position 3 returns items[2]; position 0 throws
        // IndexOutOfBoundsException.
        return  (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2704)) ? (UploadImageInfo) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2704) : items.get(position-1);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setItems(ArrayList<UploadImageInfo> list) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{list}, this, changeQuickRedirect, false, 2706)) {
            PatchProxy.accessDispatchVoid(new Object[]{list}, this, changeQuickRedirect, false, 2706);
        } else {
            try {
                // Cleared first, so a null list (caught below) leaves only the camera cell;
                // observers are not notified here, so callers must call notifyDataSetChanged() to
                // redraw.
                items.clear();
                items.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns 1 for the camera cell and for unselected pictures, and -1 for a picture whose
     * uploaded flag is set.
     */
    public int getSelectionState(int position) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2707)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 2707)).intValue();
        } else {
            if (position == 0) {
                return 1;
            }
            if (items.get(position - 1).uploaded) {
                return -1;
            }

            return 1;
        }
    }

    /**
     * Expects a picture position, never 0, and the cell view now shown for it; the marks change on
     * that view directly, so no redraw is needed.
     */
    public void toggleSelection(int position, View view) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(position), view}, this, changeQuickRedirect, false, 2708)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Integer(position), view}, this, changeQuickRedirect, false, 2708);
            return;
        }
        if (items.get(position - 1).uploaded) {
            items.get(position - 1).uploaded = false;
            // selected mirrors the uploaded flag as 0 or 1, so both are changed together in each
            // branch.
            items.get(position - 1).shopImage.selected = 0;
            view.findViewById(R.id.imgQueueMultiSelected).setVisibility(View.GONE);
            view.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        } else {
            items.get(position - 1).uploaded = true;
            items.get(position - 1).shopImage.selected = 1;
            view.findViewById(R.id.imgQueueMultiSelected).setVisibility(View.VISIBLE);
            view.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Integer(i), view, parent}, this, changeQuickRedirect, false, 2709)) {
            return (View) PatchProxy.accessDispatch(new Object[]{new Integer(i), view, parent}, this, changeQuickRedirect, false, 2709);
        }

        PictureViewHolder holder = null;
        // The type decides both the layout to inflate and which holder class the tag holds.
        final int itemType = getItemViewType(i);
        if (view == null) {
            switch (itemType) {
                case 0:
                    view = inflater.inflate(R.layout.gallery_picture_camera, null);
                    CameraViewHolder cameraHolder = new CameraViewHolder();
                    // The camera cell has nothing to bind; its holder only fills the tag.
                    view.setTag(cameraHolder);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.gallery_picture_item, null);
                    holder = new PictureViewHolder();
                    holder.thumbnail = (ImageView) view.findViewById(R.id.imgQueue);
                    holder.multiSelectMark = (ImageView) view.findViewById(R.id.imgQueueMultiSelected);
                    holder.selectedIcon = (View)view.findViewById(R.id.imgSelected);
                    // New picture cells start with both marks hidden; the bind step below then
                    // sets them for the item.
                    holder.multiSelectMark.setVisibility(View.GONE);
                    holder.selectedIcon.setVisibility(View.GONE);
                    view.setTag(holder);
                    break;
            }
        } else {
            switch (itemType) {
                case 0:
                    CameraViewHolder cameraHolder = (CameraViewHolder) view.getTag();
                    break;
                case 1:
                    holder = (PictureViewHolder) view.getTag();
                    break;
            }
        }

        if (itemType == 1) {
            try {

                ImageLoader.getInstance().displayImage("file://" + getPhoto(i).filePath, holder.thumbnail);
                // Marks are set both ways on every bind, because a recycled cell may still show
                // another picture's selection.
                if (getPhoto(i).uploaded) {
                    holder.multiSelectMark.setVisibility(View.VISIBLE);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.multiSelectMark.setVisibility(View.GONE);
                    holder.selectedIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    public class CameraViewHolder {

    }

    public class PictureViewHolder {
        ImageView thumbnail;
        ImageView multiSelectMark;
        View selectedIcon;
    }

}
