/*
 * Picks how a bee is sent, based on which of its fields are set: form-post the byte info, upload
 * the file at the file path, or return a bad-request response when the URL or the data is missing.
 */
package com.dianping.bee.transfer;

import android.text.TextUtils;

import com.dianping.bee.Bee;
import com.dianping.bee.Response2;
import com.dianping.bee.http.FormPoster;
import com.dianping.bee.http.MultipartUploader;
import com.dianping.bee.http.ResponseFactory;

import java.io.File;

/**
 * Default Transfer, this will be used if the environment doesn't supply a customized transfer
 */
public class DefaultTransfer implements Transfer {

    @Override
    public Response2 transfer(Bee bee) {
        if (TextUtils.isEmpty(bee.getDestUrl())) {
            return ResponseFactory.badRequest("The URL is empty and bee doesn't konw where to fly.");
        }
        // Byte info comes first, so a bee with both info and a file path is form-posted and its
        // file is ignored; an empty array counts as no info.
        if (bee.getInfo() != null && bee.getInfo().length != 0) {
            //Form post
            return FormPoster.post(bee);
        } else if (!TextUtils.isEmpty(bee.getFileUrl())) {
            //Upload
            File file = new File(bee.getFileUrl());
            if (!file.exists()) {
                return ResponseFactory.badRequest("[File: " + bee.getFileUrl() + "] not exist.");
            }
            return MultipartUploader.upload(bee);
        } else {
            return ResponseFactory.badRequest("The bee has no legal data to transfer.");
        }
    }
}
