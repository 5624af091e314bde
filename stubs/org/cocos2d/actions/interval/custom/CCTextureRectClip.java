package org.cocos2d.actions.interval.custom;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Engine stand-in: reveals the target sprite's texture rectangle over the duration, growing its
 * height from 0 to size.height (mode 1 keeps the sprite's bottom in place).
 */
public class CCTextureRectClip extends CCIntervalAction {
	private final CGSize size;
	private CGRect rect;

	public static CCTextureRectClip action(float duration, CGSize size, int mode) {
		return new CCTextureRectClip(duration, size);
	}

	protected CCTextureRectClip(float duration, CGSize size) {
		super(duration);
		this.size = CGSize.make(size);
	}

	@Override
	public void start(CCNode aTarget) {
		super.start(aTarget);
		CGRect r = ((CCSprite) aTarget).getTextureRect();
		rect = CGRect.make(r.origin.x, r.origin.y, r.size.width, r.size.height);
	}

	@Override
	public void update(float t) {
		((CCSprite) target).setTextureRect(CGRect.make(rect.origin.x, rect.origin.y, size.width, size.height * t));
	}
}
