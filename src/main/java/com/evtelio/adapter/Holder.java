/*
 * Groups an icon and two text views as package-private fields, visible only to classes in this
 * package.
 */
package com.evtelio.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {

	ImageView ivIcon;
	TextView text;
	TextView words;

}
