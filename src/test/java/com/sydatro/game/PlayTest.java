/*
 * Plays normal games entered through Game.toGame(true), with the guide already done. It checks
 * which zombies appear, shot costs, gold and kills credited by captures, the save made when
 * leaving, the level-up reward, the pause dialog, weapon card drops and cluster weapons. The
 * static helpers keep a set of every zombie seen, because captured zombies may leave the loader's
 * list before the test counts them; shootUntilCapture and watch both add to that set.
 */
package com.sydatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.object.GameBaseZombie;
import com.sydatro.game.object.GameZombie;
import com.sydatro.game.object.GameZombieLoader;

import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A game from the menu, shots, captures, gold, levels and the pause dialog. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/** Fires at live zombies until one is captured; returns every zombie seen meanwhile. */
	static java.util.Set<GameZombie> shootUntilCapture(Game game, int shots) {
		// Each round taps at most one zombie and then watches about 0.35 s; the loop ends after
		// the given number of rounds or once any zombie seen is dead. A round with no suitable
		// zombie only watches.
		java.util.Set<GameZombie> seen = new java.util.HashSet<GameZombie>();
		for (int i = 0; i < shots && dead(seen).isEmpty(); i++) {
			for (GameBaseZombie z : GameZombieLoader.sharedLoader().getZombieList()) {
				GameZombie zombie = (GameZombie) z;
				seen.add(zombie);
				CGPoint p = zombie.getZombie().getPosition();
				// Only a live zombie still attached to the scene and inside the box x 60–740, y
				// 140–330 is shot, 40 units above its position.
				if (!zombie.deadFlag && zombie.getZombie().getParent() != null && p.y > 140 && p.y < 330 && p.x > 60 && p.x < 740) {
					game.tap(p.x, p.y + 40);
					break;
				}
			}
			watch(game, seen, 0.35);
		}
		return seen;
	}

	/** Lets time pass, noting every zombie on the field. */
	static void watch(Game game, java.util.Set<GameZombie> seen, double seconds) {
		// Steps of 0.05 s; the zombies are noted before each step.
		for (double t = 0; t < seconds; t += 0.05) {
			for (GameBaseZombie z : GameZombieLoader.sharedLoader().getZombieList()) {
				seen.add((GameZombie) z);
			}
			game.run(0.05);
		}
	}

	static java.util.List<GameZombie> dead(java.util.Set<GameZombie> zombies) {
		java.util.List<GameZombie> dead = new java.util.ArrayList<GameZombie>();
		for (GameZombie zombie : zombies) {
			if (zombie.deadFlag) {
				dead.add(zombie);
			}
		}
		return dead;
	}

	private static int stored(String column) {
		// Reads column 0 of the first userdata row; the column name goes straight into the SQL.
		Cursor c = DBOperation.getInstance().getDatabase().rawQuery("select " + column + " from userdata", null);
		c.moveToFirst();
		int value = c.getInt(0);
		c.close();
		return value;
	}

	@Test
	public void capturesCreditGoldAndKillsWhichAreSavedOnLeaving() {
		Game game = Game.toGame(true);
		game.run(3);
		assertTrue(game.screen().contains("CCNewGameLayer") && game.screen().contains("zombie_100"));
		int level = UserState.sharedState().getLevel();
		for (GameBaseZombie z : GameZombieLoader.sharedLoader().getZombieList()) {
			// Every zombie on the field must have an appear grade no higher than the player's
			// level.
			int grade = ((GameZombie) z).getBean().getAppear_grade();
			assertTrue("zombie " + z.getTag() + " at level " + level, grade <= level);
		}
		int gold = UserDataDao.userdata.getGold();
		game.tap(400, 300);
		game.run(0.1);
		assertEquals("one WDP shot costs 1", gold - 1, UserDataDao.userdata.getGold());

		int totalGold = UserDataDao.userdata.getGet_total_gold();
		java.util.Set<GameZombie> seen = shootUntilCapture(game, 60);
		watch(game, seen, 4);
		java.util.List<GameZombie> captured = dead(seen);
		int scores = 0;
		for (GameZombie zombie : captured) {
			scores += zombie.getBean().getZombie_score();
		}
		assertTrue(scores > 0);
		// The kill total equals the number captured, since the test starts from the kill total of
		// a fresh start.
		assertEquals(captured.size(), UserDataDao.userdata.getKill_total_zombie());
		// Sum of the captured zombies' scores = rise in total gold earned; the 4 s watch lets the
		// coins land first.
		assertEquals("the coins credit the scores", totalGold + scores, UserDataDao.userdata.getGet_total_gold());
		int kills = UserDataDao.userdata.getKill_total_zombie();
		gold = UserDataDao.userdata.getGold();

		game.back();
		game.run(1);
		assertTrue(game.screen().contains("InGamePause_Dialog_UI_BOX.png"));
		// The pause dialog's button at (398, 223) leaves to the menu, and leaving saves kills and
		// gold to the database.
		game.tap(398, 223);
		game.run(2);
		assertTrue(game.screen().contains("CCNewMenuMainLayer  @0,0 touch=on"));
		assertEquals(kills, stored("kill_total_zombie"));
		assertEquals(gold, stored("gold"));
	}

	@Test
	public void theMultipleScalesTheCostAndSpentGoldRaisesTheLevel() {
		Game game = Game.toGame(true);
		for (int press = 0; press < 3; press++) {
			game.tap(287, 42);
		}
		assertTrue(game.screen().contains("\"x10\""));
		int gold = UserDataDao.userdata.getGold();
		game.tap(400, 370);
		game.run(0.1);
		// Three presses give x10, so each shot costs 10 instead of 1.
		assertEquals("a shot at x10 costs 10", gold - 10, UserDataDao.userdata.getGold());
		for (int shot = 1; shot < 9; shot++) {
			game.run(0.2);
			game.tap(400, 370);
		}
		// Coins of zombies the shots captured land within 4 s; after that only this shot and the
		// reward move the gold.
		game.run(4);
		assertEquals(1, UserState.sharedState().getLevel());
		gold = UserDataDao.userdata.getGold();
		game.tap(400, 370);
		assertEquals(2, UserState.sharedState().getLevel());
		// The tenth shot at x10 lifts level 1 to 2 and credits a 200 reward: gold − 10 + 200.
		assertEquals("the reward is credited", gold - 10 + 200, UserDataDao.userdata.getGold());
		game.run(1);
		String screen = game.screen();
		// The upgrade dialog shows the new level "2" and the reward "200".
		assertTrue(screen.contains("UI/UpGrade_Dialog_UI_Box.png") && screen.contains("\"2\"") && screen.contains("\"200\""));
		game.run(1.5);
		game.tap(400, 240);
		game.run(1);
		assertFalse(game.screen().contains("UpGrade_Dialog"));
	}

	@Test
	public void pauseStopsTheFieldUntilResumeAndOpensCustomerService() {
		Game game = Game.toGame(true);
		game.run(3);
		GameZombie zombie = (GameZombie) GameZombieLoader.sharedLoader().getZombieList().get(0);
		game.back();
		CGPoint paused = zombie.getZombie().getPosition();
		game.run(1);
		// While paused, the zombie's x stays within 0.01.
		assertEquals(paused.x, zombie.getZombie().getPosition().x, 0.01);
		game.tapOn("InGamePause_Dialog_Btn_Kefu.png");
		game.run(1);
		// Customer service opened from the pause dialog turns the dialog's touch off until its
		// close button is tapped.
		assertTrue(game.screen().contains("CCInGamePauseDialog  @400,240 touch=off"));
		game.tapOn("KefuDailog_Btn_Close.png");
		game.run(1);
		assertFalse(game.screen().contains("KefuDailog_UI_Box.png"));
		assertTrue(game.screen().contains("CCInGamePauseDialog  @400,240 touch=on"));
		game.run(1.5);
		game.tapOn("InGamePause_Dialog_UI_Btn_Resume.png");
		game.run(1);
		assertFalse(game.screen().contains("InGamePause_Dialog_UI_BOX.png"));
		// After resuming, the zombie has either moved or been captured.
		assertTrue(zombie.getZombie().getPosition().x != paused.x || zombie.deadFlag);
	}

	@Test
	public void aCaptureMayDropAWeaponCardThatAddsBullets() {
		Game game = Game.toGame(true);
		for (int id = 10001; id <= 10014; id++) {
			// Zombie ids 10001 to 10014 get a weapon card drop value of 1f, so that a capture
			// produces a card.
			GameZombieLoader.sharedLoader().getZombieDataBeanByID(id).setWeapon_card_drop(1f);
		}
		game.run(3);
		watch(game, shootUntilCapture(game, 60), 4);
		int bullets = 0;
		for (int id : com.sydatro.game.database.dao.UserWeaponDao.SET_OF_WEAPON_IDS) {
			com.sydatro.game.database.bean.UserWeaponBean bean = com.sydatro.game.database.dao.UserWeaponDao.sharedDao()
					.findUserWeaponBean(id);
			bullets += bean == null ? 0 : bean.getUse_count();
		}
		assertTrue(UserDataDao.userdata.getGet_total_card() > 0);
		// Bullets are summed over every weapon id, counting 0 for missing ones; one card adds 20,
		// so the sum is a positive multiple of 20.
		assertTrue("a card is 20 bullets", bullets > 0 && bullets % 20 == 0);
	}

	@Test
	public void clusterWeaponsBurstOnTheZombiesWhereTheyLand() {
		Game game = Game.toGame(true);
		com.sydatro.game.database.dao.UserWeaponDao.sharedDao().addUserWeapons(-1, 50,
				com.sydatro.game.database.dao.UserWeaponDao.SET_OF_WEAPON_IDS);
		for (int x : new int[] { 662, 772 }) {
			game.run(3);
			// Each weapon button at y 40 is tapped after 3 s, and the following shots must capture
			// at least one zombie and raise the kill total.
			game.tap(x, 40);
			int kills = UserDataDao.userdata.getKill_total_zombie();
			assertFalse(dead(shootUntilCapture(game, 60)).isEmpty());
			assertTrue(UserDataDao.userdata.getKill_total_zombie() > kills);
		}
	}
}
