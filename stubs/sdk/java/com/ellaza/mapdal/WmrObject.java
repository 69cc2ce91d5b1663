// Stand-in for the map engine's region node: a view on WorldManager's built-in tree.
package com.ellaza.mapdal;

public class WmrObject {
	private final int mId;
	/** Chinese name; null for an id that names no region. */
	public String chsName;

	public WmrObject(int id) {
		mId = id >= 0 && id < WorldManager.sNames.size() ? id : -1;
		chsName = mId == -1 ? null : WorldManager.sNames.get(mId);
	}

	public int getFirstChildId() {
		return mId == -1 ? -1 : WorldManager.sLinks.get(mId)[1];
	}

	/** The built-in tree has no virtual nodes, so this is the first real child either way. */
	public int getFirstChildIdWithVirtualNode(boolean withVirtualNode) {
		return getFirstChildId();
	}

	public int getNextSiblingId() {
		return mId == -1 ? -1 : WorldManager.sLinks.get(mId)[2];
	}

	public int getChildIdByName(String name) {
		for (int id = getFirstChildId(); id != -1; id = WorldManager.sLinks.get(id)[2]) {
			if (WorldManager.sNames.get(id).equals(name)) {
				return id;
			}
		}
		return -1;
	}
}
