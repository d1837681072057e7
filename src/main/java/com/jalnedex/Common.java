/*
 * Holds process-wide settings and shared mutable state: the ad and module flags that the login
 * response sets, the server address tables chosen by RUN_MODE, UI strings, and the Yfa list that
 * PlatformLoginUtil.initGameData fills and getYfaByType hands out. The flag getters work out their
 * fallbacks on every call and cache nothing, so a flag assigned later takes effect on the next
 * call.
 */
package com.jalnedex;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Common {
	public static final String PLATFORM_AD_ID = "YOUR_PLATFORM_AD_ID";
	
	public static final String PLATFORM_CP_ID = "YOUR_PLATFORM_CP_ID";
	public static final String PLATFORM_APP_ID = "YOUR_PLATFORM_APP_ID";
	
	public static final String BANNER_ID = "YOUR_BANNER_ID";
	public static final String NATIVE_ID = "YOUR_NATIVE_ID";
	public static final String SPLASH_ID = "YOUR_SPLASH_ID";
	public static final String INTERSTITIAL_ID = "YOUR_INTERSTITIAL_ID";
	
	public static final String SPLASH_AD_DESC = "休闲游戏首选";

	public static int APP_ID = 12;
	public static int PLAFORM_ID = 5;
	public static int STORE_TYPE = 1;
	public static int EXIT_TYPE = 2;
	public static int DEFAULT_AD_FLAG = 2;
	
	private static final String LOGIN_ADDRESS_TEST = "http://test.studio.example/yf/get_hw_user_info";
	private static final String LOGIN_ADDRESS_RELEASE = "http://game.studio.example/yf/get_hw_user_info";
	private static final String NOTICE_ADDRESS_TEST = "http://test.studio.example/yf/get_notice";
	private static final String NOTICE_ADDRESS_RELEASE = "http://game.studio.example/yf/get_notice";
	private static final String EXCEPTION_HANDLE_ADDRESS_TEST = "http://test.studio.example/yf/event";
	private static final String EXCEPTION_HANDLE_ADDRESS_RELEASE = "http://game.studio.example/yf/event";
	
	public static int DEFAULT_MODULE_FLAG = 2;
	/**
	 * A value of -1 means unset, because getAdFlag and getModuleFlag only accept values above
	 * zero.
	 */
	public static int AD_LOCAL_FLAG = -1;
	public static int AD_FLAG = -1;
	public static int MODULE_FLAG = -1;
	public static String textException = "";
	
	public static int C_INSERT_CNT = 0;
	public static int C_BANNER_CNT = 0;
	
	/**
	 * The value indexes the two-entry address arrays, so RUN_MODE must be 0 or 1 or the address
	 * getters throw ArrayIndexOutOfBoundsException.
	 */
	public static int getCodeMode(){
		return RUN_MODE;
	} 
	
	public static int getDebugMode(){
		return DEBUG_MODE;
	}
	
	public static final String Permission_STR1 = "为了保证您正常，安全的使用";
	public static final String Permission_STR2 = "，请允许我们获取您的电话权限，存储空间权限。拒绝授权将无法使用";
	public static final String COMMON_TITLE = "欢快斗地主";
	public static final String COMMON_DESC = "简单易懂的斗地主，多种玩法等着你";
	public static final String COMMON_DOWNLOAD_TOAST_TIP = "下载进行中...";
	public static final String COMMON_WEB_TOAST_TIP = "按返回键继续游戏吧！";
	// 0: test server, 1: release server
	public static int RUN_MODE = 1;
	
	/**
	 * initGameData replaces this list only when the login response carries a non-empty adst array.
	 * getYfaByType decrements each entry's yttsc in place.
	 */
	public static List<Yfa> yfaList = new ArrayList<>();
	
	/**
	 * Incremented before every lookup, so each call starts its scan at the next index.
	 */
	private static int yfaCnt = 0;
	
	public static int DEBUG_MODE = 0;
	public static String getLoginAddr() {
		return LOGIN_ADDR[getCodeMode()];
	}
	
	public static String getNoticeAddr() {
		return NOTICE_ADDR[getCodeMode()];
	}
	
	public static String getExceptionAddr() {
		return EXCEPTION_ADDR[getCodeMode()];
	}
	
	/**
	 * Index 0 is the test server and index 1 the release server, matching RUN_MODE.
	 */
	private static final String[] LOGIN_ADDR = new String[]{LOGIN_ADDRESS_TEST,LOGIN_ADDRESS_RELEASE};
	private static final String[] NOTICE_ADDR = new String[]{NOTICE_ADDRESS_TEST,NOTICE_ADDRESS_RELEASE};
	private static final String[] EXCEPTION_ADDR = new String[]{EXCEPTION_HANDLE_ADDRESS_TEST,EXCEPTION_HANDLE_ADDRESS_RELEASE};
	
	public static void setTextException(String text){
		textException = text;
	}
	
	public static String getTextException(){
		return textException;
	}
	
	/**
	 * Priority is the server AD_FLAG, then the stored AD_LOCAL_FLAG, then DEFAULT_AD_FLAG. For
	 * example, AD_FLAG -1 with AD_LOCAL_FLAG 3 gives 3, and both unset gives 2.
	 */
	public static int getAdFlag(){
		int adFlag = 0;
		if(AD_FLAG > 0){
			Log.d("GameCommon", "adFlag:" + AD_FLAG);
			adFlag = AD_FLAG;
		}else if(AD_LOCAL_FLAG > 0){
			adFlag = AD_LOCAL_FLAG;
		}else{
			adFlag = DEFAULT_AD_FLAG;
		}
		return adFlag;
	}
	
	/**
	 * Same fallback with no local tier: a positive MODULE_FLAG wins, otherwise
	 * DEFAULT_MODULE_FLAG.
	 */
	public static int getModuleFlag(){
		int moduleFlag = 0;
		if(MODULE_FLAG > 0){
			moduleFlag = MODULE_FLAG;
		}else{
			moduleFlag = DEFAULT_MODULE_FLAG;
		}
		return moduleFlag;
	}
	
	public static String getDCommonUrl(){
		return "http://game.studio.example/pic/dc.apk";
	}
	
	// ytType 1: needs an icon, 2: needs a picture; rotates through the list on each call
	public static Yfa getYfaByType(int ytType){
		yfaCnt++;
		if(yfaList != null){
			int size = yfaList.size();
			
			if(size >0){
				for(int i =0;i<size;i++){
					// % binds before +, so the scan starts at yfaCnt % size and wraps around. With
					// size 3 and yfaCnt 4, it visits indexes 1, 2, 0.
					int k = i + yfaCnt % size;
					if(k >= size){
						k = k - size;
					}
					Yfa yfa = yfaList.get(k);
					// An entry qualifies only while yttsc is positive and it has a non-empty icon
					// (type 1) or picture (type 2). Returning it spends one count, so yttsc 2
					// allows two hand-outs. Other ytType values, an empty list or no qualifying
					// entry return null.
					if(yfa != null && yfa.getYttsc() > 0){
						if(ytType == 1){
							if(yfa.getYtIcon() != null && yfa.getYtIcon().length() >0){
								yfa.setYttsc(yfa.getYttsc() - 1);
								return yfa;
							}
						}else if(ytType == 2){
							if(yfa.getYtPic() != null && yfa.getYtPic().length() >0){
								yfa.setYttsc(yfa.getYttsc() - 1);
								return yfa;
							}
						}
					}
				}
			}
		}
		
		return null;
	}
}
