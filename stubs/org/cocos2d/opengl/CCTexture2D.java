package org.cocos2d.opengl;

/** Engine stand-in: an image known by its key and pixel size; no pixels are kept. */
public class CCTexture2D {
	private final String key;
	private final int width, height;

	public CCTexture2D(String key, int width, int height) {
		this.key = key;
		this.width = width;
		this.height = height;
	}

	public String getKey() {
		return key;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
