/*
 * Splits its height into equal rows, one per string from setCharInfo, draws each string centred in
 * its row, and maps the y of a touch to a row index. choose holds the last reported row, so
 * sliding within one row does not repeat the callback. Lifting or cancelling resets it, so the
 * next touch reports again, even on the same letter.
 */
package com.norvomex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The letter index on the right of the fund search list. Letters are drawn top to bottom, evenly
 * spaced; touching or sliding over one reports it to the listener once per change.
 */
public class RightCharacterListView extends View {

	private String[] chars = new String[] {};
	private OnTouchingLetterChangedListener listener;
	private int choose = -1;// 当前触摸的字母，-1 没有
	private Paint paint = new Paint();

	public RightCharacterListView(Context context) {
		super(context);
	}

	public RightCharacterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RightCharacterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCharInfo(String[] chars) {
		this.chars = chars;
		invalidate();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		listener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chars.length == 0) {
			return;
		}
		int width = getWidth();
		// This is integer division: a height of 500 with 26 letters gives rows of 19 px, leaving 6
		// px unused at the bottom.
		int singleHeight = getHeight() / chars.length;
		paint.setColor(getResources().getColor(R.color.char_color));
		paint.setAntiAlias(true);
		// The text is 80% of the smaller of row height and width, so a letter fits its cell
		// whether the view is tall or narrow.
		paint.setTextSize(Math.min(singleHeight, width) * 0.8f);
		for (int i = 0; i < chars.length; i++) {
			// width / 2 is integer division; subtracting half the measured text width centres each
			// letter horizontally.
			float x = width / 2 - paint.measureText(chars[i]) / 2;
			// 字母在各自格子里居中
			float y = singleHeight * i + singleHeight / 2 - (paint.descent() + paint.ascent()) / 2;
			// y is the baseline. ascent is negative, so subtracting half of descent + ascent
			// lowers the baseline by about half the glyph height.
			canvas.drawText(chars[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// 按 y 所在的位置算出字母
		int c = (int) (event.getY() / getHeight() * chars.length);
		// Example: y 250 of a 500 px height with 26 letters gives row 13. A y at or past the
		// bottom gives length or more and fails the range check. With no letters, c is 0 and that
		// check also fails.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (c != choose && c >= 0 && c < chars.length) {
				choose = c;
				if (listener != null) {
					listener.onTouchingLetterChanged(chars[c]);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only up and cancel reset choose, so one slide reports each new row once.
			choose = -1;
			break;
		}
		// Returning true claims the whole gesture, so the move and up events keep coming to this
		// view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
