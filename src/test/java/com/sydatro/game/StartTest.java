package com.sydatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.game.database.DBOperation;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start seeds the data base and the guide, shows the menu and the placard, and checks the network. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsMenuWithPlacardOverSeededData() {
		Game game = Game.start();
		game.run(1);
		String screen = game.screen();
		for (String button : new String[] { "Help", "About", "Start", "Top", "Kefu", "More", "Music_On" }) {
			assertTrue(button, screen.contains("MenuMain_UI_Btn_" + button + ".png"));
		}
		assertTrue(screen.contains("Background_Menu_Frame.png"));
		assertTrue("nickname icon hidden", !screen.contains("nickname_icon"));
		assertTrue(screen.contains("PlacardDialog_UI_Img_1.png"));
		assertTrue("the menu waits under the placard", screen.contains("CCNewMenuMainLayer  @0,0 touch=off"));

		SQLiteDatabase db = DBOperation.getInstance().getDatabase();
		String[] tables = { "userdata", "userweapons", "weapons", "zombies", "capture_rates", "store_items", "user_levels",
				"keywords", "random_tasks" };
		long[] rows = { 1, 1, 6, 14, 84, 9, 10, 5, 2 };
		for (int i = 0; i < tables.length; i++) {
			assertEquals(tables[i], rows[i], DatabaseUtils.queryNumEntries(db, tables[i]));
		}
		Map<String, ?> guide = game.activity.getSharedPreferences("new_man", Context.MODE_PRIVATE).getAll();
		assertEquals(7, guide.size());
		for (Object done : guide.values()) {
			assertEquals("false", done);
		}

		boolean checked = false;
		for (int i = 0; i < 100 && !checked; i++) {
			game.run(0.1);
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Test")) {
				checked |= item.msg.equals("网络未连接") || item.msg.equals("网络已连接");
			}
		}
		assertTrue("network check logged", checked);
	}

	@Test
	public void aTimeAnswerWithoutDateIsAskedOnceMoreThenCountsAsOffline() throws Exception {
		ServerSocket timeServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		AtomicInteger asked = new AtomicInteger();
		new Thread(() -> {
			while (!timeServer.isClosed()) {
				try (Socket s = timeServer.accept()) {
					asked.incrementAndGet();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
					}
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
				} catch (java.io.IOException e) {
					// closed at the end of the test, or a dropped connection
				}
			}
		}).start();
		// The check's requests reach this server as their HTTP proxy.
		System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(timeServer.getLocalPort()));
		try {
			Game game = Game.start();
			boolean offline = false;
			for (int i = 0; i < 100 && !offline; i++) {
				Thread.sleep(50);
				game.run(0.05);
				offline = ShadowLog.getLogsForTag("Test").stream().anyMatch(item -> item.msg.equals("网络未连接"));
			}
			assertTrue("no date counts as offline", offline);
			assertEquals("one retry", 2, asked.get());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			timeServer.close();
		}
	}

	@Test
	public void placardPagesThroughItsImagesAndItsPurchaseStaysUnpaid() {
		Game game = Game.start();
		game.run(1);
		game.tap(398, 124);
		assertTrue(game.screen().contains("PlacardDialog_UI_Img_2.png"));
		game.tap(398, 124);
		String page3 = game.screen();
		assertTrue(page3.contains("PlacardDialog_UI_Img_3.png") && page3.contains("限时礼包 资费29元"));
		assertTrue(page3.contains("PlacardDialog_UI_Btn_Close.png") && page3.contains("button_g2.png"));

		int gold = com.sydatro.game.database.dao.UserDataDao.userdata.getGold();
		game.run(1);
		game.tap(398, 124);
		assertEquals("doBilling 018 -> unpaid", ShadowLog.getLogsForTag("GameInterface").get(1).msg);
		assertEquals(gold, com.sydatro.game.database.dao.UserDataDao.userdata.getGold());
		assertTrue("touch back after the unpaid answer", game.screen().contains("CCPLacardDialog  @400,240 touch=on"));

		game.tap(223, 363);
		game.run(1);
		assertTrue(!game.screen().contains("CCPLacardDialog"));
		assertTrue(game.screen().contains("CCNewMenuMainLayer  @0,0 touch=on"));
	}
}
