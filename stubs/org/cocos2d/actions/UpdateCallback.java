package org.cocos2d.actions;

/** Engine stand-in: a callback the scheduler calls with the frame time. */
public interface UpdateCallback {
	void update(float dt);
}
