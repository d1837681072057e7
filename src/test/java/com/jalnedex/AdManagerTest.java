/*
 * Robolectric tests of the ad popups after a logged-in start. Each test narrows Common.yfaList to
 * one ad type, shows an ad through AdManager's static calls, and finds its window as the shadow
 * application's latest popup. They check that dismiss() alone leaves an ad up while its close
 * control closes it, that the banner comes back after a delay, that AD_FLAG other than 1 blocks
 * ads, and what a tap on each ad type starts.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnedex.util.YtViewActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AdManagerTest extends GameTestBase {
	private AppActivity game;

	@Before
	public void startAndLogIn() throws Exception {
		game = startGame();
		login();
	}

	@Test
	public void bannerShowsClosesOnlyFromItsControlAndComesBack() throws Exception {
		// Only type 2 ads remain, so the banner's name and description come from that ad.
		keepAdsOfType(2);
		AdManager.showBannerStatic();
		PopupWindow banner = latestPopup();
		assertTrue(banner.isShowing());
		View view = banner.getContentView();
		assertEquals("象棋", ((TextView) view.findViewById(R.id.text_name)).getText().toString());
		assertEquals("经典中国象棋", ((TextView) view.findViewById(R.id.text_desc)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.website_ad_layout).getVisibility());
		// The logo loads off the main thread, so the test polls until a drawable is set.
		waitFor(() -> ((ImageView) view.findViewById(R.id.img_logo)).getDrawable() != null);

		// A plain dismiss must leave the window up; only the close control's click closes it.
		banner.dismiss();
		assertTrue(banner.isShowing());
		view.findViewById(R.id.close_logo).performClick();
		assertFalse(banner.isShowing());

		// Advancing the main looper's clock 30 seconds lets the scheduled reshow run, which must
		// open a new window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		PopupWindow again = latestPopup();
		assertNotSame(banner, again);
		assertTrue(again.isShowing());
		// Showing the banner again replaces the current window, and closeBannerStatic closes the
		// replacement once the looper runs.
		AdManager.showBannerStatic();
		PopupWindow third = latestPopup();
		assertFalse(again.isShowing());
		AdManager.closeBannerStatic();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(third.isShowing());
	}

	@Test
	public void fullScreenAdsShowAndClose() {
		// Every full-screen kind must show its poster image and keep the same close rule as the
		// banner.
		for (Runnable show : new Runnable[] {AdManager::showInsertStatic, AdManager::showNativeStatic,
				AdManager::showNativeStaticHall, AdManager::showVideoStatic}) {
			show.run();
			PopupWindow ad = latestPopup();
			assertTrue(ad.isShowing());
			assertEquals(View.VISIBLE, ad.getContentView().findViewById(R.id.img_poster).getVisibility());
			ad.dismiss();
			assertTrue(ad.isShowing());
			ad.getContentView().findViewById(R.id.close_logo).performClick();
			assertFalse(ad.isShowing());
		}
	}

	@Test
	public void adsWaitForFlagOne() {
		// Any AD_FLAG other than 1, here 2, must keep all three kinds from opening a popup.
		Common.AD_FLAG = 2;
		AdManager.showBannerStatic();
		AdManager.showInsertStatic();
		AdManager.showNativeStatic();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}

	@Test
	public void downloadAdFetchesTheFileAndOpensTheInstaller() throws Exception {
		tapAdOfType(1);
		assertEquals("正在下载欢快斗地主", ShadowToast.getTextOfLatestToast());
		Intent[] install = new Intent[1];
		// The download runs on a background thread and the installer starts after it, so the test
		// polls for the started activity.
		waitFor(() -> (install[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		// A size equal to the served file shows the whole body was written.
		assertEquals(new File("stubs/pic/dc.apk").length(), apk.length());
	}

	@Test
	public void webAdOpensItsPageInTheApp() {
		tapAdOfType(2);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(YtViewActivity.class.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(YtViewActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// YtViewActivity's WebView is the content view's only child, and it must load the ad's
		// URL.
		assertEquals("http://game.studio.example/pic/poster.png", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void browserAdOpensTheBrowser() {
		tapAdOfType(3);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://game.studio.example/pic/poster.png", intent.getDataString());
		// Opening the browser also shows Common's web toast text.
		assertEquals(Common.COMMON_WEB_TOAST_TIP, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Shows an interstitial of the given type, taps its body and checks that the tap also closes
	 * the window.
	 */
	private void tapAdOfType(int type) {
		keepAdsOfType(type);
		AdManager.showInsertStatic();
		PopupWindow ad = latestPopup();
		ad.getContentView().findViewById(R.id.ad_container).performClick();
		assertFalse(ad.isShowing());
	}

	// leaves only the logged-in ads of one type to show
	private static void keepAdsOfType(int type) {
		List<Yfa> kept = new ArrayList<>();
		for (Yfa yfa : Common.yfaList) {
			if (yfa.getYtType() == type) {
				kept.add(yfa);
			}
		}
		Common.yfaList = kept;
	}

	private static PopupWindow latestPopup() {
		// Pending main-thread work runs first so popups posted by the show calls exist when looked
		// up.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
