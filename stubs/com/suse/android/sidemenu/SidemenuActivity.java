/*
 * Stand-in for the side-menu library's SidemenuActivity (com.suse.android.sidemenu): an Activity
 * with a second layout behind its content. toggle() slides the content right, leaving the behind
 * offset of it in view, to show the behind layout, or back to hide it. findViewById finds the
 * behind layout's ids too.
 */
package com.suse.android.sidemenu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SidemenuActivity extends Activity {
	private View mAboveView;
	private View mBehindView;
	private int mBehindOffset;
	private boolean mBehindShowing = false;

	/** Call after setContentView. */
	public void setBehindContentView(int layoutResID) {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		mAboveView = content.getChildAt(0);
		mBehindView = getLayoutInflater().inflate(layoutResID, content, false);
		mBehindView.setVisibility(View.GONE);
		content.addView(mBehindView, 0);
		setBehindOffset(mBehindOffset);
	}

	/** How much of the content stays in view while the behind layout shows. */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		if (mBehindView != null) {
			((FrameLayout.LayoutParams) mBehindView.getLayoutParams()).rightMargin = offset;
			mBehindView.requestLayout();
		}
	}

	/** The stand-in slides without scrolling the behind layout, whatever the scale. */
	public void setBehindScrollScale(float scale) {
	}

	public void toggle() {
		mBehindShowing = !mBehindShowing;
		mBehindView.setVisibility(mBehindShowing ? View.VISIBLE : View.GONE);
		mAboveView.setTranslationX(mBehindShowing ? mAboveView.getWidth() - mBehindOffset : 0);
	}

	/** The content's ids first, then the behind layout's. */
	@Override
	public <T extends View> T findViewById(int id) {
		if (mAboveView != null) {
			T view = mAboveView.findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return super.findViewById(id);
	}
}
