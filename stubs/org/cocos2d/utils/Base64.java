package org.cocos2d.utils;

/**
 * Engine stand-in. It decodes nothing: the only caller hides an address with it, and that address
 * is replaced by a setting (see README).
 */
public class Base64 {
	public static byte[] decode(String s) {
		throw new UnsupportedOperationException("no decoder in the engine stand-in");
	}
}
