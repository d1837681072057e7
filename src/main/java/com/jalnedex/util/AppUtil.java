/*
 * Static helpers that each get a system service from the given Context and do one thing: copy
 * text, open the dialer, read the Wi-Fi MAC, SIM operator or subscriber id, or vibrate. Nothing is
 * stored between calls.
 */
package com.jalnedex.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AppUtil {

	public static void copyStr(Context context, String str) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", str));
	}

	public static void dial(Context context, String phoneNum) {
		// ACTION_DIAL only fills the number into the dialer; the user still places the call. 10086
		// becomes tel:10086.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
		context.startActivity(intent);
	}

	public static String getMAC(Context context) {
		// The Wi-Fi service is taken from the application context, not the given one.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		// An empty string stands for no connection info.
		return info == null ? "" : info.getMacAddress();
	}

	public static String getSIMInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimOperator();
	}

	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone-state permission the exception is logged and "" is returned, not null.
			return tm.getSubscriberId();
		} catch (SecurityException e) {
			Log.e("AppUtil", e.toString());
			return "";
		}
	}

	public static void doVibrate(Context context, int time) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// time is in milliseconds.
		vibrator.vibrate(time);
	}
}
