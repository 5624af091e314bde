package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/** Engine stand-in: a node showing a texture rectangle or a sprite frame; its size is the image's. */
public class CCSprite extends CCNode {
	private CCTexture2D texture;
	private CGRect textureRect;
	private CCSpriteFrame displayFrame;
	private boolean flipX;

	/** Loads an image file from the assets (cached by path). */
	public static CCSprite sprite(String imagePath) {
		CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(imagePath);
		return new CCSprite(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
	}

	/** An image file shown at the rectangle's size. */
	public static CCSprite sprite(String imagePath, CGRect rect) {
		return new CCSprite(CCTextureCache.sharedTextureCache().addImage(imagePath), rect);
	}

	/** A sprite showing the frame, or null for a null frame. */
	public static CCSprite sprite(CCSpriteFrame frame) {
		if (frame == null) {
			return null;
		}
		CCSprite sprite = new CCSprite(frame.getTexture(), frame.getRect());
		sprite.setDisplayFrame(frame);
		return sprite;
	}

	public static CCSprite sprite(CCTexture2D texture) {
		return new CCSprite(texture, CGRect.make(0, 0, texture.getWidth(), texture.getHeight()));
	}

	protected CCSprite(CCTexture2D texture, CGRect rect) {
		this.texture = texture;
		setAnchorPoint(0.5f, 0.5f);
		setTextureRect(rect);
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public void setTextureRect(CGRect rect) {
		textureRect = CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
		setContentSize(CGSize.make(rect.size.width, rect.size.height));
	}

	public CGRect getTextureRect() {
		return textureRect;
	}

	public void setDisplayFrame(CCSpriteFrame frame) {
		displayFrame = frame;
		texture = frame.getTexture();
		setTextureRect(frame.getRect());
	}

	/** The frame on show; for a plain image, a frame of its whole texture. */
	public CCSpriteFrame displayedFrame() {
		if (displayFrame == null) {
			displayFrame = new CCSpriteFrame(texture.getKey(), texture, getTextureRect());
		}
		return displayFrame;
	}

	public void setFlipX(boolean flipX) {
		this.flipX = flipX;
	}

	public boolean getFlipX() {
		return flipX;
	}

	/** The frame name, or the image path, of what the sprite shows. */
	public String imageName() {
		return displayFrame != null ? displayFrame.getName() : texture.getKey();
	}
}
