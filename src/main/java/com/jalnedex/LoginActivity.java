/*
 * Splash screen that starts the app: it initializes AppData, shows the splash layout and, on
 * Android M and later, asks for phone-state, storage and location permissions. Once phone-state
 * and storage are granted, it waits 1.2 seconds on a background thread, launches AppActivity and
 * finishes itself. If they are refused, a non-cancelable dialog explains why and asks again when
 * tapped. A static reference lets the login exit dialog close this screen through finishActivity.
 */
package com.jalnedex;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;
import com.jalnedex.util.AppData;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends Activity {
	private String TAG = "LoginActivity";
	
	private ImageView splashHolder;
	private ViewGroup container;
	
	private TextView text;
	
	private static final int REQUEST_PERMISSIONS_CODE = 95;
	
	/**
	 * Cleared after finishing, so a second finishActivity call does nothing.
	 */
	private static Activity login = null;
	
	public static void finishActivity(){
		if(login != null){
			login.finish();
			login = null;
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialized before anything else because the permission dialog text reads the app name
        // from AppData.
        AppData.getInstance().init(this);
        this.setContentView(R.layout.splash_layout);
        
        container = this.findViewById(R.id.splash_container);
        splashHolder = findViewById(R.id.splashBg);

        text = findViewById(R.id.text_desc);
        text.setText(Common.SPLASH_AD_DESC);
        
        MobclickAgent.setScenarioType(this, EScenarioType.E_UM_NORMAL);
        
        // Runtime permissions exist only from Android M. Older versions skip straight to the
        // delayed launch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkAndRequestPermission();
		} else {
			goToGameActivity();
		}
        
        login = this;
    }
	
	private void goToGameActivity() {
		// The wait runs off the main thread so the splash stays on screen; startActivity and
		// finish are then called from this worker thread.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(1200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent mainIntent = new Intent(LoginActivity.this, AppActivity.class);
				LoginActivity.this.startActivity(mainIntent);
				LoginActivity.this.finish();
			}
		}.start();
	}
	
    @TargetApi(Build.VERSION_CODES.M)
    private void checkAndRequestPermission() {
        // Collects only permissions not yet granted. An empty list means there is nothing to ask,
        // and the game starts directly.
        List<String> lackedPermission = new ArrayList<String>();
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // 权限都已经有了，那么就直接进入游戏。
        if (lackedPermission.size() == 0) {
        	goToGameActivity();
        } else {// 请求权限方法
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            ActivityCompat.requestPermissions(this, requestPermissions, REQUEST_PERMISSIONS_CODE);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.M)
	@Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
		case REQUEST_PERMISSIONS_CODE:
			// grantResults is ignored and the current state is read again, so refusing location
			// alone does not block entry.
			if (hasNecessaryPMSGranted()) {
				goToGameActivity();
			} else {
				Dialog dialog = new Dialog(LoginActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				View v = LayoutInflater.from(LoginActivity.this).inflate(R.layout.pms_layout, null);
				Display d = this.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
				int h = d.getHeight();
				// The dialog height is 20 percent of the screen height, e.g. 384 px on a 1920 px
				// display; the width wraps its content.
				int dialogHeight = 20 * h / 100;

				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, dialogHeight);
				dialog.setContentView(v, params);
				TextView textContent = dialog.findViewById(R.id.text_name);
				String text = Common.Permission_STR1 + AppData.getInstance().getAppName() + 
				Common.Permission_STR2 + AppData.getInstance().getAppName();
				textContent.setText(text);
				TextView textView = dialog.findViewById(R.id.text_desc);
				// The dialog cannot be cancelled, so tapping this text is the only way forward. It
				// closes the dialog and requests the missing permissions again, repeating until
				// phone-state and storage are granted.
				textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.cancel();
					checkAndRequestPermission();
				}
			});
			dialog.show();
		}
		break;
		}
	}
    
    @TargetApi(Build.VERSION_CODES.M)
	// 验证所有必须的权限是否全部被授予
	private boolean hasNecessaryPMSGranted() {
		if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(LoginActivity.this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else
			return false;
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
	}
    
	@Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Home key events that reach the activity, so they cannot
        // interrupt the delayed launch.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // MobclickAgent session tracking, paired with onResume below.
        MobclickAgent.onPause(this); 
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); 
       
    }
}
