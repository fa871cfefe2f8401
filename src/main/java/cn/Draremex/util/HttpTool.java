/*
 * Helpers for fetching and installing a package over HTTP. getHttpEntry performs a GET and returns
 * the body only on status 200. save copies a stream to a file while reporting progress to a
 * Handler, then asks the system to open that file as an APK install. getSDPath gives the external
 * storage root.
 */
package cn.Draremex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpTool {

	/**
	 * Returns null both for a non-200 status and for an IOException, so callers must check for
	 * null before reading.
	 */
	public static HttpEntity getHttpEntry(String url) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return response.getEntity();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static void save(InputStream in, String path, Handler handler, Context context) throws IOException {
		File file = new File(path);
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[4096];
		int total = 0;
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				total += len;
				// Progress messages carry what 1 and the running total in KiB in arg1, using
				// integer division: 4096 bytes gives 4, 1000 bytes gives 0, and 307200 bytes gives
				// 300.
				Message.obtain(handler, 1, total / 1024, 0).sendToTarget();
			}
		} finally {
			// Both streams close even if the copy throws; the exception then propagates, so no
			// install is started for a partial file.
			out.close();
			in.close();
		}
		// 打开下载的安装包
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// A new task is required when the context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
