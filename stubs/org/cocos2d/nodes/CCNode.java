package org.cocos2d.nodes;

import android.view.MotionEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.CCScheduler;
import org.cocos2d.actions.UpdateCallback;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Engine stand-in (not the real cocos2d engine): a node of the scene tree. It keeps children in z
 * order, a transform (position, anchor, scale, rotation), appearance (visibility, colour, opacity)
 * and user data, and runs actions and schedules through the director's frame loop. It draws
 * nothing.
 */
public class CCNode {
	private CCNode parent;
	private final List<CCNode> children = new ArrayList<CCNode>();
	private int z;
	private int tag = -1;
	private final CGPoint position = CGPoint.zero();
	private final CGPoint anchorPoint = CGPoint.zero();
	private final CGSize contentSize = CGSize.make(0, 0);
	private float scaleX = 1, scaleY = 1, rotation;
	private boolean visible = true;
	private int opacity = 255;
	private ccColor3B color = ccColor3B.ccWHITE;
	private Object userData;
	private boolean running;
	private boolean paused;
	/** Layers and scenes place their bottom-left corner at the position, whatever the anchor. */
	protected boolean relativeAnchorPoint = true;

	public static CCNode node() {
		return new CCNode();
	}

	// ---------------------------------------------------------------- children

	public CCNode addChild(CCNode child) {
		return addChild(child, 0, child.tag);
	}

	public CCNode addChild(CCNode child, int z) {
		return addChild(child, z, child.tag);
	}

	/** Children are kept in z order; equal z keeps the order of arrival. */
	public CCNode addChild(CCNode child, int z, int tag) {
		if (child.parent != null) {
			child.removeSelf();
		}
		child.z = z;
		child.tag = tag;
		child.parent = this;
		synchronized (children) {
			int index = children.size();
			for (int i = 0; i < children.size(); i++) {
				if (children.get(i).z > z) {
					index = i;
					break;
				}
			}
			children.add(index, child);
		}
		if (running) {
			child.onEnter();
		}
		return this;
	}

	/** Null entries are skipped. */
	public void addChildren(int z, CCNode... nodes) {
		for (CCNode node : nodes) {
			if (node != null) {
				addChild(node, z);
			}
		}
	}

	public void addChildren(List<? extends CCNode> nodes, int z) {
		for (CCNode node : nodes) {
			if (node != null) {
				addChild(node, z);
			}
		}
	}

	public void removeChild(CCNode child, boolean cleanup) {
		boolean removed;
		synchronized (children) {
			removed = children.remove(child);
		}
		if (!removed) {
			return;
		}
		if (child.running) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
		child.parent = null;
	}

	public void removeChildByTag(int tag, boolean cleanup) {
		CCNode child = getChildByTag(tag);
		if (child != null) {
			removeChild(child, cleanup);
		}
	}

	/** Detaches this node from its parent; its actions keep their state. No parent, no effect. */
	public void removeSelf() {
		if (parent != null) {
			parent.removeChild(this, false);
		}
	}

	public static void removeChildren(List<CCNode> nodes) {
		for (CCNode node : nodes) {
			if (node != null) {
				node.removeSelf();
			}
		}
	}

	/** The first child with that tag, or null. */
	public CCNode getChildByTag(int tag) {
		for (CCNode child : getChildren()) {
			if (child.tag == tag) {
				return child;
			}
		}
		return null;
	}

	/** A copy in z order; empty, never null. */
	public List<CCNode> getChildren() {
		synchronized (children) {
			return new ArrayList<CCNode>(children);
		}
	}

	/** With recursive false only the direct children are searched. */
	public boolean containsChild(CCNode child, boolean recursive) {
		for (CCNode node : getChildren()) {
			if (node == child || (recursive && node.containsChild(child, true))) {
				return true;
			}
		}
		return false;
	}

	public CCNode getParent() {
		return parent;
	}

	// ---------------------------------------------------------------- life cycle

	public boolean isRunning() {
		return running;
	}

	/** Stops stepping the actions and schedules of this node and of the nodes below it. */
	public void pauseSchedulerAndActions() {
		paused = true;
	}

	public void resumeSchedulerAndActions() {
		paused = false;
	}

	/** Whether the frame loop steps this node: it is in the running scene and nothing above it is paused. */
	public boolean isActive() {
		for (CCNode node = this; node != null; node = node.parent) {
			if (node.paused) {
				return false;
			}
		}
		return running;
	}

	/** Called when the node joins the running scene. */
	public void onEnter() {
		running = true;
		for (CCNode child : getChildren()) {
			child.onEnter();
		}
	}

	/** Called when the node leaves the running scene. */
	public void onExit() {
		running = false;
		for (CCNode child : getChildren()) {
			child.onExit();
		}
	}

	/** Stops the actions and schedules of this node and its children. */
	public void cleanup() {
		stopAllActions();
		CCScheduler.sharedScheduler().unscheduleAll(this);
		for (CCNode child : getChildren()) {
			child.cleanup();
		}
	}

	// ---------------------------------------------------------------- geometry

	public void setPosition(float x, float y) {
		position.set(x, y);
	}

	public void setPosition(CGPoint p) {
		position.set(p.x, p.y);
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public float getPositionRefX() {
		return position.x;
	}

	/** The position as an offset from the centre of the parent. */
	public void setPositionWithCcso(float x, float y) {
		float w = parent != null ? parent.contentSize.width : 0;
		float h = parent != null ? parent.contentSize.height : 0;
		position.set(w * 0.5f + x, h * 0.5f + y);
	}

	/** A design-space point (800×480, origin bottom left). */
	public void setPositionToUI(CGPoint p) {
		position.set(p.x, p.y);
	}

	/**
	 * Lays the node out in an area. Each rule is {kind, offset}; kind 13 centres the node's origin
	 * in the area, moved up by offset.
	 */
	public void setLayoutTo(CGPoint origin, CGSize area, float[][] rules) {
		for (float[] rule : rules) {
			if ((int) rule[0] == 13) {
				position.set(origin.x + area.width * 0.5f, origin.y + area.height * 0.5f + rule[1]);
			}
		}
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint.set(x, y);
	}

	public void setAnchorPoint(CGPoint p) {
		anchorPoint.set(p.x, p.y);
	}

	public CGPoint getAnchorPoint() {
		return CGPoint.ccp(anchorPoint.x, anchorPoint.y);
	}

	public CGPoint getAnchorPointRef() {
		return anchorPoint;
	}

	public CGSize getContentSize() {
		return CGSize.make(contentSize);
	}

	public CGSize getContentSizeRef() {
		return contentSize;
	}

	public float getContentSizeWidth() {
		return contentSize.width;
	}

	public float getContentSizeHeight() {
		return contentSize.height;
	}

	public void setContentSize(CGSize size) {
		contentSize.width = size.width;
		contentSize.height = size.height;
	}

	/** This node's transform to its parent's space: {a, b, c, d, tx, ty}. */
	float[] nodeToParentTransform() {
		double r = -Math.toRadians(rotation);
		float cos = (float) Math.cos(r), sin = (float) Math.sin(r);
		float a = cos * scaleX, b = sin * scaleX, c = -sin * scaleY, d = cos * scaleY;
		float ax = relativeAnchorPoint ? anchorPoint.x * contentSize.width : 0;
		float ay = relativeAnchorPoint ? anchorPoint.y * contentSize.height : 0;
		return new float[] { a, b, c, d, position.x - (a * ax + c * ay), position.y - (b * ax + d * ay) };
	}

	private static CGPoint apply(float[] t, float x, float y) {
		return CGPoint.ccp(t[0] * x + t[2] * y + t[4], t[1] * x + t[3] * y + t[5]);
	}

	/** The rectangle (0,0,contentSize) in the parent's space, as an axis-aligned box. */
	public CGRect getBoundingBox() {
		float[] t = nodeToParentTransform();
		CGPoint[] corners = { apply(t, 0, 0), apply(t, contentSize.width, 0), apply(t, 0, contentSize.height),
				apply(t, contentSize.width, contentSize.height) };
		float minX = corners[0].x, maxX = minX, minY = corners[0].y, maxY = minY;
		for (CGPoint p : corners) {
			minX = Math.min(minX, p.x);
			maxX = Math.max(maxX, p.x);
			minY = Math.min(minY, p.y);
			maxY = Math.max(maxY, p.y);
		}
		return CGRect.make(minX, minY, maxX - minX, maxY - minY);
	}

	public CGRect getBoundingBoxRef() {
		return getBoundingBox();
	}

	/** A point in this node's space converted to design (world) space. */
	public CGPoint convertToWorldSpace(float x, float y) {
		CGPoint p = CGPoint.ccp(x, y);
		for (CCNode node = this; node != null; node = node.parent) {
			p = apply(node.nodeToParentTransform(), p.x, p.y);
		}
		return p;
	}

	/** A design-space point converted to this node's space. */
	public CGPoint convertToNodeSpace(CGPoint world) {
		List<CCNode> chain = new ArrayList<CCNode>();
		for (CCNode node = this; node != null; node = node.parent) {
			chain.add(0, node);
		}
		CGPoint p = CGPoint.ccp(world.x, world.y);
		for (CCNode node : chain) {
			float[] t = node.nodeToParentTransform();
			float det = t[0] * t[3] - t[1] * t[2];
			if (det == 0) {
				return CGPoint.ccp(Float.NaN, Float.NaN);
			}
			float x = p.x - t[4], y = p.y - t[5];
			p = CGPoint.ccp((t[3] * x - t[2] * y) / det, (-t[1] * x + t[0] * y) / det);
		}
		return p;
	}

	public CGPoint convertTouchToNodeSpace(MotionEvent event) {
		return convertToNodeSpace(CCDirector.sharedDirector().convertToGL(event.getX(), event.getY()));
	}

	// ---------------------------------------------------------------- appearance

	public void setScale(float s) {
		scaleX = s;
		scaleY = s;
	}

	public float getScale() {
		return scaleX;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setColor(ccColor3B color) {
		this.color = color;
	}

	public ccColor3B getColor() {
		return color;
	}

	// ---------------------------------------------------------------- identity

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public int getZOrder() {
		return z;
	}

	public void setUserData(Object data) {
		userData = data;
	}

	public Object getUserData() {
		return userData;
	}

	// ---------------------------------------------------------------- actions and schedules

	public CCAction runAction(CCAction action) {
		CCActionManager.sharedManager().addAction(action, this);
		return action;
	}

	public void stopAllActions() {
		CCActionManager.sharedManager().removeAllActions(this);
	}

	/** A null action is ignored. */
	public void stopAction(CCAction action) {
		if (action != null) {
			CCActionManager.sharedManager().removeAction(action, this);
		}
	}

	/** The running action with that tag, or null. */
	public CCAction getAction(int tag) {
		return CCActionManager.sharedManager().getAction(tag, this);
	}

	/** Calls cb.update(dt) once a frame until unscheduled. */
	public void schedule(UpdateCallback cb) {
		CCScheduler.sharedScheduler().schedule(this, cb, 0);
	}

	public void unschedule(UpdateCallback cb) {
		CCScheduler.sharedScheduler().unschedule(this, cb);
	}

	/** Calls this node's public method selector(float dt) every interval seconds. */
	public void schedule(String selector, float interval) {
		try {
			final Method method = getClass().getMethod(selector, float.class);
			CCScheduler.sharedScheduler().schedule(this, new UpdateCallback() {
				@Override
				public void update(float dt) {
					try {
						method.invoke(CCNode.this, dt);
					} catch (Exception e) {
						CCDirector.logError(e);
					}
				}
			}, interval);
		} catch (NoSuchMethodException e) {
			CCDirector.logError(e);
		}
	}
}
