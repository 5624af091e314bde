package org.cocos2d.types;

/** Engine stand-in: an RGB tint. */
public class ccColor3B {
	public static final ccColor3B ccBLACK = new ccColor3B(0, 0, 0);
	public static final ccColor3B ccWHITE = new ccColor3B(255, 255, 255);
	public static final ccColor3B ccRED = new ccColor3B(255, 0, 0);
	public static final ccColor3B ccGRAY = new ccColor3B(166, 166, 166);

	/**
	 * Final here; the engine's color fields are mutable.
	 */
	public final int r, g, b;

	public ccColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	@Override
	public String toString() {
		return "rgb(" + r + "," + g + "," + b + ")";
	}
}
