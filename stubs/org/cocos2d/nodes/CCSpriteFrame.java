package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/** Engine stand-in: a named rectangle of a texture. */
public class CCSpriteFrame {
	private final String name;
	private final CCTexture2D texture;
	private final CGRect rect;
	private final CGSize originalSize;

	public CCSpriteFrame(String name, CCTexture2D texture, CGRect rect) {
		this.name = name;
		this.texture = texture;
		this.rect = rect;
		// The rect's size; engine frames also hold an offset and rotation.
		this.originalSize = CGSize.make(rect.size.width, rect.size.height);
	}

	public String getName() {
		return name;
	}

	public CCTexture2D getTexture() {
		return texture;
	}

	public CGRect getRect() {
		return rect;
	}

	public CGSize getOriginalSize() {
		return originalSize;
	}
}
