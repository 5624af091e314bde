/*
 * Plays through the newbie guide's steps in one game, checking what each step shows and how it
 * affects zombies, shots and gold. It also checks the step values saved under keys "1" to "7" in
 * the new_man preferences. After a quit through the pause menu it re-enters to see step 7 again,
 * then re-enters once more to see no guide at all.
 */
package com.sydatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.object.GameZombieLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The newbie guide's seven steps, kept in the new_man preferences. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	/**
	 * Uses the same taps as Game.toGame but leaves guide step 1 open, because the test checks it.
	 */
	private static Game enterGame() {
		Game game = Game.toMenu();
		game.tap(400, 92);
		game.run(1);
		game.tap(712, 412);
		game.run(1);
		return game;
	}

	private static String step(Game game, int step) {
		// Returns null for a step that has never been written.
		return game.activity.getSharedPreferences("new_man", Context.MODE_PRIVATE).getString(String.valueOf(step), null);
	}

	@Test
	public void theGuideLeadsThroughItsStepsOnceAndStepSevenComesBackAfterAQuit() {
		Game game = enterGame();
		assertTrue(game.screen().contains("Xsjc_Step1.png"));
		game.run(2);
		// Two seconds with step 1 shown produce no zombie.
		assertTrue("no zombies before step 1 closes", GameZombieLoader.sharedLoader().getZombieList().isEmpty());
		game.tap(400, 240);
		game.run(3);
		assertFalse(GameZombieLoader.sharedLoader().getZombieList().isEmpty());

		for (int press = 0; press < 3; press++) {
			// Three presses of the multiple button before the shots; PlayTest shows the same
			// presses giving x10.
			game.tap(287, 42);
		}
		// At most eight shots, stopping as soon as step 2 shows.
		for (int shot = 0; shot < 8 && !game.screen().contains("Xsjc_Step2.png"); shot++) {
			game.tap(400, 370);
			game.run(0.2);
		}
		assertTrue("step 2 comes after some play", game.screen().contains("freshman/Xsjc_Step2.png"));
		// Coins of zombies the shots captured land within 4 s; after that only the guide moves the gold.
		game.run(4);
		int gold = UserDataDao.userdata.getGold();
		game.tap(400, 370);
		// While a step is shown, a tap in the field does not fire, so the gold stays the same.
		assertEquals("no firing while a step is shown", gold, UserDataDao.userdata.getGold());
		game.tap(552, 40);
		assertTrue(game.screen().contains("freshman/Xsjc_Step3.png"));
		game.run(0.6);
		game.tap(125, 40);
		assertTrue(game.screen().contains("Xsjc_Step4_Btn_Get.png"));
		gold = UserDataDao.userdata.getGold();
		game.tap(196, 210);
		// The step 4 Get button credits exactly 50 gold.
		assertEquals(gold + 50, UserDataDao.userdata.getGold());
		game.run(0.1);
		assertEquals("领取金币成功,已获得金币50", ShadowToast.getTextOfLatestToast());
		assertTrue(game.screen().contains("freshman/Xsjc_Step5.png"));
		game.run(0.6);
		game.tap(400, 19);
		assertTrue(game.screen().contains("freshman/Xsjc_Step6.png"));
		game.run(0.6);
		int multiple = GameSceneSystem.sharedSystem().getMultiple();
		game.tap(287, 42);
		assertTrue(GameSceneSystem.sharedSystem().getMultiple() != multiple);
		assertTrue(game.screen().contains("Xsjc_Step7.png"));
		// Step 7 is stored as "false" while it is open; closing it later turns all seven keys to
		// "true".
		assertEquals("false", step(game, 7));

		game.back();
		game.run(1);
		game.tapOn("InGamePause_Dialog_UI_Menu.png");
		game.run(2);
		game = enterGame();
		assertTrue("step 7 again after a quit", game.screen().contains("Xsjc_Step7.png"));
		game.tap(400, 240);
		for (int s = 1; s <= 7; s++) {
			assertEquals("true", step(game, s));
		}
		game.run(3);
		assertFalse(GameZombieLoader.sharedLoader().getZombieList().isEmpty());

		game = enterGame();
		// On a third entry, with every step stored as "true", no guide image appears.
		assertFalse(game.screen().contains("Xsjc_"));
	}
}
