package org.cocos2d.types;

/** Engine stand-in: a width and a height in design units. */
public class CGSize {
	public float width, height;

	public CGSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static CGSize make(float width, float height) {
		return new CGSize(width, height);
	}

	public static CGSize make(CGSize other) {
		return new CGSize(other.width, other.height);
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
