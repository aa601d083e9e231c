/*
 * Stand-in for the maker's MAPI client (com.dianping.dataservice.mapi): a POST body of flat form
 * fields, key, value, key, value..., URL-encoded in UTF-8 (application/x-www-form-urlencoded).
 * A field whose key or value is null is left out.
 */
package com.dianping.dataservice.mapi;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MApiFormInputStream extends ByteArrayInputStream {

    private final List<String> form;

    public MApiFormInputStream(String... form) {
        super(encode(form));
        this.form = Collections.unmodifiableList(Arrays.asList(form.clone()));
    }

    /**
     * The fields as given.
     */
    List<String> form() {
        return form;
    }

    private static byte[] encode(String[] form) {
        if (form.length % 2 != 0) {
            throw new IllegalArgumentException("form fields come in key, value pairs");
        }
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i < form.length; i += 2) {
                if (form[i] == null || form[i + 1] == null) continue;
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(form[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(form[i + 1], "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString().getBytes(StandardCharsets.UTF_8);
    }
}
