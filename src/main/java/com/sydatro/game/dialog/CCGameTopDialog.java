/*
 * Shows the ranking dialog: a box over a dark mask, a close button, and two columns, the gold
 * ranking at x 135 and the kill ranking at x 385. Each column is filled from a JSON object fetched
 * through GameHttpHelper with the player's top server id. onCreateCall runs the texture load, then
 * createSelf, then sortChildren, so the box and the button exist before labels are added to them.
 * Each touch phase is routed to the box's buttons before the base class handles it.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.SoundManager;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.json.JSONArray;
import org.json.JSONObject;

/** 排行榜: the ranking dialog. */
public class CCGameTopDialog extends CCDialog {
	private CCMenuItemSprite btnClose;

	public static CCGameTopDialog ccDialog(CCLayer caller) {
		return new CCGameTopDialog(caller);
	}

	protected CCGameTopDialog(CCLayer caller) {
		super(caller);
	}

	@Override
	public void onCreateCall() {
		addTexturesToCache();
		createSelf();
		sortChildren();
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/Game_UI.plist");
	}

	@Override
	protected void createSelf() {
		// The base class sets the mask opacity to 255 × ratio cast to int, so 0.75f gives 191.
		setBackgroundBoxWidthMaskOff("GameTop_UI_Box.png", 0.75f);
		// The callback is named by a string, so it must match btnClose_CallBack below.
		btnClose = CCUtil.ccCreateMenuItmSp("GameTop_UI_Btn_Close.png", this, "btnClose_CallBack", CGPoint.ccp(490, 350), -1);
		btnClose.setPlaySoundEffect(SoundManager.EFFECT_UI_INGAME);
	}

	@Override
	protected void sortChildren() {
		backgroundBox.addChild(btnClose, 10);
		int serverId = UserState.sharedState().uTop.getServerId();
		GameHttpHelper helper = GameHttpHelper.gHelper();
		// A null response leaves that column showing only its title.
		setRankColumn("金币排行", helper.doUpdateRankingWithResponse(serverId, GameHttpHelper.RANK_STYPE_GOLD), 135);
		setRankColumn("杀敌排行", helper.doUpdateRankingWithResponse(serverId, GameHttpHelper.RANK_STYPE_KILL), 385);
	}

	/** rank: {"list":[{"name":"..","score":N},...],"self":{"rank":R,"score":S}}, or null. */
	private void setRankColumn(String title, JSONObject rank, float x) {
		// The title sits at y 335 and the rows start at 305 and drop 25 each, so the tenth row
		// sits at 80; the player's own line sits at 45.
		setRankLabel(title, x, 335);
		if (rank == null) {
			return;
		}
		try {
			JSONArray list = rank.getJSONArray("list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject row = list.getJSONObject(i);
				// Rank numbers are counted from 1 in list order, not taken from the response.
				setRankLabel((i + 1) + " " + row.getString("name") + " " + row.getInt("score"), x, 305 - i * 25);
			}
			JSONObject self = rank.getJSONObject("self");
			// The nickname comes from local state; only the rank and the score come from the
			// response.
			String nickName = UserState.sharedState().uTop.getNickName();
			setRankLabel("我的排名 " + self.getInt("rank") + " " + nickName + " " + self.getInt("score"), x, 45);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void setRankLabel(String text, float x, float y) {
		CCLabel label = CCLabel.makeLabel(text, "", 16f);
		label.setPosition(x, y);
		backgroundBox.addChild(label, 2);
	}

	@Override
	protected void recycleSelf() {
		btnClose = null;
	}

	@Override
	public String getUserDoPathName() {
		return "排行榜";
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}

	public void btnClose_CallBack(Object sender) {
		try {
			// Touch is turned off before cancel so the closing dialog takes no further presses.
			setIsTouchEnabled(false);
			cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
}
