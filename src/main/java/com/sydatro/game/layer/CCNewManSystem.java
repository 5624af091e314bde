/*
 * Runs a seven-step in-game tutorial and remembers in SharedPreferences which steps have been
 * shown. A layer calls activate with a step id, and create builds that step's sprites and stores
 * them in studyNodesMapping. The layer then sends touches to touched, which finds the tapped node
 * and runs the callback stored as its user data. Most callbacks remove the step's nodes and call
 * activateCallBack for the next id, so steps 2 to 6 chain into each other. Step 7's callback calls
 * finish, which marks every step done and sets the all-completed flag.
 */
package com.sydatro.game.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.view.MotionEvent;

import com.sydatro.game.actions.CCLogicalCallBack;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.ease.CCEaseExponentialOut;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCNewManSystem {

	/**
	 * Name of the SharedPreferences file that holds one "true"/"false" string for each step id.
	 */
	public static final String SHARED_KEY_FRESHMAN = "new_man";
	
	public static final int STUDY_ID_1 = 1;

	public static final int STUDY_ID_2 = 2;

	public static final int STUDY_ID_3 = 3;

	public static final int STUDY_ID_4 = 4;
	
	public static final int STUDY_ID_5 = 5;
	
	public static final int STUDY_ID_6 = 6;
	
	public static final int STUDY_ID_7 = 7;

	
	/**
	 * Set when the class loads, so CCDirector.theApp must already be a GameActivityss before this
	 * class is first used, or the cast fails.
	 */
	private static SharedPreferences sharedData = sharedFreshManData();

	private static CCNewManSystem system;

	/**
	 * Maps a step id to the nodes shown for it, in insertion order; touched only looks at the
	 * first entry.
	 */
	LinkedHashMap<Integer, List<CCNode>> studyNodesMapping = new LinkedHashMap<Integer, List<CCNode>>();

	private boolean isActivate = false;

	private boolean isAllCompleted_ = false;

	/**
	 * The order matters: the keys must exist before checkDone reads step 7, and finish may rewrite
	 * every key before isAllDone scans them.
	 */
	private CCNewManSystem() {
		firstLoadSharedFreshManData();
		checkDone();
		setAllCompleted(isAllDone());
	}

	public static CCNewManSystem sharedSystem() {
		if (system == null) {
			system = new CCNewManSystem();
		}
		return system;
	}

	private void firstLoadSharedFreshManData() {
		// 如果发现Shared中不存在此文件夹,说明属于第一次启动游戏,则需要先进行初始化工作
		if (sharedData.getAll().isEmpty()) {
			Editor editor = sharedData.edit();
			editor.putString(String.valueOf(STUDY_ID_1), "false");
			editor.putString(String.valueOf(STUDY_ID_2), "false");
			editor.putString(String.valueOf(STUDY_ID_3), "false");
			editor.putString(String.valueOf(STUDY_ID_4), "false");
			editor.putString(String.valueOf(STUDY_ID_5), "false");
			editor.putString(String.valueOf(STUDY_ID_6), "false");
			editor.putString(String.valueOf(STUDY_ID_7), "false");
			editor.commit();
		}
	}

	/**
	 * 加载新手相关资源
	 * 
	 * @param target
	 */
	public void loadSystem(CCLayer target) {
		try {
			// When the whole tutorial is already complete, no tutorial textures are loaded.
			if (!isAllCompleted_) {
				CCSpriteFrameCache tFCache = CCSpriteFrameCache.sharedSpriteFrameCache();
				tFCache.addSpriteFrames("freshman/Xsjc_UI.plist");
				CCTextureCache tCache = CCTextureCache.sharedTextureCache();
				tCache.addImage("freshman/Xsjc_Step2.png");
				tCache.addImage("freshman/Xsjc_Step3.png");
				tCache.addImage("freshman/Xsjc_Step4_Img_Black.png");
				tCache.addImage("freshman/Xsjc_Step5.png");
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 完成新手之旅
	 */
	public void doneTo(int studyId) {
		setStudyStepTo(studyId, true);
	}

	/**
	 * 重置新手之旅
	 */
	public void resetTo(int studyId) {
		setStudyStepTo(studyId, false);
	}

	/**
	 * 设置新手引导为完成
	 * 
	 * @param studyId
	 * @param isDone
	 */
	public void setStudyStepTo(int studyId, boolean isDone) {
		try {
			// Ids with no stored key (for example -1 or 8) are skipped, so only the seven seeded
			// keys are ever written.
			String value = sharedData.getString(String.valueOf(studyId), null);
			boolean isD = Boolean.valueOf(value);
			if (value != null) {
				Editor editor = sharedData.edit();
				editor.putString(String.valueOf(studyId), String.valueOf(isDone));
				editor.commit();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 新手之旅完成后事宜!
	 */
	private void finish() {
		try {
			setActivate(false);
			setAllCompleted(true);
			Editor editor = sharedData.edit();
			// Writes all seven keys in one commit, so the next launch's checkDone and isAllDone
			// both see a finished tutorial.
			for (int studyId = STUDY_ID_1; studyId <= STUDY_ID_7; studyId++) {
				editor.putString(String.valueOf(studyId), "true");
			}
			editor.commit();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 添加至动作集合
	 * 
	 * @param studyId
	 */
	public void putNodes2Mapping(int studyId, List<CCNode> studyNodes) {
		try {
			// If a step id is already mapped, its first node list is kept and the new list is
			// neither stored nor shown as active.
			if (studyNodesMapping.get(studyId) == null) {
				setActivate(true);
				studyNodesMapping.put(studyId, studyNodes);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 清除指定步骤的所有动画节点
	 * 
	 * @param studyId
	 */
	public void removeNodes4Mapping(int studyId) {
		try {
			synchronized (studyNodesMapping) {
				// The entry is removed before its sprites leave the layer, which leaves the map
				// empty so that activate's guard allows the next step.
				List<CCNode> studyNodes = studyNodesMapping.remove(studyId);
				CCNode.removeChildren(studyNodes);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public void touched(MotionEvent event) {
		try {
			if (studyNodesMapping.isEmpty()) {
				return;
			}
			SoundManager.playTriggerEffect(SoundManager.EFFECT_UI_INGAME);
			// The first inserted step is the one handled, because activate only builds a step
			// while the map is empty.
			Integer studyId = studyNodesMapping.keySet().iterator().next();
			List<CCNode> children = studyNodesMapping.get(studyId);
			// Nodes without a LogicalHandleCallBack as user data (boxes, images) are passed over;
			// the loop stops at the first tapped callback node.
			for (CCNode node : children) {
				Object usrData = node.getUserData();
				// 如果节点存在监听器并且存在用户指定数据
				if (usrData instanceof LogicalHandleCallBack) {
					// 如果被点击到触摸区域,则执行事件相关回调
					if (CGRect.containsPoint(node.getBoundingBox(), node.getParent().convertTouchToNodeSpace(event))) {
						LogicalHandleCallBack callBack = (LogicalHandleCallBack) usrData;
						// 由于第二步骤需要指定监听器,所以这里特殊处理
						if (studyId != STUDY_ID_2) {
							// The nodes are removed before the callback runs, because a callback
							// that activates the next step needs an empty map. Step 2 keeps its
							// nodes and lets its own callback decide whether the tap counts.
							removeNodes4Mapping(studyId);
							callBack.updateHandle();
						} else {
							callBack.updateHandleObject(event);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	private void create(int studyId, int nextStudyId, final CCLayer targetLayer, List<CCNode> nodes,
			LogicalHandleCallBack callBack, LogicalHandleCallBack billingCallBack) {

		try {
			switch (studyId) {
			case STUDY_ID_1:
			case STUDY_ID_7: {
				// A black sprite covering 800x480 and centred at 400,240 carries the callback, so
				// a tap anywhere on it dismisses steps 1 and 7.
				CCSprite point = CCSprite.sprite("white_point.png", CGRect.make(0, 0, 800, 480));
				point.setColor(ccColor3B.ccBLACK);
				point.setOpacity(160);
				point.setPosition(400, 240);
				CCSprite mmBox = createSpriteByFrameOrImage("Xsjc_Box.png", null);
				mmBox.setPosition(400, 240);
				// For step 1 this resolves to frame "Xsjc_Step1.png", or "freshman/Xsjc_Step1.png"
				// if the plist has no such frame.
				CCSprite mmImg = createSpriteByFrameOrImage("Xsjc_Step" + studyId + ".png", "freshman");
				mmBox.addChild(mmImg, 1, 1);
				mmImg.setPositionWithCcso(0, 0);
				CCSprite djmm = createSpriteByFrameOrImage("Xsjc_Img_dj.png", null);
				mmBox.addChild(djmm, 1, 2);
				djmm.setPositionWithCcso(135, -46);
				// 确认按钮监听
				LogicalHandleCallBack normalLglCallBack = null;
				// A callback from activate takes priority; otherwise the tap just activates
				// nextStudyId.
				if (callBack != null) {
					normalLglCallBack = callBack;
				} else {
					normalLglCallBack = activateCallBack(nextStudyId, targetLayer);
				}
				point.setUserData(normalLglCallBack);
				targetLayer.addChild(point, 2147483547, 1);
				targetLayer.addChild(mmBox, 2147483547, 2);
				nodes.add(point);
				nodes.add(mmBox);
				break;
			}
			case STUDY_ID_2:
			case STUDY_ID_3:
			case STUDY_ID_5:
			case STUDY_ID_6: {

				float sImgScale_ = 0;
				CGPoint sImgAnPoint = CGPoint.zero();
				CGPoint sImgScale = CGPoint.zero();
				CGPoint sImgPostion = CGPoint.zero();
				CGRect btnRect = CGRect.zero();
				CGPoint btnPosition = CGPoint.zero();

				switch (studyId) {
				case STUDY_ID_2: {
					sImgAnPoint.set(0.79f, 0.08f);
					sImgScale.set(4.3f, 15.6f);
					sImgPostion.set(635, 39);
					// With 4.3 and 15.6 this gives 0.25 * 19.9 = 4.975.
					sImgScale_ = .25f * (sImgScale.x + sImgScale.y);
					btnRect.set(0, 0, 326, 74);
					btnPosition.set(635, 40);
					break;
				}
				case STUDY_ID_3:
				{
					sImgAnPoint.set(0.15f, 0.08f);
					sImgScale.set(6f, 20f);
					sImgPostion.set(122, 39);
					sImgScale_ = .25f * (sImgScale.x + sImgScale.y);
					btnRect.set(0, 0, 252, 70);
					btnPosition.set(125, 40f);
					break;
				}
				case STUDY_ID_5:
				{
					sImgAnPoint.set(0.5f, 0.04f);
					sImgScale.set(6.5f, 29f);
					sImgPostion.set(400, 17);
					sImgScale_ = .25f * (sImgScale.x + sImgScale.y);
					btnRect.set(0, 0, 148, 42);
					btnPosition.set(400, 19);
					break;
				}
				case STUDY_ID_6:
				{
					sImgAnPoint.set(0.36f, 0.09f);
					sImgScale.set(10f, 14.8f);
					sImgPostion.set(286, 43);
					sImgScale_ = .25f * (sImgScale.x + sImgScale.y);
					btnRect.set(0, 0, 123, 82);
					btnPosition.set(287, 42);
					break;
				}
				}
				// The image starts stretched by sImgScale around sImgAnPoint and shrinks to 1 over
				// 0.5 seconds; for step 3 it goes from 6x20 to 1x1 around point (0.15, 0.08).
				CCSprite scaleImg = createSpriteByFrameOrImage("Xsjc_Step" + studyId + ".png", "freshman");
				scaleImg.setAnchorPoint(sImgAnPoint);
				scaleImg.setScaleX(sImgScale.x);
				scaleImg.setScaleY(sImgScale.y);
				scaleImg.setPosition(sImgPostion);

				// An invisible-sized "point.png" sprite cut to btnRect is the touchable area over
				// the control being taught.
				CCSprite btn = CCSprite.sprite("point.png", btnRect);
				btn.setPosition(btnPosition);

				// 赋予每一步骤的响应事件
				LogicalHandleCallBack normalLglCallBack = null;
				if (callBack != null) {
					normalLglCallBack = callBack;
				} else {
					normalLglCallBack = activateCallBack(nextStudyId, targetLayer);
				}
				btn.setUserData(normalLglCallBack);
				// 默认情况下关闭触摸事件
				targetLayer.setIsTouchEnabled(false);

				CCScaleTo scaleTo = CCScaleTo.action(0.5f, 1f);
				CCEaseExponentialOut eeout = CCEaseExponentialOut.action(scaleTo);
				// Steps 2, 3, 5 and 6 require targetLayer to be a CCGameLayer, or this cast throws
				// and the step is never mapped.
				CCGameLayer gLayer = (CCGameLayer) targetLayer;
				CCLogicalCallBack lglCkAn = CCLogicalCallBack.action(gLayer.controlTouchedLglCallBack(true));
				CCSequence seque = CCSequence.actions(eeout, lglCkAn);
				scaleImg.runAction(seque);

				targetLayer.addChild(scaleImg, 2147483547, 1);
				targetLayer.addChild(btn, 2147483547, 2);

				nodes.add(btn);
				nodes.add(scaleImg);

				break;
			}
			case STUDY_ID_4: {
				CCSprite dialogBox = createSpriteByFrameOrImage("CCPayGoldDialog_Bg.png", null);
				dialogBox.setPosition(400, 240);

				CCSprite img = createSpriteByFrameOrImage("Xsjc_Step4_Img_Black.png", "freshman");
				img.setAnchorPoint(0, 0);
				img.setPosition(0, 0);

				CCSprite btnGet = createSpriteByFrameOrImage("Xsjc_Step4_Btn_Get.png", null);
				btnGet.setPosition(196, 210);

				CCSprite imgGet = createSpriteByFrameOrImage("Xsjc_Step4_Img_Get.png", null);
				imgGet.setPosition(257, 273);

				// 赋予每一步骤的响应事件
				LogicalHandleCallBack normalLglCallBack = null;
				if (callBack != null) {
					normalLglCallBack = callBack;
				} else {
					normalLglCallBack = activateCallBack(nextStudyId, targetLayer);
				}
				btnGet.setUserData(normalLglCallBack);

				targetLayer.addChild(dialogBox, 2147483547, 1);
				targetLayer.addChild(img, 2147483547, 2);
				targetLayer.addChild(btnGet, 2147483547, 3);
				targetLayer.addChild(imgGet, 2147483547, 4);

				// btnGet is added first; as the only node here with a callback it is what touched
				// checks.
				nodes.add(btnGet);
				nodes.add(dialogBox);

				nodes.add(img);
				nodes.add(imgGet);
				break;
			}
			}
			// Every branch ends here, so the nodes become the active step only after all of them
			// are on the layer.
			putNodes2Mapping(studyId, nodes);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * Builds the callback for steps 1 and 7, which leads to no further step. With isFinish true it
	 * also marks the tutorial complete. On a CCNewGameLayer it then starts loading zombies when
	 * none are queued and activates the random task system.
	 */
	private LogicalHandleCallBack cancelLglCallBack(final boolean isFinish, final CCLayer targetLayer) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				setActivate(false);
				if (isFinish) {
					finish();
				}
				if (targetLayer instanceof CCNewGameLayer) {
					CCNewGameLayer ngLayer = (CCNewGameLayer) targetLayer;
					boolean isEmptyZom = ngLayer.getZombieLoader().isZombieListEmpty();
					boolean isVisibleRm = false;
					if (isEmptyZom) {
						ngLayer.activateLoadZombies();
					}
					if (!isVisibleRm) {
						ngLayer.activateRandomTaskSystem();
					}
				}
			}
		};
	}

	/***
	 * 激活指定新手引导步聚
	 * 
	 * @param studyId
	 * @param targetLayer
	 */
	public void activate(final int studyId, final CCLayer targetLayer) {
		try {
			// A step is shown only for a real id and layer, while the tutorial is incomplete, when
			// this step is not yet done and no other step is on screen.
			boolean isExceptionCase = (studyId != -1 && targetLayer != null && !isAllCompleted_
					&& !isDone(studyId) && studyNodesMapping.isEmpty());
			if (!isExceptionCase) {
				return;
			}
			// The step is marked done before it is built, so an interrupted step is not shown
			// again on a later launch.
			doneTo(studyId);
			List<CCNode> nodes = new ArrayList<CCNode>();
			switch (studyId) {
			case STUDY_ID_1: {
				create(studyId, -1, targetLayer, nodes, cancelLglCallBack(false, targetLayer), null);
				break;
			}
			case STUDY_ID_2: {
				LogicalHandleCallBack callBack = new LogicalHandleCallBack() {
					@Override
					public void updateHandleObject(Object target, Object... data) {
						MotionEvent event = (MotionEvent) target;
						CCNewGameLayer newgameLayer = (CCNewGameLayer) targetLayer;
						// The tutorial moves on only when the layer reports that the touch hit its
						// item; otherwise the step 2 nodes stay on screen.
						boolean touched = newgameLayer.ccTouchedUserWqkItemsByXsjc(event);
						if (touched) {
							removeNodes4Mapping(studyId);
							LogicalHandleCallBack nextCallBack = activateCallBack(studyId + 1, targetLayer);
							nextCallBack.updateHandle();
						}
					}
				};
				create(studyId, studyId + 1, targetLayer, nodes, callBack, null);
				break;
			}
			case STUDY_ID_3: {
				create(studyId, studyId + 1, targetLayer, nodes, null, null);
				break;
			}
			case STUDY_ID_4: {
				LogicalHandleCallBack callBack = new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						CCNewGameLayer newgameLayer = (CCNewGameLayer) targetLayer;
						LogicalHandleCallBack addGoldCallback = newgameLayer.updateUgLglCallBackWithObj();
						// Passes the layer, 50 and true to the layer's gold callback, shows a
						// toast, then moves on to step 5.
						addGoldCallback.updateHandleObject(targetLayer, 50, true);
						CCUtil.notifyToast("领取金币成功,已获得金币50");
						LogicalHandleCallBack nextCallBack = activateCallBack(studyId + 1, targetLayer);
						nextCallBack.updateHandle();
					}
				};
				create(studyId, studyId + 1, targetLayer, nodes, callBack, null);
				break;
			}
			case STUDY_ID_5: {
				create(studyId, studyId + 1, targetLayer, nodes, null, null);
				break;
			}
			case STUDY_ID_6: {
				LogicalHandleCallBack callBack = new LogicalHandleCallBack() {
					@Override
					public void updateHandle() {
						CCNewGameLayer newgameLayer = (CCNewGameLayer) targetLayer;
						// Calls the game layer's handler for btnDouble as if the button had been
						// pressed, then moves on to step 7.
						newgameLayer.btnDouble_CallBack(newgameLayer.btnDouble);
						LogicalHandleCallBack nextCallBack = activateCallBack(studyId + 1, targetLayer);
						nextCallBack.updateHandle();
					}
				};
				create(studyId, studyId + 1, targetLayer, nodes, callBack, null);
				break;
			}
			case STUDY_ID_7: {
				// Step 7 is marked false again straight after doneTo. If the app stops before its
				// callback runs finish, checkDone finds step 7 not done and the step is offered
				// again.
				resetTo(studyId);
				create(studyId, -1, targetLayer, nodes, cancelLglCallBack(true, targetLayer), null);
				break;
			}

			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 创建一个激活动画事件回调
	 * 
	 * @return
	 */
	public LogicalHandleCallBack activateCallBack(final int studyId, final CCLayer target) {
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				setActivate(true);
				// Ids outside 1 to 7 still set isActivate but start no step.
				if (studyId >= STUDY_ID_1 && studyId <= STUDY_ID_7) {
					activate(studyId, target);
				}
			}
		};
	}

	public boolean isActivate() {
		return isActivate;
	}

	public void setActivate(boolean isActivate) {
		this.isActivate = isActivate;
	}

	public boolean isAllCompleted() {
		return isAllCompleted_;
	}

	private void setAllCompleted(boolean isAllCompleted) {
		this.isAllCompleted_ = isAllCompleted;
	}

	private void checkDone() {
		// Step 7 is used as the marker for the whole tutorial: it turns true only through finish,
		// and once true it makes the constructor rewrite every key to true.
		boolean isAllDone = isDone(STUDY_ID_7);
		if (isAllDone) {
			finish();
		}
	}

	private boolean isAllDone() {
		try {
			// Every key in the file must read "true"; a file with no keys counts as done, which
			// the seeding in firstLoadSharedFreshManData avoids.
			Set<String> set = sharedData.getAll().keySet();
			String[] keyArray = set.toArray(new String[0]);
			for (String sharedKey : keyArray) {
				// A non-string value makes getString throw; the catch then reports not done.
				String value = sharedData.getString(sharedKey, null);
				boolean done = Boolean.valueOf(value);
				if (!done) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}

	public boolean isDone(int studyId) {
		try {
			// Once the whole tutorial is complete every id counts as done, even ids that were
			// never stored.
			if (isAllCompleted_) {
				return true;
			}
			String value = sharedData.getString(String.valueOf(studyId), null);
			// A missing key counts as not done; Boolean.valueOf accepts "true" in any letter case.
			return value != null ? Boolean.valueOf(value) : false;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}

	/**
	 * 是否完成指定Id的新手引导……
	 * 
	 * @param studyIds
	 * @return
	 */
	public boolean isDone(int... studyIds) {
		try {
			// An empty id list returns true.
			for (int studyId : studyIds) {
				if (!isDone(studyId)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return false;
	}

	/**
	 * 根据帧名称加载一帧精灵
	 * 
	 * @param pszName
	 * @return
	 */
	protected CCSprite spriteByFrame(String pszName) {
		CCSpriteFrameCache p = CCSpriteFrameCache.sharedSpriteFrameCache();
		return CCSprite.sprite(p.getSpriteFrame(pszName));
	}

	/**
	 * 支持Frame & Image 两种方式加载纹理,如果传入路径名称则直接采取从Assets加载资源
	 * 
	 * @param pszName
	 */
	private CCSprite createSpriteByFrameOrImage(String pszName, String rootPath) {
		CCSpriteFrameCache p = CCSpriteFrameCache.sharedSpriteFrameCache();
		CCSpriteFrame frame = p.getSpriteFrame(pszName);
		// The plist frame loaded by loadSystem is tried first; otherwise the image file is loaded,
		// prefixed by rootPath unless rootPath is null or empty. For example, ("Xsjc_Step5.png",
		// "freshman") with no such frame loads "freshman/Xsjc_Step5.png".
		return frame != null ? CCSprite.sprite(frame) : ("".equals(rootPath) || rootPath == null ? CCSprite
				.sprite(pszName) : CCSprite.sprite(rootPath + "/" + pszName));
	}

	private static SharedPreferences sharedFreshManData() {
		SharedPreferences preferences = ((GameActivityss) CCDirector.theApp)
				.getSharedPreferences(SHARED_KEY_FRESHMAN, Context.MODE_PRIVATE);
		return preferences;
	}
}
