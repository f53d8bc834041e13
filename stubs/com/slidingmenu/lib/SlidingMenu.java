/*
 * Small working replacement for the SlidingMenu library's SlidingMenu, which no package registry
 * serves; written from this app's calls. The content lies above the menu: a swipe to the right
 * anywhere on it opens the menu on the left, leaving behindOffset pixels of content showing; a
 * swipe to the left, or a tap on that strip, closes it. Mode, shadows, fade and scroll scale are
 * kept as set: this small version draws none of them.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final int mTouchSlop;
	private int mMode;
	private int mShadowDrawable;
	private int mSecondaryShadowDrawable;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	private float mBehindScrollScale;
	private int mTouchModeAbove;
	private float mDownX;
	private float mDownY;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(INVISIBLE);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAbove = new FrameLayout(context);
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Inflates the layout into the content that lies above the menu. */
	public void setContent(int layoutId) {
		mAbove.removeAllViews();
		inflate(getContext(), layoutId, mAbove);
	}

	public void setContent(View content) {
		mAbove.removeAllViews();
		mAbove.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		mBehind.removeAllViews();
		mBehind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private boolean isMenuShowing() {
		return mBehind.getVisibility() == VISIBLE;
	}

	/**
	 * The content jumps straight to its open or closed place, unlike the library, which scrolls it
	 * there smoothly.
	 */
	private void showMenu(boolean show) {
		mBehind.setVisibility(show ? VISIBLE : INVISIBLE);
		mAbove.setTranslationX(show ? getWidth() - behindOffset() : 0);
	}

	private int behindOffset() {
		return ((LayoutParams) mBehind.getLayoutParams()).rightMargin;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// while open, the strip of content takes the touch itself
			return isMenuShowing() && mDownX >= mAbove.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - mDownX);
			return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
		default:
			return false;
		}
	}

	/**
	 * The content does not follow the finger during a swipe and only the lift decides, unlike the
	 * library, which drags it along.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - mDownX;
			if (dx > mTouchSlop) {
				showMenu(true);
			} else if (dx < -mTouchSlop || (isMenuShowing() && mDownX >= mAbove.getTranslationX())) {
				showMenu(false);
			}
		}
		return true;
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = resId;
	}

	public void setSecondaryShadowDrawable(int resId) {
		mSecondaryShadowDrawable = resId;
	}

	/** The width of content left showing while the menu is open. */
	public void setBehindOffset(int offset) {
		((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
		mBehind.requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
	}

	/**
	 * The mode is only stored: swipes are taken anywhere on the content whatever is set, unlike
	 * the library, where the margin mode limits them to the screen edge.
	 */
	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}
}
