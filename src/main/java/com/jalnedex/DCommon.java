/*
 * Fetches the file at a URL in the background and, once it is saved under the public Downloads
 * directory, starts an ACTION_VIEW activity on it with the Android package MIME type. AsyncTask
 * runs doInBackground off the main thread and hands its File to onPostExecute on the main thread.
 * A null result stands for a failed download, and then nothing is started.
 */
package com.jalnedex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads a file into external storage, then opens the package installer on it.
public class DCommon extends AsyncTask<String, Integer, File> {
	private static final String TAG = "DCommon";
	private Context mContext;

	public DCommon(Context context) {
		mContext = context;
	}

	@Override
	protected File doInBackground(String... urls) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// The file takes the URL's last path segment as its name, so .../pic/dc.apk is saved as
		// dc.apk. FileOutputStream truncates an existing file of that name.
		File file = new File(dir, Uri.parse(urls[0]).getLastPathSegment());
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				// The connection is released whether the copy finished or threw; the catch below
				// still sees the exception.
				conn.disconnect();
			}
			Log.i(TAG, "downloaded " + file + " (" + file.length() + " bytes)");
			return file;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + urls[0] + ": " + e);
			// The partly written file is removed, and the null return makes onPostExecute skip the
			// installer.
			file.delete();
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// NEW_TASK is needed when mContext is not an Activity, such as an application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
