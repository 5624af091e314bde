package org.cocos2d.nodes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGRect;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Engine stand-in: sprite frames by name, read from plist files in the assets. A plist's
 * "frames" dictionary maps each frame name to a dictionary whose "frame" is "{{x,y},{w,h}}";
 * "metadata/textureFileName" names the image beside the plist.
 */
public class CCSpriteFrameCache {
	private static final CCSpriteFrameCache cache = new CCSpriteFrameCache();
	private final Map<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();
	private final Map<String, Set<String>> framesOfPlist = new HashMap<String, Set<String>>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		return cache;
	}

	/** Loads every frame of the plist (once) and returns their names in plist order. */
	public synchronized Set<String> addSpriteFrames(String plist) {
		Set<String> names = framesOfPlist.get(plist);
		if (names != null) {
			return names;
		}
		names = new LinkedHashSet<String>();
		try (InputStream in = CCDirector.theApp.getAssets().open(plist)) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			Map<String, Element> top = dict(firstElement(root));
			String textureFile = text(dict(top.get("metadata")).get("textureFileName"));
			String folder = plist.contains("/") ? plist.substring(0, plist.lastIndexOf('/') + 1) : "";
			CCTexture2D texture = CCTextureCache.sharedTextureCache().addImage(folder + textureFile);
			for (Map.Entry<String, Element> entry : dict(top.get("frames")).entrySet()) {
				String[] v = text(dict(entry.getValue()).get("frame")).replaceAll("[{} ]", "").split(",");
				CGRect rect = CGRect.make(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]),
						Float.parseFloat(v[3]));
				frames.put(entry.getKey(), new CCSpriteFrame(entry.getKey(), texture, rect));
				names.add(entry.getKey());
			}
			framesOfPlist.put(plist, names);
		} catch (Exception e) {
			CCDirector.logError(new IllegalArgumentException("sprite sheet not loaded: " + plist, e));
		}
		return names;
	}

	public void addSpriteFrames(String... plists) {
		for (String plist : plists) {
			addSpriteFrames(plist);
		}
	}

	public void addSpriteFrames(List<String> plists) {
		for (String plist : plists) {
			addSpriteFrames(plist);
		}
	}

	/** Null for an unknown name. */
	public synchronized CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}

	/** The frames with these names, unknown names skipped. */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String... names) {
		ArrayList<CCSpriteFrame> list = new ArrayList<CCSpriteFrame>();
		for (String name : names) {
			CCSpriteFrame frame = getSpriteFrame(name);
			if (frame != null) {
				list.add(frame);
			}
		}
		return list;
	}

	/** All frames of a plist, in plist order. */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String plist) {
		return getSpriteFrames(addSpriteFrames(plist).toArray(new String[0]));
	}

	/** The frames of a plist at the given positions. */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String plist, int... indices) {
		ArrayList<CCSpriteFrame> all = getSpriteFrames(plist);
		ArrayList<CCSpriteFrame> list = new ArrayList<CCSpriteFrame>();
		for (int index : indices) {
			list.add(all.get(index));
		}
		return list;
	}

	/** The frames named prefix + i + suffix for i from start to end inclusive; missing ones skipped. */
	public ArrayList<CCSpriteFrame> getSpriteFrames(String prefix, String suffix, int start, int end) {
		ArrayList<CCSpriteFrame> list = new ArrayList<CCSpriteFrame>();
		for (int i = start; i <= end; i++) {
			CCSpriteFrame frame = getSpriteFrame(prefix + i + suffix);
			if (frame != null) {
				list.add(frame);
			}
		}
		return list;
	}

	public synchronized void removeSpriteFrames(String plist) {
		Set<String> names = framesOfPlist.remove(plist);
		if (names != null) {
			for (String name : names) {
				frames.remove(name);
			}
		}
	}

	/** "dir/shot_3.plist" → "dir/shot_3.png". */
	public String converToImagePath(String plistFileName) {
		int dot = plistFileName.lastIndexOf('.');
		return (dot < 0 ? plistFileName : plistFileName.substring(0, dot)) + ".png";
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/** A plist dict element as key → value element, in document order. */
	private static Map<String, Element> dict(Element dict) {
		Map<String, Element> map = new LinkedHashMap<String, Element>();
		String key = null;
		for (Node n = dict.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			if ("key".equals(n.getNodeName())) {
				key = n.getTextContent();
			} else if (key != null) {
				map.put(key, (Element) n);
				key = null;
			}
		}
		return map;
	}

	private static String text(Element e) {
		return e.getTextContent().trim();
	}
}
