package com.dianping.luna.web;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.GridView;

import com.dianping.luna.R;
import com.dianping.luna.StandIn;
import com.dianping.luna.StandInTest;
import com.dianping.luna.imgupload.view.PhotoPreviewActivity;
import com.dianping.luna.imgupload.view.PhotoSelectActivity;
import com.dianping.luna.web.view.LunaWebActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static com.dianping.luna.web.LunaWebViewClientTest.answer;
import static com.dianping.luna.web.LunaWebViewClientTest.call;
import static com.dianping.luna.web.LunaWebViewClientTest.open;
import static com.dianping.luna.web.LunaWebViewClientTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's answers to the bridge calls of the adapter layer (LunaJsBridgeHandler), from a trusted
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class LunaJsBridgeHandlerTest extends StandInTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's photos, as the media store lists them: one album, newest first. */
    static final List<String> photos = new ArrayList<String>();

    public static class MediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("bucket_id".equals(projection[0])) {
                cursor.addRow(new Object[]{7, photos.get(0), photos.size(), "Camera"});
            } else {
                for (int i = 0; i < photos.size(); i++) {
                    cursor.addRow(new Object[]{photos.get(i), photos.size() - i});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void twoPhotos() throws Exception {
        photos.clear();
        photos.add(photo("dish.png", 400, 300));
        photos.add(photo("table.png", 300, 500));
        Robolectric.setupContentProvider(MediaStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String photo(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** The page asks for photos; the merchant picks every photo in the picker. */
    static JSONArray pickAll(LunaWebActivity screen, int id) throws Exception {
        call(screen, "chooseImage", "{\"count\":2}", id);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        PhotoSelectActivity picker = StandIn.launch(PhotoSelectActivity.class, new Intent(asked.intent));
        GridView grid = picker.findViewById(R.id.gridGallery);
        StandIn.waitFor(() -> grid.getAdapter().getCount() == photos.size() + 1);
        for (int i = 1; i <= photos.size(); i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        StandIn.withText(picker.getWindow().getDecorView(), "下一步").performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONObject answer = answer(screen, id);
        assertEquals("success", answer.getString("status"));
        return answer.getJSONArray("photos");
    }

    @Test
    public void userCityAndLocationAreAnswered() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "getUserInfo", "{}", 1);
        assertEquals("ERR_NOT_IMPLEMENTED", answer(screen, 1).getString("errMsg"));

        call(screen, "getCityInfo", "{}", 2);
        JSONObject city = answer(screen, 2);
        assertEquals("success", city.getString("status"));
        assertEquals(String.valueOf(screen.cityId()), city.getString("cityId"));

        call(screen, "getLocation", "{}", 3);
        assertEquals("success", answer(screen, 3).getString("status"));
    }

    @Test
    public void chooseImageAnswersThePickedPhotosKeys() throws Exception {
        LunaWebActivity screen = open();
        JSONArray picked = pickAll(screen, 4);

        assertEquals(2, picked.length());
        JSONObject dish = picked.getJSONObject(0);
        assertTrue(dish.getString("key").startsWith("dplocalresource://"));
        assertEquals(300, dish.getInt("height"));
        assertEquals(400, dish.getInt("width"));
        // the page shows a picked photo by its key
        WebView page = page(screen);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(picked.optJSONObject(1).optString("key"));
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return new java.util.HashMap<String, String>();
            }
        };
        WebResourceResponse image = shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request);
        assertNotNull(image);
        assertEquals("image/*", image.getMimeType());
    }

    @Test
    public void previewImageShowsPickedPhotosAndFailsOnAListThatIsNotJson() throws Exception {
        LunaWebActivity screen = open();
        JSONArray picked = pickAll(screen, 1);
        JSONArray keys = new JSONArray().put(picked.getJSONObject(0).getString("key"))
                .put(picked.getJSONObject(1).getString("key"));

        JSONObject args = new JSONObject().put("photos", keys.toString()).put("current", keys.getString(1));
        call(screen, "previewImage", args.toString(), 2);
        ShadowActivity.IntentForResult shown = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("luna://previewphoto", shown.intent.getDataString());
        assertEquals(1, shown.intent.getIntExtra("position", 0));
        PhotoPreviewActivity preview = StandIn.launch(PhotoPreviewActivity.class, new Intent(shown.intent));
        assertFalse(preview.isFinishing());
        assertEquals(2, StandIn.find(preview.getWindow().getDecorView(), ViewPager.class).getAdapter().getCount());
        preview.finish();
        shadowOf(screen).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        assertEquals("success", answer(screen, 2).getString("status"));

        call(screen, "previewImage", "{\"photos\":\"dish.png\"}", 3);
        assertEquals("fail", answer(screen, 3).getString("status"));
    }
}
