package org.cocos2d.types;

/** Engine stand-in: a rectangle with its origin at the bottom left. */
public class CGRect {
	public CGPoint origin;
	public CGSize size;

	public CGRect(float x, float y, float w, float h) {
		origin = new CGPoint(x, y);
		size = new CGSize(w, h);
	}

	public static CGRect make(float x, float y, float w, float h) {
		return new CGRect(x, y, w, h);
	}

	public static CGRect zero() {
		return new CGRect(0, 0, 0, 0);
	}

	/** Edges count as inside. */
	public static boolean containsPoint(CGRect r, CGPoint p) {
		// Right and top edges count here; the engine's check excludes them.
		return p.x >= r.origin.x && p.x <= r.origin.x + r.size.width
				&& p.y >= r.origin.y && p.y <= r.origin.y + r.size.height;
	}

	public void set(float x, float y, float w, float h) {
		origin.set(x, y);
		size.width = w;
		size.height = h;
	}

	@Override
	public String toString() {
		return "{" + origin + "," + size + "}";
	}
}
