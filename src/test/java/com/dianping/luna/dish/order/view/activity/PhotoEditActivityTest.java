package com.dianping.luna.dish.order.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dish photo, as a page opens it (luna://photoedit): a picture from the gallery, cropped,
 * confirmed, uploaded, and its thumbnail handed back to the web context.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditActivityTest extends StandInTest {

    @Test
    public void uploadsTheEditedPhotoAndReturnsItsThumbnail() throws Exception {
        StandIn.signIn("lakeside", "lake2026");
        // The grant is made on the application's shadow, so every activity launched after this
        // line sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoEditActivity edit = StandIn.launch(PhotoEditActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("luna://photoedit")));

        // the gallery
        edit.findViewById(R.id.btn_changeImage).performClick();
        // The popup is taken as the application's latest popup window, so no other popup may open
        // between the click and this lookup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        File picked = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "dish.jpg"), 800, 600);
        // Answers the recorded request with OK and the file's URI as data, as a gallery would.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop, 4:3
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The screen chose where the crop goes; the test writes a 640×480 picture there itself,
        // keeping the 4:3 ratio of the 800×600 original. It then answers OK with no data, because
        // the result is in the file.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(cropped.getPath()), 640, 480);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals("luna://photoeditconfirm", next.getDataString());

        // confirmed: uploaded, and its thumbnail bound for the page
        PhotoConfirmActivity confirm = StandIn.launch(PhotoConfirmActivity.class, next);
        confirm.findViewById(R.id.btn_ok).performClick();
        // The stored values and the toast are checked only after the confirm screen finishes.
        StandIn.waitFor(confirm::isFinishing);
        assertEquals("图片上传成功", ShadowToast.getTextOfLatestToast());
        String picture = storage().getString("merchant:picture", null);
        assertTrue(picture, picture.startsWith("http://upload.example/pic/"));
        // The thumbnail key holds the picture key's value plus a fixed size suffix, so both must
        // come from the same upload.
        assertEquals(picture + "@240w_240h_1e_1c", storage().getString("merchant:thumb", null));
        // the edit page closes with it
        assertTrue(edit.isFinishing());
    }

    private static android.content.SharedPreferences storage() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jsbridge_storage", Context.MODE_PRIVATE);
    }

    /** A JPEG of the given size at file. */
    private static File picture(File file, int width, int height) throws Exception {
        // Creates any missing folders, since the crop's output path may point to one that does not
        // exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The colour is arbitrary; any decodable JPEG of the given size serves.
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        // try-with-resources closes the stream, so the file is complete before the screen reads
        // it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
