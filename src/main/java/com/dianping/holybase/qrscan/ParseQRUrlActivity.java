/*
 * Routes a scanned QR link, passed in as the "qrurl" parameter and URL-decoded once, and returns a
 * result to the activity that started it. Links with the luna scheme are opened by the system.
 * http or https links whose query starts with the fixed mock prefix load a mock configuration
 * asynchronously; on success they switch the request domain to MOCK and store the scheme and host
 * as the mock base. All other links finish without setting a result, which the caller receives as
 * RESULT_CANCELED.
 */
package com.dianping.holybase.qrscan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.dianping.holybase.debug.DomainInterceptor;
import com.dianping.holybase.debug.DebugUtils;
import com.dianping.holybase.debug.RequestInterceptor;
import com.dianping.holybase.debug.config.MockConfigLoader;
import com.dianping.nvnetwork.d.f;

import java.net.URLDecoder;

/**
 * 该Activity是用于处理二维码信息，目前支持外部DeepLink和指定特征的http URL
 * 本地URL
 * 1. 生成Mock二维扫码专用
 *
 */
public class ParseQRUrlActivity extends Activity {

    private final String TAG = ParseQRUrlActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent();
    }


    /**
     * 处理Deeplink
     */
    void handleIntent() {
        try {
            // A missing qrurl ends the screen with no result.
            String qrurl = getStringParam("qrurl");
            if (TextUtils.isEmpty(qrurl)) {
                finish();
                return;
            }
            String qrcodeurl = URLDecoder.decode(qrurl, "utf-8");
            Uri uri = Uri.parse(qrcodeurl);
            if ("luna".equals(uri.getScheme())) {
                openExternalUrl(qrcodeurl);
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                if (uri.getQuery() != null && uri.getQuery().startsWith("_=0__0&uid=")) {
                    final String mockUrl = uri.getScheme() + "://" + uri.getAuthority() + "/";

                    MockConfigLoader.loadMockConfig(qrcodeurl, new MockConfigLoader.LoadListener() {
                        @Override
                        public void onSuccess() {
                            DomainInterceptor.getInstance().switchDomain(RequestInterceptor.DomainType.MOCK);
                            Toast.makeText(ParseQRUrlActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                            DebugUtils.setMockUrl(ParseQRUrlActivity.this, mockUrl);

                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            Toast.makeText(ParseQRUrlActivity.this, "注册失败", Toast.LENGTH_SHORT).show();

                            // not OK: the panel switches to mock on RESULT_OK
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });
                    // Returning here keeps the finish below from running before the asynchronous
                    // listener, which finishes the screen itself.
                    return;
                }
            }
            // any other code: the scanner shows the fail page
            finish();
        } catch (Exception e) {
            // On an exception the message is only logged and finish is not called on this path.
            f.c(TAG, e.getMessage());
        }
    }

    /**
     * 打开外部url
     */
    protected void openExternalUrl(String url) {
        try {
            // If no activity handles the URL, startActivity throws, the toast shows and no result
            // is set, while finish still runs.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            setResult(RESULT_OK);
        } catch (Exception e) {
            Toast.makeText(this, "open url failed : " + url, Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    /**
     * 获取SchemeURL中的参数，没有时取Intent的extra
     */
    public String getStringParam(String key) {
        String value;
        Intent intent = getIntent();
        try {
            // A query parameter of the intent's data takes priority over an extra of the same
            // name; null results if neither is present.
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
