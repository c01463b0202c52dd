/*
 * An ImageView that makes itself square and paints its bitmap as a filled circle. onMeasure
 * shrinks both sides to the smaller measured side, sets mRadius to half of it, and then calls
 * initDraw. initDraw builds a shader-backed paint from the current bitmap. onDraw fills a circle
 * with that paint, or draws as a plain ImageView when the paint is null. The paint is rebuilt only
 * in onMeasure, so it reflects the drawable as it was at the last measure pass.
 */
package com.selritra.vicam.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class XiaoYanCircleImageView extends ImageView {

	public XiaoYanCircleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public XiaoYanCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XiaoYanCircleImageView(Context context) {
		super(context);
	}

	private int mRadius;
	private Paint mdrawPaint;
	private int imgMinLength;

	/**
	 * Scales the bitmap so its shorter side equals imgMinLength, so it covers the square, and
	 * shifts it along the longer axis to centre it. For a 200x100 bitmap in a 50 px view, the
	 * scale is 0.5, giving 100x50, and the x shift is -(100/2 - 25) = -25, so the middle 50 px
	 * show.
	 */
	private void initDraw() {
		Drawable draw = getDrawable();
		// A drawable that is not a BitmapDrawable leaves this null, which makes onDraw fall back
		// to normal ImageView drawing.
		mdrawPaint = null;
		if (draw instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) draw;
			Bitmap mBitmap = bd.getBitmap();
			mdrawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			Matrix matrix = new Matrix();
			float mDrawScale;
			if (mBitmap.getWidth() > mBitmap.getHeight()) {
				mDrawScale = (imgMinLength * 1.0f) / mBitmap.getHeight();
				matrix.setScale(mDrawScale, mDrawScale);
				matrix.postTranslate(
						-(mBitmap.getWidth() * mDrawScale / 2 - mRadius), 0);
			} else {
				mDrawScale = (imgMinLength * 1.0f) / mBitmap.getWidth();
				matrix.setScale(mDrawScale, mDrawScale);
				matrix.postTranslate(0,
						-(mBitmap.getHeight() * mDrawScale / 2 - mRadius));
			}
			BitmapShader bs = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);
			bs.setLocalMatrix(matrix);
			mdrawPaint.setShader(bs);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		imgMinLength = Math.min(getMeasuredWidth(), getMeasuredHeight());
		// Forces a square view, so the circle below fits it exactly.
		setMeasuredDimension(imgMinLength, imgMinLength);
		mRadius = imgMinLength / 2;
		initDraw();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.e("mRadius",mRadius+"");
		if (mdrawPaint == null) {
			super.onDraw(canvas);
			return;
		}
		// A circle centred at (r, r) with radius r is the largest circle inside the square.
		canvas.drawCircle(mRadius, mRadius, mRadius, mdrawPaint);

	}

}
