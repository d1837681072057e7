/*
 * Robolectric tests of AppHandler's static calls against shadowed system services: clipboard and
 * dialer, device and build values, network state, vibration, and events posted to the game server.
 * The last test answers the event from a loopback server that holds its reply until released,
 * which shows sendEvent returns and the main looper idles before the server replies.
 */
package com.jalnedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class AppHandlerTest extends GameTestBase {
	private AppActivity game;

	@Before
	public void start() throws Exception {
		game = startGame();
	}

	@Test
	public void copiesAndDials() {
		AppHandler.copyToClipboard("房间 8848");
		AppHandler.dial("10086");
		// The copy and dial run as posted main-thread work, so the looper is idled before
		// checking.
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("房间 8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		Intent dial = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
	}

	@Test
	public void givesTheDevicesAndTheBuildsValues() {
		TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("861234567890123");
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setSubscriberId("460001234567890");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("a4:50:46:01:02:03");
		shadowOf((WifiManager) game.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

		assertEquals("861234567890123", AppHandler.getImei());
		assertEquals("46000", AppHandler.getSIMInfo());
		assertEquals("460001234567890", AppHandler.getImsi());
		assertEquals("a4:50:46:01:02:03", AppHandler.getMAC());
		// Version name and code are the build's values.
		assertEquals("2.6.9", AppHandler.getGameVer());
		assertEquals(140, AppHandler.getGameVerCode());

		// With no device id, getImei falls back to the Android id setting.
		shadowOf(tm).setDeviceId(null);
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		assertEquals("9774d56d682e549c", AppHandler.getImei());
	}

	@Test
	public void followsTheNetwork() {
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network's type decides the Wi-Fi check; with no active network both checks
		// are false.
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
		assertTrue(AppHandler.isNetWorkOK());
		assertTrue(AppHandler.isWifiNetWork());
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
		assertTrue(AppHandler.isNetWorkOK());
		assertFalse(AppHandler.isWifiNetWork());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(AppHandler.isNetWorkOK());
		assertFalse(AppHandler.isWifiNetWork());
	}

	@Test
	public void vibrates() {
		AppHandler.doVibrate(300);
		Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void sendsEventsToTheServer() throws Exception {
		server = new GameServer();
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
		AppHandler.sendEvent("win:3");
		waitFor(() -> !server.events.isEmpty());
		Map<String, String> event = server.events.get(0);
		// The field names aid, ch and ver match AppData's getAid, getCh and getVer, and imei
		// carries the device id set above.
		assertEquals("12", event.get("aid"));
		assertEquals("5", event.get("ch"));
		assertEquals("140", event.get("ver"));
		assertEquals("861234567890123", event.get("imei"));
		assertEquals(Build.MODEL, event.get("model"));
		assertEquals("1", event.get("dataType"));
		assertEquals("win:3", event.get("data"));
	}

	@Test
	public void eventsLeaveTheMainThreadFree() throws Exception {
		CountDownLatch answer = new CountDownLatch(1);
		List<String> answered = new CopyOnWriteArrayList<>();
		// Binds loopback port 80; the handler blocks up to 5 seconds until the latch is released
		// and only then records the request.
		HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		slow.createContext("/", exchange -> {
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			answered.add(exchange.getRequestURI().getPath());
		});
		slow.start();
		try {
			AppHandler.sendEvent("win:3");
			shadowOf(Looper.getMainLooper()).idle();
			// Had sendEvent done its POST on the main thread, the call would have blocked until
			// the 5-second wait ended and the list would not be empty here.
			assertTrue(answered.isEmpty());
			answer.countDown();
			// Once released, the pending request must complete.
			waitFor(() -> !answered.isEmpty());
		} finally {
			slow.stop(0);
		}
	}

	/**
	 * A connected NetworkInfo of the given type, used to switch the active network.
	 */
	private static NetworkInfo network(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}
}
