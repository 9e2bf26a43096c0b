/*
 * ImageView that clips its normal drawing to a circle inside the content area. The clip path is
 * rebuilt on each draw into one reused field.
 */
package com.evdazo.hntv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形的ImageView: 图片按内容区域的内切圆裁剪后显示.
 */
public class CircleImageView extends ImageView {

	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no content area there is nothing to clip to, so it draws normally.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		// 以内容区域中心为圆心, 短边的一半为半径
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, Math.min(w, h) / 2f, Path.Direction.CW);

		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		// Restoring the saved state keeps the clip from affecting anything drawn after onDraw.
		canvas.restoreToCount(saveCount);
	}
}
