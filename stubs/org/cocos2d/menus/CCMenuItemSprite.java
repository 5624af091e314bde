package org.cocos2d.menus;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;

/**
 * Engine stand-in: a button showing a sprite. Press animation scales it while pressed; a
 * selected-logic handle may veto the action.
 */
public class CCMenuItemSprite extends CCMenuItem {
	private final CCSprite normalImage;
	private int soundEffectKey;
	private boolean animPressMode = true;
	private float pressScale = 0.9f;
	private float scaleBeforePress = 1;
	private boolean onlySelectedMode;
	private boolean updateBoundBox;
	private OnSelectedLogicalHandle selectedLogicalHandle;

	/** Decides whether a press of the item acts. */
	public class OnSelectedLogicalHandle {
		public boolean handleLogical(CCMenuItemSprite selectedItem) {
			return true;
		}
	}

	public static CCMenuItemSprite item(CCSprite normal, Object target, String selector) {
		return new CCMenuItemSprite(normal, target, selector);
	}

	protected CCMenuItemSprite(CCSprite normal, Object target, String selector) {
		super(target, selector);
		normalImage = normal;
		normal.setAnchorPoint(0, 0);
		normal.setPosition(0, 0);
		addChild(normal);
		setContentSize(normal.getContentSize());
	}

	public CCNode getNormalImage() {
		return normalImage;
	}

	@Override
	public void setOpacity(int opacity) {
		super.setOpacity(opacity);
		normalImage.setOpacity(opacity);
	}

	/** The game's sound key for this button; the engine stand-in plays no sound itself. */
	public void setPlaySoundEffect(int key) {
		soundEffectKey = key;
	}

	public int getPlaySoundEffect() {
		return soundEffectKey;
	}

	public void setAnimPressMode(boolean on) {
		animPressMode = on;
	}

	/** scale is the size of the item while pressed. */
	public void setAnimPressMode(boolean on, float scale) {
		animPressMode = on;
		pressScale = scale;
	}

	/** The item stays selected after a press instead of springing back. */
	public void setOnlySelectedMode(boolean on) {
		onlySelectedMode = on;
	}

	public void setUpdateBoundBox(boolean on) {
		updateBoundBox = on;
		if (!on) {
			hitBox = null;
		}
	}

	/** With setUpdateBoundBox on, nbox (parent space) becomes the item's hit area. */
	public void updateBoundingBox(CGRect bbox, CGRect nbox) {
		if (updateBoundBox) {
			hitBox = CGRect.make(nbox.origin.x, nbox.origin.y, nbox.size.width, nbox.size.height);
		}
	}

	public void setSelectedLogicalHandle(OnSelectedLogicalHandle handle) {
		selectedLogicalHandle = handle;
	}

	@Override
	protected void selected() {
		super.selected();
		if (animPressMode && !onlySelectedMode) {
			scaleBeforePress = getScale();
			setScale(scaleBeforePress * pressScale);
		}
	}

	@Override
	protected void unselected() {
		if (isSelected() && animPressMode && !onlySelectedMode) {
			setScale(scaleBeforePress);
		}
		super.unselected();
	}

	@Override
	public void activate() {
		if (selectedLogicalHandle == null || selectedLogicalHandle.handleLogical(this)) {
			super.activate();
		}
	}
}
