package com.dianping.luna.web.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.holybase.app.HolyApplication;
import com.dianping.titans.bridge.handler.c;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenAppHandler extends c {

    @Override
    public void a() {

        String url = e().d.optString("url");
        String extra = e().d.optString("extra");
        boolean goHome = (e().d.optInt("toHome", 0) == 1);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        if (!TextUtils.isEmpty(extra)) {
            i.putExtra("extra", extra);
        }

        try {
            if (goHome) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(HolyApplication.instance().getAppHost() + "://home"));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                f().startActivity(intent);
            }
            f().startActivity(i);
            j();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject result = new JSONObject();
            try {
                result.put("status", "fail");
                result.put("errMsg", "Cannot find matched activity");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            a(result);
        }
        f().finish();
    }
}
