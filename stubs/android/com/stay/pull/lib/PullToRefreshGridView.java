package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** Part of the small working replacement of the pull-to-refresh library: wraps a GridView. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
