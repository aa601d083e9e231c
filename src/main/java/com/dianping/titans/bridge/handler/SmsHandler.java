/*
 * Opens the SMS composer with "content" as the body, addressed to "recipients" when that is given.
 * Empty content does nothing. No reply is ever sent; a missing SMS app only shows a short toast.
 */
package com.dianping.titans.bridge.handler;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

public class SmsHandler extends BaseHandler {
    @Override
    public void handle() {
        String recipients = getRequest().params.optString("recipients");
        String content = getRequest().params.optString("content");

        if (!TextUtils.isEmpty(content)) {
            // Empty recipients give "smsto:", which opens the composer with no addressee.
            Uri uri = Uri.parse("smsto:" + (TextUtils.isEmpty(recipients) ? "" : recipients));
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", content);

            try {
                getHandlerContext().startActivity(it);
            } catch (Exception e) {
                Toast.makeText(getHandlerContext().getContext(), "您尚未安装短信客户端",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
