/*
 * Covers the main menu's Help, About, customer service, More and Music buttons, and each way out
 * of the game: the back key's confirm dialog, the exit message with its gift bag, and the normal
 * exit through the platform. Each test starts from Game.toMenu at fixed design coordinates. Menu
 * touch is read from the layer's line in the screen printout.
 */
package com.sydatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.dao.UserDataDao;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main menu's buttons and the ways out of the game. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Matches the line dump writes for the menu layer: the empty layer name gives the double
	 * space, and touch=on means the layer accepts touches.
	 */
	private static final String MENU_TAKES_TOUCH = "CCNewMenuMainLayer  @0,0 touch=on";

	@Test
	public void helpAboutKefuAndMoreOpenAndCloseAgain() {
		Game game = Game.toMenu();
		game.tap(42, 352);
		game.run(0.5);
		// Help opens on page 1; the tap at (740, 40) turns to page 2 and the tap at (60, 40)
		// closes it.
		assertTrue(game.screen().contains("GameHelpLayer") && game.screen().contains("Help_UI_Img_Page1.png"));
		game.tap(740, 40);
		assertTrue(game.screen().contains("Help_UI_Img_Page2.png"));
		game.tap(60, 40);
		game.run(0.5);
		assertTrue(game.screen().contains(MENU_TAKES_TOUCH));

		game.tap(755, 431);
		assertEquals("关于", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(game.activity.getString(com.cynos.jsrqdzz.R.string.game_about),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// While the About alert is up, the menu layer takes no touches until the alert's button is
		// clicked.
		assertTrue(game.screen().contains("CCNewMenuMainLayer  @0,0 touch=off"));
		game.clickDialogButton("返回");
		assertTrue(game.screen().contains(MENU_TAKES_TOUCH));

		game.tap(723, 60);
		game.run(1);
		assertTrue(game.screen().contains("KefuDailog_UI_Box.png"));
		game.tap(400, 121);
		game.run(1);
		assertFalse(game.screen().contains("KefuDailog_UI_Box.png"));
		assertTrue(game.screen().contains(MENU_TAKES_TOUCH));

		game.tap(100, 30);
		assertEquals("更多游戏", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void musicButtonSwitchesTheMusicAndKeepsTheChoice() {
		Game game = Game.toMenu();
		assertTrue(game.screen().contains("music: playing"));
		game.tap(755, 352);
		assertTrue(game.screen().contains("MenuMain_UI_Btn_Music_Off.png") && game.screen().contains("music: off"));
		// Turning the music off writes music_lock = 0 into the first row of userdata.
		Cursor c = DBOperation.getInstance().getDatabase().rawQuery("select music_lock from userdata", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
		game.run(1);
		game.tap(755, 352);
		assertTrue(game.screen().contains("MenuMain_UI_Btn_Music_On.png") && game.screen().contains("music: playing"));
	}

	@Test
	public void backKeyAsksBeforeExitingAndConfirmSavesAndEnds() {
		Game game = Game.toMenu();
		game.back();
		assertEquals("确定要退出游戏吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		game.clickDialogButton("取消");
		assertTrue(game.screen().contains(MENU_TAKES_TOUCH));

		// The expected 577 after modifyGold(77) means the confirm path must save the changed gold
		// before the process is killed.
		UserDataDao.userdata.modifyGold(77);
		game.back();
		game.clickDialogButton("确定");
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(null, org.cocos2d.nodes.CCDirector.sharedDirector().getRunningScene());
		// The killed game does not start again by itself, so the database is reopened and the user
		// data reloaded here to read what was saved.
		DBOperation.getInstance().createDatabases(game.activity);
		UserDataDao.loadOwnUserData();
		assertEquals(577, UserDataDao.userdata.getGold());
		// A second start in the same test clears the singletons again through reset, and the music
		// must come back on.
		assertTrue("a new start in the same process loads the sounds again", Game.start().screen().contains("music: playing"));
	}

	@Test
	public void exitMessageShowsTheGiftBagWhoseCloseExitsAtOnce() {
		Game game = Game.toMenu();
		// Sends the exit message straight to the activity's handler, with -1 as its argument.
		game.activity.notifyHandler(GameActivityss.EXIT_GAME_MESSAGE, -1);
		game.run(1);
		assertTrue(game.screen().contains("GiftBag_UI_Img_Xianslb.png"));
		// Points are written as a local point plus (400−310, 220−210) = (90, 10). Local (308, 178)
		// becomes (398, 188), which logs a GameInterface call without ending the process; local
		// (62, 349) becomes (152, 359), which ends it.
		game.tap(400 - 310 + 308, 220 - 210 + 178);
		game.run(1);
		assertTrue(ShadowLog.getLogsForTag("GameInterface").toString().contains("018"));
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		game.tap(400 - 310 + 62, 220 - 210 + 349);
		game.run(1);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void normalExitGoesThroughThePlatformToTheGameAlert() {
		Game game = Game.toMenu();
		game.activity.exitGameWithNormal();
		game.run(0.1);
		assertEquals("退出游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		game.clickDialogButton("返回");
		assertTrue(game.screen().contains(MENU_TAKES_TOUCH));
	}
}
