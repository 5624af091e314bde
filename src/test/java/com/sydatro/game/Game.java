/*
 * Builds a Robolectric game session and drives it. start clears the game's static instances by
 * reflection, builds and resumes the activity, then advances the paused main looper; toMenu and
 * toGame add fixed taps on top of it. tap turns design coordinates into view pixels and sends a
 * down/up MotionEvent pair to the content view. screen walks the running scene, the showing
 * dialogs, the toasts not yet reported and the music player, and prints them as text. tapOn reads
 * a button's tap point back out of that text, so the printout format and the tap regex must change
 * together. The static started flag tells reset whether there is anything to clear, so reset must
 * always run before an activity is built.
 */
package com.sydatro.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.cmgame.billing.api.Billing;

import com.sydatro.game.activity.GameActivityss;

import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the game under Robolectric as a player would: a fresh start, time passing on the main
 * looper (the director's frame loop), taps in design coordinates, the back key, and a printout of
 * what the screen holds.
 */
public class Game {
	/**
	 * Set by start once the activity has been created, started and resumed; the tests read
	 * preferences and call activity methods through it.
	 */
	public GameActivityss activity;
	/**
	 * Counts the toasts this Game has already printed, so each screen call adds lines only for
	 * toasts shown since the last call. Each new toast adds one line, but every such line carries
	 * the text of the latest toast.
	 */
	private int toastsSeen;
	/** Whether a game ran before in this JVM, so its singletons are there to clear. */
	private static boolean started;

	/** Starts the game afresh in this JVM: the game's singletons are cleared first. */
	public static Game start() {
		// Clearing comes first so the activity built next does not find the static instances left
		// behind by an earlier start in this JVM.
		reset();
		Game game = new Game();
		ActivityController<GameActivityss> controller = Robolectric.buildActivity(GameActivityss.class);
		// ActivityController.setup takes the activity through create, start, postCreate, resume
		// and visible before get returns it.
		game.activity = controller.setup().get();
		// Set only after the first activity is up, so the first reset in a JVM returns before
		// clearing anything.
		started = true;
		// 0.1 s of looper time lets the first scheduled frames run before the caller looks at the
		// screen.
		game.run(0.1);
		return game;
	}

	/** Starts the game and closes the placard, so the main menu takes touches. */
	public static Game toMenu() {
		Game game = start();
		// Waits one second, then taps three fixed design points. The points match the placard's
		// layout, so a layout change there needs new coordinates.
		game.run(1);
		game.tap(398, 124);
		game.tap(398, 124);
		game.tap(223, 363);
		// One more second lets the menu finish its transition before the caller's first tap.
		game.run(1);
		return game;
	}

	/**
	 * From the menu into a game: Start, the zombie price chart closed; with guideDone the newbie
	 * guide counts as finished, otherwise its step 1 is closed too.
	 */
	public static Game toGame(boolean guideDone) {
		if (guideDone) {
			// Runs before the preferences are written; start, reached through toMenu, runs reset
			// once more afterwards.
			reset();
			android.content.SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
					.getSharedPreferences("new_man", Context.MODE_PRIVATE).edit();
			// Keys "1" to "7" each get the string "true", the same keys and value form that
			// GuideTest's step helper reads back.
			for (int step = 1; step <= 7; step++) {
				editor.putString(String.valueOf(step), "true");
			}
			// commit writes synchronously, so the values are stored before the game starts and
			// reads them.
			editor.commit();
		}
		Game game = toMenu();
		// Start, then one second for the scene change, then the tap that closes the price chart.
		game.tap(400, 92);
		game.run(1);
		game.tap(712, 412);
		game.run(1);
		if (!guideDone) {
			// Only the unfinished guide shows step 1, so only then is this tap needed to close it.
			game.tap(400, 240);
		}
		game.run(1);
		return game;
	}

	/**
	 * The billing answer and the media info provider are reset on every call, even the first. The
	 * static fields are cleared only after a game has run in this JVM.
	 */
	private static void reset() {
		Billing.setPaid(false);
		// Every data source reports a duration of 3,600,000 ms (one hour) and a preparation delay
		// of 0, so prepare succeeds at once and the music keeps playing through any test.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		if (!started) {
			return;
		}
		// Each pair is a class name and one of its static fields, which is set to null.
		String[][] singletons = { { "org.cocos2d.nodes.CCDirector", "director" },
				{ "org.cocos2d.sound.SoundEngine", "engine" },
				{ "com.sydatro.game.database.DBOperation", "instance" },
				{ "com.sydatro.game.database.dao.UserDataDao", "userdata" } };
		for (String[] s : singletons) {
			set(s[0], s[1], null);
		}
		// Each name gets the prefix com.sydatro.game.database.dao. and the suffix Dao, and that
		// class's static field dao is set to null; for example "Zombie" becomes ZombieDao.dao.
		for (String dao : new String[] { "CaptureRate", "Keywords", "RandomTask", "StoreItem", "UserData", "UserLevel",
				"UserWeapon", "Weapon", "Zombie" }) {
			set("com.sydatro.game.database.dao." + dao + "Dao", "dao", null);
		}
		// The class names are relative to com.sydatro.game; for example "layer.GameLoading" means
		// com.sydatro.game.layer.GameLoading.
		String[][] game = { { "database.bean.UserState", "state" }, { "database.bean.GameSceneSystem", "system" },
				{ "layer.CCNewManSystem", "system" }, { "object.GameZombieLoader", "loader" },
				{ "object.GameWeaponLoader", "loader" }, { "object.SHGameZombieLoader", "loader" },
				{ "object.CJGameZombieLoader", "loader" }, { "object.FlowerCreater", "creater" },
				{ "layer.CCNewMenuMainLayer", "layer" }, { "layer.CCNewGameLayer", "self" },
				{ "layer.GameLoading", "self" } };
		for (String[] s : game) {
			set("com.sydatro.game." + s[0], s[1], null);
		}
		set("com.sydatro.game.layer.CCNewManSystem", "sharedData",
				RuntimeEnvironment.getApplication().getSharedPreferences("new_man", Context.MODE_PRIVATE));
		set("com.sydatro.game.util.GameConstant", "FIRST_PLACARD", true);
		set("com.sydatro.game.util.GameConstant", "FIRST_JiangshiJiGe", true);
		// Actions and scheduled callbacks of the old scenes are dropped so they cannot fire in the
		// new game.
		org.cocos2d.actions.CCActionManager.sharedManager().removeAll();
		org.cocos2d.actions.CCScheduler.sharedScheduler().removeAll();
	}

	/**
	 * Only static fields can be set, because the target object is null; setAccessible lets private
	 * fields be set too. A missing class or field fails with its qualified name, so a renamed
	 * field stops the next start instead of leaving old state in place.
	 */
	private static void set(String className, String field, Object value) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(className + "." + field, e);
		}
	}

	/** Lets the given seconds pass on the main looper. */
	public void run(double seconds) {
		// idleFor moves the looper clock forward and runs every task due within that span. Seconds
		// are truncated to whole milliseconds, so 0.05 becomes 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	public View view() {
		// Returns the first child of the content frame, the view the activity installed, which
		// receives all touches.
		return ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** A tap at design coordinates (800×480, origin bottom left), then a frame. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// The 50 ms after the pair give the next frame time to act on the tap.
		run(0.05);
	}

	public void touch(int action, float x, float y) {
		View view = view();
		// Design y grows upward from the bottom, while view y grows downward from the top, so y is
		// flipped. For an 800×480 design area and a 1600×960 view, design (400, 120) becomes px =
		// 400·1600/800 = 800 and py = (480−120)·960/480 = 720.
		float px = x * view.getWidth() / CCDirector.DESIGN_WIDTH;
		float py = (CCDirector.DESIGN_HEIGHT - y) * view.getHeight() / CCDirector.DESIGN_HEIGHT;
		long now = SystemClock.uptimeMillis();
		// The down time and event time are the same moment, and the meta state is 0.
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		view.dispatchTouchEvent(event);
		// The event goes back to MotionEvent's pool once dispatch has returned.
		event.recycle();
		// Runs what the touch handler posted without advancing the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the shown button whose image is named so, at the point the screen printout gives. */
	public void tapOn(String image) {
		// Matches the menu item lines that dump writes: the image name, then "@x,y", then "(tap X
		// Y)". Pattern.quote stops the dots in file names from acting as wildcards. The first
		// match wins, so of two items with the same image the one printed first is tapped.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(image)
				+ " @\\S+ \\(tap (-?\\d+) (-?\\d+)\\)").matcher(screen());
		if (!m.find()) {
			throw new AssertionError("no button " + image + " on\n" + screen());
		}
		tap(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
	}

	public void back() {
		// Calls the activity's onKeyDown directly instead of dispatching through the window, then
		// lets 50 ms pass.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		run(0.05);
	}

	/** The shown Android dialog's button whose name (see buttonName) contains the text is clicked. */
	public void clickDialogButton(String text) {
		// Buttons are searched depth first and the first whose name contains the text is clicked,
		// so a shorter text may match a longer label.
		for (View view : views(shownDialog())) {
			if (view instanceof Button && buttonName((Button) view).contains(text)) {
				view.performClick();
				run(0.05);
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The text goes into the shown Android dialog's text field. */
	public void type(String text) {
		// Only the first visible EditText in the dialog gets the text.
		for (View view : views(shownDialog())) {
			if (view instanceof EditText) {
				((EditText) view).setText(text);
				return;
			}
		}
		throw new AssertionError("no text field");
	}

	/**
	 * getShownDialogs lists dialogs in the order they were shown. Walking it from the end returns
	 * the newest dialog that is still showing, and the walk fails when none is.
	 */
	private static Dialog shownDialog() {
		java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		throw new AssertionError("no dialog");
	}

	/** The dialog's visible text fields and buttons. */
	private static java.util.List<View> views(Dialog dialog) {
		// The walk starts at the decor view so that the alert's button panel is covered along with
		// its content.
		return views(dialog.getWindow().getDecorView(), new java.util.ArrayList<View>());
	}

	private static java.util.List<View> views(View view, java.util.List<View> out) {
		// A view that is not VISIBLE is pruned together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Matching views are collected as leaves; only other ViewGroups are descended into.
		if (view instanceof EditText || view instanceof Button) {
			out.add(view);
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				views(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	/** A button's text, or for a button without text the name of its image. */
	private static String buttonName(Button button) {
		if (button.getText().length() > 0) {
			return button.getText().toString();
		}
		// A button without text is named by the entry name of the resource its background drawable
		// was created from, read through the shadow drawable.
		return button.getResources().getResourceEntryName(shadowOf(button.getBackground()).getCreatedFromResId());
	}

	/** What the screen holds: visible nodes, dialogs, new toasts and the music. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		// The running scene is null after the director has ended, as MenuTest checks after an
		// exit; then the printout lists only dialogs, toasts and music.
		if (CCDirector.sharedDirector().getRunningScene() != null) {
			dump(CCDirector.sharedDirector().getRunningScene(), 0, out);
		}
		// Every dialog still showing is listed, in the order it was shown.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				out.append("dialog ").append(dialog.getClass().getSimpleName()).append(": ").append(dialogText(dialog))
						.append('\n');
			}
		}
		for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		out.append("music: ").append(music()).append('\n');
		return out.toString();
	}

	/** An alert's title and message; the text fields (text, hint) and the buttons. */
	private static String dialogText(Dialog dialog) {
		StringBuilder out = new StringBuilder();
		if (dialog instanceof android.app.AlertDialog) {
			org.robolectric.shadows.ShadowAlertDialog shadow = shadowOf((android.app.AlertDialog) dialog);
			out.append(shadow.getTitle()).append(" / ").append(shadow.getMessage());
		}
		for (View view : views(dialog)) {
			if (view instanceof EditText) {
				out.append(" [field \"").append(((EditText) view).getText()).append("\" hint ").append(((EditText) view).getHint())
						.append(']');
			} else {
				// views returns only EditText and Button instances, so anything that is not a
				// field here is a button.
				out.append(" [button ").append(buttonName((Button) view)).append(']');
			}
		}
		return out.toString();
	}

	private String music() {
		try {
			// Reads SoundEngine's private playing field. It prints "off" when no player is set or
			// the player has stopped, and "?" when the field cannot be read.
			Field f = SoundEngine.class.getDeclaredField("playing");
			f.setAccessible(true);
			android.media.MediaPlayer player = (android.media.MediaPlayer) f.get(SoundEngine.sharedEngine());
			return player != null && player.isPlaying() ? "playing" : "off";
		} catch (ReflectiveOperationException e) {
			return "?";
		}
	}

	private static void dump(CCNode node, int depth, StringBuilder out) {
		if (!node.getVisible()) {
			return;
		}
		String name = name(node);
		if (name != null) {
			out.append("  ".repeat(depth)).append(node.getClass().getSimpleName()).append(' ').append(name).append(" @")
					.append(Math.round(node.getPosition().x)).append(',').append(Math.round(node.getPosition().y));
			if (node instanceof CCLayer) {
				out.append(((CCLayer) node).isTouchEnabled() ? " touch=on" : " touch=off");
			} else if (node instanceof CCMenuItemSprite) {
				// The tap point is the world position of the centre of the item's content, which
				// tapOn passes straight to tap.
				org.cocos2d.types.CGPoint p = node.convertToWorldSpace(node.getContentSizeWidth() / 2,
						node.getContentSizeHeight() / 2);
				out.append(" (tap ").append(Math.round(p.x)).append(' ').append(Math.round(p.y)).append(')');
			}
			out.append('\n');
			depth++;
		}
		for (CCNode child : node.getChildren()) {
			// The normal image is skipped because it already names the menu item's own line.
			if (!(node instanceof CCMenuItemSprite && child == ((CCMenuItemSprite) node).getNormalImage())) {
				dump(child, depth, out);
			}
		}
	}

	private static String name(CCNode node) {
		if (node instanceof CCMenuItemSprite) {
			// A menu item takes the name of its normal image, found recursively, so an item whose
			// normal image is a label prints as quoted text.
			return name(((CCMenuItemSprite) node).getNormalImage());
		} else if (node instanceof CCSprite) {
			String image = ((CCSprite) node).imageName();
			// Sprites showing point.png get no line of their own.
			return "point.png".equals(image) ? null : image;
		} else if (node instanceof CCLabel) {
			return "\"" + ((CCLabel) node).getString() + "\"";
		} else if (node instanceof CCLabelAtlas) {
			return "\"" + ((CCLabelAtlas) node).getString() + "\"";
		} else if (node instanceof CCLayer) {
			return "";
		}
		return null;
	}
}
