/*
 * Button that darkens its background while pressed, by applying a multiply colour filter on each
 * drawable-state change. A button without a background is faded instead.
 */
package com.evdazo.hntv.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下时高亮(变暗)的按钮, 不需要为每张背景图再做一张按下状态的图.
 */
public class HighlightButton extends Button {

	/** 按下时叠加在背景上的颜色 */
	private static final int PRESSED_COLOR = 0xFFAAAAAA;
	/** 没有背景时按下的透明度 */
	private static final float PRESSED_ALPHA = 0.6f;

	public HighlightButton(Context context) {
		super(context);
	}

	public HighlightButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HighlightButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void drawableStateChanged() {
		// super runs first so that a state-list background has already picked its drawable for the
		// new state.
		super.drawableStateChanged();
		boolean pressed = isPressed();
		Drawable bg = getBackground();
		if (bg != null) {
			// mutate: 背景图的状态可能和别的控件共用, 先复制一份再改
			bg = bg.mutate();
			if (pressed) {
				bg.setColorFilter(new PorterDuffColorFilter(PRESSED_COLOR, PorterDuff.Mode.MULTIPLY));
			} else {
				// Clearing removes any colour filter on the background, including one set
				// elsewhere.
				bg.clearColorFilter();
			}
			// Forces the background to redraw with the changed filter.
			bg.invalidateSelf();
		} else {
			// Changes the alpha of the whole view, text included.
			setAlpha(pressed ? PRESSED_ALPHA : 1f);
		}
	}
}
