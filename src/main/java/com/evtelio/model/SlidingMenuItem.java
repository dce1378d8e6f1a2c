/*
 * Menu entry made of a name, an icon resource and the Intent it starts.
 */
package com.evtelio.model;

import android.content.Intent;

/**
 * 抽屉菜单项，按名称判断相等
 */
public class SlidingMenuItem {
	public String name;
	public int icon;
	public Intent intent;

	public SlidingMenuItem(String name, int icon, Intent intent) {
		this.name = name;
		this.icon = icon;
		this.intent = intent;
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hashCode use only the name, so two items with the same name count as one in
		// sets and in indexOf, whatever their icon or Intent.
		return o instanceof SlidingMenuItem && name.equals(((SlidingMenuItem) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}
}
