package com.melvanor.picturequotes.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * One sticker: its bitmap, where its centre stands on the view, its scale and its angle in
 * degrees.
 */
public class Image {

	private final BitmapDrawable mDrawable;
	private final Matrix mMatrix = new Matrix();
	private float mCenterX, mCenterY, mScale = 1, mAngle;
	private boolean mClipping;

	public Image(Bitmap bitmap, Resources res) {
		mDrawable = new BitmapDrawable(res, bitmap);
		mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Whether the sticker is cut off at the photo's edge.
	 */
	public void setClipping(boolean clipping) {
		mClipping = clipping;
	}

	/**
	 * Centres the sticker in rect, as large as fits.
	 */
	void place(RectF rect) {
		mCenterX = rect.centerX();
		mCenterY = rect.centerY();
		mScale = Math.min(rect.width() / mDrawable.getBounds().width(),
				rect.height() / mDrawable.getBounds().height());
		mAngle = 0;
	}

	void transform(float dx, float dy, float scale, float degrees) {
		mCenterX += dx;
		mCenterY += dy;
		mScale *= scale;
		mAngle += degrees;
	}

	/**
	 * Maps the bitmap's own coordinates to the view's.
	 */
	private Matrix getMatrix() {
		mMatrix.setTranslate(-mDrawable.getBounds().width() / 2f, -mDrawable.getBounds().height() / 2f);
		mMatrix.postScale(mScale, mScale);
		mMatrix.postRotate(mAngle);
		mMatrix.postTranslate(mCenterX, mCenterY);
		return mMatrix;
	}

	boolean contains(float x, float y) {
		Matrix inverse = new Matrix();
		if (!getMatrix().invert(inverse)) {
			return false;
		}
		float[] point = { x, y };
		inverse.mapPoints(point);
		return new RectF(mDrawable.getBounds()).contains(point[0], point[1]);
	}

	void draw(Canvas canvas, RectF photo) {
		canvas.save();
		if (mClipping) {
			canvas.clipRect(photo);
		}
		canvas.concat(getMatrix());
		mDrawable.draw(canvas);
		canvas.restore();
	}
}
