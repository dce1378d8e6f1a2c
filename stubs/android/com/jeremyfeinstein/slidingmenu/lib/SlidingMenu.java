package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small working replacement for the SlidingMenu library (not the real library): a FrameLayout
 * that takes over the activity's content, holds the menu layout beside it, and shows the menu by
 * sliding the content aside so that the behind offset of it stays visible.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener {
		void onOpened();
	}

	private int mMode = LEFT;
	private int mOffset;
	private View mContent;
	private View mMenu;
	private OnOpenedListener mOnOpenedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	/** Touch dragging is not replaced: the menu opens and closes through showMenu/showContent/toggle. */
	public void setTouchModeAbove(int mode) {
	}

	/**
	 * This is empty, as are setShadowDrawable and setFadeDegree, so no shadow or fade appears,
	 * unlike in the library.
	 */
	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeDegree(float degree) {
	}

	/** The width of the content left visible beside the open menu. */
	public void setBehindOffsetRes(int resId) {
		mOffset = getResources().getDimensionPixelSize(resId);
	}

	/** Moves the activity's content view into this layout and puts this layout in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, and the content view is always taken, which the library does only
		// for SLIDING_CONTENT.
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		mContent = parent.getChildAt(0);
		parent.removeView(mContent);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the menu beside the content: as wide as this layout less the behind offset, hidden. */
	public void setMenu(int layoutId) {
		mMenu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mMode == LEFT ? Gravity.LEFT : Gravity.RIGHT);
		if (mMode == LEFT) {
			lp.rightMargin = mOffset;
		} else {
			lp.leftMargin = mOffset;
		}
		mMenu.setVisibility(View.GONE);
		addView(mMenu, lp);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		// There is no animation: the content jumps aside and onOpened runs at once, whereas the
		// library calls it after the slide ends.
		mMenu.setVisibility(View.VISIBLE);
		slideContent();
		if (mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		}
	}

	public void showContent() {
		mMenu.setVisibility(View.GONE);
		slideContent();
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		slideContent();
	}

	private void slideContent() {
		int width = isMenuShowing() ? Math.max(getWidth() - mOffset, 0) : 0;
		mContent.setTranslationX(mMode == LEFT ? width : -width);
	}
}
