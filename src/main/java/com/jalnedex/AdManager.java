/*
 * Shows full-screen and bottom-banner promotional popups over the hosting activity, built from Yfa
 * records that Common.getYfaByType returns for type 1 (banner) or type 2 (insert). The static show
 * and close entry points post message codes to a shared Handler, so the view work always runs on
 * the thread where initBannerAndInterstitial created that handler. That init call must come first,
 * because until then handler is null. Both popups anchor on the bannerContainer frame added to the
 * activity, and a tap on either goes through onYtClick, which acts on the record's type.
 */
package com.jalnedex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.jalnedex.util.YtViewActivity;

public class AdManager {

	public static final String TAG = "ADManager";
	/**
	 * Message codes read by AdHandler; SHOW_NATIVEAD, SHOW_INTERSTITIAL and SHOW_NATIVEAD_HALL all
	 * lead to showInsert, and SHOW_VIDEOAD reaches it through showVideo.
	 */
	private static final int SHOW_BANNER = 1009;
	private static final int SHOW_INTERSTITIAL = 1010;
	private static final int CLOSE_BANNER = 1011;
	private static final int SHOW_NATIVEAD = 1013;
	private static final int SHOW_NATIVEAD_HALL = 1014;
	private static final int SHOW_VIDEOAD = 1015;

	/**
	 * Bound to the current banner's inflated view and replaced each time showCommonBanner builds a
	 * new one.
	 */
	protected AQuery mBannerAQuery;

	protected AQuery mAQuery;
	
	/**
	 * The banner popup currently on screen, if any; showCommonBanner dismisses it before creating
	 * the next, so at most one banner is shown.
	 */
	private YfPopupWindow bannerWindow;
	private FrameLayout bannerContainer;
	/**
	 * Context saved by initBannerAndInterstitial and reused by the handler, the inflaters and the
	 * click actions.
	 */
	private Context ctx;
	private static AdManager adsManager = null;
	/**
	 * Static so the static entry points can post to it; assigned only in
	 * initBannerAndInterstitial.
	 */
	private static Handler handler = null;
	/**
	 * Lazily creates one shared instance on the first call; every later call returns that same
	 * object.
	 */
	public static AdManager getInstance() {
		if (adsManager == null) {
			adsManager = new AdManager();
		}
		return adsManager;
	}
	private static int commonInsertCnt = 0;
	private static int commonBannerCnt = 0;
	
	/**
	 * Posts only while Common.getAdFlag() is 1 and silently drops the request otherwise; the hall
	 * and video variants below skip this check.
	 */
	public static void showBannerStatic(){
		if(Common.getAdFlag() == 1){
			Message msg = new Message();
			msg.what = SHOW_BANNER;
			handler.sendMessage(msg);
		}
	}
	
	public static void showInsertStatic(){
		if(Common.getAdFlag() == 1){
			Message msg = new Message();
			msg.what = SHOW_INTERSTITIAL;
			handler.sendMessage(msg);
		}
	}
	
	public static void showNativeStatic(){
		if(Common.getAdFlag() == 1){
			Message msg = new Message();
			msg.what = SHOW_NATIVEAD;
			handler.sendMessage(msg);
		}
	}
	
	public static void showNativeStaticHall(){
		Message msg = new Message();
		msg.what = SHOW_NATIVEAD_HALL;
		handler.sendMessage(msg);
	}
	
	public static void showVideoStatic(){
		Message msg = new Message();
		msg.what = SHOW_VIDEOAD;
		handler.sendMessage(msg);
	}
	
	public static void closeBannerStatic(){
		if(Common.getAdFlag() == 1){
			Message msg = new Message();
			msg.what = CLOSE_BANNER;
			handler.sendMessage(msg);
		}
	}

	public void initBannerAndInterstitial(Context ctx) {
		this.ctx = ctx;
		initBannar(ctx);
		initInsert(ctx);
		// The handler is assigned after the container is built, so any message that can be posted
		// already finds bannerContainer in place.
		handler = new AdHandler();
	}

	public void initBannar(Context context) {
		// Adds an empty wrap-content frame pinned to the bottom centre of the activity's content.
		// It holds no ad itself but is the anchor view for showAtLocation in both popup methods.
		// context must be an Activity, or the cast throws.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		bannerContainer = new FrameLayout(context);
		((Activity) context).addContentView(bannerContainer, params);

	}

	public void initInsert(Context context) {
	}

	/**
	 * Hides the anchor and dismisses the banner; bannerWindow keeps its reference, so a later call
	 * just dismisses it again.
	 */
	public void closeBanner() {
		Log.d(TAG, "on close banner");

		if (bannerContainer != null) {
			bannerContainer.setVisibility(View.INVISIBLE);
		}
		if (bannerWindow != null) {
			bannerWindow.setCloseFlag(true);
			bannerWindow.dismiss();
		}
	}

	public void showBannar(Context context) {

		Log.d(TAG, "on show banner");

		// With no type 1 record available, a banner still showing is dismissed rather than left
		// up.
		Yfa yfa = Common.getYfaByType(1);
		if (yfa != null) {
			Log.i(TAG, "banner yfa type:" + yfa.getYtType() + ",title:"
					+ yfa.getYtTitle() + ",desc:" + yfa.getYtDesc() + ",icon:"
					+ yfa.getYtIcon() + ",pic:" + yfa.getYtPic() + ",showTime:"
					+ yfa.getYttsc() + ",url:" + yfa.getYtUrl() + ",toastTip:"
					+ yfa.getYtToastTip());
			showCommonBanner(yfa);
		} else {
			if (bannerWindow != null) {
				bannerWindow.setCloseFlag(true);
				bannerWindow.dismiss();
			}
		}
		Log.d(TAG, "on show banner end");
	}

	public void showInsert(Context context) {

		// Type 2 selects the insert record; when there is none, nothing is shown.
		Yfa yfa = Common.getYfaByType(2);
		if (yfa != null) {
			Log.i(TAG, "insert yfa type:" + yfa.getYtType() + ",title:"
					+ yfa.getYtTitle() + ",desc:" + yfa.getYtDesc() + ",icon:"
					+ yfa.getYtIcon() + ",pic:" + yfa.getYtPic() + ",showTime:"
					+ yfa.getYttsc() + ",url:" + yfa.getYtUrl() + ",toastTip:"
					+ yfa.getYtToastTip());
			showCommonInsert(yfa);
		}
		Log.d(TAG, "on show insert");
	}

	/**
	 * Video requests reuse the insert popup with the saved context.
	 */
	public void showVideo() {
		showInsert(ctx);
	}

	/**
	 * Full-screen focusable popup at the container's origin. The window is held only in a local,
	 * so only its own close and tap listeners can dismiss it.
	 */
	public void showCommonInsert(final Yfa yfa) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View contentView = inflater.inflate(R.layout.native_layout, null);
		Log.d(TAG, "on showCommonInsert");

		final YfPopupWindow window = new YfPopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		window.setTouchable(true);
		window.showAtLocation(bannerContainer, Gravity.NO_GRAVITY, 0, 0);
		mAQuery = new AQuery(contentView);
		mAQuery.id(R.id.close_logo).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				window.setCloseFlag(true);
				window.dismiss();
			}
		});
		// Both popups use the same ids: the insert shows website_ad_layout and hides
		// splash_ad_container, and the banner does the reverse.
		mAQuery.id(R.id.website_ad_layout).visible();
		mAQuery.id(R.id.splash_ad_container).gone();

		mAQuery.id(R.id.img_poster).image(yfa.getYtPic(), false, true);

		mAQuery.id(R.id.ad_container).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onYtClick(yfa);
				window.setCloseFlag(true);
				window.dismiss();
			}
		});
	}

	// type 1: download, 2: in-app web view, 3: external browser
	private void onYtClick(Yfa yfa) {
		// Type 1 starts DCommon with the URL and toasts the record's tip, or
		// COMMON_DOWNLOAD_TOAST_TIP when that tip is null or empty. Types other than 1, 2 and 3 do
		// nothing.
		if (yfa.getYtType() == 1) {
			new DCommon(ctx).execute(yfa.getYtUrl());
			Log.i(TAG, "onClick url:" + yfa.getYtUrl());
			String toastTip = Common.COMMON_DOWNLOAD_TOAST_TIP;
			if (yfa.getYtToastTip() != null && yfa.getYtToastTip().length() > 0) {
				toastTip = yfa.getYtToastTip();
			}
			Toast.makeText(ctx, toastTip, Toast.LENGTH_LONG).show();
		} else if (yfa.getYtType() == 2) {
			// The URL is passed to YtViewActivity under the "URL" extra.
			Intent intent = new Intent(ctx, YtViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("URL", yfa.getYtUrl());
			intent.putExtras(bundle);
			ctx.startActivity(intent);
		} else if (yfa.getYtType() == 3) {
			// Hands the URL to whatever app handles ACTION_VIEW, then toasts the custom tip or
			// COMMON_WEB_TOAST_TIP.
			Uri uri = Uri.parse(yfa.getYtUrl());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			ctx.startActivity(intent);
			String toastTip = Common.COMMON_WEB_TOAST_TIP;
			if (yfa.getYtToastTip() != null && yfa.getYtToastTip().length() > 0) {
				toastTip = yfa.getYtToastTip();
			}
			Toast.makeText(ctx, toastTip, Toast.LENGTH_LONG).show();
		}

	}

	public void showCommonBanner(final Yfa yfa) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View contentView = inflater.inflate(R.layout.native_banner_layout,
				null);
		Log.d(TAG, "on showCommonBanner");
		// The old window must be dismissed before its reference is replaced, or it would stay on
		// screen with nothing left to close it.
		if (bannerWindow != null) {
			bannerWindow.setCloseFlag(true);
			bannerWindow.dismiss();
		}
		// Not focusable, so key events still reach the game underneath while the banner itself
		// stays tappable.
		bannerWindow = new YfPopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		bannerWindow.setFocusable(false);
		bannerWindow.setTouchable(true);
		// Every dismiss in this class sets the close flag to true first; a freshly shown banner
		// starts at false.
		bannerWindow.setCloseFlag(false);
		bannerWindow.showAtLocation(bannerContainer, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);

		mBannerAQuery = new AQuery(contentView);
		mBannerAQuery.id(R.id.website_ad_layout).gone();
		mBannerAQuery.id(R.id.splash_ad_container).visible();
		mBannerAQuery.id(R.id.img_logo).image(yfa.getYtIcon(), false, true);
		mBannerAQuery.id(R.id.text_name).text(yfa.getYtTitle()).getView()
				.setVisibility(View.VISIBLE);
		mBannerAQuery.id(R.id.text_desc).text(yfa.getYtDesc()).getView()
				.setVisibility(View.VISIBLE);
		mBannerAQuery.id(R.id.app_bg).getView().setVisibility(View.GONE);

		mBannerAQuery.id(R.id.close_logo).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bannerWindow.setCloseFlag(true);
				bannerWindow.dismiss();
				Log.i(TAG, "banner close showBanner delayed");
				// Closing the banner schedules SHOW_BANNER 30 * 1000 ms later, so a banner returns
				// after 30 seconds. This path bypasses the ad-flag check in showBannerStatic.
				handler.sendEmptyMessageDelayed(SHOW_BANNER, 30 * 1000);
			}
		});

		mBannerAQuery.id(R.id.ad_container).clicked(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onYtClick(yfa);
				bannerWindow.setCloseFlag(true);
				bannerWindow.dismiss();
				Log.i(TAG, "banner OnClick showBanner delayed");
				// A tap reschedules the banner the same way, after the action has run.
				handler.sendEmptyMessageDelayed(SHOW_BANNER, 30 * 1000);
			}
		});

	}

	/**
	 * Pending messages are removed first so a delayed SHOW_BANNER cannot reopen a banner once the
	 * activity is gone.
	 */
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		closeBanner();
	}

	private int changeDensity(Context context, int px) {
		float scale = context.getResources().getDisplayMetrics().density;

		return (int) (px * scale / 2 + 0.5f);
	}

	/**
	 * Bound to the looper of the thread that ran initBannerAndInterstitial; each code maps to one
	 * show or close call.
	 */
	private class AdHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_VIDEOAD:
				showVideo();
				break;
			case SHOW_NATIVEAD:
				showInsert(ctx);
				break;
			case SHOW_BANNER:
				showBannar(ctx);
				break;
			case SHOW_INTERSTITIAL:
				showInsert(ctx);
				break;
			case SHOW_NATIVEAD_HALL:
				showInsert(ctx);
				break;
			case CLOSE_BANNER:
				closeBanner();
				break;
			default:
				break;
			}
		}
	}
}
