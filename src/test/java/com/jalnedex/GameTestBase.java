/*
 * Base for the Robolectric tests. newProcess resets Common's static flags and ad list, the JNI
 * login result and the HMS player before each test, and stopServer stops any GameServer a test
 * made. startGame grants the permissions, launches the launcher activity and follows it into
 * AppActivity; login sets a signed-in player, calls PlatformSDK.login and waits for a result.
 * Subclasses use waitFor wherever results arrive from other threads.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.jalnedex.util.JNIHelper;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Starts the app as the launcher does, follows it into the game screen and
// logs a player in; each test begins as a new process would.
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
	protected GameServer server;
	protected ActivityController<AppActivity> gameScreen;

	@Before
	public void newProcess() {
		// -1 means unset, so Common's getters fall back to the saved or default flags.
		Common.AD_FLAG = -1;
		Common.AD_LOCAL_FLAG = -1;
		Common.MODULE_FLAG = -1;
		Common.yfaList = new ArrayList<>();
		JNIHelper.loginResult = null;
		HMSAgent.setPlayer(null);
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher class is read from the manifest's launch intent rather than named here.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static void setPermissions(boolean granted) {
		// These three permissions are granted or denied together.
		String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION};
		if (granted) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		} else {
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
		}
	}

	AppActivity startGame() throws Exception {
		setPermissions(true);
		return followIntoGame(launch());
	}

	AppActivity followIntoGame(Activity login) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> {
			Intent started = shadowOf(login).getNextStartedActivity();
			if (started != null && started.getComponent() != null) {
				next[0] = started; // the system's permission requests pass by
			}
			return next[0] != null;
		});
		assertEquals(AppActivity.class.getName(), next[0].getComponent().getClassName());
		// The controller is kept so tests can drive the lifecycle, as AppActivityTest does with
		// pause and resume.
		gameScreen = Robolectric.buildActivity(AppActivity.class, next[0]).setup();
		return gameScreen.get();
	}

	static GameUserData player() {
		GameUserData player = new GameUserData();
		player.setPlayerId("900086000012345");
		player.setDisplayName("小明");
		player.setIsAuth(1);
		player.setPlayerLevel(3);
		player.setTs(String.valueOf(System.currentTimeMillis()));
		player.setGameAuthSign("signed-by-the-service");
		return player;
	}

	// the game's login call, answered by the server stand-in
	void login() throws Exception {
		// A server the test already made is reused.
		if (server == null) {
			server = new GameServer();
		}
		HMSAgent.setPlayer(player());
		PlatformSDK.login();
		waitFor(() -> JNIHelper.loginResult != null);
	}

	// runs the main looper until the condition holds (the app's work crosses threads)
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails the test after 10 seconds; each round idles the main looper, then sleeps 20 ms so
		// background threads can progress.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
