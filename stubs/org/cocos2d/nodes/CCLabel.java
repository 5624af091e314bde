package org.cocos2d.nodes;

import org.cocos2d.types.CGSize;

/** Engine stand-in: a text label; its size is estimated from the text and the font size. */
public class CCLabel extends CCNode {
	private String text;
	private final float fontSize;

	/**
	 * Size is estimated and fontName ignored; cocos2d renders the text in that font.
	 */
	public static CCLabel makeLabel(String text, String fontName, float fontSize) {
		return new CCLabel(text, fontSize);
	}

	public static CCLabel makeLabel(String text, String fontName, float fontSize, int lines) {
		return new CCLabel(text, fontSize);
	}

	protected CCLabel(String text, float fontSize) {
		this.fontSize = fontSize;
		setAnchorPoint(0.5f, 0.5f);
		setString(text);
	}

	public void setString(String text) {
		this.text = text;
		float width = 0;
		for (char c : text.toCharArray()) {
			width += c < 128 ? fontSize * 0.6f : fontSize;
		}
		setContentSize(CGSize.make(width, fontSize * 1.2f));
	}

	public String getString() {
		return text;
	}
}
