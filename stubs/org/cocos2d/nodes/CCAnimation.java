package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

/** Engine stand-in: frames shown one after another, each for delay seconds. */
public class CCAnimation {
	private final String name;
	private final float delay;
	private final List<CCSpriteFrame> frames;

	public static CCAnimation animation(String name, float delay, ArrayList<CCSpriteFrame> frames) {
		return new CCAnimation(name, delay, new ArrayList<CCSpriteFrame>(frames));
	}

	public static CCAnimation animation(String name, float delay, CCSpriteFrame frame) {
		List<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();
		frames.add(frame);
		return new CCAnimation(name, delay, frames);
	}

	private CCAnimation(String name, float delay, List<CCSpriteFrame> frames) {
		this.name = name;
		this.delay = delay;
		this.frames = frames;
	}

	public String getName() {
		return name;
	}

	public float getDelay() {
		return delay;
	}

	public List<CCSpriteFrame> frames() {
		return frames;
	}
}
