package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGSize;

/**
 * Engine stand-in: text drawn from a strip of equal cells of a character-map image; a character
 * shows cell (character − startChar).
 */
public class CCLabelAtlas extends CCNode {
	private final CCTexture2D charMap;
	private final int cellWidth, cellHeight;
	private final char startChar;
	private String text;

	public static CCLabelAtlas label(String text, String charMapImage, int cellWidth, int cellHeight, char startChar) {
		return new CCLabelAtlas(text, charMapImage, cellWidth, cellHeight, startChar);
	}

	protected CCLabelAtlas(String text, String charMapImage, int cellWidth, int cellHeight, char startChar) {
		charMap = CCTextureCache.sharedTextureCache().addImage(charMapImage);
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		this.startChar = startChar;
		setString(text);
	}

	/**
	 * This stub only stores the text and resizes the node, to length × cellWidth by cellHeight;
	 * cocos2d's CCLabelAtlas also draws the glyphs.
	 */
	public void setString(String text) {
		this.text = text;
		setContentSize(CGSize.make(text.length() * cellWidth, cellHeight));
	}

	public String getString() {
		return text;
	}

	public String getCharMapName() {
		return charMap.getKey();
	}
}
