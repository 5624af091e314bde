/*
 * Keeps the weapon in use on the play field and turns each touch into a shot. It fires a bullet
 * from the gun towards the touch. Straight bullets are checked against each zombie through the
 * weaponFire_ methods, using the per-bullet record in hits. Shells fly to the touch and burst
 * there, and the zombies inside the blast are gathered for them. createSelf must run before any
 * shot. destroyBullet keeps hits and blasts in step with the sprites on the bullet sheet.
 */
package com.sydatro.game.object;

import android.os.SystemClock;

import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.util.SoundManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2d.actions.instant.CCCallFuncND;
import org.cocos2d.actions.instant.extensions.CCRemoveSelf;
import org.cocos2d.actions.interval.CCAnimate;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCAnimation;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * The weapon in use: its gun, its sight and the sheet of live bullets. WDP, JGP and XRZC bullets
 * fly off the screen and hit the zombies they touch; DMG, XGTS and CGP shells fly to the touched
 * point and burst there, hitting every zombie in the blast (clusterSum zombies of weightSum
 * capture weight).
 */
public class GameWeapon {
	/**
	 * In screen units a second; flyTo divides a path's length by it to get the flight time.
	 */
	private static final float BULLET_SPEED = 600f;
	private static final float BLAST_RADIUS = 90f, CGP_BLAST_RADIUS = 180f;
	private static final CGPoint GUN_POS = CGPoint.ccp(400, 130);

	private final GameWeaponLoader loader;
	private UserWeaponBean bean;
	private CCSprite weapon, sight;
	private CCSpriteFrame bulletFrame;
	private CCSpriteSheet bulletSheet;
	/**
	 * Half of Long.MIN_VALUE keeps uptime minus this far above any interval without the
	 * subtraction overflowing, so the first shot and the first hit sound are never held back.
	 */
	private long lastShotMillis = Long.MIN_VALUE / 2, lastHitSoundMillis = Long.MIN_VALUE / 2;
	/** The zombies each flying bullet has already hit. */
	private final Map<CCSprite, Set<GameBaseZombie>> hits = new HashMap<CCSprite, Set<GameBaseZombie>>();
	/** Per burst shell: the zombies it still has to hit, with clusterSum and weightSum. */
	private final Map<CCSprite, Object[]> blasts = new HashMap<CCSprite, Object[]>();

	public GameWeapon(GameWeaponLoader loader) {
		this.loader = loader;
	}

	public void createSelf(UserWeaponBean bean) {
		this.bean = bean;
		// The sheet number counts from the WDP id: WDP gives shot_1.plist, and an id two above it
		// gives shot_3.plist.
		String plist = "weapon/shot_" + (bean.getQuote_id() - GameWeaponLoader.WEAPON_ID_WDP + 1) + ".plist";
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames(plist);
		weapon = CCSprite.sprite(loader.getGunFrame(plist));
		weapon.setPosition(GUN_POS);
		loader.addChild(weapon, 2);
		sight = CCSprite.sprite(loader.getSightFrame(plist));
		sight.setPosition(400, 300);
		// The sight only shows for weapons whose shot type is 2.
		sight.setVisible(bean.getWeaponBean().getShotType() == 2);
		loader.addChild(sight, 3);
		bulletFrame = loader.getBulletFrame(plist);
		bulletSheet = CCSpriteSheet.spriteSheet(bulletFrame.getTexture());
		loader.addChild(bulletSheet, 1);
	}

	public void recycleSelf() {
		// A field can still be null if createSelf never ran, so each node is checked before it is
		// removed.
		for (CCNode node : new CCNode[] { weapon, sight, bulletSheet }) {
			if (node != null) {
				node.cleanup();
				node.removeSelf();
			}
		}
		hits.clear();
		blasts.clear();
	}

	/** Ready to fire at once. */
	public void runAction() {
		lastShotMillis = Long.MIN_VALUE / 2;
	}

	public UserWeaponBean getBean() {
		return bean;
	}

	public CCSprite getWeapon() {
		return weapon;
	}

	public CCSprite getSight() {
		return sight;
	}

	public CCSpriteSheet getBulletSheet() {
		return bulletSheet;
	}

	private boolean isCluster() {
		return bean.getWeaponBean().getAttackType() == 2;
	}

	/** One shot per fire interval: 0.15 s for WDP, 0.3 s for the others. */
	public boolean isSafeToOpenFire() {
		long interval = bean.getQuote_id() == GameWeaponLoader.WEAPON_ID_WDP ? 150 : 300;
		// With WDP, a shot 100 ms after the last one is refused, and one 150 ms after is allowed.
		return SystemClock.uptimeMillis() - lastShotMillis >= interval;
	}

	public void shotBullet(CGPoint touch) {
		lastShotMillis = SystemClock.uptimeMillis();
		Integer sound = SoundManager.effectMapping_weaponAttack.get(bean.getQuote_id());
		if (sound != null) {
			SoundManager.playEffect(sound);
		}
		// The arguments to atan2 are dx first and then dy, so the angle counts clockwise from
		// straight up, as sprite rotation does. A touch 100 right of the gun and 100 above it
		// gives 45°.
		float angle = (float) Math.toDegrees(Math.atan2(touch.x - GUN_POS.x, touch.y - GUN_POS.y));
		weapon.setRotation(angle);
		CCSprite bullet = CCSprite.sprite(bulletFrame);
		bullet.setPosition(GUN_POS);
		bullet.setRotation(angle);
		bullet.setUserData(new HashMap<Integer, Object>());
		bulletSheet.addChild(bullet);
		if (isCluster()) {
			flyTo(bullet, touch, "callBack_selector_burst");
		} else {
			shotBullet(bullet, loader.endPoint(bullet, GUN_POS, touch, angle));
		}
	}

	/** Sends a bullet on to a point off the screen, where it is removed. */
	public void shotBullet(CCSprite bullet, CGPoint to) {
		bullet.stopAllActions();
		flyTo(bullet, to, "callBack_selector_bulletOut");
	}

	private void flyTo(CCSprite bullet, CGPoint to, String arrival) {
		// A 300-unit path takes 300 / 600 = 0.5 s, so every bullet flies at the same speed
		// whatever its range.
		float time = CGPoint.ccpDistance(bullet.getPosition(), to) / BULLET_SPEED;
		bullet.runAction(CCSequence.actions(CCMoveTo.action(time, to), CCCallFuncND.action(this, arrival, bullet)));
	}

	public void callBack_selector_bulletOut(Object obj) {
		destroyBullet((CCSprite) obj);
	}

	/** A shell bursts: every zombie in the blast is hit; CGP hits them through the loader's list. */
	public void callBack_selector_burst(Object obj) {
		CCSprite shell = (CCSprite) obj;
		boolean cgp = bean.getQuote_id() == GameWeaponLoader.WEAPON_ID_CGP;
		float radius = cgp ? CGP_BLAST_RADIUS : BLAST_RADIUS;
		CGPoint center = shell.getPosition();
		// A square around the burst point, not a circle: a radius of 90 gives a 180 × 180 box.
		CGRect blast = CGRect.make(center.x - radius, center.y - radius, radius * 2, radius * 2);
		List<GameBaseZombie> victims = new ArrayList<GameBaseZombie>();
		float weightSum = 0;
		List<GameBaseZombie> zombies = loader.getZombieList();
		if (zombies != null) {
			// Loops over a copy, so changes to the loader's list during the loop cannot break the
			// iteration.
			for (GameBaseZombie z : new ArrayList<GameBaseZombie>(zombies)) {
				if (intersects(blast, z.getCollisionBoundingBox())) {
					victims.add(z);
					weightSum += loader.getCaptureRateObj(bean.getQuote_id(), z.getTag()).getWeight();
				}
			}
		}
		runBombEffectAction(loadBombEffect(shell));
		// The number of zombies caught in the blast, passed to each of them together with their
		// summed capture weight.
		Float clusterSum = (float) victims.size();
		if (cgp) {
			for (GameBaseZombie z : victims) {
				z.acceptedWeapon_CGP(shell, clusterSum, weightSum, this);
			}
			destroyBullet(shell);
		} else {
			shell.setVisible(false);
			// Non-CGP shells stay hidden for 0.1 s. During that time weaponFire_DMG and
			// weaponFire_XGTS take their victims from this entry, and bulletOut then removes it
			// through destroyBullet.
			blasts.put(shell, new Object[] { new HashSet<GameBaseZombie>(victims), clusterSum, weightSum });
			shell.runAction(CCSequence.actions(org.cocos2d.actions.interval.CCDelayTime.action(0.1f),
					CCCallFuncND.action(this, "callBack_selector_bulletOut", shell)));
		}
	}

	private static boolean intersects(CGRect a, CGRect b) {
		return a.origin.x < b.origin.x + b.size.width && b.origin.x < a.origin.x + a.size.width
				&& a.origin.y < b.origin.y + b.size.height && b.origin.y < a.origin.y + a.size.height;
	}

	/** The flying bullets touching the zombie that have not hit it yet; each is marked as hit. */
	private List<CCSprite> newHits(GameBaseZombie z, boolean spendBullet) {
		List<CCSprite> list = new ArrayList<CCSprite>();
		CGRect box = z.getCollisionBoundingBox();
		for (CCNode node : bulletSheet.getChildren()) {
			CCSprite bullet = (CCSprite) node;
			// Each bullet on the sheet gets its own entry the first time it is checked;
			// destroyBullet removes the entry again.
			Set<GameBaseZombie> hit = hits.get(bullet);
			if (hit == null) {
				hit = new HashSet<GameBaseZombie>();
				hits.put(bullet, hit);
			}
			// A bullet never hits the same zombie twice. With spendBullet, a bullet that has
			// already hit one zombie is skipped, so a WDP bullet stops at its first zombie while
			// JGP and XRZC bullets pass through.
			if (!hit.contains(z) && !(spendBullet && !hit.isEmpty()) && intersects(bullet.getBoundingBox(), box)) {
				hit.add(z);
				list.add(bullet);
			}
		}
		return list;
	}

	public void weaponFire_WDP(GameBaseZombie z) {
		for (CCSprite bullet : newHits(z, true)) {
			z.acceptedWeapon_WDP(bullet, this);
		}
	}

	public void weaponFire_JGP(GameBaseZombie z) {
		for (CCSprite bullet : newHits(z, false)) {
			z.acceptedWeapon_JGP(bullet, this);
		}
	}

	@SuppressWarnings("unchecked")
	public void weaponFire_XRZC(GameBaseZombie z) {
		for (CCSprite bullet : newHits(z, false)) {
			((HashMap<Integer, Object>) bullet.getUserData()).put(z.hashCode(), new Object[] { true, true });
			z.acceptedWeapon_XRZC(bullet, this);
		}
	}

	public void weaponFire_DMG(GameBaseZombie z) {
		for (Object[] blast : blastsOn(z)) {
			// From blastsOn: index 3 is the shell, 1 is clusterSum and 2 is weightSum.
			z.acceptedWeapon_DMG((CCSprite) blast[3], blast[1], blast[2], this);
		}
	}

	public void weaponFire_XGTS(GameBaseZombie z) {
		for (Object[] blast : blastsOn(z)) {
			z.acceptedWeapon_XGTS((CCSprite) blast[3], blast[1], blast[2], this);
		}
	}

	/** The bursts that still have to hit the zombie, as {victims, clusterSum, weightSum, shell}. */
	@SuppressWarnings("unchecked")
	private List<Object[]> blastsOn(GameBaseZombie z) {
		List<Object[]> list = new ArrayList<Object[]>();
		for (Map.Entry<CCSprite, Object[]> entry : blasts.entrySet()) {
			Object[] blast = entry.getValue();
			// Removing the zombie from the victim set means each burst reaches a given zombie
			// once, however often this runs during the 0.1 s.
			if (((Set<GameBaseZombie>) blast[0]).remove(z)) {
				list.add(new Object[] { blast[0], blast[1], blast[2], entry.getKey() });
			}
		}
		return list;
	}

	public void destroyBullet(CCSprite bullet) {
		bullet.stopAllActions();
		bullet.removeSelf();
		// Drops the bullet's records, so neither map keeps sprites that have left the sheet.
		hits.remove(bullet);
		blasts.remove(bullet);
	}

	/** The hit sound, at most once per the weapon's hit-sound time. */
	public void playEffectToBeAttacked() {
		Integer sound = SoundManager.effectMapping_weaponBeAttacked.get(bean.getQuote_id());
		Float limit = SoundManager.timeLimitMapping_weaponBeAttacked.get(bean.getQuote_id());
		long now = SystemClock.uptimeMillis();
		// The limit is in seconds: 0.5 allows one hit sound per 500 ms. A weapon with no sound or
		// no limit mapped plays nothing.
		if (sound != null && limit != null && now - lastHitSoundMillis >= limit * 1000) {
			lastHitSoundMillis = now;
			SoundManager.playEffect(sound);
		}
	}

	/** The explosion sprite at the bullet, on the play field. */
	public CCSprite loadBombEffect(CCSprite bullet) {
		CCSprite effect = CCSprite.sprite("point.png");
		effect.setPosition(bullet.getPosition());
		loader.addChild(effect, 4);
		return effect;
	}

	public void runBombEffectAction(CCSprite effect) {
		CCSpriteFrameCache cache = CCSpriteFrameCache.sharedSpriteFrameCache();
		cache.addSpriteFrames("effect/effect_2.plist");
		// Frames effect_2_1 to effect_2_4 at 0.06 s each, about 0.24 s, after which the sprite
		// removes itself.
		effect.runAction(CCSequence.actions(
				CCAnimate.action(CCAnimation.animation("bomb", 0.06f, cache.getSpriteFrames("effect_2_", ".png", 1, 4)), false),
				CCRemoveSelf.action()));
	}
}
