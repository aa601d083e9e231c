/*
 * Lets the page pick a contact in three steps spread over callbacks. handle asks for READ_CONTACTS
 * with request code 2. onRequestPermissionsResult starts the system picker with code 100 if access
 * is granted, and sends ERR_NO_PERMISSION if it is refused. onActivityResult then reads the chosen
 * contact's name and all its phone numbers. Each step depends on the host routing the code it used
 * back to this same handler instance.
 */
package com.dianping.titans.bridge.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactPickerHandler extends BaseHandler {
    @Override
    public void handle() {
        // Only a Fragment host can receive the permission callback, so any other host context
        // fails at once.
        if (getHandlerContext() instanceof Fragment) {
            String[] permissions = { Manifest.permission.READ_CONTACTS };
            ((Fragment)getHandlerContext()).requestPermissions(permissions, 2);
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("status", "fail");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            respond(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick (any resultCode other than RESULT_OK) or a foreign request code sends
        // no reply at all.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            JSONObject result = new JSONObject();
            // Both cursors are declared outside the try so the finally block can close whichever
            // was opened.
            Cursor query = null;
            Cursor c = null;
            try {
                if (data == null) {
                    result.put("status", "fail");
                    result.put("errMsg", "ERR_DATA_NULL");
                    respond(result);
                    return;
                }

                Uri contactData = data.getData();
                c = getHandlerContext().getContext().getContentResolver()
                        .query(contactData, null, null, null, null);
                if (c == null) {
                    result.put("status", "fail");
                    result.put("errMsg", "ERR_DATA_NULL");
                    return;
                }

                // The picked URI names one contact row; its _ID is the key used to find that
                // contact's phone rows.
                c.moveToFirst();
                String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                result.put("name", c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));

                // Numbers live in a separate table keyed by CONTACT_ID, so one contact can match
                // several rows.
                query = getHandlerContext().getContext().getContentResolver().query(ContactsContract.
                        CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{ id }, null);
                // With no phone rows, the "phoneNumber" key is left out and the reply holds only
                // "name".
                if (query.moveToFirst()) {
                    int numberFieldColumnIndex = query.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    StringBuffer sb = new StringBuffer();
                    do {
                        String number = query.getString(numberFieldColumnIndex);
                        sb.append(number).append(",");
                    } while (query.moveToNext());
                    // The do-while runs at least once, so the buffer is never empty; "123,456,"
                    // becomes "123,456".
                    result.put("phoneNumber", sb.deleteCharAt(sb.length() - 1).toString());
                }
            } catch (Exception e) {
                e.printStackTrace();

                try {
                    // The fail fields are added to whatever was already put, so a partly read name
                    // can still be present.
                    result.put("status", "fail");
                    result.put("errMsg", e.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } finally {
                if (c != null) {
                    c.close();
                }

                if (query != null) {
                    query.close();
                }

                // Replies after both cursors are closed; the c == null early return and the
                // exception path also reach this reply.
                respond(result);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 is the code passed to requestPermissions in handle.
        if (requestCode == 2) {
            // An empty grantResults, as when the request is interrupted, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                getHandlerContext().startActivityForResult(in, 100);

            } else {
                JSONObject result = new JSONObject();
                try {
                    result.put("status", "fail");
                    result.put("errMsg", "ERR_NO_PERMISSION");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                respond(result);
            }
        }
    }
}
