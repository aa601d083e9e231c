/*
 * Checks the answers LunaWebActivity gives a page's bridge calls, using the call, answer, open and
 * page helpers from LunaWebViewClientTest. Before each test twoPhotos writes two blank PNGs
 * (400x300 and 300x500) to a temporary folder, lists their paths in photos and registers
 * MediaStore under the "media" authority, so the picker sees exactly those files. pickAll runs the
 * chooseImage round trip through PhotoSelectActivity and returns the photos array that the image
 * tests build on. Places is a Geocoder shadow, switched on only for the city test through @Config,
 * that names localities from a map keyed by "latitude,longitude".
 */
package com.dianping.luna.web;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.widget.GridView;

import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.app.HolyApplication;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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

    /**
     * Robolectric creates this provider, not the test, so it reads the static photos list; only
     * query does any work.
     */
    public static class MediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Values are added in the order of the projection, and MatrixCursor.addRow throws if
            // the row length differs from the column count, so each branch assumes the app's exact
            // column list. A null projection throws here.
            if ("bucket_id".equals(projection[0])) {
                // The album row uses photos.get(0) as its cover, so the album query needs at least
                // one photo.
                cursor.addRow(new Object[]{7, photos.get(0), photos.size(), "Camera"});
            } else {
                for (int i = 0; i < photos.size(); i++) {
                    // The second column counts down from photos.size(); with two photos the rows
                    // are (dish path, 2) and (table path, 1), newest first.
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
            // Writes change nothing: insert gives null, and delete and update report zero rows.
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
        // "media" is the authority of android.provider.MediaStore URIs, so the app's media queries
        // reach the provider above.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String photo(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        // A real PNG of the given size lets the app read dimensions from the file;
        // chooseImageAnswersThePickedPhotosKeys expects 400 by 300 for dish.png.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    /** The page asks for photos; the merchant picks every photo in the picker. */
    static JSONArray pickAll(LunaWebActivity screen, int id) throws Exception {
        // A count of 2 equals photos.size(), so the picker allows every photo to be picked.
        call(screen, "chooseImage", "{\"count\":2}", id);
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1000, asked.requestCode);
        PhotoSelectActivity picker = StandIn.launch(PhotoSelectActivity.class, new Intent(asked.intent));
        GridView grid = picker.findViewById(R.id.gridGallery);
        // The grid holds one cell more than there are photos, and the photos sit at positions 1 to
        // size, so the loop below skips position 0. The wait lets the adapter load its rows from
        // MediaStore first.
        StandIn.waitFor(() -> grid.getAdapter().getCount() == photos.size() + 1);
        for (int i = 1; i <= photos.size(); i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        }
        StandIn.withText(picker.getWindow().getDecorView(), "下一步").performClick();
        // The picker's result code and intent go back to the screen against the same request
        // intent; only then does the screen answer the page under this id.
        shadowOf(screen).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        JSONObject answer = answer(screen, id);
        assertEquals("success", answer.getString("status"));
        return answer.getJSONArray("photos");
    }

    @Test
    public void userCityAndLocationAreAnswered() throws Exception {
        LunaWebActivity screen = open();
        call(screen, "getUserInfo", "{}", 1);
        // getUserInfo is answered with ERR_NOT_IMPLEMENTED rather than user data.
        assertEquals("ERR_NOT_IMPLEMENTED", answer(screen, 1).getString("errMsg"));

        call(screen, "getCityInfo", "{}", 2);
        JSONObject city = answer(screen, 2);
        assertEquals("success", city.getString("status"));
        // getCityInfo reports the screen's own cityId(), as a string.
        assertEquals(String.valueOf(screen.cityId()), city.getString("cityId"));

        call(screen, "getLocation", "{}", 3);
        assertEquals("success", answer(screen, 3).getString("status"));
    }

    /** The device's geocoder: it names the localities of the fixes in PLACES, no others. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Keys are built with Double string concatenation, so a fix of 30.2741, 120.1551 looks up
         * "30.2741,120.1551" and must match that text exactly.
         */
        static final Map<String, String> PLACES = new HashMap<String, String>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> found = new ArrayList<Address>();
            if (PLACES.containsKey(latitude + "," + longitude)) {
                found.add(new Address(Locale.CHINA));
                found.get(0).setLocality(PLACES.get(latitude + "," + longitude));
            }
            return found;
        }
    }

    @Test
    @Config(shadows = Places.class)
    public void getCityInfoAnswersTheCityTheGeocoderNamesForTheFix() throws Exception {
        Places.PLACES.put("30.2741,120.1551", "杭州市");
        Places.PLACES.put("31.2304,121.4737", "上海市");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LunaWebActivity screen = open();
        assertEquals("杭州市", cityAfterFix(screen, 30.2741, 120.1551, 1));
        assertEquals("上海市", cityAfterFix(screen, 31.2304, 121.4737, 2));
        // 22.5431,114.0579 is not in PLACES, so the geocoder finds nothing and cityName comes back
        // empty.
        assertEquals("", cityAfterFix(screen, 22.5431, 114.0579, 3));
    }

    /** The device has the fix when the app locates (as it does going to the background); the page asks for its city. */
    private static String cityAfterFix(LunaWebActivity screen, double lat, double lng, int id) throws Exception {
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is set as the network provider's last known location; refresh() makes the
        // location service read it again before the page asks.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        ServiceLocator.getInstance().getLocationService().refresh();
        // the event reporter reads the same city
        assertNotNull(HolyApplication.instance().city());

        call(screen, "getCityInfo", "{}", id);
        JSONObject city = answer(screen, id);
        assertEquals("success", city.getString("status"));
        // After a fix, the located city and the current city are expected to be one and the same.
        assertEquals(city.getString("cityName"), city.getString("locCityName"));
        assertEquals(city.getString("locCityId"), city.getString("cityId"));
        return city.getString("cityName");
    }

    @Test
    public void chooseImageAnswersThePickedPhotosKeys() throws Exception {
        LunaWebActivity screen = open();
        JSONArray picked = pickAll(screen, 4);

        assertEquals(2, picked.length());
        // Picked photos follow the MediaStore row order, so index 0 is dish.png at 400 by 300.
        JSONObject dish = picked.getJSONObject(0);
        assertTrue(dish.getString("key").startsWith("dplocalresource://"));
        assertEquals(300, dish.getInt("height"));
        assertEquals(400, dish.getInt("width"));
        // the page shows a picked photo by its key
        WebView page = page(screen);
        // Only getUrl matters to the client here; the request names the second photo's key.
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

        // "photos" is sent as the text of a JSON array, not an array; "current" names the second
        // key, so the preview is expected to open at position 1.
        JSONObject args = new JSONObject().put("photos", keys.toString()).put("current", keys.getString(1));
        call(screen, "previewImage", args.toString(), 2);
        ShadowActivity.IntentForResult shown = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("luna://previewphoto", shown.intent.getDataString());
        // getIntExtra falls back to 0, so reading 1 proves the position extra was set.
        assertEquals(1, shown.intent.getIntExtra("position", 0));
        PhotoPreviewActivity preview = StandIn.launch(PhotoPreviewActivity.class, new Intent(shown.intent));
        assertFalse(preview.isFinishing());
        ViewPager pager = StandIn.find(preview.getWindow().getDecorView(), ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        // it opens on the photo the page asked for, and swipes back to the first
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
        preview.finish();
        // The preview returns RESULT_CANCELED, yet previewImage still answers success, since no
        // selection is expected back.
        shadowOf(screen).receiveResult(shown.intent, Activity.RESULT_CANCELED, null);
        assertEquals("success", answer(screen, 2).getString("status"));

        // "dish.png" is not the text of a JSON array, so the list cannot be parsed and the call
        // answers fail.
        call(screen, "previewImage", "{\"photos\":\"dish.png\"}", 3);
        assertEquals("fail", answer(screen, 3).getString("status"));
    }
}
