/*
 * Lets the user pick images from the device's media store, grouped by album, and returns them to
 * the caller as ShopImageData entries. Once the storage permission is granted, it reads the launch
 * parameters and builds the photo grid, then the album list. A worker thread then loads the album
 * buckets and the first album's photos, and posts a refresh to the main-thread handler. Photo
 * lists are cached per bucket id in PictureAblumMap, and getSelectPicture rebuilds the selection
 * by scanning every cached list, so picks made in one album survive switching to another. The
 * selection can go to a preview screen, be returned through the next action, or have a camera
 * capture appended and be returned at once.
 */
package com.dianping.luna.imgupload.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dianping.holy.ui.display.DisplayUtil;
import com.dianping.holybase.permission.PermissionChecker;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.luna.R;
import com.dianping.luna.app.utils.CameraUtils;
import com.dianping.luna.app.utils.ImageUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.app.widget.ActionBar;
import com.dianping.luna.imgupload.model.ShopImageData;
import com.dianping.luna.imgupload.model.UploadImageInfo;
import com.dianping.luna.imgupload.view.gallery.AlbumAdapter;
import com.dianping.luna.imgupload.view.gallery.PictureAdapter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The title view and the cancel and next actions are wired in onCreateActionBar, while the grid,
 * the album panel and the edit button are wired only after the permission result arrives.
 */
public class PhotoSelectActivity extends LunaActivity {
    /**
     * Every method and callback here first checks this hook: when it is set and
     * PatchProxy.isSupport accepts the call, the arguments are dispatched through PatchProxy and
     * the normal body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Request code for the preview screen; onActivityResult matches on it to merge the edited
     * pages back into the selection.
     */
    public static final int PHOTO_PREVIEW = 10086;
    /**
     * Handler message codes: ALBUM_PICTURE refreshes both the album list and the grid, PICTURE
     * only the grid.
     */
    private static final int ALBUM_PICTURE = 10;
    private static final int PICTURE = 20;
    /**
     * Built with the activity on the main thread, so handleMessage runs there; the loader threads
     * post to it rather than refreshing the adapters themselves.
     */
    private Handler handler = new Handler() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void handleMessage(android.os.Message msg) {
            if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 2720)) {
                PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 2720);
            } else {
                if (msg.what == ALBUM_PICTURE) {
                    albumAdapter.notifyDataSetChanged();
                    galleryGridAdapter.notifyDataSetChanged();
                }
                if (msg.what == PICTURE) {
                    galleryGridAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Cache keyed by bucket id, holding the photo list built for that album; the same list objects
     * go to the grid adapter, and getSelectPicture scans all of them.
     */
    private SparseArray<ArrayList<UploadImageInfo>> PictureAblumMap = new SparseArray();
    private ImageView titleArrow;
    /**
     * Maximum total selection, read from "maxNum"; -1 turns off the limit check in the grid click
     * handler.
     */
    private int MAX_NUM;
    private String photoName;
    /**
     * Count of selected images; it starts from the "SelectNum" parameter, is adjusted on each grid
     * toggle, and is reset to the scanned total by getSelectPicture.
     */
    private int selectNum;
    private ArrayList<UploadImageInfo> selectImages = new ArrayList();
    /**
     * Kept parallel to selectImages: index i holds the shopImage of selectImages entry i, which
     * onActivityResult relies on when pairing preview results.
     */
    private ArrayList<ShopImageData> selectImagesData = new ArrayList();
    protected Animation animPushTopIn;
    protected Animation animPushTopOut;
    private LinearLayout filterAlbumPanel;
    private ListView filterAlbumListView;
    private AlbumAdapter albumAdapter;
    private PictureAdapter galleryGridAdapter;
    private GridView gridGallery;
    /**
     * Passed through to the preview screen and into the returned intent; defaults to true when
     * "isRotate" is absent.
     */
    private boolean isRotate = true;
    /**
     * Together with albumType, read from the launch parameters and stamped onto each returned
     * ShopImageData (albumId as cropRight, albumType as sizeType) as well as into the result
     * intent.
     */
    private int albumId;
    private int albumType;

    public void onCreate(Bundle savedInstanceState) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2671)) {
            PatchProxy.accessDispatchVoid(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2671);
        } else {
            super.onCreate(savedInstanceState);
            super.setContentView(R.layout.gallery_album_picture);
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
            // One empty tip, paired with the single requested permission.
            String[] tips = new String[]{""};
            PermissionChecker.getInstance().requestPermissions(this, 0, permissions, tips, new PermissionChecker.PermissionCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{requestCode, permissions, grantResults}, this, changeQuickRedirect, false, 2724)) {
                        PatchProxy.accessDispatchVoid(new Object[]{requestCode, permissions, grantResults}, this, changeQuickRedirect, false,
                                2724);
                    } else if (grantResults[0] == 0) {
                        // Parameters are read before any view is built, because the loader threads
                        // started next use photoName and the click handlers use MAX_NUM and
                        // selectNum.
                        PhotoSelectActivity.this.MAX_NUM = PhotoSelectActivity.this.getIntParam("maxNum", -1);
                        PhotoSelectActivity.this.selectNum = PhotoSelectActivity.this.getIntParam("SelectNum", 0);
                        PhotoSelectActivity.this.isRotate = PhotoSelectActivity.this.getBooleanParam("isRotate", true);
                        PhotoSelectActivity.this.photoName = PhotoSelectActivity.this.getStringParam("photoName");
                        PhotoSelectActivity.this.albumId = PhotoSelectActivity.this.getIntParam("albumId", 0);
                        PhotoSelectActivity.this.albumType = PhotoSelectActivity.this.getIntParam("albumType", 0);
                        // initPictureGallery must run before initAlbumFilter: the loader thread
                        // started there calls setItems on galleryGridAdapter, which would
                        // otherwise still be null.
                        PhotoSelectActivity.this.initPictureGallery();
                        PhotoSelectActivity.this.initAlbumFilter();
                        PhotoSelectActivity.this.initEditPhoto();
                    } else {
                        // On denial a short toast is shown and the activity closes, since nothing
                        // can be listed without storage access.
                        Toast.makeText(PhotoSelectActivity.this, "选择图片需要先授予权限哦", 0).show();
                        PhotoSelectActivity.this.finish();
                    }

                }
            });
        }
    }

    public void initAlbumFilter() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2672)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2672);
        } else {
            // Both animations are loaded once here and reused by showFilter and dismissFilter.
            this.animPushTopIn = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
            this.animPushTopOut = AnimationUtils.loadAnimation(this, R.anim.push_top_out);
            this.filterAlbumPanel = (LinearLayout) this.findViewById(R.id.filter_panel);
            this.filterAlbumListView = (ListView) this.findViewById(R.id.filter_list);
            // A tap on the panel itself, outside the list rows, closes it with the out animation.
            this.filterAlbumPanel.setOnClickListener(new android.view.View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2719)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2719);
                    } else {
                        PhotoSelectActivity.this.dismissFilter(true);
                    }
                }
            });
            this.albumAdapter = new AlbumAdapter(this.getApplicationContext());
            this.filterAlbumListView.setAdapter(this.albumAdapter);
            this.filterAlbumListView.setOnItemClickListener(new OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 2723)) {
                        PatchProxy.accessDispatchVoid(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 2723);
                    } else {
                        // The album entry's uploadState carries its bucket id, as set by
                        // getGalleryPhotos(), so it picks the album that the grid loads next.
                        UploadImageInfo uploadInfo = PhotoSelectActivity.this.albumAdapter.getPhoto(position);
                        PhotoSelectActivity.this.updatePictureGallery(uploadInfo.uploadState);
                        PhotoSelectActivity.this.dismissFilter(true);
                    }
                }
            });
            // The dialog is dismissed inside the getGalleryPhotos overloads, not by this method.
            this.showProgressDialog("正在查找,请稍后...");
            (new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2717)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2717);
                    } else {
                        // Runs off the main thread: it loads the album list, then, when at least
                        // one album exists, the photos of entry 0, which is the Camera bucket when
                        // there is one.
                        PhotoSelectActivity.this.albumAdapter.setItems(PhotoSelectActivity.this.getGalleryPhotos());
                        if (PhotoSelectActivity.this.albumAdapter.getCount() > 0) {
                            UploadImageInfo uploadInfo = PhotoSelectActivity.this.albumAdapter.getPhoto(0);
                            PhotoSelectActivity.this.galleryGridAdapter.setItems(PhotoSelectActivity.this.getGalleryPhotos(uploadInfo.uploadState));
                        }

                        // Sent even when no album was found, so the adapters are refreshed in
                        // every case.
                        PhotoSelectActivity.this.handler.sendEmptyMessage(ALBUM_PICTURE);
                    }
                }
            }).start();
        }
    }

    public void initPictureGallery() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2673)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2673);
        } else {
            // Local handler that the grid click listener uses to show the toast text carried in
            // msg.obj.
            final Handler toastHandler = new Handler() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void handleMessage(Message msg) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{msg}, this, changeQuickRedirect, false, 2721)) {
                        PatchProxy.accessDispatchVoid(new Object[]{msg}, this, changeQuickRedirect, false, 2721);
                    } else {
                        super.handleMessage(msg);
                        Toast.makeText(PhotoSelectActivity.this, (String) msg.obj, 0).show();
                    }
                }
            };
            this.gridGallery = (GridView) this.findViewById(R.id.gridGallery);
            this.gridGallery.setFastScrollEnabled(true);
            this.gridGallery.setSelector(android.R.color.transparent);
            this.galleryGridAdapter = new PictureAdapter(this.getApplicationContext());
            this.gridGallery.setAdapter(this.galleryGridAdapter);
            this.gridGallery.setOnItemClickListener(new OnItemClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (changeQuickRedirect != null
                            && PatchProxy.isSupport(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 2718)) {
                        PatchProxy.accessDispatchVoid(new Object[]{parent, view, position, id}, this, changeQuickRedirect, false, 2718);
                    } else {
                        Message message;
                        // The limit check runs before anything else, including the camera tile.
                        // With MAX_NUM 9 and selectNum 9, a selection state of 1 gives 10 > 9, so
                        // only the toast is shown. A MAX_NUM of -1 skips the check.
                        if (PhotoSelectActivity.this.MAX_NUM != -1
                                && PhotoSelectActivity.this.galleryGridAdapter.getSelectionState(position) + PhotoSelectActivity.this.selectNum
                                > PhotoSelectActivity.this.MAX_NUM) {
                            message = Message.obtain();
                            message.obj = "最多可以选择 " + PhotoSelectActivity.this.MAX_NUM + " 张图片";
                            toastHandler.sendMessage(message);
                        } else if (position == 0) {
                            CameraUtils.captureImage(PhotoSelectActivity.this);
                        } else if (!ImageUtils.isImageSizeValid(PhotoSelectActivity.this.galleryGridAdapter.getPhoto(position).filePath)) {
                            message = Message.obtain();
                            message.obj = "图片尺寸太小，请重新选择";
                            toastHandler.sendMessage(message);
                        } else {
                            // selectNum is updated with the state value read before
                            // toggleSelection changes it; the exact count is later recomputed by
                            // getSelectPicture.
                            PhotoSelectActivity.this.selectNum += PhotoSelectActivity.this.galleryGridAdapter.getSelectionState(position);
                            PhotoSelectActivity.this.galleryGridAdapter.toggleSelection(position, view);
                        }
                    }

                }
            });
        }
    }

    /**
     * Loads the photos of bucket ablumId on a worker thread and posts PICTURE; a bucket already in
     * PictureAblumMap is served from the cache without a new query.
     */
    public void updatePictureGallery(final int ablumId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ablumId}, this, changeQuickRedirect, false, 2674)) {
            PatchProxy.accessDispatchVoid(new Object[]{ablumId}, this, changeQuickRedirect, false, 2674);
        } else {
            this.showProgressDialog("正在查找,请稍后...");
            (new Thread() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2685)) {
                        PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2685);
                    } else {
                        PhotoSelectActivity.this.galleryGridAdapter.setItems(PhotoSelectActivity.this.getGalleryPhotos(ablumId));
                        PhotoSelectActivity.this.handler.sendEmptyMessage(PICTURE);
                    }
                }
            }).start();
        }
    }

    /**
     * Wires the edit button, which opens the photopreview screen for a result with the selected
     * pages, starting at position 0.
     */
    public void initEditPhoto() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2675)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2675);
        } else {
            ((TextView) this.findViewById(R.id.edit)).setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2715)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2715);
                    } else {
                        // getSelectPicture runs first, so the empty check and the page list
                        // reflect the flags now set in the cached lists rather than the running
                        // counter.
                        PhotoSelectActivity.this.getSelectPicture();
                        if (PhotoSelectActivity.this.selectNum == 0) {
                            Toast.makeText(PhotoSelectActivity.this, "还未选中图片喔", 0).show();
                        } else {
                            Intent intent = (new AppUrl.IntentUrlBuilder("photopreview")).build();
                            intent.putExtra("position", 0);
                            intent.putExtra("pageList", PhotoSelectActivity.this.selectImagesData);
                            intent.putExtra("isRotate", PhotoSelectActivity.this.isRotate);
                            intent.putExtra("type", "upload");
                            PhotoSelectActivity.this.startActivityForResult(intent, PHOTO_PREVIEW);
                            PhotoSelectActivity.this.overridePendingTransition(0, R.anim.activity_exit);
                        }
                    }

                }
            });
        }
    }

    public void onCreateActionBar(ActionBar actionBar) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{actionBar}, this, changeQuickRedirect, false, 2676)) {
            PatchProxy.accessDispatchVoid(new Object[]{actionBar}, this, changeQuickRedirect, false, 2676);
        } else {
            // The cancel text replaces the home-as-up view; -2 is LayoutParams.WRAP_CONTENT for
            // both sides, and the 10dp left margin is converted to pixels for the screen density.
            actionBar.setDisplayHomeAsUpEnabled(true);
            TextView cancel = new TextView(this);
            cancel.setText("取消");
            LayoutParams params = new LayoutParams(-2, -2);
            params.setMargins(DisplayUtil.dpToPx(this, 10.0F), 0, 0, 0);
            cancel.setLayoutParams(params);
            cancel.setTextSize(16.0F);
            actionBar.setCustomHomeAsUpView(cancel, new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2702)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2702);
                    } else {
                        // Cancel closes without calling setResult, so the caller gets the default
                        // RESULT_CANCELED.
                        PhotoSelectActivity.this.finish();
                    }

                }
            });
            actionBar.addAction("下一步", "next", new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2686)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2686);
                    } else {
                        // The selection is rebuilt from the cached flags before the empty check,
                        // the same as the edit button does.
                        PhotoSelectActivity.this.getSelectPicture();
                        if (PhotoSelectActivity.this.selectNum == 0) {
                            Toast.makeText(PhotoSelectActivity.this, "还未选中图片喔", 0).show();
                        } else {
                            // The result is written into the launching intent itself, so its
                            // original extras travel back together with the selection.
                            Intent it = PhotoSelectActivity.this.getIntent();
                            it.putExtra("position", 0);
                            it.putExtra("isRotate", PhotoSelectActivity.this.isRotate);
                            Iterator iterator = PhotoSelectActivity.this.selectImagesData.iterator();

                            // Each selected entry gets albumType as sizeType and albumId as
                            // cropRight; these are the same objects that the cached
                            // UploadImageInfo entries hold as shopImage.
                            while (iterator.hasNext()) {
                                ShopImageData data = (ShopImageData) iterator.next();
                                data.sizeType = PhotoSelectActivity.this.albumType;
                                data.cropRight = PhotoSelectActivity.this.albumId;
                            }

                            it.putExtra("arrayPhotos", PhotoSelectActivity.this.selectImagesData);
                            it.putExtra("albumId", PhotoSelectActivity.this.albumId);
                            it.putExtra("albumType", PhotoSelectActivity.this.albumType);
                            // -1 is Activity.RESULT_OK.
                            PhotoSelectActivity.this.setResult(-1, it);
                            PhotoSelectActivity.this.finish();
                        }
                    }

                }
            });
            View filterView = actionBar.setTitleLayout(R.layout.gallery_album_title_filter);
            ((TextView) filterView.findViewById(R.id.gallery_title)).setText("相机胶卷");
            // The arrow is looked up on the activity and flipped between down and up by
            // dismissFilter and showFilter.
            this.titleArrow = (ImageView) this.findViewById(R.id.title_arrow);
            filterView.setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onClick(View view) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 2714)) {
                        PatchProxy.accessDispatchVoid(new Object[]{view}, this, changeQuickRedirect, false, 2714);
                    } else {
                        // 0 is View.VISIBLE: a visible panel is closed, otherwise it is opened.
                        if (PhotoSelectActivity.this.filterAlbumPanel.getVisibility() == 0) {
                            PhotoSelectActivity.this.dismissFilter(true);
                        } else {
                            PhotoSelectActivity.this.showFilter();
                        }
                    }

                }
            });
        }
    }

    /**
     * Builds one entry per image bucket. uploadState holds the bucket id, thumbnailPath the
     * display name plus the image count, and filePath one image path from the bucket. For example,
     * a bucket named Camera with 42 rows becomes "Camera (42)". Any exception is printed, and the
     * list built so far is returned. The progress dialog is dismissed in both outcomes.
     */
    private ArrayList<UploadImageInfo> getGalleryPhotos() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2677)) {
            return (ArrayList) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2677);
        } else {
            ArrayList galleryList = new ArrayList();

            try {
                // The COUNT(bucket_id) column is later read by its position, 2, instead of by
                // name.
                String[] columns = new String[]{"bucket_id", "_data", "COUNT(bucket_id)", "bucket_display_name"};
                // the selection closes the WHERE clause early to group the rows by album bucket
                Cursor cursor = this.managedQuery(Media.EXTERNAL_CONTENT_URI, columns, "1) GROUP BY (1", null, "bucket_id DESC");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        UploadImageInfo uploadInfo = new UploadImageInfo();
                        int dataColumnIndex = cursor.getColumnIndex("_data");
                        int nameColumnIndex = cursor.getColumnIndex("bucket_display_name");
                        int idColumnIndex = cursor.getColumnIndex("bucket_id");
                        int album_count = cursor.getInt(2);
                        uploadInfo.uploadState = cursor.getInt(idColumnIndex);
                        uploadInfo.thumbnailPath = cursor.getString(nameColumnIndex) + " (" + album_count + ")";
                        uploadInfo.filePath = cursor.getString(dataColumnIndex);
                        // The Camera bucket, matched ignoring case, is moved to the front so it is
                        // the album that is loaded first; the others keep the bucket_id DESC
                        // order.
                        if ("Camera".equalsIgnoreCase(cursor.getString(nameColumnIndex))) {
                            galleryList.add(0, uploadInfo);
                        } else {
                            galleryList.add(uploadInfo);
                        }
                    }
                }

                this.dismissDialog();
            } catch (Exception e) {
                this.dismissDialog();
                e.printStackTrace();
            }

            return galleryList;
        }
    }

    /**
     * Returns the cached list for ablumId when there is one. Otherwise it queries the images whose
     * bucket_id equals ablumId, newest _id first. Each image becomes an UploadImageInfo wrapping a
     * ShopImageData that holds the path, its EXIF rotation in sourceType, and photoName as
     * imageUrl when photoName is not empty.
     */
    private ArrayList<UploadImageInfo> getGalleryPhotos(int ablumId) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{ablumId}, this, changeQuickRedirect, false, 2678)) {
            return (ArrayList) PatchProxy.accessDispatch(new Object[]{ablumId}, this, changeQuickRedirect, false, 2678);
        } else if (this.PictureAblumMap.get(ablumId) != null) {
            // The dialog is dismissed on a cache hit as well, because callers show it before every
            // lookup.
            this.dismissDialog();
            return (ArrayList) this.PictureAblumMap.get(ablumId);
        } else {
            ArrayList galleryList = new ArrayList();

            try {
                String[] columns = new String[]{"_data", "_id"};
                Cursor cursor = this.managedQuery(Media.EXTERNAL_CONTENT_URI, columns, "bucket_id=" + ablumId, null, "_id DESC");
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        UploadImageInfo uploadInfo = new UploadImageInfo();
                        int dataColumnIndex = cursor.getColumnIndex("_data");
                        String path = cursor.getString(dataColumnIndex);
                        ShopImageData data = new ShopImageData();
                        data.localPath = path;
                        data.sourceType = ImageUtils.getExifRotation(path);
                        if (!TextUtils.isEmpty(this.photoName)) {
                            data.imageUrl = this.photoName;
                        }

                        uploadInfo.filePath = path;
                        uploadInfo.shopImage = data;
                        galleryList.add(uploadInfo);
                    }
                }

                this.dismissDialog();
            } catch (Exception e) {
                this.dismissDialog();
                e.printStackTrace();
            }

            // The list is cached even when empty, so returning to this album reuses the same
            // entries and keeps their selection flags.
            this.PictureAblumMap.put(ablumId, galleryList);
            return galleryList;
        }
    }

    /**
     * Resets the title arrow to point down and hides the panel (8 is View.GONE), playing the out
     * animation first when anim is true.
     */
    private void dismissFilter(boolean anim) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{anim}, this, changeQuickRedirect, false, 2679)) {
            PatchProxy.accessDispatchVoid(new Object[]{anim}, this, changeQuickRedirect, false, 2679);
        } else {
            this.titleArrow.setImageResource(R.drawable.navibar_arrow_down);
            if (anim) {
                this.filterAlbumPanel.startAnimation(this.animPushTopOut);
            }

            this.filterAlbumPanel.setVisibility(8);
        }
    }

    /**
     * The panel is made visible (0 is View.VISIBLE) before the in animation starts, so the
     * animation has something to play on.
     */
    private void showFilter() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2680)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2680);
        } else {
            this.titleArrow.setImageResource(R.drawable.navibar_arrow_up);
            this.filterAlbumPanel.setVisibility(0);
            this.filterAlbumPanel.startAnimation(this.animPushTopIn);
        }
    }

    /**
     * Rebuilds selectImages and selectImagesData from scratch by scanning every cached album list,
     * in cache order, for entries whose uploaded flag is set, then sets selectNum to their count.
     * Albums that were never opened add nothing.
     */
    public void getSelectPicture() {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2681)) {
            PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2681);
        } else {
            this.selectImages.clear();
            this.selectImagesData.clear();

            for (int i = 0; i < this.PictureAblumMap.size(); ++i) {
                Iterator iterator = ((ArrayList) this.PictureAblumMap.valueAt(i)).iterator();

                while (iterator.hasNext()) {
                    UploadImageInfo info = (UploadImageInfo) iterator.next();
                    if (info.uploaded) {
                        this.selectImages.add(info);
                        this.selectImagesData.add(info.shopImage);
                    }
                }
            }

            this.selectNum = this.selectImages.size();
        }
    }

    /**
     * Handles two results, each only with RESULT_OK: the preview (PHOTO_PREVIEW) and the capture
     * (102). Every other result only reaches super.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (changeQuickRedirect != null
                && PatchProxy.isSupport(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 2682)) {
            PatchProxy.accessDispatchVoid(new Object[]{requestCode, resultCode, data}, this, changeQuickRedirect, false, 2682);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == PHOTO_PREVIEW && resultCode == -1) {
                // Entry i of the returned page list is applied to selectImages entry i: a selected
                // value of 0 clears its uploaded flag, and the returned ShopImageData replaces its
                // shopImage.
                ArrayList pageList = data.getParcelableArrayListExtra("photopageList");
                if (pageList != null) {
                    for (int i = 0; i < this.selectImages.size(); ++i) {
                        ((UploadImageInfo) this.selectImages.get(i)).uploaded = ((ShopImageData) pageList.get(i)).selected != 0;
                        ((UploadImageInfo) this.selectImages.get(i)).shopImage = (ShopImageData) pageList.get(i);
                    }
                }

                // The grid is refreshed so cleared picks show as unselected, and then the
                // selection lists and selectNum are rebuilt from the updated flags.
                this.galleryGridAdapter.notifyDataSetChanged();
                this.getSelectPicture();
            } else if (resultCode == -1 && requestCode == 102) {
                // The selection is rebuilt first so that the captured photo is appended after all
                // the images picked so far.
                this.getSelectPicture();
                String[] cameraImage = new String[]{CameraUtils.getCapturedImagePath(this, data)};
                String[] paths = cameraImage;
                int count = cameraImage.length;

                for (int index = 0; index < count; ++index) {
                    String path = paths[index];
                    // A null captured path stops the flow with a toast and leaves the activity
                    // open.
                    if (path == null) {
                        Toast.makeText(this, "数据获取失败", 0).show();
                        return;
                    }

                    // The capture is marked selected with cropLeft 0, and gets albumType and
                    // albumId the same way as entries returned by the next action.
                    ShopImageData shopImageData = new ShopImageData();
                    shopImageData.localPath = path;
                    shopImageData.sourceType = ImageUtils.getExifRotation(path);
                    shopImageData.selected = 1;
                    shopImageData.cropLeft = 0;
                    shopImageData.sizeType = this.albumType;
                    shopImageData.cropRight = this.albumId;
                    this.selectImagesData.add(shopImageData);
                }

                // The capture path returns at once with a new intent and skips the preview; unlike
                // the next action, it carries none of the launching intent's extras and no
                // isRotate or position.
                Intent intent = (new Intent()).putExtra("arrayPhotos", this.selectImagesData).putExtra("albumId", this.albumId)
                        .putExtra("albumType", this.albumType);
                this.setResult(-1, intent);
                this.finish();
            }
        }

    }
}
