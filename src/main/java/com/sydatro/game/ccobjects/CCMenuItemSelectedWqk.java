package com.sydatro.game.ccobjects;

import com.sydatro.game.database.bean.StoreItemBean;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;

/**
 * A weapon-box item (武器库): its store item, the bullets left, and whether it is the weapon in
 * use (then it is raised and framed).
 */
public class CCMenuItemSelectedWqk extends CCMenuItemSprite {
	private static final float RAISE = 8f;
	private final StoreItemBean storeItemBean;
	private final CCLabel countLabel;
	private final CCSprite selectedFrame;
	private boolean chosen;

	public static CCMenuItemSelectedWqk item(CCSprite normal, CCSprite selectedFrame, Object target, String selector,
			StoreItemBean bean) {
		return new CCMenuItemSelectedWqk(normal, selectedFrame, target, selector, bean);
	}

	protected CCMenuItemSelectedWqk(CCSprite normal, CCSprite selectedFrame, Object target, String selector,
			StoreItemBean bean) {
		super(normal, target, selector);
		storeItemBean = bean;
		this.selectedFrame = selectedFrame;
		selectedFrame.setPosition(getContentSizeWidth() * 0.5f, getContentSizeHeight() * 0.5f);
		selectedFrame.setVisible(false);
		addChild(selectedFrame, -1);
		countLabel = CCLabel.makeLabel(" ", "", 14f);
		countLabel.setPosition(getContentSizeWidth() * 0.5f, 6);
		addChild(countLabel, 1);
	}

	public StoreItemBean getStoreItemBean() {
		return storeItemBean;
	}

	public void setBulletCount(String text) {
		countLabel.setString(text);
	}

	public String getBulletCount() {
		return countLabel.getString();
	}

	public boolean isChosen() {
		return chosen;
	}

	/** The weapon in use is raised and framed. */
	public void setChosen(boolean chosen) {
		if (chosen != this.chosen) {
			setPosition(getPositionRefX(), getPosition().y + (chosen ? RAISE : -RAISE));
			selectedFrame.setVisible(chosen);
			this.chosen = chosen;
		}
	}

	/** Acts as if the item had been tapped. */
	public void ccCopyCallTouched() {
		activate();
	}
}
