package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A small working replacement for the private pull-to-refresh library (not the real library): a
 * wrapper holding one list made from the same XML attributes. A drag down while the list is at its
 * top calls onRefresh(MODE_PULL_DOWN_TO_REFRESH); a drag up while it is at its end calls
 * onRefresh(MODE_PULL_UP_TO_REFRESH). No header or footer is drawn.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends FrameLayout {
	public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
	public static final int MODE_PULL_UP_TO_REFRESH = 2;

	public interface OnRefreshListener {
		void onRefresh(int mode);
	}

	protected T mRefreshableView;
	private OnRefreshListener mOnRefreshListener;
	private final int mTouchSlop;
	private float mDownY;
	private int mPullMode;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshableView = createRefreshableView(context, attrs);
		// the wrapper keeps the layout's id; the inner list gets none, and the padding once
		mRefreshableView.setId(View.NO_ID);
		setPadding(0, 0, 0, 0);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** The caller's refresh is done: a new drag may start another. */
	public void onRefreshComplete() {
		mPullMode = 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return checkPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		checkPull(ev);
		return true;
	}

	/** Returns true once a drag has become a pull (the list can scroll no further that way). */
	private boolean checkPull(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			if (mPullMode == 0 && dy > mTouchSlop && !mRefreshableView.canScrollList(-1)) {
				mPullMode = MODE_PULL_DOWN_TO_REFRESH;
			} else if (mPullMode == 0 && dy < -mTouchSlop && !mRefreshableView.canScrollList(1)) {
				mPullMode = MODE_PULL_UP_TO_REFRESH;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPullMode != 0 && mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(mPullMode);
			}
			mPullMode = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
			mPullMode = 0;
			break;
		}
		return mPullMode != 0;
	}
}
