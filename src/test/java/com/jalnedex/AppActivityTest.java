/*
 * Robolectric tests of the game screen. The engine view fills the content with navigation and
 * status bars hidden and a FrameLayout above it, pause and resume hide and show the HMS float
 * window, and Back does not end the activity at once. One test logs in, resets as a new process
 * would and checks the flags saved at login rule the next start; another checks the exit dialog's
 * cancel keeps the game running.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class AppActivityTest extends GameTestBase {

	@Test
	public void gameScreenShowsTheEngineAndConnects() throws Exception {
		AppActivity game = startGame();
		ViewGroup content = game.findViewById(android.R.id.content);
		View engine = content.getChildAt(0);
		assertTrue(engine instanceof Cocos2dxGLSurfaceView);
		int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
		// Masking with both flags checks that both are set while allowing other flags.
		assertEquals(hidden, engine.getSystemUiVisibility() & hidden);
		assertTrue(content.getChildAt(1) instanceof FrameLayout);
		assertTrue(AppActivity.connectOk);
		assertSame(game, AppActivity.sharedInstance);

		ShadowLog.clear();
		// Pausing then resuming must log hideFloatWindow before showFloatWindow under the HMSAgent
		// tag.
		gameScreen.pause().resume();
		assertEquals("hideFloatWindow", ShadowLog.getLogsForTag("HMSAgent").get(0).msg);
		assertEquals("showFloatWindow", ShadowLog.getLogsForTag("HMSAgent").get(1).msg);

		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(game.isFinishing());
	}

	@Test
	public void flagsSavedAtLoginRuleTheNextStart() throws Exception {
		startGame();
		login();
		// newProcess resets the static flags to -1, so values of 1 below can only come from what
		// login saved on the device.
		newProcess();
		Robolectric.buildActivity(AppActivity.class).setup();
		assertEquals(1, Common.getAdFlag());
		assertEquals(1, Common.getModuleFlag());
	}

	@Test
	public void backAsksBeforeExitingAndCancelStays() throws Exception {
		AppActivity game = startGame();
		AppHandler.onPressBack();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出游戏？", shadowOf(dialog).getMessage().toString());
		// The negative button cancels: the dialog closes and the activity is not finishing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(game.isFinishing());
	}
}
