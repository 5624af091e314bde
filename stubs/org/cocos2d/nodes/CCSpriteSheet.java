package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;

/** Engine stand-in: a node holding sprites of one texture. */
public class CCSpriteSheet extends CCNode {
	private final CCTexture2D texture;

	public static CCSpriteSheet spriteSheet(CCTexture2D texture) {
		return new CCSpriteSheet(texture);
	}

	protected CCSpriteSheet(CCTexture2D texture) {
		this.texture = texture;
	}

	public CCTexture2D getTexture() {
		return texture;
	}
}
