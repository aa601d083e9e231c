/*
 * Customizes a barcode capture screen. When started with the extra from="js", it returns the
 * decoded raw text as the "qrcode" result. Otherwise decoded URIs are URL-encoded and handed to
 * the parseqrurl screen for a result. RESULT_OK from that screen is passed on and ends scanning,
 * while any other outcome or an unparseable code opens the qrfail page on top of this screen, so
 * that page's scan-again button returns here.
 */
package com.dianping.holybase.qrscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.holybase.R;
import com.dianping.holybase.util2.AppUrl;
import com.dianping.nvnetwork.d.f;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.Result;

import java.net.URLEncoder;

/**
 * 二维码扫描Activity
 *
 */
public class QRScanActivity extends CaptureActivity {
    private final String TAG = QRScanActivity.class.getName();
    private String qrcode;
    private String fromSrc = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the extra is absent, which the isEmpty check in handleDecode covers.
        fromSrc = getIntent().getStringExtra("from");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.scan_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // requestCode is not checked; the only request started for a result here uses 1.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            goToQRFailed(null);
        }
    }

    @Override
    public void setTitle(CharSequence titleId) {
        super.setTitle(titleId);
    }

    @Override
    public boolean handleNoParse() {
        goToQRFailed(null);
        return true;
    }

    @Override
    public void handleDecodeEmail(String email) {
        this.qrcode = email;
    }

    /**
     * Passing null leaves the errormsg extra null, so the fail page keeps its layout's default
     * text.
     */
    public void goToQRFailed(String message) {
        Intent intent = new AppUrl.IntentUrlBuilder("qrfail").build();
        intent.putExtra("errormsg", message);
        startActivity(intent);
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        if (!TextUtils.isEmpty(fromSrc) && fromSrc.equals("js")) {
            Intent intent = new Intent();

            intent.putExtra("qrcode", rawResult.getText());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.handleDecode(rawResult, barcode, scaleFactor);
        }
    }


    @Override
    public void handleDecodeUri(Uri uri) {
        try {
            String qrurl = URLEncoder.encode(uri.toString(), "utf-8");
            if (TextUtils.isEmpty(qrurl)) {
                finish();
                return;
            }
            Intent intent = new AppUrl.IntentUrlBuilder("parseqrurl").build();
            // Encoded once here and decoded once by ParseQRUrlActivity.
            intent.putExtra("qrurl", URLEncoder.encode(uri.toString(), "utf-8"));
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            f.c(TAG, e.getMessage());
        }
    }
}
