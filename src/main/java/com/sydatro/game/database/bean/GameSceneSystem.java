package com.sydatro.game.database.bean;

import android.os.Message;

import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.util.GameConstant;

import org.cocos2d.nodes.CCDirector;

/**
 * The play field's state: the gold multiple of each shot (btnDouble steps through MULTIPLES in
 * the MULTIPLE_MORE scene) and the magic slot that spent gold fills for the dragon skill.
 */
public class GameSceneSystem {
	public enum GameSceneTag {
		MULTIPLE_MORE
	}

	public static final int[] MULTIPLES = { 1, 2, 5, 10 };
	public static final int MAGIC_FULL = 300;
	private static GameSceneSystem system;

	private GameSceneTag sceneTag;
	private int multipleIndex;
	private int magic;

	public static GameSceneSystem sharedSystem() {
		if (system == null) {
			system = new GameSceneSystem();
		}
		return system;
	}

	public void setSceneTag(GameSceneTag tag) {
		sceneTag = tag;
		multipleIndex = 0;
	}

	public int getMultiple() {
		return sceneTag == GameSceneTag.MULTIPLE_MORE ? MULTIPLES[multipleIndex] : 1;
	}

	/** Steps to the next multiple, back to the first after the last. */
	public int nextMultiple() {
		multipleIndex = (multipleIndex + 1) % MULTIPLES.length;
		return getMultiple();
	}

	/** 魔法槽升级: the base cost of a shot fills the slot; the game screen is told (TAG_DATA_GAME_SCENE). */
	public void activateToSkill(int cost) {
		if (magic < MAGIC_FULL) {
			magic = Math.min(MAGIC_FULL, magic + cost);
			((GameActivityss) CCDirector.theApp).notifyHandlerToEmptyMsg(GameConstant.TAG_DATA_GAME_SCENE);
		}
	}

	public int getMagic() {
		return magic;
	}

	public boolean isSkillFull() {
		return magic >= MAGIC_FULL;
	}

	public void resetSkill() {
		magic = 0;
		((GameActivityss) CCDirector.theApp).notifyHandlerToEmptyMsg(GameConstant.TAG_DATA_GAME_SCENE);
	}

	/** Shows the magic slot on the game screen. */
	public void disposeMessage(Message msg) {
		CCNewGameLayer layer = CCNewGameLayer.oneSelf();
		if (layer != null) {
			layer.updateMagicSlot();
		}
	}
}
