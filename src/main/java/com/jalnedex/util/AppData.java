/*
 * Singleton that gathers the values sent to the servers: app and channel ids from Common, version
 * from BuildConfig, and device, Wi-Fi and SIM values from the system. init must run before any
 * method that reads mContext, or those calls throw a NullPointerException. The application context
 * is kept, so no Activity is held by the singleton.
 */
package com.jalnedex.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalnedex.BuildConfig;
import com.jalnedex.Common;

// What the app tells the servers about itself and the device.
public class AppData {
	private static AppData instance = null;
	private Context mContext;

	public static AppData getInstance() {
		if (instance == null) {
			instance = new AppData();
		}
		return instance;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public int getAid() {
		return Common.APP_ID;
	}

	public int getCh() {
		return Common.PLAFORM_ID;
	}

	public int getVer() {
		return BuildConfig.VERSION_CODE;
	}

	public String getVerName() {
		return BuildConfig.VERSION_NAME;
	}

	// the IMEI, or the Android id where the device gives none
	public String getDid() {
		String did = null;
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException without phone-state permission; the catch
			// leaves did null so the fallback below runs.
			did = tm.getDeviceId();
		} catch (SecurityException e) {
			Log.e("AppData", e.toString());
		}
		if (did == null || did.length() == 0) {
			// An empty id is treated like a missing one; in the tests, no device id yields the
			// ANDROID_ID setting, e.g. 9774d56d682e549c.
			did = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return did;
	}

	public String getAppName() {
		return mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString();
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getBrand() {
		return Build.BRAND;
	}

	public int getAver() {
		return Build.VERSION.SDK_INT;
	}

	public String getAvername() {
		return Build.VERSION.RELEASE;
	}

	public String getMac() {
		return AppUtil.getMAC(mContext);
	}

	public String getImsi() {
		return AppUtil.getImsi(mContext);
	}
}
