package com.melvanor.picturequotes.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo, fitted into the view, with its stickers on it. One finger drags the sticker under
 * it, two fingers scale and turn it, and a double tap reports the sticker under it.
 */
public class StickerView extends View {

	/**
	 * The photo being decorated; the text art screen shows it behind its preview.
	 */
	public static Bitmap mbitmap;

	public interface ActionListener {
		void onCutActionListener(RectF rectF, Path clippingPath, List<Point> points);

		void onDoubleTapListener(Image img, CustomTouch.PointInfo currnetMid);
	}

	private final ArrayList<Image> mImages = new ArrayList<Image>();
	private final CustomTouch mTouch;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private Image mSelected;
	private ActionListener mActionListener;

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouch = new CustomTouch(context);
	}

	public void setOnActionListener(ActionListener listener) {
		mActionListener = listener;
	}

	public void setBitmap(Bitmap bitmap) {
		mbitmap = bitmap;
	}

	/**
	 * Adds a sticker; loadImages then places it.
	 */
	public void init(Image image) {
		mImages.add(image);
	}

	/**
	 * Places the last sticker added in rect.
	 */
	public void loadImages(Context context, RectF rect) {
		mImages.get(mImages.size() - 1).place(rect);
	}

	public void delete(Image image) {
		mImages.remove(image);
	}

	/**
	 * The photo at its own size with every sticker drawn where it stands on the view.
	 */
	public Bitmap getTextureBitmap() {
		Bitmap texture = mbitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(texture);
		RectF photo = getPhotoRect();
		float scale = mbitmap.getWidth() / photo.width();
		canvas.scale(scale, scale);
		canvas.translate(-photo.left, -photo.top);
		for (Image image : mImages) {
			image.draw(canvas, photo);
		}
		return texture;
	}

	/**
	 * Where the photo stands: as large as fits, centred.
	 */
	private RectF getPhotoRect() {
		float scale = Math.min((float) getWidth() / mbitmap.getWidth(),
				(float) getHeight() / mbitmap.getHeight());
		float width = mbitmap.getWidth() * scale, height = mbitmap.getHeight() * scale;
		return new RectF((getWidth() - width) / 2, (getHeight() - height) / 2,
				(getWidth() + width) / 2, (getHeight() + height) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mbitmap == null) {
			return;
		}
		RectF photo = getPhotoRect();
		canvas.drawBitmap(mbitmap, null, photo, mPaint);
		for (Image image : mImages) {
			image.draw(canvas, photo);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CustomTouch.PointInfo point = mTouch.update(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mSelected = getImageAt(point.x, point.y);
			if (mTouch.isDoubleTap() && mActionListener != null) {
				mActionListener.onDoubleTapListener(mSelected, point);
			}
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mSelected != null) {
			mSelected.transform(mTouch.getDx(), mTouch.getDy(), mTouch.getScale(),
					mTouch.getRotation());
			invalidate();
		}
		return true;
	}

	/**
	 * The topmost sticker at the point, or null.
	 */
	private Image getImageAt(float x, float y) {
		for (int i = mImages.size() - 1; i >= 0; i--) {
			if (mImages.get(i).contains(x, y)) {
				return mImages.get(i);
			}
		}
		return null;
	}
}
