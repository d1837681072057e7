/*
 * Runs account login for the game. login starts the HMSAgent game sign-in, and an authenticated
 * result is checked against the login server by loginCheck, which posts account and device fields
 * from a worker thread. The HTTP outcome comes back as a Message to MyHandler on the main looper:
 * what 0 carries the response body, and what -1 marks failure. startGame parses the body, and
 * enterGameActivity passes resultMsg to initGameData, which pushes user, endpoint, ad and module
 * data into JNIHelper and Common. JNIHelper.onLoginCallBack then reports the result. The singleton
 * keeps the last Activity given to login for dialogs and local flag storage.
 */
package com.jalnedex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.jalnedex.util.AppData;
import com.jalnedex.util.JNIHelper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformLoginUtil {
	private static final PlatformLoginUtil instance = new PlatformLoginUtil();
	/**
	 * Created on the first login call and reused afterwards. It is bound to the main looper, so
	 * replies from the worker thread are handled on the UI thread.
	 */
	private Handler mHandler = null;
	/**
	 * 5000 ms, applied to both the connect timeout and the socket read timeout.
	 */
	private static final int SOCKET_CONNECTION_TIMEOUT = 5 * 1000;
	
	private Activity mContext;
	
	public static PlatformLoginUtil getInstance() {
		return instance;
	}
	
	private PlatformLoginUtil() {
	}
	
	public void login(Context context) {
		if (this.mHandler == null) {
			this.mHandler = new MyHandler();
		}
		// The cast requires an Activity, and a plain Context throws ClassCastException. Each call
		// replaces the stored Activity that the later callbacks use.
		this.mContext = (Activity) context;
		Log.i("PlatformLogin" ,"startLogin");
		// 调用游戏登录接口
		HMSAgent.Game.login(new LoginHandler() {
			@Override
			public void onChange() {
				Log.i("PlatformLogin" ,"login onChange");
				// An account change restarts sign-in with the same Activity.
				login(mContext);
			}
			@Override
			public void onResult(int retCode, GameUserData user) {
				if(retCode==0 && user != null) {
					Log.i("PlatformLogin" ,"game login: onResult: retCode="+retCode + 
							"  user=" + user.getDisplayName() + "|" +  user.getPlayerId()
							+  "|" + user.getIsAuth() + "|" + user.getPlayerLevel());
					// Only an authorized user (getIsAuth 1) triggers the server check. Otherwise
					// nothing further happens and onLoginCallBack is never reached. setIsLogin
					// runs as soon as the check thread starts, not when it succeeds.
					if(user.getIsAuth() == 1) {
						loginCheck("", user.getPlayerId(), user.getTs(),
	                    		user.getPlayerLevel()+"", user.getGameAuthSign(), user.getDisplayName(), mContext, mHandler);
						PlatformSDK.setIsLogin(1);
					}
				} else {
					Log.i("PlatformLogin" ,"game login not ok: onResult: retCode="+retCode);
					// On failure the player either retries login or exits, which finishes the
					// splash and AppActivity and then kills the process.
					new AlertDialog.Builder(mContext).setTitle("登录").setMessage("亲，请登录账户！")
							.setPositiveButton("退出游戏", new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									LoginActivity.finishActivity();
									AppActivity.sharedInstance.finish();
									android.os.Process
		                            .killProcess(android.os.Process.myPid());
          							System.exit(0);
								}
							}).setNegativeButton("登录", new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									login(mContext);
								}
							}).show();
				}
			}
		}, 1);
	}
	
	@SuppressLint("HandlerLeak") private class MyHandler extends Handler {

	    public MyHandler() {
        	super(Looper.getMainLooper());
        }

        @Override
        public void dispatchMessage(Message msg) {
			// Messages are handled in dispatchMessage itself: what 0 with a bundle goes to
			// startGame, what -1 reports failure, and any other code is ignored.
			switch (msg.what) {
			case 0:
				Bundle b = msg.getData();
				if (b != null) {
					String data = b.getString("data");
					startGame(data);
					Log.e("login", "Login  success ...");
				}
				break;
			case -1:
				enterGameActivity(false, "");
				Log.e("login", "Login  failed ...");
				break;
			}
		}

	}
	
	
	/**
	 * Every path goes through initGameData, so setUserInfo always runs before onLoginCallBack.
	 * isVerifyLogin is passed on unchanged, even when the JSON here fails to parse.
	 */
	private void enterGameActivity(boolean isVerifyLogin, String loginData) {
		if (isVerifyLogin) {
			try {
				JSONObject obj = new JSONObject(loginData);
				initGameData(obj);
			} catch (JSONException e) {
				this.initGameData(null);
				e.printStackTrace();
			}

		} else {
			this.initGameData(null);
		}
		JNIHelper.onLoginCallBack(isVerifyLogin);
	}
	
	/**
	 * A null body only logs, and no callback fires.
	 */
	private void startGame(String data) {
		if (data != null) {
			try {
				Log.i("login", "login data = " + data);
				JSONObject jsonObject = new JSONObject(data);
				int result = jsonObject.getInt("resultCode");
				// Only resultCode 1001 counts as success, and its resultMsg object is passed on as
				// text. Any other code or parse error reports failure. For example,
				// {"resultCode":1001,"resultMsg":{...}} continues with the inner object.
				if (result == 1001) {
					// success
					String jsonDataStr = jsonObject.getJSONObject("resultMsg").toString();
					enterGameActivity(true, jsonDataStr);
					Log.e("login", "goToGame success ...");
				} else {
					// failed
					enterGameActivity(false, "");
					Log.e("login", "goToGame failed ...json result code = " + jsonObject.getInt("resultCode"));
				}
			} catch (Exception e) {
				Log.e("login", "goToGame exception ...");
				enterGameActivity(false, "");
				e.printStackTrace();
			}
		} else {
			Log.e("login", "login data is null");
		}
	}
	
	//初始化user数据
	public void initGameData(JSONObject obj) {
		// A null object sends zeroed user info.
		if(obj == null) {
			JNIHelper.setUserInfo(0, "", 0, 0, 0, 0, 0);
			return;	
		} else {
			try {
				Log.i("login obj" ,""+obj);
				// Keys id, n, b, p, i, s, ac, wp and dp are required. A missing one throws
				// JSONException and zeroes the user info, though setEntries has already run if p
				// and i were read.
				long id = obj.getLong("id");
				String name = obj.getString("n");
				int b = obj.getInt("b");
				int port = obj.getInt("p");
				String ip = obj.getString("i");
				JNIHelper.setEntries(port, ip);
				String sexStr = obj.getString("s");
				int sex = 0;
				// Maps "m" to 1, "f" to 2 and anything else to 3.
				if (sexStr.equals("m")) {
					sex = 1;
				} else if (sexStr.equals("f")) {
					sex = 2;
				} else {
					sex = 3;
				}
				int ac = obj.getInt("ac");
				int wp = obj.getInt("wp");
				int dp = obj.getInt("dp");
				
				// ad and md are optional. Zero or a negative value leaves the current flags alone,
				// while a positive value overwrites the Common flag and persists it through
				// AppHandler.
				int ad = 0;
				if(obj.has("ad")){
					ad = obj.getInt("ad");
				}
				int md = 0;
				if(obj.has("md")){
					md = obj.getInt("md");
				}
				if(ad > 0){
					Common.AD_FLAG = ad;
					AppHandler.setLocalAdFlag(mContext, ad);
				}
				
				if(md > 0){
					Common.MODULE_FLAG = md;
					AppHandler.setLocalModuleFlag();
				}
				
				if(obj.has("adst")){
					JSONArray yfaArray = obj.getJSONArray("adst");
					if(yfaArray != null){
						List<Yfa> yfaList = new ArrayList<>();
						// Each field is copied only when its key is present, so absent keys keep
						// the Yfa defaults.
						for(int i =0;i<yfaArray.length();i++){
							JSONObject yfaObject = yfaArray.getJSONObject(i);
							Yfa yfa = new Yfa();
							if (yfaObject.has("ytDesc")) {
								yfa.setYtDesc(yfaObject.getString("ytDesc"));
							}
							if (yfaObject.has("ytIcon")) {
								yfa.setYtIcon(yfaObject.getString("ytIcon"));
							}
							if (yfaObject.has("ytPic")) {
								yfa.setYtPic(yfaObject.getString("ytPic"));
							}
							if (yfaObject.has("ytTitle")) {
								yfa.setYtTitle(yfaObject.getString("ytTitle"));
							}
							if (yfaObject.has("ytToastTip")) {
								yfa.setYtToastTip(yfaObject.getString("ytToastTip"));
							}
							if (yfaObject.has("yttsc")) {
								yfa.setYttsc(yfaObject.getInt("yttsc"));
							}
							if (yfaObject.has("ytType")) {
								yfa.setYtType(yfaObject.getInt("ytType"));
							}
							if (yfaObject.has("ytUrl")) {
								yfa.setYtUrl(yfaObject.getString("ytUrl"));
							}
							yfaList.add(yfa);
						}
						// An empty adst array keeps the previous list rather than clearing it.
						if(yfaList.size() > 0){
							Common.yfaList = yfaList;
						}
					}
				}
				
				// Runs only after every field has parsed, so partial data never reaches
				// setUserInfo.
				JNIHelper.setUserInfo(id, name, sex, b, ac, wp, dp);
			} catch (JSONException e) {
				JNIHelper.setUserInfo(0, "", 0, 0, 0, 0, 0);
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * A fresh client is made for each request and shut down in loginCheck's finally block.
	 */
	private DefaultHttpClient createHttpClient() {
		DefaultHttpClient client = new DefaultHttpClient();
		final HttpParams params = client.getParams();
		HttpConnectionParams
				.setConnectionTimeout(params, SOCKET_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_CONNECTION_TIMEOUT);
		return client;
	}
	
	public void loginCheck(final String token, final String ssoid, final String ts, 
			final String lv, final String sign, final String userName, Activity activity, final Handler handler) {
		// The network call must stay off the main thread. A null handler throws inside the try and
		// ends up in the catch, which only logs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = createHttpClient();
				HttpPost request = new HttpPost();
				try {
					// post上去的参数
					Log.e("login", "login request params: tn=" + token + ", sd="
							+ ssoid + ", ver=" + AppData.getInstance().getVer() + ", did="
							+ AppData.getInstance().getDid());
					request.setURI(new URI(Common.getLoginAddr()));
					List<NameValuePair> param = new ArrayList<NameValuePair>();
					// tn is always empty from login; sd carries the player id, and ts, lv and sign
					// come from the game user data.
					param.add(new BasicNameValuePair("tn", token)); 
					param.add(new BasicNameValuePair("sd", ssoid));
					param.add(new BasicNameValuePair("did", AppData.getInstance().getDid()));
					param.add(new BasicNameValuePair("ver", AppData.getInstance().getVer() + ""));
					param.add(new BasicNameValuePair("ch", AppData.getInstance().getCh() + ""));
					param.add(new BasicNameValuePair("aid", AppData.getInstance().getAid() + ""));
					param.add(new BasicNameValuePair("ts", ts));
					param.add(new BasicNameValuePair("lv", lv));
					param.add(new BasicNameValuePair("sign", sign));
					param.add(new BasicNameValuePair("un", userName));
					param.add(new BasicNameValuePair("md", AppData.getInstance().getModel()));
					param.add(new BasicNameValuePair("mc", AppData.getInstance().getMac()));
					param.add(new BasicNameValuePair("ii", AppData.getInstance().getImsi()));
					param.add(new BasicNameValuePair("bd", AppData.getInstance().getBrand()));
					param.add(new BasicNameValuePair("avc", AppData.getInstance().getAver() + ""));
					param.add(new BasicNameValuePair("avn", AppData.getInstance().getAvername()));
					request.setEntity(new UrlEncodedFormEntity(param,
							HTTP.UTF_8));
					HttpResponse response = client.execute(request);
					int status = response.getStatusLine().getStatusCode();
					Log.e("login", "login status = " + status);
					// Any 2xx status counts as a transport success, and the whole body is
					// forwarded. startGame's resultCode then decides the real outcome.
					if (status >= 200 && status < 300) {
						HttpEntity entity = response.getEntity();
						String result = EntityUtils.toString(entity);
						Bundle b = new Bundle();
						b.putString("data", result);
						Message msg = new Message();
						msg.setData(b);
						msg.what = 0;
						handler.sendMessage(msg);
						Log.e("login", "login resp success: " + result);
					} else {
						// failed
						Message msg = new Message();
						msg.what = -1;
						handler.sendMessage(msg);
						Log.e("login", "login  resp failed");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = -1;
					if (handler != null) {
						handler.sendMessage(msg);
					} else {
						Log.e("debug", "mhandler is null ..");
					}
					Log.e("login", "login  resp failed 2" + e.toString());
				} finally {
					// Runs on every path, releasing the client's connections.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
			
}
