package com.sydatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.sydatro.game.database.DBOperation;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J1, J20: the start seeds the data base and the guide, shows the menu and the placard, and checks the network. */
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
