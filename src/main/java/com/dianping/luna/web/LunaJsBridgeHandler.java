/*
 * Serves the JavaScript bridge calls declared by TitansApi, and each call answers the page through
 * its TitansHandlerCallback with succeed or fail. Several calls cast callback.getContext2() to
 * HolyActivity, Activity or LunaActivity and read account, location or city data from that
 * context. chooseImage, previewImage and uploadPhoto share the ImageUploader singleton's
 * key-to-value map: chooseImage gives each picked local file a key, and previewImage and
 * uploadPhoto later turn keys back into paths. Pickers and viewers are started for a result, and
 * their replies arrive through the ActivityResultListener set on the callback. bind,
 * downloadImage, getUserInfo, fingerprint, pay and share fail with ERR_NOT_IMPLEMENTED.
 */
package com.dianping.luna.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.holybase.app.HolyActivity;
import com.dianping.holybase.app.HolyApplication;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.holy.framework.services.account.AccountService;
import com.dianping.holy.framework.services.account.LoginListener;
import com.dianping.holybase.service.locationservice.model.Location;
import com.dianping.luna.app.utils.PhotoSelector;
import com.dianping.luna.app.utils.SoundPlayer;
import com.dianping.luna.app.utils.TextUtils;
import com.dianping.luna.app.view.LunaActivity;
import com.dianping.luna.imgupload.model.ShopImageData;
import com.dianping.luna.web.upload.ImageUploader;
import com.dianping.titans.bridge.BaseTitansHandler;
import com.dianping.titans.bridge.TitansHandlerCallback;
import com.dianping.titans.bridge.handler.JsHandler;
import com.dianping.titansadapter.TitansApi;
import com.dianping.titansmodel.TTBind;
import com.dianping.titansmodel.TTChooseImage;
import com.dianping.titansmodel.TTCityInfo;
import com.dianping.titansmodel.TTDownloadImage;
import com.dianping.titansmodel.TTFingerprint;
import com.dianping.titansmodel.TTImageInfo;
import com.dianping.titansmodel.TTLocation;
import com.dianping.titansmodel.TTPay;
import com.dianping.titansmodel.TTResult;
import com.dianping.titansmodel.TTShare;
import com.dianping.titansmodel.TTUserInfo;
import com.dianping.titansmodel.params.BindParam;
import com.dianping.titansmodel.params.ChooseImageParam;
import com.dianping.titansmodel.params.DownloadImageParam;
import com.dianping.titansmodel.params.FingerprintParam;
import com.dianping.titansmodel.params.PayParam;
import com.dianping.titansmodel.params.PlayVoiceParam;
import com.dianping.titansmodel.params.PreviewImageParam;
import com.dianping.titansmodel.params.ShareParam;
import com.dianping.titansmodel.params.UploadPhotoParam;
import com.dianping.util.f;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

public class LunaJsBridgeHandler implements TitansApi {
    /**
     * When non-null, each method first asks PatchProxy whether its numbered entry is supported. If
     * it is, the method returns PatchProxy's dispatch result instead of running its own body, and
     * the anonymous listeners below do the same with themselves as the target.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = LunaJsBridgeHandler.class.getSimpleName();
    /**
     * Set to the key of the last image that chooseImage's result listener processes, and starts as
     * an empty string.
     */
    String lastImageUrl = "";

    /**
     * Not supported here. The reply goes through the callback cast to BaseTitansHandler, and that
     * cast throws ClassCastException for any other callback type.
     */
    @Override
    public void bind(BindParam login, final TitansHandlerCallback<TTBind> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{login,callback}, this, changeQuickRedirect, false, 2519)) {
            PatchProxy.accessDispatchVoid(new Object[]{login,callback}, this, changeQuickRedirect, false, 2519);
        } else {
            ((BaseTitansHandler) callback).fail("ERR_NOT_IMPLEMENTED");
        }
    }

    /**
     * The context must be a HolyActivity, and the login is started through its account service.
     * The callback is answered only from onLoginSuccess, with null as the result.
     */
    @Override
    public void login(final TitansHandlerCallback<TTResult> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 2520)) {
            PatchProxy.accessDispatchVoid(new Object[]{callback}, this, changeQuickRedirect, false, 2520);
        } else {
            ((HolyActivity) callback.getContext2()).accountService().login(new LoginListener() {
                @Override
                public void onLoginSuccess(AccountService accountService) {
                    // Inside the listener, this is the LoginListener, so the dispatch check is
                    // keyed on the listener instance rather than the handler.
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{accountService}, this, changeQuickRedirect, false, 2535)) {
                        PatchProxy.accessDispatchVoid(new Object[]{accountService}, this, changeQuickRedirect, false, 2535);
                        return;
                    }
                    callback.succeed(null);
                }
            });
        }
    }

    /**
     * Opens PhotoSelector with count and the local paths for keys the page already holds. The page
     * is answered only later, from the activity result, with one TTImageInfo per picked photo.
     */
    @Override
    public void chooseImage(final ChooseImageParam chooseImage, final TitansHandlerCallback<TTChooseImage> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{chooseImage,callback}, this, changeQuickRedirect, false, 2521)) {
            PatchProxy.accessDispatchVoid(new Object[]{chooseImage,callback}, this, changeQuickRedirect, false, 2521);
        } else {
            JSONArray photos;

            String[] chosedUrls = null;
            // When chooseImage is null, count stays 0 and chosedUrls stays null, and both are
            // passed to PhotoSelector as they are.
            int count = 0;
            if (chooseImage != null) {
                count = chooseImage.a;
                try {
                    // chooseImage.b must be a JSON array of keys. Malformed JSON is printed, and
                    // the selector still opens with count and a null chosedUrls, because the
                    // exception can only come from this constructor.
                    photos = new JSONArray(chooseImage.b);
                    // An empty array also leaves chosedUrls null, not a zero-length array.
                    if (photos.length() > 0) {
                        chosedUrls = new String[photos.length()];
                        for (int i = 0; i < photos.length(); i++) {
                            // Looks up the value ImageUploader holds for each key. For keys made
                            // in the result listener below, that value is the file's local path.
                            chosedUrls[i] = ImageUploader.getInstance().getValueByKey(
                                    photos.optString(i));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The context must be an Activity, or this cast throws ClassCastException before any
            // listener is set.
            PhotoSelector.openPhotoSelector((Activity)callback.getContext2(), count, chosedUrls);
            // Results from the selector come back through this listener, not through a return
            // value.
            callback.setResultListener(new TitansHandlerCallback.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{requestCode,resultCode,intent}, this, changeQuickRedirect, false, 2475)) {
                        PatchProxy.accessDispatchVoid(new Object[]{requestCode,resultCode,intent}, this, changeQuickRedirect, false, 2475);
                    } else {
                        long startTime = System.currentTimeMillis();
                        // Only request code 1000 with RESULT_OK and a non-null intent is answered.
                        // A cancel or any other result gets no reply here, although the timing
                        // line below still runs.
                        if (requestCode == 1000 && resultCode == Activity.RESULT_OK
                                && intent != null) {
                            ArrayList<ShopImageData> imgs = intent.getParcelableArrayListExtra("arrayPhotos");
                            // A missing arrayPhotos extra returns at once, which skips both the
                            // reply and the timing line.
                            if (imgs == null) {
                                return;
                            }
                            ArrayList<TTImageInfo> chosedImages = new ArrayList<TTImageInfo>();
                            if (imgs != null && imgs.size() > 0) {
                                Iterator<ShopImageData> it = imgs.iterator();
                                while (it.hasNext()) {
                                    ShopImageData image = it.next();

                                    String key = ImageUploader.getInstance().getKeyByValue(image.localPath);
                                    if(TextUtils.isEmpty((CharSequence) key)) {
                                        key = "dplocalresource://" + UUID.randomUUID().toString();
                                        ImageUploader.getInstance().addMapping(key, image.localPath);
                                    }
                                    // Overwritten for each image, so after the loop it holds the
                                    // key of the last image in the list.
                                    lastImageUrl = key;
                                    TTImageInfo localImageInfo = new TTImageInfo();
                                    localImageInfo.d = key;
                                    // c receives the EXIF rotation in degrees: 0, 90, 180 or 270.
                                    localImageInfo.c = getExifRotation(image.localPath);
                                    BitmapFactory.Options opt = new BitmapFactory.Options();
                                    // With inJustDecodeBounds, decodeFile reads only the image
                                    // header and fills outHeight and outWidth without allocating
                                    // pixels. The call then returns null, so its return value is
                                    // not used.
                                    opt.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(image.localPath, opt);
                                    // a gets the height and b the width as stored in the file, not
                                    // adjusted by c. For example, a 4000x3000 file tagged
                                    // ROTATE_90 gives a=3000, b=4000 and c=90.
                                    localImageInfo.a = opt.outHeight;
                                    localImageInfo.b = opt.outWidth;
                                    chosedImages.add(localImageInfo);
                                }
                            }

                            TTChooseImage result = new TTChooseImage();
                            // Images keep the selector's order. An empty list still succeeds, with
                            // a zero-length array.
                            result.a = chosedImages.toArray(new TTImageInfo[chosedImages.size()]);
                            callback.succeed(result);
                        }
                        f.a("ChooseImageJsHandler:onActivityResult cost: " + (System.currentTimeMillis() - startTime) + " ms");
                    }
                }
            });
        }
    }
    /**
     * Returns 90, 180 or 270 for the matching EXIF orientation, and 0 for any other orientation
     * value, for a missing tag, or when the file's EXIF cannot be read.
     */
    private static int getExifRotation(String filePath) {
        // As a static method it passes null as the dispatch target, and true where instance
        // methods pass false.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{filePath}, null, changeQuickRedirect, true, 2522)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{filePath}, null, changeQuickRedirect, true, 2522);
        }
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filePath);
        } catch (IOException e) {
            // A read failure leaves exif null, and the method then falls through to 0.
            f.a(TAG, "cannot read exif" + e);
        }

        if (exif != null) {
            // -1 is the default when the tag is absent, so an absent tag skips the switch.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        return 90;

                    case ExifInterface.ORIENTATION_ROTATE_180:
                        return 180;

                    case ExifInterface.ORIENTATION_ROTATE_270:
                        return 270;

                    // Every other tag value, including the flip and transpose orientations, gives
                    // 0.
                    default:
                        break;
                }
            }
        }
        return 0;
    }

    @Override
    public void downloadImage(DownloadImageParam downloadImage, TitansHandlerCallback<TTDownloadImage> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{downloadImage,callback}, this, changeQuickRedirect, false, 2523)) {
            PatchProxy.accessDispatchVoid(new Object[]{downloadImage,callback}, this, changeQuickRedirect, false, 2523);
        } else {
            ((BaseTitansHandler) callback).fail("ERR_NOT_IMPLEMENTED");
        }
    }

    /**
     * The page always receives a TTLocation. Without a location, its fields stay at their defaults
     * rather than the call failing.
     */
    @Override
    public void getLocation(TitansHandlerCallback<TTLocation> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 2524)) {
            PatchProxy.accessDispatchVoid(new Object[]{callback}, this, changeQuickRedirect, false, 2524);
        } else {
            TTLocation success = new TTLocation();
            Location loc = getLocation((HolyActivity) callback.getContext2());
            if (loc != null) {
                success.c = loc.getLatitude();
                success.b = loc.getLongitude();
                success.a = "0";
            }
            callback.succeed(success);
        }
    }

    /**
     * Reads the DPObject from the activity's location service and decodes it with
     * Location.ARCHIVE_CREATOR. Returns null when there is no object, or when decoding throws
     * ArchiveException, which is passed to f.d.
     */
    private static Location getLocation(HolyActivity context) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 2525)) {
            return (Location) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 2525);
        }
        DPObject localObj = context.locationService().getLocation();
        Location location = null;
        if (localObj != null) {
            try {
                location = localObj.a(Location.ARCHIVE_CREATOR);
            } catch (ArchiveException e) {
                f.d(e.toString());
            }
        }
        return location;
    }

    @Override
    public void getCityInfo(TitansHandlerCallback<TTCityInfo> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 2526)) {
            PatchProxy.accessDispatchVoid(new Object[]{callback}, this, changeQuickRedirect, false, 2526);
        } else {
            // d and c always come from the activity's city id and the application's city name. b
            // and a are filled only when the activity has a location with a non-null city, and
            // otherwise stay unset.
            TTCityInfo cityInfo = new TTCityInfo();
            cityInfo.d = String.valueOf(((HolyActivity) callback.getContext2()).cityId());
            cityInfo.c = HolyApplication.instance().city().getCityName();
            if (((HolyActivity) callback.getContext2()).location() != null && ((HolyActivity) callback.getContext2()).location().getCity() != null) {
                cityInfo.b = String.valueOf(((HolyActivity) callback.getContext2()).location().getCity().getCityId());
                cityInfo.a = ((HolyActivity) callback.getContext2()).location().getCity().getCityName();
            }
            callback.succeed(cityInfo);
        }
    }

    @Override
    public void getUserInfo(TitansHandlerCallback<TTUserInfo> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 2527)) {
            PatchProxy.accessDispatchVoid(new Object[]{callback}, this, changeQuickRedirect, false, 2527);
        } else {
            ((BaseTitansHandler) callback).fail("ERR_NOT_IMPLEMENTED");
        }
    }

    @Override
    public void fingerprint(FingerprintParam getFingerprint, TitansHandlerCallback<TTFingerprint> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{getFingerprint,callback}, this, changeQuickRedirect, false, 2528)) {
            PatchProxy.accessDispatchVoid(new Object[]{getFingerprint,callback}, this, changeQuickRedirect, false, 2528);
        } else {
            ((BaseTitansHandler) callback).fail("ERR_NOT_IMPLEMENTED");
        }
    }

    /**
     * Only a LunaActivity context runs logout. Any other context skips that step, yet the page is
     * told it succeeded in both cases.
     */
    @Override
    public void logout(TitansHandlerCallback<TTResult> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{callback}, this, changeQuickRedirect, false, 2529)) {
            PatchProxy.accessDispatchVoid(new Object[]{callback}, this, changeQuickRedirect, false, 2529);
        } else {
            Context activity = callback.getContext2();
            if(activity instanceof LunaActivity) {
                LunaActivity luna = (LunaActivity) activity;
                luna.logout();
            }
            callback.succeed(null);
        }
    }



    @Override
    public void pay(PayParam pay, TitansHandlerCallback<TTPay> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{pay,callback}, this, changeQuickRedirect, false, 2530)) {
            PatchProxy.accessDispatchVoid(new Object[]{pay,callback}, this, changeQuickRedirect, false, 2530);
        } else {
            ((BaseTitansHandler) callback).fail("ERR_NOT_IMPLEMENTED");
        }
    }

    @Override
    public void playVoice(PlayVoiceParam play, TitansHandlerCallback callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{play,callback}, this, changeQuickRedirect, false, 2531)) {
            PatchProxy.accessDispatchVoid(new Object[]{play,callback}, this, changeQuickRedirect, false, 2531);
        } else {
            // The sound name is looked up as a raw resource in the app's package. "pay" is renamed
            // to "paysucc" and other names pass through unchanged.
            String soundName = play.a;
            if("pay".equals(soundName)) {
                soundName = "paysucc";
            }
            // An unknown name makes getIdentifier return 0. That 0 is still passed to
            // SoundPlayer.play, and the callback succeeds regardless.
            int soundId = callback.getContext2().getResources().getIdentifier(soundName, "raw", callback.getContext2().getApplicationContext().getPackageName());
            SoundPlayer.play(0, soundId);
            callback.succeed(null);
        }
    }




    /**
     * Resolves each key in the JSON array preview.a to a local path, starts the previewphoto page
     * at the entry that matches preview.b, and replies once that page returns.
     */
    @Override
    public void previewImage(PreviewImageParam preview, final TitansHandlerCallback<TTResult> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{preview,callback}, this, changeQuickRedirect, false, 2532)) {
            PatchProxy.accessDispatchVoid(new Object[]{preview,callback}, this, changeQuickRedirect, false, 2532);
        } else {
            // preview.b is the key to open at. It is compared with equals against every entry, so
            // it must not be null.
            String imageUrl = preview.b;
            JSONArray previewImages;
            try {
                previewImages = new JSONArray(preview.a);
            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON is answered through callback.fail with null, and no page is
                // started.
                callback.fail((TTResult)null);
                return;
            }
            ArrayList<ShopImageData> list = new ArrayList<ShopImageData>();
            // position stays 0 if no entry equals preview.b. With duplicates the last match wins:
            // for keys [k1, k2, k1] and preview.b k1, position is 2.
            int position = 0;
            for(int i = 0; i < previewImages.length(); i++) {
                String previewImg = previewImages.optString(i);
                if(previewImg != null) {
                    // the viewer shows the picked photo's file, found by its key
                    ShopImageData entry = new ShopImageData();
                    entry.imageUrl = previewImg;
                    entry.localPath = ImageUploader.getInstance().getValueByKey(previewImg);
                    list.add(entry);
                    if(imageUrl.equals(previewImg)) {
                        position = i;
                    }
                }
            }

            // Any result code for request 2000 succeeds with null, including a cancel, and other
            // request codes are ignored.
            callback.setResultListener(new TitansHandlerCallback.ActivityResultListener() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{requestCode,resultCode,data}, this, changeQuickRedirect, false, 2511)) {
                        PatchProxy.accessDispatchVoid(new Object[]{requestCode,resultCode,data}, this, changeQuickRedirect, false, 2511);
                    } else {
                        if(requestCode == 2000) {
                            callback.succeed(null);
                        }
                    }
                }
            });

            // The intent is built from the previewphoto app URL and carries the start index and
            // the entry list. The request code 2000 here must match the one checked in the
            // listener above.
            Intent photoIntent = new AppUrl.IntentUrlBuilder("previewphoto").build();
            photoIntent.putExtra("position", position);
            photoIntent.putParcelableArrayListExtra("pageList", list);
            ((Activity) callback.getContext2()).startActivityForResult(photoIntent, 2000);
        }
    }

    @Override
    public void share(ShareParam share, TitansHandlerCallback<TTShare> callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{share,callback}, this, changeQuickRedirect, false, 2533)) {
            PatchProxy.accessDispatchVoid(new Object[]{share,callback}, this, changeQuickRedirect, false, 2533);
        } else {
            ((BaseTitansHandler) callback).fail("ERR_NOT_IMPLEMENTED");
        }
    }

    /**
     * Maps each key in the JSON array upload.a back to a local path and hands the list to
     * ImageUploader, with the callback cast to JsHandler. An empty array, like malformed JSON, is
     * answered through callback.fail with null.
     */
    @Override
    public void uploadPhoto(UploadPhotoParam upload, TitansHandlerCallback callback) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{upload,callback}, this, changeQuickRedirect, false, 2534)) {
            PatchProxy.accessDispatchVoid(new Object[]{upload,callback}, this, changeQuickRedirect, false, 2534);
        } else {
            String uploadImages = upload.a;
            JSONArray photos = null;
            ArrayList<String> localImages;
            try {
                photos = new JSONArray(uploadImages);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.fail((TTResult)null);
                 return;
            }
            // localImages has one entry per array element, so it is empty only when the JSON array
            // is empty.
            localImages = new ArrayList<String>();
            for(int i = 0; i < photos.length(); i++) {
                localImages.add(ImageUploader.getInstance().getValueByKey(photos.optString(i)));
            }
            if(localImages.size() > 0) {
                // ImageUploader receives the callback as a JsHandler, so any other callback type
                // throws ClassCastException. This method sends no reply of its own on this path.
                ImageUploader.getInstance().uploadPictures(localImages, (JsHandler)callback);
            }else {
                callback.fail((TTResult)null);
            }
        }
    }
}
