package com.sydatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import cn.cmgame.billing.api.Billing;

import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.object.GameZombieLoader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Purchases in play, unpaid in runs and granted when the billing stand-in is paid. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	private static final String GAME_TAKES_TOUCH = "CCNewGameLayer  @0,0 touch=on";

	private static String lastBilling() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameInterface");
		return logs.get(logs.size() - 1).msg;
	}

	private static int bullets(int weaponId) {
		UserWeaponBean bean = UserWeaponDao.sharedDao().findUserWeaponBean(weaponId);
		return bean == null ? 0 : bean.getUse_count();
	}

	@Test
	public void weaponItemsSwitchAndAWeaponOutOfBulletsIsBilled() {
		Game game = Game.toGame(true);
		game.tap(552, 40);
		assertEquals(10016, UserWeaponDao.sharedDao().findUsingUserWeapon().getQuote_id());
		assertTrue(game.screen().contains("gun_2.png"));
		game.tap(400, 300);
		assertEquals("doBilling 016 -> unpaid", lastBilling());
		assertTrue(game.screen().contains(GAME_TAKES_TOUCH));
		assertEquals(0, bullets(10016));

		Billing.setPaid(true);
		game.tap(400, 300);
		assertEquals(20, bullets(10016));
		game.run(0.5);
		game.tap(400, 300);
		game.run(0.1);
		assertEquals("a shot spends a bullet", 19, bullets(10016));
		assertTrue(game.screen().contains("CCLabel \"19\""));
	}

	@Test
	public void aWeaponReplacedWithItsBulletInFlightIsStillRemovedInTheNextGame() {
		Game game = Game.toGame(true);
		game.tap(400, 300);
		game.tap(552, 40);
		// The pause stops the removal of the replaced WDP, which is still queued on leaving.
		game.back();
		game.run(1);
		game.tap(398, 223);
		game.run(2);
		game.tap(400, 92);
		game.run(2);
		assertTrue(game.screen().contains("gun_2.png"));
		game.tap(497, 48);
		game.run(0.5);
		String screen = game.screen();
		assertTrue(screen, screen.contains("gun_1.png") && !screen.contains("gun_2.png"));
	}

	@Test
	public void outOfGoldBillsPoint16AndTheBuyGoldDialogItsGoldItems() {
		Game game = Game.toGame(true);
		UserDataDao.userdata.setGold(0);
		game.tap(400, 300);
		assertEquals("doBilling 009 -> unpaid", lastBilling());
		assertTrue(game.screen().contains(GAME_TAKES_TOUCH));
		Billing.setPaid(true);
		game.tap(400, 300);
		assertEquals(4000, UserDataDao.userdata.getGold());

		Billing.setPaid(false);
		game.tap(195, 42);
		game.run(1);
		String dialog = game.screen();
		assertTrue(dialog.contains("\"2元\"") && dialog.contains("\"6元\"") && dialog.contains("\"10元\""));
		game.tap(178, 155);
		assertEquals("doBilling 007 -> unpaid", lastBilling());
		game.run(0.5);
		assertEquals("购买金币失败", ShadowToast.getTextOfLatestToast());
		Billing.setPaid(true);
		game.tap(383, 155);
		assertEquals("doBilling 015 -> paid", lastBilling());
		game.run(0.5);
		assertEquals(5500, UserDataDao.userdata.getGold());
		assertEquals("购买金币成功,已获得金币1500", ShadowToast.getTextOfLatestToast());
	}

	/** The dragon button pressed with no frame after it, so no zombie spawns or leaves before the count. */
	private static void pressDragon(Game game) {
		game.touch(MotionEvent.ACTION_DOWN, 750, 433);
		game.touch(MotionEvent.ACTION_UP, 750, 433);
	}

	@Test
	public void theDragonIsBilledOrFreeWithAFullSlotAndKillsEveryZombie() {
		Game game = Game.toGame(true);
		game.run(4);
		int zombies = GameZombieLoader.sharedLoader().getZombieList().size();
		assertTrue(zombies > 0);
		pressDragon(game);
		assertEquals("doBilling 017 -> unpaid", lastBilling());
		assertEquals(zombies, GameZombieLoader.sharedLoader().getZombieList().size());

		Billing.setPaid(true);
		game.run(1);
		zombies = GameZombieLoader.sharedLoader().getZombieList().size();
		pressDragon(game);
		assertEquals(0, GameZombieLoader.sharedLoader().getZombieList().size());
		assertEquals(zombies, UserDataDao.userdata.getKill_total_zombie());

		Billing.setPaid(false);
		game.run(4);
		GameSceneSystem.sharedSystem().activateToSkill(GameSceneSystem.MAGIC_FULL);
		int billed = ShadowLog.getLogsForTag("GameInterface").size();
		pressDragon(game);
		assertEquals(0, GameZombieLoader.sharedLoader().getZombieList().size());
		assertEquals("no billing with a full slot", billed, ShadowLog.getLogsForTag("GameInterface").size());
		assertEquals(0, GameSceneSystem.sharedSystem().getMagic());
	}

	@Test
	public void giftDialogsShowTheirPriceBillTheirPointAndGrantWhenPaid() {
		Game game = Game.toGame(true);
		game.tap(35, 440);
		game.run(1);
		assertTrue(game.screen().contains("武器礼包 资费20元"));
		game.tapOn("WeaponGiftDialog_Btn_Get.png");
		assertEquals("doBilling 019 -> unpaid", lastBilling());
		Billing.setPaid(true);
		game.run(1);
		game.tapOn("WeaponGiftDialog_Btn_Get.png");
		game.run(1);
		assertEquals(40, bullets(10020));
		assertTrue(!game.screen().contains("WeaponGiftDialog_UI_Box.png"));

		game.tap(95, 440);
		game.run(1);
		assertTrue(game.screen().contains("特价礼包 资费0.1元"));
		game.tapOn("Tejlibao_Btn_Confirm.png");
		assertEquals("doBilling 020 -> paid", lastBilling());
		game.run(1);
		assertEquals(1000, UserDataDao.userdata.getGet_total_gold() - 500);

		game.tap(155, 440);
		game.run(1);
		assertTrue(game.screen().contains("GiftBag_UI_Img_Jingxlb.png") && game.screen().contains("惊喜礼包 资费29元"));
		game.tapOn("GiftBag_UI_Btn_Get.png");
		game.run(1);
		assertEquals(90, bullets(10020));
		assertEquals(11000, UserDataDao.userdata.getGet_total_gold() - 500);

		Billing.setPaid(false);
		game.back();
		game.run(1);
		game.tapOn("GiftBag_UI_Icon.png");
		game.run(1);
		assertTrue(game.screen().contains("GiftBag_UI_Img_Xianslb.png"));
		game.tapOn("GiftBag_UI_Btn_Get.png");
		assertEquals("doBilling 018 -> unpaid", lastBilling());
		game.tapOn("GiftBag_UI_Btn_Close.png");
		game.run(1);
		assertTrue(game.screen().contains("CCInGamePauseDialog  @400,240 touch=on"));
	}
}
