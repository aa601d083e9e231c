/*
 * Compresses a string into gzip bytes in memory, encoding it with the given charset, or with UTF-8
 * when none is given.
 */
package com.dianping.crashreport;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

	public static byte[] gzip(String data, String encoding) {
		// Null or empty input, or an I/O error, returns an empty array rather than null.
		if (!TextUtils.isEmpty(data)) {
			if (TextUtils.isEmpty(encoding)) {
				encoding = "UTF-8";
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream stream = null;
			try {
				stream = new GZIPOutputStream(bos);
				stream.write(data.getBytes(encoding));
				stream.flush();
				stream.close();
				bos.close();
				return bos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bos != null) {
						bos.close();
					}

					if (stream != null) {
						stream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return new byte[0];
	}
}
