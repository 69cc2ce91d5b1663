// Stand-in for the map engine's administrative-region tree (WMR): a small built-in set of
// provinces, cities and districts serves the address picker.
package com.ellaza.mapdal;

import java.util.ArrayList;
import java.util.List;

public class WorldManager {
	/**
	 * Province|city:district,district|city...; provinces separated by ';'. A municipality lists an
	 * entry 0 named as the app's "city" label and then its districts; the root's last child is
	 * one the address picker does not offer.
	 */
	private static final String REGIONS = "北京市|City districts|东城区|西城区|朝阳区|海淀区;"
			+ "上海市|City districts|黄浦区|徐汇区|浦东新区;"
			+ "广东省|广州市:天河区,越秀区|深圳市:福田区,南山区|东莞市;"
			+ "江苏省|南京市:玄武区,鼓楼区|苏州市:姑苏区,吴中区|无锡市:梁溪区,滨湖区;"
			+ "澳门特别行政区";

	private static final WorldManager sInstance = new WorldManager();

	/** Per node: name, parent, first child and next sibling ids (-1 = none). */
	static final List<String> sNames = new ArrayList<String>();
	static final List<int[]> sLinks = new ArrayList<int[]>();

	public static WorldManager getInstance() {
		return sInstance;
	}

	public synchronized void init() {
		if (!sNames.isEmpty()) {
			return;
		}
		int root = add("中国", -1);
		for (String province : REGIONS.split(";")) {
			String[] cities = province.split("\\|");
			int p = add(cities[0], root);
			for (int i = 1; i < cities.length; i++) {
				String[] city = cities[i].split(":");
				int c = add(city[0], p);
				if (city.length > 1) {
					for (String district : city[1].split(",")) {
						add(district, c);
					}
				}
			}
		}
	}

	/** The root id, or -1 before {@link #init()}. */
	public int getRoot() {
		return sNames.isEmpty() ? -1 : 0;
	}

	private static int add(String name, int parent) {
		int id = sNames.size();
		sNames.add(name);
		sLinks.add(new int[] { parent, -1, -1 });
		if (parent >= 0) {
			int[] p = sLinks.get(parent);
			if (p[1] == -1) {
				p[1] = id;
			} else {
				int last = p[1];
				while (sLinks.get(last)[2] != -1) {
					last = sLinks.get(last)[2];
				}
				sLinks.get(last)[2] = id;
			}
		}
		return id;
	}
}
