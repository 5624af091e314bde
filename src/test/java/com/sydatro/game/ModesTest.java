/*
 * Tests the guard and jackpot modes, reached by the buttons at (275, 440) and (335, 440) in a
 * normal game. The paid answer is switched on only after entering, so entry itself stays unpaid.
 * Helpers search the running game layer's node tree for sprites by image name prefix and for
 * labels by exact local position. Screen numbers such as score and time are read through those
 * labels, and shots are aimed at the lowest zombie. engineErrors fails a test on any log with the
 * tag cocos2d.
 */
package com.sydatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.Billing;

import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.layer.CCCJNewLayer;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.object.SHGameZombieLoader;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Guard mode (pay point 10) and jackpot mode (pay point 9), entered from the game's buttons. */
@RunWith(RobolectricTestRunner.class)
public class ModesTest {
	private Game game;

	/** From the start through the placard, the price chart and guide step 1 into the game. */
	private void enterGame() {
		game = Game.toGame(false);
	}

	/**
	 * Looked up on every call, because entering or leaving a mode replaces the running game layer.
	 */
	private CCGameLayer layer() {
		return CCUtil.sharedUtil().findRunningGameLayer();
	}

	/**
	 * Matches image names by prefix and keeps only visible nodes, but still searches the children
	 * of invisible ones, unlike Game's dump.
	 */
	private static List<CCNode> find(CCNode node, String image, List<CCNode> out) {
		String name = node instanceof CCSprite ? ((CCSprite) node).imageName()
				: node instanceof CCMenuItemSprite ? ((CCSprite) ((CCMenuItemSprite) node).getNormalImage()).imageName() : null;
		if (node.getVisible() && name != null && name.startsWith(image)) {
			out.add(node);
		}
		for (CCNode child : node.getChildren()) {
			find(child, image, out);
		}
		return out;
	}

	private List<CCNode> find(String image) {
		return find(layer(), image, new ArrayList<CCNode>());
	}

	/** The text of the label at that local position. */
	private static String text(CCNode node, float x, float y) {
		// Positions are compared exactly as floats, so the coordinates must be the label's local
		// position. The search is depth first and returns the first label found, or null when
		// there is none.
		if (node.getPosition().x == x && node.getPosition().y == y) {
			if (node instanceof CCLabel) {
				return ((CCLabel) node).getString();
			} else if (node instanceof CCLabelAtlas) {
				return ((CCLabelAtlas) node).getString();
			}
		}
		for (CCNode child : node.getChildren()) {
			String text = text(child, x, y);
			if (text != null) {
				return text;
			}
		}
		return null;
	}

	private int number(float x, float y) {
		// Throws NumberFormatException when no label sits there, or when its text is not a whole
		// number.
		return Integer.parseInt(text(layer(), x, y));
	}

	private void tapButton(String image) {
		// Taps the world centre of the first visible node whose image starts with the name.
		CCNode button = find(image).get(0);
		CGPoint p = button.convertToWorldSpace(button.getContentSizeWidth() / 2, button.getContentSizeHeight() / 2);
		game.tap(p.x, p.y);
	}

	/**
	 * A shot at the lowest zombie (clipped to the fire area), then time for the bullet, which ends
	 * early once done holds.
	 */
	private void shootZombie(BooleanSupplier done) {
		CCNode target = null;
		for (CCNode zombie : find("zombie_")) {
			// The lowest zombie is the one with the smallest y.
			if (target == null || zombie.getPosition().y < target.getPosition().y) {
				target = zombie;
			}
		}
		if (target != null) {
			// Aims 60 above the zombie, capped at y = 370; for example, a zombie at y 330 is shot
			// at 370 instead of 390.
			game.tap(target.getPosition().x, Math.min(target.getPosition().y + 60, 370));
		}
		// Waits at most four 0.05 s steps (0.2 s), fewer once done holds.
		for (int step = 0; step < 4 && !done.getAsBoolean(); step++) {
			game.run(0.05);
		}
	}

	private static boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (String.valueOf(item.msg).contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static boolean engineErrors() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Any log entry tagged cocos2d counts as an engine error.
			if (item.tag.equals("cocos2d")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void guardMode() {
		enterGame();
		Billing.setPaid(true);
		int gold = UserDataDao.userdata.getGold();
		game.tap(275, 440);
		game.run(1);
		assertTrue(layer() instanceof CCSHNewLayer);
		// Guard mode starts with six flower sprites visible.
		assertEquals(6, find("SH_UI_Img_Flower.png").size());
		game.run(3);
		assertTrue(game.screen().contains("guardian_rope"));

		// Captures score; shots are free.
		for (int i = 0; i < 150 && number(100, 450) == 0; i++) {
			shootZombie(() -> number(100, 450) > 0);
		}
		assertTrue(number(100, 450) > 0);
		assertEquals(gold, UserDataDao.userdata.getGold());

		// Zombies reaching flowers take them; the last one taken ends the round before its time.
		for (int i = 0; i < 60 && find("GameMode_Dialog_UI_Box.png").isEmpty(); i++) {
			game.run(1);
		}
		game.run(1);
		assertEquals(0, find("SH_UI_Img_Flower.png").size());
		assertTrue(number(700, 450) > 0);
		int score = number(100, 450);
		// In the result dialog, (174, 182) shows the flowers left (0 here) and (174, 113) shows
		// the score; the score is credited to gold, while shots cost nothing.
		assertEquals("0", text(layer(), 174, 182));
		assertEquals(String.valueOf(score), text(layer(), 174, 113));
		assertEquals(gold + score, UserDataDao.userdata.getGold());

		tapButton("GameMode_Dialog_UI_Btn_Back.png");
		game.run(2);
		assertTrue(layer() instanceof CCNewGameLayer);
		assertEquals(gold + score, UserDataDao.userdata.getGold());
		assertFalse(engineErrors());
	}

	/** With no zombies: the timer stands while paused, and time up ends the round with every flower. */
	@Test
	public void guardTimer() {
		enterGame();
		Billing.setPaid(true);
		int gold = UserDataDao.userdata.getGold();
		game.tap(275, 440);
		game.run(0.5);
		// With the zombie loader stopped, no flower can be taken, so only the timer can end the
		// round.
		SHGameZombieLoader.sharedLoader().stopLoader();
		game.run(2);
		game.back();
		game.run(1);
		int time = number(700, 450);
		game.run(3);
		// Three seconds in the pause dialog leave the time label unchanged.
		assertEquals(time, number(700, 450));
		tapButton("InGamePause_Dialog_UI_Btn_Resume.png");
		// The round has not ended 1.5 s before the paused time runs out, and it has ended 0.5 s
		// after. For example, with 40 s left there is no dialog at 38.5 s and the timer shows 0 at
		// 40.5 s.
		game.run(time - 1.5);
		assertTrue(find("GameMode_Dialog_UI_Box.png").isEmpty());
		game.run(2);
		assertEquals("0", text(layer(), 700, 450));
		// Time up keeps all six flowers and scores 0, so gold does not change.
		assertEquals("6", text(layer(), 174, 182));
		assertEquals("0", text(layer(), 174, 113));
		assertEquals(gold, UserDataDao.userdata.getGold());
	}

	@Test
	public void jackpotMode() {
		enterGame();
		Billing.setPaid(true);
		game.tap(335, 440);
		game.run(4);
		assertTrue(layer() instanceof CCCJNewLayer);
		CCNode zombie = find("zombie_").get(0);
		float x = zombie.getPosition().x;
		game.run(0.5);
		// The zombie must move by more than 1 unit in 0.5 s.
		assertNotEquals(x, zombie.getPosition().x, 1);

		// Shots are free; a capture shows the dead frames, credits gold and counts the kill.
		int gold = UserDataDao.userdata.getGold(), kills = UserDataDao.userdata.getKill_total_zombie();
		BooleanSupplier killed = () -> UserDataDao.userdata.getKill_total_zombie() != kills;
		for (int i = 0; i < 150 && !killed.getAsBoolean(); i++) {
			shootZombie(killed);
			// Gold never falls during the shots, so no shot costs anything.
			assertTrue(UserDataDao.userdata.getGold() >= gold);
		}
		// The dead frames show from the frame after the capture for 0.3 s.
		game.run(0.05);
		assertTrue(UserDataDao.userdata.getGold() > gold);
		assertTrue(game.screen().contains("_dead_"));
		// After a capture, the label at (55, 42) shows the current gold.
		assertEquals(UserDataDao.userdata.getGold(), number(55, 42));

		game.back();
		game.run(1);
		tapButton("InGamePause_Dialog_UI_Menu.png");
		game.run(2);
		assertTrue(layer() instanceof CCNewMenuMainLayer);
		assertFalse(engineErrors());
	}

	@Test
	public void unpaidModesStayInGame() {
		enterGame();
		// Each mode button logs a billing call that comes back unpaid; the game layer stays in
		// place, takes touches, and a normal shot still costs 1 gold.
		game.tap(275, 440);
		assertTrue(logged("doBilling 011 -> unpaid"));
		game.tap(335, 440);
		assertTrue(logged("doBilling 010 -> unpaid"));
		game.run(1);
		assertTrue(layer() instanceof CCNewGameLayer && layer().isTouchEnabled());
		int gold = UserDataDao.userdata.getGold();
		game.tap(400, 300);
		assertEquals(gold - 1, UserDataDao.userdata.getGold());
	}
}
