/*
 * Tests of the login path from PlatformSDK.login to the values handed to the game through
 * JNIHelper and Common. A good login gives the user's name, sex and entry address, saves the flags
 * and loads three ads. With no player, a dialog's retry logs in. A 500, a non-JSON body or a
 * failing resultCode gives an empty user, and a user object without flag or ad fields leaves the
 * reset values alone.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.jalnedex.util.JNIHelper;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends GameTestBase {

	@Test
	public void loginHandsTheUserEntryAndAdsToTheGame() throws Exception {
		AppActivity game = startGame();
		login();
		assertTrue(JNIHelper.loginResult);
		assertEquals("小明", JNIHelper.userName);
		// The user's s field decides sex: m gives 1 and f gives 2, as the last test shows.
		assertEquals(1, JNIHelper.userSex);
		assertEquals("127.0.0.1:8001", JNIHelper.entryIp + ":" + JNIHelper.entryPort);
		assertEquals(1, Common.AD_FLAG);
		assertEquals(1, Common.MODULE_FLAG);
		// The flags are also saved on the device for the next start.
		assertEquals(1, AppHandler.getLocalAdFlag(game));
		assertEquals(1, AppHandler.getLocalModuleFlag(game));
		assertEquals(3, Common.yfaList.size());
		assertEquals("正在下载欢快斗地主", Common.yfaList.get(0).getYtToastTip());
	}

	@Test
	public void notSignedInAsksToLogInAgain() throws Exception {
		startGame();
		server = new GameServer();
		// No player is set, so login must ask the user to sign in.
		PlatformSDK.login();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲，请登录账户！", shadowOf(dialog).getMessage().toString());

		HMSAgent.setPlayer(player());
		// The player is set before the negative button is tapped, so its retry logs in.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> JNIHelper.loginResult != null);
		assertTrue(JNIHelper.loginResult);
	}

	@Test
	public void failedLoginHandsAnEmptyUser() throws Exception {
		startGame();
		HMSAgent.setPlayer(player());
		String user = "{\"resultCode\":1001,\"resultMsg\":{\"id\":7,\"n\":\"a\",\"s\":\"m\",\"b\":1,\"p\":1,\"i\":\"h\",\"ac\":0,\"wp\":0,\"dp\":0}}";
		// Each answer must fail: a 500 status even with a good body, an HTML body, and resultCode
		// 1002.
		Object[][] answers = {{500, user}, {200, "<html>busy</html>"}, {200, "{\"resultCode\":1002}"}};
		for (Object[] answer : answers) {
			HttpServer fake = answering((Integer) answer[0], (String) answer[1]);
			// The result is cleared each round so waitFor sees this round's answer.
			JNIHelper.loginResult = null;
			JNIHelper.userName = null;
			try {
				PlatformSDK.login();
				waitFor(() -> JNIHelper.loginResult != null);
			} finally {
				fake.stop(0);
			}
			assertFalse(JNIHelper.loginResult);
			assertEquals(0, JNIHelper.userId);
			assertEquals("", JNIHelper.userName);
		}
	}

	@Test
	public void userWithoutFlagsOrAdsKeepsThem() throws Exception {
		// Feeds a user object straight to initGameData, with no flag or ad fields.
		PlatformLoginUtil.getInstance().initGameData(new JSONObject(
				"{\"id\":7,\"n\":\"a\",\"s\":\"f\",\"b\":1,\"p\":1,\"i\":\"h\",\"ac\":0,\"wp\":0,\"dp\":0}"));
		assertEquals(7, JNIHelper.userId);
		assertEquals(2, JNIHelper.userSex);
		assertEquals(-1, Common.AD_FLAG);
		assertEquals(-1, Common.MODULE_FLAG);
		assertTrue(Common.yfaList.isEmpty());
	}

	// a game server that answers every request alike
	private static HttpServer answering(int status, String body) throws Exception {
		// Binds loopback port 80, where the login requests in these tests must be answered.
		HttpServer fake = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		fake.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		fake.start();
		return fake;
	}
}
