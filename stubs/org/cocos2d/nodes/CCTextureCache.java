package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.CCTexture2D;

/** Engine stand-in: textures by key; an image path is read from the assets for its size. */
public class CCTextureCache {
	private static final CCTextureCache cache = new CCTextureCache();
	private final Map<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		return cache;
	}

	/** A missing image is logged and gives a texture of size 0. */
	public synchronized CCTexture2D addImage(String path) {
		CCTexture2D texture = textures.get(path);
		if (texture == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try (InputStream in = CCDirector.theApp.getAssets().open(path)) {
				BitmapFactory.decodeStream(in, null, options);
			} catch (Exception e) {
				CCDirector.logError(new IllegalArgumentException("image not found: " + path, e));
			}
			texture = new CCTexture2D(path, Math.max(0, options.outWidth), Math.max(0, options.outHeight));
			textures.put(path, texture);
		}
		return texture;
	}

	/** Only the bitmap's size is taken, so the caller may recycle it at once. */
	public synchronized CCTexture2D addImage(Bitmap image, String key) {
		CCTexture2D texture = new CCTexture2D(key, image.getWidth(), image.getHeight());
		textures.put(key, texture);
		return texture;
	}

	public synchronized CCTexture2D getTexture(String key) {
		return textures.get(key);
	}

	public synchronized void releaseTexture(String key) {
		textures.remove(key);
	}
}
