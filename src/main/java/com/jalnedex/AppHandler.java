package com.jalnedex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnedex.util.AppData;
import com.jalnedex.util.AppUtil;
import com.jalnedex.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Static bridge the game calls to reach Android services. Command calls (dial, copy, back, send
 * event) post a Bundle carrying a "content" string to a Handler made by the constructor, so their
 * work runs on the constructing thread. Query calls (IMEI, version, network, MAC, SIM) answer
 * directly from the saved context. The constructor must run before any static method that uses
 * mContext or mHandler. Ad and module flags persist in private SharedPreferences.
 */
public class AppHandler {
	private static final int COMMAND_COPY_TO_CLIPBOARD = 1003;
	private static final int COMMAND_DIAL = 1004;
	private static final int COMMAND_PRESS_BACK = 1005;
	private static final int COMMAND_SEND_EVENT = 1008;
	private static final String AD_FLAG_KEY = "adf";
	private static final String MODULE_FLAG_KEY = "mdf";

	/**
	 * Shared by every static method and overwritten by each new AppHandler.
	 */
	private static Context mContext = null;
	private static Handler mHandler = null;

	public AppHandler(Context ctx) {
		mContext = ctx;
		mHandler = new AppCmdHandler();
	}

	/**
	 * Posts a form to Common.getNoticeAddr() with the app and device identifiers, dataType 1 and
	 * the caller's data. Any exception, network failures included, is logged and dropped, so the
	 * caller never learns the outcome.
	 */
	private void sendEventToServer(String data) {
		try {
			int aid = AppData.getInstance().getAid();
			int ch = AppData.getInstance().getCh();
			int ver = AppData.getInstance().getVer();
			String imei = AppData.getInstance().getDid();
			String model = Build.MODEL;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("aid", aid + ""));
			params.add(new BasicNameValuePair("ch", ch + ""));
			params.add(new BasicNameValuePair("ver", ver + ""));
			params.add(new BasicNameValuePair("imei", imei));
			params.add(new BasicNameValuePair("model", model));
			params.add(new BasicNameValuePair("dataType", "1"));
			params.add(new BasicNameValuePair("data", data));
			NetUtil.getHttpRespByPost(Common.getNoticeAddr(), params);
		} catch (Exception e) {
			Log.e("sendEventToServer", e.toString());
		}
	}

	private class AppCmdHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMAND_COPY_TO_CLIPBOARD:
				AppUtil.copyStr(mContext, msg.getData().getString("content"));
				break;
			case COMMAND_DIAL:
				AppUtil.dial(mContext, msg.getData().getString("content"));
				break;
			case COMMAND_PRESS_BACK:
				pressBack(mContext);
				break;
			case COMMAND_SEND_EVENT:
				final String data = msg.getData().getString("content");
				// Network I/O goes to a new thread because this handler runs on the thread that
				// built it, the activity's main thread here, where Android forbids network calls.
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendEventToServer(data);
					}
				}).start();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The positive button finishes LoginActivity and the main activity, then kills the process;
	 * cancel only closes the dialog. Returns false at once, before the user answers.
	 */
	public boolean pressBack(final Context context) {

		AlertDialog.Builder b = new AlertDialog.Builder(context).setTitle("退出")
				.setMessage("确定退出游戏？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						LoginActivity.finishActivity();
						AppActivity.sharedInstance.finish();
						android.os.Process.killProcess(android.os.Process.myPid()); // 获取PID
						System.exit(0);
					}
				}).setNegativeButton("取消", null);
		b.show();
		return false;
	}

	public static void dial(String phoneNum) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("content", phoneNum);
		msg.setData(b);
		msg.what = COMMAND_DIAL;
		mHandler.sendMessage(msg);
	}

	public static void copyToClipboard(String content) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("content", content);
		msg.setData(b);
		msg.what = COMMAND_COPY_TO_CLIPBOARD;
		mHandler.sendMessage(msg);
	}

	public static void onPressBack() {
		Message msg = new Message();
		msg.what = COMMAND_PRESS_BACK;
		mHandler.sendMessage(msg);
	}

	/**
	 * Version and device identifiers come from the AppData singleton; the Common-based getters
	 * below return fixed configuration values.
	 */
	public static String getImei() {
		return AppData.getInstance().getDid();
	}

	public static int getGameVerCode() {
		return AppData.getInstance().getVer();
	}
	
	public static int getModuleFlag(){
		return Common.getModuleFlag();
	} 
	
	public static int getVideoPicType(){
		return 1;
	} 
    
	public static int getGameStoreType(){
		return Common.STORE_TYPE;
	} 
	
	public static int getGameId(){
		return Common.APP_ID;
	} 
    
	public static int getExitType(){
		return Common.EXIT_TYPE;
	} 
	
	public static String getGameVer() {
		return AppData.getInstance().getVerName();
	}

	public static String getMAC() {
		return AppUtil.getMAC(mContext);
	}

	public static String getSIMInfo() {
		return AppUtil.getSIMInfo(mContext);
	}

	public static String getImsi() {
		return AppUtil.getImsi(mContext);
	}

	public static void sendEvent(String data) {
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("content", data);
		msg.setData(b);
		msg.what = COMMAND_SEND_EVENT;
		mHandler.sendMessage(msg);
	}

	// 网络是否可用
	public static boolean isNetWorkOK() {
		return NetUtil.isNetworkConnected(mContext);
	}

	public static boolean isWifiNetWork() {
		return NetUtil.isWifiConnected(mContext);
	}

	public static void doVibrate(int time) {
		AppUtil.doVibrate(mContext, time);
	}

	/**
	 * Reads the ad flag from the file named "game" plus APP_ID and returns -1 when the key is
	 * absent or any exception occurs.
	 */
	public static int getLocalAdFlag(Context context) {
		int intFlag = -1;
		try {
			SharedPreferences sp = context.getSharedPreferences("game"
					+ Common.APP_ID, Context.MODE_PRIVATE);
			intFlag = sp.getInt(AD_FLAG_KEY, -1);
			Log.d("AppHandler", "getLocalFlag:" + intFlag);
		} catch (Exception e) {
			Log.e("AppHandler", e.toString());
		}
		return intFlag;
	}

	public static void setLocalAdFlag(Context context, int nowFlag) {
		try {
			// Stores only a positive flag that differs from Common.AD_LOCAL_FLAG. For example,
			// with AD_LOCAL_FLAG 1, a nowFlag of 2 is written, while 1, 0 or -3 leave the file
			// untouched. commit writes synchronously.
			if (nowFlag > 0 && Common.AD_LOCAL_FLAG != nowFlag) {
				SharedPreferences pr = context.getSharedPreferences("game"
						+ Common.APP_ID, Context.MODE_PRIVATE);
				Log.d("AppHandler", "setLocalAdFlag intFlag:"
						+ Common.AD_LOCAL_FLAG + ",nowFlag:" + nowFlag);
				SharedPreferences.Editor editor = pr.edit();
				editor.putInt(AD_FLAG_KEY, nowFlag);
				editor.commit();
			}
		} catch (Exception e) {
			Log.e("AppHandler", e.toString());
		}
	}
	
	/**
	 * Uses a separate file whose name also includes PLAFORM_ID, so the module flag never shares
	 * storage with the ad flag; -1 means unset or unreadable.
	 */
	public static int getLocalModuleFlag(Context context) {
		int intFlag = -1;
		try {
			SharedPreferences sp = context.getSharedPreferences("game_"+ Common.PLAFORM_ID+"_"+Common.APP_ID, Context.MODE_PRIVATE);
			intFlag = sp.getInt(MODULE_FLAG_KEY, -1);
			Log.d("AppHandler", "getLocalFlag:" + intFlag);
		} catch (Exception e) {
			Log.e("AppHandler", e.toString());
		}
		return intFlag;
	}

	/**
	 * Writes Common.MODULE_FLAG with no condition, using the context saved by the constructor
	 * instead of a parameter.
	 */
	public static void setLocalModuleFlag() {
		try {
	        SharedPreferences pr = mContext.getSharedPreferences("game_"+ Common.PLAFORM_ID+"_"+ Common.APP_ID, Context.MODE_PRIVATE);
			Log.d("AppHandler", "setLocalAdFlag intFlag:"+ Common.MODULE_FLAG);
			SharedPreferences.Editor editor = pr.edit();
			editor.putInt(MODULE_FLAG_KEY, Common.MODULE_FLAG);
			editor.commit();
		} catch (Exception e) {
			Log.e("AppHandler", e.toString());
		}
	}
}
