package com.sydatro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.system.CCNickNameRegisterDialog;
import com.sydatro.game.http.GameHttpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ranking.RankingServer;

/** The main menu's Top button, nickname registration, score upload and the ranking dialog. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	private RankingServer server;
	private Game game;

	@Before
	public void start() {
		server = RankingServer.start();
		System.setProperty("rank.base.url", server.baseUrl());
		game = Game.toMenu();
		UserDataDao.userdata.setGold(4321);
		UserDataDao.userdata.setKill_total_zombie(17);
	}

	@After
	public void stop() {
		server.stop();
		System.clearProperty("rank.base.url");
	}

	@Test
	public void topRegistersUploadsAndShowsRanking() {
		GameHttpHelper http = GameHttpHelper.gHelper();
		UserTop rival = http.doRegisterNickNameWithResponse("对手");
		assertTrue(http.doUpLoadScoreWithResponse(rival.getServerId(), 1, 9999, 1));
		assertTrue(http.doUpLoadScoreWithResponse(rival.getServerId(), 2, 5, -1));

		Dialog dialog = openRegister();
		register("玩家");
		assertTrue(game.screen().contains("请稍候"));
		String top = waitFor("GameTop_UI_Box.png");
		assertTrue(top, top.contains("\"1 对手 9999\" @135,305") && top.contains("\"2 玩家 4321\" @135,280"));
		assertTrue(top, top.contains("\"我的排名 2 玩家 4321\" @135,") && top.contains("\"1 玩家 17\" @385,305"));
		assertTrue(top, top.contains("\"我的排名 1 玩家 17\" @385,"));
		game.run(1);
		String menu = game.screen();
		assertFalse(menu, menu.contains("请稍候") || dialog.isShowing());
		assertTrue(menu, menu.contains("\"玩家\""));
		assertEquals("玩家", UserDataDao.userdata.getTop_nick_name());

		game.tapOn("GameTop_UI_Btn_Close.png");
		game.run(1);
		assertFalse(game.screen().contains("GameTop_UI_Box.png"));
		UserDataDao.userdata.setGold(12000);
		game.tap(42, 431);
		top = waitFor("GameTop_UI_Box.png");
		assertTrue(top, top.contains("\"1 玩家 12000\" @135,305"));
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CCNickNameRegisterDialog).count());
	}

	@Test
	public void badOrTakenNicknamesKeepTheDialog() throws InterruptedException {
		GameHttpHelper.gHelper().doRegisterNickNameWithResponse("taken");
		Dialog dialog = openRegister();
		String[][] cases = { { "", "昵称可以由" }, { "a b", "昵称可以由" }, { "Admin", "不能注册此昵称" }, { "taken", "连接异常" } };
		for (String[] c : cases) {
			register(c[0]);
			waitFor("toast: " + c[1]);
			assertTrue(c[0], dialog.isShowing());
			// the dialog's buttons take one press in 1.5 s of real time
			Thread.sleep(1600);
		}
		game.run(0.05);
		assertFalse("the failed registration closes its progress dialog", game.screen().contains("请稍候"));
		assertNull(UserState.sharedState().uTop);
	}

	@Test
	public void failedUploadOffersExitAndRetry() {
		UserState.sharedState().setSelfUserTop(GameHttpHelper.gHelper().doRegisterNickNameWithResponse("玩家"));
		RankingServer down = RankingServer.start();
		down.stop();
		System.setProperty("rank.base.url", down.baseUrl());
		game.tap(42, 431);
		waitFor("连接异常,请检查网络或重新连接.");
		game.clickDialogButton("退出");
		assertTrue(game.screen().contains("CCNewMenuMainLayer  @0,0 touch=on"));
		game.tap(42, 431);
		waitFor("连接异常,请检查网络或重新连接.");
		System.setProperty("rank.base.url", server.baseUrl());
		game.clickDialogButton("重试");
		String top = waitFor("GameTop_UI_Box.png");
		assertTrue(top, top.contains("\"1 玩家 4321\"") && top.contains("\"1 玩家 17\""));
	}

	/** Taps Top and returns the nickname registration dialog it shows. */
	private Dialog openRegister() {
		game.tap(42, 431);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CCNickNameRegisterDialog);
		return dialog;
	}

	private void register(String name) {
		game.type(name);
		game.clickDialogButton("btn_confrim");
		game.run(0.05);
	}

	/**
	 * Lets time pass until the screen shows the text: registration and upload run on worker
	 * threads. Game time is kept short, as the looping music's events double each second.
	 */
	private String waitFor(String text) {
		String screen = "";
		for (int i = 0; i < 400 && !screen.contains(text); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			game.run(0.05);
			screen = game.screen();
		}
		assertTrue(screen, screen.contains(text));
		return screen;
	}
}
