package com.jalnedex;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.umeng.analytics.MobclickAgent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Hosts the Cocos2d-x game view and sets up the platform services at startup. It publishes itself
 * as sharedInstance, starts the HMS connection, builds the AppHandler and PlatformSDK bridges and
 * initializes AdManager against itself. The GL view is created with immersive full-screen flags,
 * which are reapplied on start and resume. Pause and resume are forwarded to Umeng analytics and
 * toggle the HMS game float window.
 */
public class AppActivity extends Cocos2dxActivity { 
	/**
	 * Static handle that AppHandler's exit dialog uses to finish this activity; set in onCreate.
	 */
	public static AppActivity sharedInstance = null;

	private static String TAG = "AppActivity";
	private AdManager adManager;
	private Cocos2dxGLSurfaceView glSurfaceView;
	public static boolean connectOk = false;
	
    private ConnectHandler connectHandler = new ConnectHandler() {
		
        // onConnect接口实现连接结果的处理
        @Override
        public void onConnect(int rst) {
        	Log.i("Game", "on connect rst:" + rst);
        	// Any nonzero result reconnects at once, with no delay or retry limit in this code;
        	// only 0 sets connectOk and runs the update check.
        	if(rst != 0){
        		 connectHuaWei();
        	}else{
        		connectOk = true;
        		checkUpdateHuaWei();
        	}
        }
    };
   
    private void connectHuaWei(){
    	HMSAgent.connect(this, connectHandler);
    }
    
    private void checkUpdateHuaWei(){
    	HMSAgent.checkUpdate(this, new CheckUpdateHandler() {
            
            @Override
            public void onResult(int rst) {
            }
        });
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedInstance = this;
		
		connectHuaWei();

		// AppHandler's constructor saves this activity and its command handler in static fields,
		// so the object itself is not kept.
		new AppHandler(this);
		new PlatformSDK(this);

		adManager = AdManager.getInstance();
		// Must run on the UI thread, since it adds the banner container to this activity and
		// creates the ad Handler on this thread's looper.
		adManager.initBannerAndInterstitial(this);
		MobclickAgent.setScenarioType(this,MobclickAgent.EScenarioType.E_UM_NORMAL);
	}
   

    @Override
	public Cocos2dxGLSurfaceView onCreateView() {
    	Log.i(TAG, "onCreateViewBegin");
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        hideSystemUI();
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        Log.i(TAG, "onCreateViewEnd");
        return glSurfaceView;
    }
   
    private void hideSystemUI() {
    	Log.i(TAG, "hideSystemUI");
    	// Immersive sticky mode needs API 19; on older devices the system bars stay visible.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    		glSurfaceView.setSystemUiVisibility(
    		View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    		| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    		| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    		| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    		| View.SYSTEM_UI_FLAG_FULLSCREEN
    		| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    	}
    }

    @Override
	public void onDestroy(){
		// Ads are torn down before super.onDestroy, so queued banner messages are cleared while
		// the activity still exists.
		adManager.onDestroy();
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        HMSAgent.Game.hideFloatWindow(this);
        Log.i(TAG, "onPause");
    }

    @Override
	public void onResume(){
        super.onResume();
        hideSystemUI();
        MobclickAgent.onResume(this);
        HMSAgent.Game.showFloatWindow(this);
        Log.i(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        hideSystemUI();
        Log.i(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onRestart(){
        super.onRestart();
        Log.i(TAG, "onRestart");
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // Back is consumed and never reaches Cocos2dxActivity, so the key alone never finishes the
        // activity; AppHandler.onPressBack offers an exit dialog instead.
        if(keyCode==KeyEvent.KEYCODE_BACK) {
            Log.i(TAG, "key back");
             return true;
        }else{
             return super.onKeyDown(keyCode, event);
        }
    }

}
