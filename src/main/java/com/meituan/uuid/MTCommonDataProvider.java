/*
 * Content provider that stores, shares and registers a uuid across apps, each exposing it under
 * "<package>.UUIDprovider". query returns it in a one-column cursor and update writes it. The
 * value lives in private SharedPreferences and is mirrored in two hidden files on external storage
 * named after a derived device id, one holding the uuid and one its HashUtil.hash check value.
 * When the app has nothing stored, a delegate query tries its own prefs, then other packages'
 * providers, then the external files and finally an HTTP registration, saving whatever it finds.
 */
package com.meituan.uuid;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MTCommonDataProvider extends ContentProvider {

    /**
     * Static matcher shared by all instances; onCreate adds this package's paths, each mapped to
     * the UuidManager code that query and update switch on.
     */
    private static final UriMatcher uriMatcher;

    private static final ResponseHandler<String> responseHandler;

    static {

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Turns a registration response into its "uuid" field. A non-200 status or an empty body
        // yields null, a missing field yields "" through optString, and unparsable JSON becomes an
        // IOException that registerUuidOnServer catches.
        responseHandler = new ResponseHandler<String>() {

            @Override
            public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
                if (response.getStatusLine().getStatusCode() == 200) {

                    if (response.getEntity() != null) {
                        String content = EntityUtils.toString(response.getEntity());
                        try {
                            JSONObject json = new JSONObject(content);
                            return json.optString("uuid");
                        } catch (JSONException e) {
                            throw new IOException(e);
                        }
                    }
                }
                return null;
            }

        };
    }

    /**
     * Private store "share_uuid" with the uuid under key "uuid"; it is set in onCreate, which
     * every other method relies on having run.
     */
    private SharedPreferences prefs;

    public static final Uri buildUri(String pkgName, int type) {
        String path;

        switch (type) {
            case UuidManager.FETCH_UUID:
                path = "/uuid";
                break;
            case UuidManager.FETCH_EXISTED_UUID:
                path = "/query";
                break;
            case UuidManager.SAVE_SELF_UUID:
                path = "/saveself";
                break;
            case UuidManager.SAVE:
                path = "/save";
                break;
            case UuidManager.SAVE_ALL:
                path = "/saveall";
                break;
            case UuidManager.FETCH_NEW_UUID:
                path = "/uuid_new";
                break;
            case UuidManager.DELEGATE_ACTION:
                path ="/delegate";
                break;
            default:
                path = "/query";
                break;
        }

        return Uri.parse("content://" + pkgName + ".UUIDprovider" + path);
    }

    @Override
    public boolean onCreate() {
        prefs = getContext().getSharedPreferences("share_uuid", Context.MODE_PRIVATE);
        String pkgName = getContext().getPackageName();
        uriMatcher.addURI(pkgName + ".UUIDprovider", "uuid_new", UuidManager.FETCH_NEW_UUID);
        uriMatcher.addURI(pkgName + ".UUIDprovider", "uuid", UuidManager.FETCH_UUID);
        uriMatcher.addURI(pkgName + ".UUIDprovider", "query", UuidManager.FETCH_EXISTED_UUID);
        uriMatcher.addURI(pkgName + ".UUIDprovider", "save", UuidManager.SAVE);
        uriMatcher.addURI(pkgName + ".UUIDprovider", "saveself", UuidManager.SAVE_SELF_UUID);
        uriMatcher.addURI(pkgName + ".UUIDprovider", "saveall", UuidManager.SAVE_ALL);
        uriMatcher.addURI(pkgName + ".UUIDprovider", "register", UuidManager.REGISTER_SERVER);
        uriMatcher.addURI(pkgName + ".UUIDprovider", "delegate", UuidManager.DELEGATE_ACTION);
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        String uuid;
        // Codes without a case here, such as no match, reach default and throw
        // IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case UuidManager.FETCH_UUID:
            case UuidManager.FETCH_NEW_UUID:
            case UuidManager.FETCH_EXISTED_UUID:
                // All three fetch codes behave alike: they only read prefs and return null when
                // prefs are empty, never registering.
                uuid = prefs.getString("uuid", null);
                if (!TextUtils.isEmpty(uuid)) {

                    // needsSync lives on the process-wide UuidManager singleton and starts true,
                    // so only the first successful fetch in this process mirrors the uuid to
                    // external storage; later fetches skip the file I/O.
                    if (UuidManager.getInstance().needsSync) {
                        persistIfChanged(uuid);
                        UuidManager.getInstance().needsSync = false;
                    }

                    return buildCursor(uuid);
                }
                break;

            case UuidManager.REGISTER_SERVER:
                // Explicit registration always contacts the server, even when a uuid is already
                // stored, and on success overwrites prefs and the external files.
                uuid = registerUuidOnServer();
                if (!TextUtils.isEmpty(uuid)) {

                    saveToPrefs(uuid);
                    saveToExternalStorage(uuid);
                    return buildCursor(uuid);
                }
                break;
            case UuidManager.DELEGATE_ACTION:
                uuid = prefs.getString("uuid", null);
                if (!TextUtils.isEmpty(uuid)) {
                    return buildCursor(uuid);
                }
                // 自己没有,从其他app找
                List<String> allSuites = ProviderPackageFinder.findProviderPackages(getContext());
                List<String> suites=ProviderPackageFinder.filterPackages(getContext(),allSuites);
                // Removing the own package keeps the loop from querying this provider, whose prefs
                // were just found empty.
                suites.remove(getContext().getPackageName());
                for (String suit : suites) {
                    // Peers are asked with FETCH_EXISTED_UUID, which only reads their prefs, so
                    // they never start their own delegate search; the first non-empty answer wins
                    // and is copied to prefs only.
                    uuid = this.queryUuidFromProvider(suit);
                    if (!TextUtils.isEmpty(uuid)) {
                        saveToPrefs(uuid);
                        return buildCursor(uuid);
                    }
                }
                // 自己和别人都没有，看外部存储存在不
                uuid = this.readFromExternalStorage();
                if (!TextUtils.isEmpty(uuid)) {
                    saveToPrefs(uuid);
                    return buildCursor(uuid);
                }
                // 上面没找到，请求服务端
                uuid = registerUuidOnServer();
                if (!TextUtils.isEmpty(uuid)) {
                    saveToPrefs(uuid);
                    saveToExternalStorage(uuid);
                    return buildCursor(uuid);
                }
                // A null cursor means every source, the server included, gave nothing.
                return null;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return null;
    }

    /**
     * Reads the external file first so that an unchanged uuid causes no write; a differing or
     * absent file is rewritten.
     */
    private void persistIfChanged(String uuid) {
        String externalUuid = readFromExternalStorage();
        if (!TextUtils.equals(uuid, externalUuid)) {
            saveToExternalStorage(uuid);
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns 1 for either handled code, whether or not the writes below succeed.
        String uuid;
        switch (uriMatcher.match(uri)) {
            case UuidManager.SAVE_SELF_UUID:
                uuid = values.getAsString(UuidManager.UUID);
                saveToPrefs(uuid);
                break;
            case UuidManager.SAVE_ALL:
                uuid = values.getAsString(UuidManager.UUID);
                saveToAllApps(uuid);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return 1;
    }

    /**
     * Writes locally first, then pushes SAVE_SELF_UUID to every package the finder returns, which
     * may include this one; an exception stops the remaining pushes and is only logged.
     */
    private void saveToAllApps(String uuid) {
        saveToPrefs(uuid);
        saveToExternalStorage(uuid);

        try {
            List<String> suites = ProviderPackageFinder.findProviderPackages(getContext());

            for (String suite : suites) {
                updateRemoteUuid(suite, uuid);
            }
        } catch (Exception e) {
            Log.d("UUID",e.getMessage(),e);
        }
    }

    private void saveToPrefs(String uuid) {
        // apply() updates the in-memory value at once and writes the file in the background.
        prefs.edit().putString("uuid", uuid).apply();
    }

    private void updateRemoteUuid(String pkgName, String uuid) {
        ContentValues values = new ContentValues();
        values.put(UuidManager.UUID, uuid);
        // A provider receiving this saves to its own prefs only, not to the external files.
        getContext().getContentResolver().update(buildUri(pkgName, UuidManager.SAVE_SELF_UUID), values, null, null);
    }

    private static Cursor buildCursor(String uuid) {
        // One column named UuidManager.UUID and one row, which callers read with getString(0).
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{UuidManager.UUID});
        matrixCursor.addRow(new Object[]{uuid});
        return matrixCursor;
    }

    private void saveToExternalStorage(String uuid) {

        // Returns silently without write permission, leaving the uuid in prefs only.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return;
        }
        // The result of mkdirs is ignored; if the folder cannot be made, writeFile logs the
        // failure.
        File root = new File(Environment.getExternalStorageDirectory(), "Android");
        root.mkdirs();

        // File names depend on the derived device id, so if that id changes, for example once
        // READ_PHONE_STATE is granted, the earlier files are no longer found.
        String deviceId = generateDeviceId(getContext());
        File file = new File(root, ".mtuuid_" + deviceId);
        File file2 = new File(root, ".mtuuidpp_" + deviceId);

        writeFile(file, uuid);
        // The second file holds the check value that readFromExternalStorage compares against.
        writeFile(file2, HashUtil.hash(uuid));
    }

    private String readFromExternalStorage() {

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            return null;
        }

        File root = new File(Environment.getExternalStorageDirectory(), "Android");

        String deviceId = generateDeviceId(getContext());
        File file = new File(root, ".mtuuid_" + deviceId);
        File file2 = new File(root, ".mtuuidpp_" + deviceId);

        String uuid = readFile(file);
        String check = readFile(file2);
        // readFile adds '\n' after each line, so both values are trimmed first; a file "abc\n" is
        // checked as hash("abc").
        if (uuid == null || check == null || !check.trim().equals(HashUtil.hash(uuid.trim()))) {
            uuid = null;
        } else {
            uuid = uuid.trim();
        }
        return uuid;
    }

    private String queryUuidFromProvider(String pkgName) {
        String uuid = null;
        try {
            // Failures are logged and leave uuid null.
            Cursor cursor = getContext().getContentResolver().query(buildUri(pkgName, UuidManager.FETCH_EXISTED_UUID), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                uuid = cursor.getString(0);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.d("UUID",e.getMessage(),e);
        }
        return uuid;
    }

    /**
     * Returns the whole file with '\n' after every line, or null when it cannot be read.
     */
    private static String readFile(File file) {
        String uuid = null;

        BufferedReader fis = null;
        try {
            StringBuilder sb = new StringBuilder();
            fis = new BufferedReader(new FileReader(file));
            String line;
            while ((line = fis.readLine()) != null) {
                sb.append(line).append('\n');
            }
            uuid = sb.toString();
        } catch (Exception e) {
            Log.d("UUID",e.getMessage(),e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        return uuid;
    }

    /**
     * Overwrites the file; errors are logged rather than thrown, so callers cannot tell whether
     * the write happened.
     */
    private static void writeFile(File file, String data) {
        FileWriter fos = null;
        try {
            fos = new FileWriter(file);
            fos.write(data);
        } catch (IOException e) {
            Log.d("UUID",e.getMessage(),e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Gives the trimmed telephony device id when READ_PHONE_STATE is granted and it is non-empty.
     * Otherwise it MD5-hashes digits taken from Build fields together with ANDROID_ID and the
     * Wi-Fi MAC, upper-cases the hex and keeps the first 15 characters. If anything in the block
     * throws, it gives "DeviceId0".
     */
    private static String generateDeviceId(Context context) {

        String deviceId = null;
        // do/while(false) runs once; break leaves early with the telephony id.
        do {

            try {

                // 尝试读取DeviceId
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (telManager != null) {
                        deviceId = telManager.getDeviceId();
                    }
                    if (!TextUtils.isEmpty(deviceId)) {
                        deviceId = deviceId.trim();
                        break;
                    }
                }

                deviceId = "35";
                // Each field adds one digit, its length mod 10; a BRAND of 12 characters adds 2.
                deviceId += Build.BOARD.length() % 10;
                deviceId += Build.BRAND.length() % 10;
                deviceId += Build.CPU_ABI.length() % 10;
                deviceId += Build.DEVICE.length() % 10;
                deviceId += Build.DISPLAY.length() % 10;
                deviceId += Build.HOST.length() % 10;
                deviceId += Build.ID.length() % 10;
                deviceId += Build.MANUFACTURER.length() % 10;
                deviceId += Build.MODEL.length() % 10;
                deviceId += Build.PRODUCT.length() % 10;
                deviceId += Build.TAGS.length() % 10;
                deviceId += Build.TYPE.length() % 10;
                deviceId += Build.USER.length() % 10; // 13 digits

                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                String serial = null;
                WifiManager mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (mWifi != null) {
                    try {
                        WifiInfo wi = mWifi.getConnectionInfo();
                        serial = wi.getMacAddress();

                    } catch (Exception e) {
                        Log.d("UUID",e.getMessage(),e);
                    }
                }

                // combine the values together and MD5-hash the whole combination
                String idsCombination = null + deviceId + androidId + serial + null;

                deviceId = null;
                MessageDigest digester;
                try {
                    digester = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    Log.d("UUID",e.getMessage(),e);
                    digester = null;
                }

                // idsCombination holds the text "null" wherever a value was null, so a missing
                // ANDROID_ID or MAC still gives the same input each time.
                digester.update(idsCombination.getBytes(), 0, idsCombination.length());
                byte[] bytes = digester.digest();
                StringBuilder hash = new StringBuilder();
                // Pads one-digit bytes, so 0x0A becomes "0a" and the 16-byte digest gives 32 hex
                // characters before upper-casing and cutting to 15.
                for (byte digest : bytes) {
                    if ((digest & 0xFF) <= 0x0F) {
                        hash.append("0");
                    }
                    hash.append(Integer.toHexString(digest & 0xFF));
                }

                deviceId = hash.toString().toUpperCase();
                if (deviceId.length() > 15) {
                    deviceId = deviceId.substring(0, 15);
                }
                deviceId = deviceId.trim();

            } catch (Throwable e) {
                Log.d("UUID",e.getMessage(),e);
                // Any Throwable in the block, the digest step included, gives this fixed value, so
                // all such devices share the same file names.
                deviceId = "DeviceId0";
            }
        } while (false);
        return deviceId;

    }

    /**
     * Blocking HTTP POST on the calling thread, which from query holds the provider's lock
     * meanwhile; returns the server's uuid, or null on any error.
     */
    private String registerUuidOnServer() {
        String uuidString = null;
        do {

            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("devid", generateDeviceId(getContext())));
            params.add(new BasicNameValuePair("ctype", "android"));
            params.add(new BasicNameValuePair("android_id", Settings.Secure.getString(getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID)));
            params.add(new BasicNameValuePair("serial_number", Build.SERIAL));
            params.add(new BasicNameValuePair("brand", Build.BRAND));
            params.add(new BasicNameValuePair("model", Build.MODEL));

            UuidManager uuidManager = UuidManager.getInstance();

            // Extra params are added after the fixed ones, so a repeated key is sent twice.
            if (uuidManager.paramProvider != null) {
                Map<String, String> additionalParams = uuidManager.paramProvider.getParams();
                if (additionalParams != null) {
                    for (Map.Entry<String, String> entry : additionalParams.entrySet()) {
                        params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
            }

            try {
                HttpPost req = new HttpPost("https://api.mobile.example/uuid/v2/register");
                UrlEncodedFormEntity uefe = new UrlEncodedFormEntity(params, "UTF-8");

                req.setEntity(uefe);
                // The singleton's shared client runs the request and responseHandler decides the
                // result.
                uuidString = uuidManager.httpClient.execute(req, responseHandler);
            } catch (Exception e) {
                Log.d("UUID",e.getMessage(),e);
            }
        } while (false);
        return uuidString;
    }
}
