/*
 * Base layer for popup dialogs that sit above the layer that opens them. The constructors record
 * the caller and walk up to its highest ancestor that is not a scene. show adds the dialog to that
 * ancestor, turns off the caller's touch and plays a bouncing scale-in. cancel plays a fade-out
 * and then onEnd, which removes the dialog, turns the caller's touch back on and drops both
 * references. Subclasses must create backgroundBox through setBackgroundBox, because both
 * animations and their completion callbacks depend on it. The class also logs screen-transition
 * and button paths, and offers thin wrappers over the shared sprite-frame cache.
 */
package com.sydatro.game.ui;

import android.os.Parcelable;

import com.sydatro.game.actions.CCDepthFadeOut;
import com.sydatro.game.activity.GameActivityss;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.GameConstant;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;

/**
 * 游戏对话框基类，封装对话框的公共属性与方法.
 * 
 */
abstract public class CCGameDialog extends CCLayer {

	/**
	 * contructor.
	 * 
	 * @param callLayer
	 *            响应事件的layer对象. <br>
	 **/
	protected CCGameDialog(CCLayer callLayer) {
		// The cache is set first so that subclass code can load frames. The call tag is taken from
		// the caller only when the caller is a CCGameLayer.
		super();
		setFrameCache();
		setParentCaller(callLayer);
		setActionCallTag(callLayer);
	}

	/**
	 * contructor.
	 * 
	 * @param callLayer
	 *            响应事件的layer对象.
	 * @param zOrder
	 *            优先级
	 */
	protected CCGameDialog(CCLayer callLayer, int zOrder) {
		super();
		setFrameCache();
		setParentCaller(callLayer);
		setZOrder(zOrder);
		setActionCallTag(callLayer);
	}

	/** 显示自己. */
	public void show() {
		// A dialog with no caller or no top ancestor is removed instead of shown.
		if (parentCaller != null && parentFinalTop != null) {
			// The containment check keeps a repeated show from adding the dialog twice or
			// replaying the animation.
			if (!parentFinalTop.containsChild(this, false)) {
				parentCaller.setIsTouchEnabled(false);
				// Added at zOrder_, which defaults to Integer.MAX_VALUE, so the dialog draws above
				// its sibling nodes unless a lower value was given.
				parentFinalTop.addChild(this, zOrder_);
				showStartAnimation();
			}
		} else {
			removeSelf();
		}
	}

	/** 隐藏并销毁自己. */
	public void cancel() {
		// Closing depends on backgroundBox. When it is null, no fade runs and onEnd is never
		// reached.
		showCancelAnimation();
	}

	/** 结束隐藏自己, 且在结束该界面后，释放该界面占用的内存资源. */
	protected void onEnd() {
		// Touch is restored to the caller before the references are cleared. After this, show
		// finds null fields and only removes the dialog.
		removeSelf();
		if (parentCaller != null) {
			parentCaller.setIsTouchEnabled(true);
		}
		parentCaller = null;
		parentFinalTop = null;
	}

	/**
	 * 创建自己的界面元素
	 **/
	abstract protected void createSelf();

	/**
	 * 转场调用之父类方法.
	 */
	protected void onCreateCall() {
	}

	/**
	 * 回收自己占用的内存，亦需要回收占用的图片池.
	 **/
	abstract protected void recycleSelf();

	/**
	 * 显示自己的出现动画.
	 */
	protected void showStartAnimation() {
		if (backgroundBox != null) {
			// The steps total 0.42 s: the scale goes from 0 (set in setBackgroundBox) to 0.5, 1,
			// 1.25, 1, 1.075 and finally 1, then the callback runs.
			backgroundBox.runAction(CCSequence.actions(CCScaleTo.action(0.075f, 0.5f), CCScaleTo.action(0.075f, 1f),
					CCScaleTo.action(0.05f, 1.25f), CCScaleTo.action(0.075f, 1f), CCScaleTo.action(0.07f, 1.075f),
					CCScaleTo.action(0.075f, 1f), CCCallFunc.action(this, "callback_selector_showStartAnimation")));
		}
	}

	/** 动画结束后的回调函数. */
	public void callback_selector_showStartAnimation() {
		try {
			if (backgroundBox != null) {
				// Forces an exact scale of 1 once the bounce ends, then logs the transition into
				// this dialog.
				backgroundBox.setScale(1.0f);
			}
			activateUpdatePathIn();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 显示自己的消失动画.
	 */
	protected void showCancelAnimation() {
		if (backgroundBox != null) {
			CCDepthFadeOut depthFadeOut = CCDepthFadeOut.action(0.15f);
			CCCallFunc func = CCCallFunc.action(this, "callback_selector_showCancelAnimation");
			// onEnd only runs after the 0.15 s fade finishes.
			backgroundBox.runAction(CCSequence.actions(depthFadeOut, func));
		}
	}

	/** 消失动画结束后的回调函数. */
	public void callback_selector_showCancelAnimation() {
		try {
			onEnd();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	public GameConstant.LayerTag layerTag() {
		// Looks up the enum constant whose name equals the runtime class's simple name.
		// Enum.valueOf throws IllegalArgumentException when no such constant exists.
		return GameConstant.LayerTag.valueOf(getClass().getSimpleName());
	}

	/** @return 是否响应日志分析路径更新. */
	public boolean isDoActionUpdatePath() {
		return isDoActionUpdatePath;
	}

	/** @param isDoActionUpdatePath 设置是否响应日志分析路径更新. */
	public void setDoActionUpdatePath(boolean isDoActionUpdatePath) {
		this.isDoActionUpdatePath = isDoActionUpdatePath;
	}

	public boolean isSetActionPathMode() {
		return isSetActionPath;
	}

	public void setSetActionPathMode(boolean isSetActionPath) {
		this.isSetActionPath = isSetActionPath;
	}

	public void setActionInOutPath(String actionIn, String actionOut) {
		actionPathIn = actionIn;
		actionPathOut = actionOut;
	}

	public GameConstant.LayerTag getActionCallTag() {
		return actionCallTag_;
	}

	public void setActionCallTag(GameConstant.LayerTag actionCallTag) {
		actionCallTag_ = actionCallTag;
	}

	/** 以调用者界面的Tag作为转场调用源. */
	protected void setActionCallTag(CCLayer callLayer) {
		// For any other caller type, actionCallTag_ keeps its previous value, which starts as
		// null.
		if (callLayer instanceof CCGameLayer) {
			CCGameLayer gameLayer = (CCGameLayer) callLayer;
			actionCallTag_ = gameLayer.layerTag();
		}
	}

	/** 更新行为日志中的界面转场路径信息. */
	protected void activateUpdatePathIn() {
		if (isDoActionUpdatePath()) {
			// By default the log shows caller → this dialog. In set-path mode it uses the two
			// strings from setActionInOutPath instead. activateUpdatePathOut logs the same pair
			// reversed.
			if (!isSetActionPathMode()) {
				activateUpdatePath(getActionCallTag(), layerTag());
			} else {
				activateUpdatePath(actionPathIn, actionPathOut);
			}
		}
	}

	/** 更新行为日志中的界面转场路径信息. */
	protected void activateUpdatePathOut() {
		if (isDoActionUpdatePath()) {
			if (!isSetActionPathMode()) {
				activateUpdatePath(layerTag(), getActionCallTag());
			} else {
				activateUpdatePath(actionPathOut, actionPathIn);
			}
		}
	}

	/**
	 * 更新行为日志中的界面转场路径信息.
	 * 
	 * @param inPath
	 *            转场路径的起点
	 * @param outPath
	 *            转场路径的终点
	 **/
	protected void activateUpdatePath(String inPath, String outPath) {
		// Nothing is logged unless both ends are non-null.
		if (inPath != null && outPath != null) {
			CCGameLog.CCLOG("UserAction", "UpdatePath: " + inPath + "→→→" + outPath);
		}
	}

	/**
	 * 更新行为日志中的界面转场路径信息.
	 * 
	 * @param outTag
	 *            行为日志中转离本界面的源界面BeaconId
	 * @param inTag
	 *            行为日志中转入本界面的目标界面BeaconId
	 **/
	protected void activateUpdatePath(GameConstant.LayerTag outTag, GameConstant.LayerTag inTag) {
		// Each tag is turned into a display name, and the line is logged only when both names
		// resolve.
		String outName = GameConstant.LayerTagName(outTag);
		String inName = GameConstant.LayerTagName(inTag);
		if (outName != null && inName != null) {
			CCGameLog.CCLOG("UserAction", "UpdatePath: " + outName + "→→→" + inName);
		}
	}

	/**
	 * 更新行为日志中的界面按钮跳转动作信息.
	 * 
	 * @param bannerName
	 *            行为日志中转离本界面的目标界面按钮BannerName
	 **/
	protected void activateUpdateBanner(String bannerName) {
		String context = GameConstant.LayerTagName(layerTag());
		if (bannerName != null) {
			CCGameLog.CCLOG("UserAction", "UpdateBanner: " + context + "_" + bannerName);
		}
	}

	protected void activateUpdateBanner(String context, String bannerName) {
		String layerName = GameConstant.LayerTagName(layerTag());
		if (bannerName != null) {
			// context is joined straight onto bannerName with no separator. For example, layer
			// name "Shop", context "Tab" and banner "Buy" log "UpdateBanner: Shop_TabBuy".
			CCGameLog.CCLOG("UserAction", "UpdateBanner: " + layerName + "_" + context + bannerName);
		}
	}

	/** 优先级. */
	protected int zOrder_ = Integer.MAX_VALUE;
	/** 纹理中间件. */
	protected CCSpriteFrameCache cache;
	/** 背景框. */
	protected CCSprite backgroundBox;
	/** 调用者. */
	protected CCLayer parentCaller;
	/** 调用者的父类之最顶层唯一意义的节点(非CCScene). */
	protected CCNode parentFinalTop;
	/** 是否响应日志分析路径更新. */
	protected boolean isDoActionUpdatePath;
	/**
	 * Source tag of the transition, filled from the calling CCGameLayer or through
	 * setActionCallTag.
	 */
	protected GameConstant.LayerTag actionCallTag_;
	/**
	 * The two strings are only used when isSetActionPath is true.
	 */
	protected String actionPathIn;
	protected String actionPathOut;
	protected boolean isSetActionPath;

	/**
	 * 获取优先级.
	 * 
	 * @return 优先级
	 */
	@Override
	public int getZOrder() {
		// Returns the stored priority field, which show also uses as the z value when adding the
		// dialog.
		return zOrder_;
	}

	/**
	 * 设置优先级.
	 * 
	 * @param zOrder
	 *            优先级
	 */
	public void setZOrder(int zOrder) {
		this.zOrder_ = zOrder;
	}

	/**
	 * 设置背景框.
	 * 
	 * @param filePath
	 *            背景框图片.
	 */
	protected void setBackgroundBox(String filePath) {
		// A frame already in the cache is preferred. Otherwise the name is loaded as an image file
		// path.
		CCSpriteFrame frame = cache.getSpriteFrame(filePath);
		if (frame != null) {
			backgroundBox = CCSprite.sprite(frame);
		} else {
			backgroundBox = CCSprite.sprite(filePath);
		}
		// The box starts at scale 0, so it stays invisible until showStartAnimation scales it in.
		backgroundBox.setScale(0f);
		addChild(backgroundBox);
		// The layer takes the box's size before it is laid out against the device defaults.
		setContentSize(backgroundBox.getContentSize());
		setLayoutTo(DeviceManager.posZero_, DeviceManager.defaultSize_, new float[][] { new float[] { 13, 0 } });
	}

	/**
	 * 初始化纹理.
	 * */
	protected void addTexturesToCache() {
		// Restores the shared cache if cache is null, so subclasses that override this method can
		// call it before loading their plists.
		if (cache == null) {
			setFrameCache();
		}
	}

	/**
	 * 将plist中的所有图片内存中管理起来；
	 * 
	 * @param plist
	 *            要进行内存管理的plist文件
	 **/
	protected Set<String> addSpriteFrames(String plist) {
		// Returns the set produced by the shared cache's addSpriteFrames for this plist.
		return cache.addSpriteFrames(plist);
	}

	/**
	 * 将plist中的所有图片内存中管理起来；
	 * 
	 * @param plistArray
	 *            包含需要管理起来的plist文件名称数组
	 **/
	protected void addSpriteFrames(String... plistArray) {
		cache.addSpriteFrames(plistArray);
	}

	/**
	 * 将plist中的所有图片内存中管理起来；
	 * 
	 * @param plistArray
	 *            包含需要管理起来的plist文件名称数组
	 **/
	protected void addSpriteFrames(List<String> plistArray) {
		cache.addSpriteFrames(plistArray);
	}

	/**
	 * 获取单张图的内存引用.
	 * 
	 * @param filePath
	 *            图片在图片池中的路径/名称.
	 * @return 引用类.
	 */
	protected CCSpriteFrame getSpriteFrame(String filePath) {
		return cache.getSpriteFrame(filePath);
	}

	/**
	 * 获取指定名称的图片引用集合
	 * 
	 * @param filePath
	 *            图片文件名称数组
	 * @return 图片引用集合
	 */
	protected ArrayList<CCSpriteFrame> getSpriteFrames(String... filePath) {
		return cache.getSpriteFrames(filePath);
	}

	/**
	 * 获取所有图片引用的集合
	 * 
	 * @param filePaths
	 *            图片文件名称
	 * @return 图片引用的集合
	 */
	protected ArrayList<CCSpriteFrame> getSpriteFrames(String filePaths) {
		return cache.getSpriteFrames(filePaths);
	}

	/**
	 * 获取plist中指定序号的图片引用集合
	 * 
	 * @param plist
	 *            plist文件
	 * @param resources
	 *            图片序号
	 * @see CCSpriteFrameCache#getSpriteFrames(String, int...)
	 **/
	protected ArrayList<CCSpriteFrame> getSpriteFrames(String plist, int... resources) {
		return cache.getSpriteFrames(plist, resources);
	}

	/**
	 * 获取从n到m文件名排序的图片引用集合
	 * 
	 * @param prefix
	 *            图片文件名称中相同的前缀
	 * @param suffix
	 *            图片文件名称中相同的后缀
	 * @param startFrameIdx
	 *            起始标识参数
	 * @param endFrameIdx
	 *            截止标识参数
	 * @return 从n到m文件名排序的图片引用集合
	 */
	protected ArrayList<CCSpriteFrame> getSpriteFrames(String prefix, String suffix, int startFrameIdx, int endFrameIdx) {
		return cache.getSpriteFrames(prefix, suffix, startFrameIdx, endFrameIdx);
	}

	/**
	 * 将指定plist中的图片引用从 “Resource_89”至“Resource_06” 排序为 Resource_06,
	 * Resource_09, Resource_89 的图片引用
	 * 
	 * @param plist
	 *            plist文件
	 * @return 排序后的图片引用
	 * @see CCUtil#getSpriteFrames(String)
	 **/
	protected ArrayList<CCSpriteFrame> sortSpriteFrames(String plist) {
		// Uses the shared utility rather than the frame cache to get the frames in name order.
		return CCUtil.sharedUtil().getSpriteFrames(plist);
	}

	/**
	 * 移除指定plist中的图片引用
	 * 
	 * @param plist
	 *            plist文件
	 * @see CCSpriteFrameCache#removeSpriteFrames(String)
	 **/
	protected void removeSpriteFrames(String plist) {
		cache.removeSpriteFrames(plist);
	}

	/**
	 * 回收一张图片
	 * 
	 * @param textureKeyName
	 *            要回收的图片名称
	 **/
	protected void releaseTexture(String textureKeyName) {
		// Acts on the global texture cache, so every user of that texture key is affected.
		CCTextureCache.sharedTextureCache().releaseTexture(textureKeyName);
	}

	/**
	 * 弹出一个Toast
	 * 
	 * @param msg
	 *            要显示的文字信息
	 * */
	protected void notifyToast(String msg) {
		CCUtil.notifyToast(msg);
	}

	protected void handleLogicalToMsg(Parcelable pare) {
		if (pare != null) {
			try {
				// The running app must be a GameActivityss. A failed cast is only logged, and a
				// null parcel is ignored.
				GameActivityss activity = (GameActivityss) CCDirector.theApp;
				activity.handleCallBackToMsg(GameActivityss.EMPTY_MESSAGE, pare);
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	}

	/** 调用回调函数，参数数组作为唯一参数传入 */
	protected void invokeCallBack(Object object, String methodName, Object... methodArgs) {
		try {
			Method method = null;
			Object[] methodParameter = null;
			boolean hasMethod = false;
			if (object != null && methodName != null) {
				// Only a public method taking exactly one Object parameter is found. If none
				// exists, getMethod throws and the exception is logged.
				method = object.getClass().getMethod(methodName, Object.class);
			}
			hasMethod = (method != null) & (object != null);
			if (hasMethod) {
				if (methodArgs != null) {
					methodParameter = Arrays.asList(methodArgs).toArray(new Object[0]);
				}
				// All arguments go in as one array. For example, invokeCallBack(obj, "done", 3,
				// "a") calls obj.done(new Object[]{3, "a"}), and a null methodArgs passes null.
				method.invoke(object, new Object[] { methodParameter });
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	/**
	 * 初始化纹理.
	 * */
	private void setFrameCache() {
		// Every dialog shares the same process-wide frame cache instance.
		cache = CCSpriteFrameCache.sharedSpriteFrameCache();
	}

	/**
	 * 设置层级调用者.
	 * 
	 * @param caller
	 *            对话框调用者.
	 */
	private void setParentCaller(CCLayer caller) {
		parentCaller = caller;
		// The top ancestor is computed once, here, and is not updated if the caller later moves in
		// the scene graph.
		parentFinalTop = depthSearchParentNode(caller);
	}

	/**
	 * 搜素父节点最顶层.
	 * 
	 * @param child
	 *            搜素的子节点.
	 * @return 返回最顶层节点.
	 */
	private CCNode depthSearchParentNode(CCNode child) {
		// Climbs parents recursively and returns the last node before a scene or the root. For
		// scene → root → panel → caller, it returns root. A caller with no parent is returned
		// itself, and null gives null.
		CCNode parent = null;
		if (child != null) {
			parent = child.getParent();
			if (parent != null && !(parent instanceof CCScene)) {
				child = depthSearchParentNode(parent);
			}
		}
		return child;
	}

	/**
	 * 递归设置继承CCLayer的子节点的Touch接收效果.
	 * 
	 * @param parent
	 *            入参子节点.
	 * @param isTouchEnabled 是否接收Touch.
	 */
	private void setChildLayerIsTouchEnabled(CCNode parent, boolean isTouchEnabled) {
		if (parent != null	) {
			if (parent instanceof CCLayer) {
				((CCLayer) parent).setIsTouchEnabled(isTouchEnabled);
			}
			List<CCNode> list = parent.getChildren();
			CCLayer layer = null;
			for (CCNode node : list) {
				if (node instanceof CCLayer) {
					layer = (CCLayer) node;
					layer.setIsTouchEnabled(isTouchEnabled);
					setChildLayerIsTouchEnabled(layer, isTouchEnabled);
				}
			}
		}
	}

	/**
	 * 递归查找非本身的父节点中的CCLayer的Touch接收效果.
	 * 
	 * @param current
	 *            当前的父节点.
	 * @param isTouchEnabled
	 *            是否接收Touch.
	 * @param onlyParent
	 *            只设置父节点,不影响其他兄弟节点.
	 */
	private void setParentLayerIsTouchEnabled(CCNode current, boolean isTouchEnabled, boolean onlyParent) {
		CCLayer layer = null;
		if (current != null) {
			if (!onlyParent && current instanceof CCLayer) {
				layer = (CCLayer) current;
				layer.setIsTouchEnabled(isTouchEnabled);
				setChildLayerIsTouchEnabled(layer, isTouchEnabled);
			}
			if (current.getParent() != null) {
				if (current.getParent() instanceof CCLayer) {
					layer = (CCLayer) current.getParent();
					layer.setIsTouchEnabled(isTouchEnabled);
					setChildLayerIsTouchEnabled(layer, isTouchEnabled);
				} else {
					setChildLayerIsTouchEnabled(current, isTouchEnabled);
				}
				setParentLayerIsTouchEnabled(current.getParent(), isTouchEnabled, onlyParent);
			}
		}
	}
}// end of CCGameDialog
