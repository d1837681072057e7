/*
 * Tests of the launcher screen. With permissions granted it shows the splash text, starts the game
 * and finishes. When they are refused, a non-cancelable dialog naming the app explains them,
 * tapping its text closes it and asks again, and granting them then leads into the game.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends GameTestBase {

	@Test
	public void splashOpensTheGameWhenPermissionsAreGranted() throws Exception {
		setPermissions(true);
		Activity login = launch();
		assertEquals(Common.SPLASH_AD_DESC, ((TextView) login.findViewById(R.id.text_desc)).getText().toString());
		followIntoGame(login);
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusedPermissionsAreExplainedAndAskedAgain() throws Exception {
		setPermissions(false);
		Activity login = launch();
		PermissionsRequest first = shadowOf(login).getLastRequestedPermission();
		int[] denied = new int[first.requestedPermissions.length];
		// Every requested permission is answered as denied.
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		login.onRequestPermissionsResult(first.requestCode, first.requestedPermissions, denied);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		String text = ((TextView) dialog.findViewById(R.id.text_name)).getText().toString();
		assertTrue(text, text.contains(login.getString(R.string.app_name)));

		dialog.findViewById(R.id.text_desc).performClick();
		assertFalse(dialog.isShowing());
		PermissionsRequest again = shadowOf(login).getLastRequestedPermission();
		assertNotSame(first, again);

		setPermissions(true);
		// A new int array is all zeros, and PERMISSION_GRANTED is 0, so this answers every
		// permission as granted.
		login.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, new int[again.requestedPermissions.length]);
		followIntoGame(login);
	}
}
