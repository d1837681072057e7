/*
 * Network helpers: a blocking form POST through the Apache HTTP client, and checks on the active
 * network reported by ConnectivityManager. The POST waits for the whole response body, so callers
 * run it off the main thread.
 */
package com.jalnedex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetUtil {

	// posts the form and gives back the response's body
	public static String getHttpRespByPost(String url, List<NameValuePair> params) throws IOException {
		HttpPost request = new HttpPost(url);
		// Fields are URL-encoded as UTF-8, and the reply is decoded as UTF-8 below. The status
		// code is not checked, so an error page's body is returned like any other.
		request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} finally {
			// Each call makes its own client, and its connection manager is shut down whether
			// execute returned or threw.
			client.getConnectionManager().shutdown();
		}
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// No active network gives null and so false.
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		// Only a connected active network of type Wi-Fi counts; a mobile network gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
}
