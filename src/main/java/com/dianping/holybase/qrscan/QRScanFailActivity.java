/*
 * Shows the scan-failure page with an optional message from "errormsg", read from the link's query
 * first and then from the extras. Scan again just closes this page, returning to the screen below
 * it in the task. Go home opens the home link with currentIndex 0, clearing whatever sits above an
 * existing home screen.
 */
package com.dianping.holybase.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dianping.holybase.R;
import com.dianping.holybase.util2.AppUrl;

public class QRScanFailActivity extends Activity implements View.OnClickListener {

    TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_parse_fail_activity);
        initView();
    }

    private void initView() {
        messageTextView = (TextView) findViewById(R.id.message);
        // The text is replaced only for a non-empty message; otherwise the layout's text stays.
        if (!TextUtils.isEmpty(getStringParam("errormsg"))) {
            messageTextView.setText(getStringParam("errormsg"));
        }
        findViewById(R.id.scan_again).setOnClickListener(this);
        findViewById(R.id.go_home).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.scan_again) {
            finish();
        } else if (v.getId() == R.id.go_home) {
            Intent intent = new AppUrl.IntentUrlBuilder("home").build();
            intent.putExtra("currentIndex", 0);
            // If home is already in the task, CLEAR_TOP brings it forward and removes the
            // activities above it, including the scanner and this page.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Same lookup as ParseQRUrlActivity.getStringParam: the link's query parameter wins over an
     * extra.
     */
    public String getStringParam(String key) {
        String value;
        Intent intent = getIntent();
        try {
            Uri uri = intent.getData();
            if (uri != null) {
                value = uri.getQueryParameter(key);
                if (value != null) {
                    return value;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        value = intent.getStringExtra(key);
        return value;
    }
}
