/*
 * Reads every phone entry from the contacts provider and answers the page with them, asking for
 * READ_CONTACTS first when needed. With the permission already held it answers at once; otherwise
 * a host that is a support Fragment asks the user and the reply comes back through
 * onRequestPermissionsResult, while any other host fails straight away.
 */
package com.dianping.titans.bridge.handler;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers {contactList: [{name, phoneNumber}, ...]}, one entry a phone number, once the user lets
 * the app read the contacts.
 */
public class GetContactListHandler extends BaseHandler {

    /**
     * Tells this handler's permission reply apart from others arriving at the same method.
     */
    private static final int REQUEST_READ_CONTACTS = 3;

    @Override
    public void handle() {
        if (hasPermission(getHandlerContext().getContext(), Manifest.permission.READ_CONTACTS)) {
            respondContacts();
        } else if (getHandlerContext() instanceof Fragment) {
            String[] permissions = {Manifest.permission.READ_CONTACTS};
            ((Fragment) getHandlerContext()).requestPermissions(permissions, REQUEST_READ_CONTACTS);
        } else {
            fail("ERR_NO_PERMISSION");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_CONTACTS) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                respondContacts();
            } else {
                fail("ERR_NO_PERMISSION");
            }
        }
    }

    private void respondContacts() {
        // Each row of the phone table is one number, so a contact with two numbers gives two
        // entries with the same name.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        try {
            cursor = getHandlerContext().getContext().getContentResolver()
                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
            JSONArray contacts = new JSONArray();
            // A null cursor gives an empty contactList rather than a failure.
            while (cursor != null && cursor.moveToNext()) {
                JSONObject contact = new JSONObject();
                contact.put("name", cursor.getString(0));
                contact.put("phoneNumber", cursor.getString(1));
                contacts.put(contact);
            }
            JSONObject result = new JSONObject();
            result.put("contactList", contacts);
            respond(result);
        } catch (Exception e) {
            e.printStackTrace();
            // Any error, the provider's included, answers fail with the exception's text; the
            // finally block still closes the cursor.
            fail(e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
