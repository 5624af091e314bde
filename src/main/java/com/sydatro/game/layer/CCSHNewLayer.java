package com.sydatro.game.layer;

import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.ui.SHRewardDialog;
import com.sydatro.game.util.LogicalHandleCallBack;

/** 主游戏_守护模式 (guard mode). */
public class CCSHNewLayer extends CCGameLayer {

	public static CCSHNewLayer layer() {
		return new CCSHNewLayer();
	}

	@Override
	public String getUserDoPathName() {
		return "主游戏_守护模式";
	}

	public LogicalHandleCallBack sharedCallBack(SHRewardDialog dialog, int score, boolean credit) {
		return new LogicalHandleCallBack();
	}
}
