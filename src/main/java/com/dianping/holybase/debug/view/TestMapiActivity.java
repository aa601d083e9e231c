/*
 * A screen for sending a test request. onCreate binds the address field, the form field, the
 * result text and the send button. Each send cancels any request still running, builds a new GET
 * or POST, and hands it to the MAPI service from ServiceLocator with the activity itself as
 * listener. The request field is the only shared state. Callbacks act only on the request it still
 * holds, and onDestroy aborts it, so a replaced or abandoned request never writes to the result
 * text.
 */
package com.dianping.holybase.debug.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.dataservice.RequestListener;
import com.dianping.dataservice.mapi.CacheType;
import com.dianping.dataservice.mapi.MApiRequest;
import com.dianping.dataservice.mapi.MApiRequestFactory;
import com.dianping.dataservice.mapi.MApiResponse;
import com.dianping.holy.framework.services.ServiceLocator;
import com.dianping.holybase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one MAPI request through the app's MAPI service and shows the answer. An empty form makes a
 * GET; a form of "k1=v1&k2=v2" makes a POST with those fields.
 */
public class TestMapiActivity extends Activity implements View.OnClickListener,
        RequestListener<MApiRequest, MApiResponse> {

    private EditText urlEditText;
    private EditText formEditText;
    private TextView resultTextView;
    /**
     * The request in flight, or null. onClick sets it, and it is cleared when its answer arrives
     * or when it is aborted.
     */
    private MApiRequest request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_test_mapi);
        urlEditText = (EditText) findViewById(R.id.test_mapi_url);
        formEditText = (EditText) findViewById(R.id.test_mapi_form);
        resultTextView = (TextView) findViewById(R.id.test_mapi_result);
        findViewById(R.id.test_mapi_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String url = urlEditText.getText().toString().trim();
        // Without an address nothing is sent, and the result text shows a prompt instead.
        if (TextUtils.isEmpty(url)) {
            resultTextView.setText("请输入请求地址");
            return;
        }
        String form = formEditText.getText().toString().trim();
        // The previous request is cancelled before the new one replaces it, so a late answer to it
        // cannot overwrite the new result.
        abort();
        if (TextUtils.isEmpty(form)) {
            // Caching is set to DISABLED for the GET.
            request = MApiRequestFactory.get(url, CacheType.DISABLED);
        } else {
            request = MApiRequestFactory.post(url, toFields(form));
        }
        resultTextView.setText("请求中…");
        ServiceLocator.getInstance().getMapiService().exec(request, this);
    }

    // "k1=v1&k2=v2" -> {k1, v1, k2, v2}, each part URL-decoded
    private static String[] toFields(String form) {
        List<String> fields = new ArrayList<String>();
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            // Splitting on '&' gives empty pieces for '&&' or a trailing '&', and those are
            // skipped. indexOf finds the first '=', so in 'a=b=c' the key is 'a' and the value is
            // 'b=c'. A pair with no '=' gets an empty value, so 'a=1&b&&c=x%20y' yields {a, 1, b,
            // "", c, x y}.
            int eq = pair.indexOf('=');
            fields.add(Uri.decode(eq < 0 ? pair : pair.substring(0, eq)));
            fields.add(eq < 0 ? "" : Uri.decode(pair.substring(eq + 1)));
        }
        return fields.toArray(new String[fields.size()]);
    }

    @Override
    public void onRequestFinish(MApiRequest req, MApiResponse response) {
        // This is an identity comparison, so an answer for a request that was aborted or replaced
        // is ignored.
        if (req == request) {
            request = null;
            resultTextView.setText(String.valueOf(response.result()));
        }
    }

    @Override
    public void onRequestFailed(MApiRequest req, MApiResponse response) {
        if (req == request) {
            request = null;
            resultTextView.setText("请求失败：" + response.error());
        }
    }

    private void abort() {
        if (request != null) {
            ServiceLocator.getInstance().getMapiService().abort(request, this, true);
            request = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels an unfinished request so that no callback reaches the destroyed activity.
        abort();
        super.onDestroy();
    }
}
