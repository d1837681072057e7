/*
 * Walks the app from launch to login: it grants permissions, prints the splash activity and its
 * description text, follows it into the game activity and logs in. It then prints the user, entry
 * address and login result that JNIHelper's static fields hold.
 */
package com.jalnedex;

import android.app.Activity;
import android.widget.TextView;

import com.jalnedex.util.JNIHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

// The start: splash, game screen, the game's login call, the user handed to the game.
public class StartExample extends GameTestBase {

	@Test
	public void start() throws Exception {
		// Sends Robolectric's captured Log output to the console, so the stubs' Log.i lines print
		// alongside this test's output.
		ShadowLog.stream = System.out;
		setPermissions(true);
		Activity splash = launch();
		System.out.println("splash: " + splash.getClass().getSimpleName() + " \""
				+ ((TextView) splash.findViewById(R.id.text_desc)).getText() + "\"");
		AppActivity game = followIntoGame(splash);
		System.out.println("game screen: " + game.getClass().getSimpleName());
		login();
		System.out.println("user handed to the game: id=" + JNIHelper.userId + " name=" + JNIHelper.userName
				+ " entry=" + JNIHelper.entryIp + ":" + JNIHelper.entryPort + " login=" + JNIHelper.loginResult);
	}
}
