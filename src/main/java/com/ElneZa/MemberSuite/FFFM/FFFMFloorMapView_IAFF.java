package com.ElneZa.MemberSuite.FFFM;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ElneZa.MemberSuite.bean.FloorMapCoordinateItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a wall image with its hotspots. The image is shown at mScaleFactor (image pixels to
 * screen pixels); minScaleFactor fits the whole image on the screen and is 0 until an image is
 * set. A drag moves the image, a tap on a hotspot calls the click listener, and the hotspot whose
 * MAPPING_CODE is the default selection is filled and outlined.
 */
public class FFFMFloorMapView_IAFF extends View {

	public interface FloorMapClickListner {
		void onclick(FloorMapCoordinateItem item);
	}

	float mScaleFactor = 1f;
	float minScaleFactor = 0f;

	private List<FloorMapCoordinateItem> mapItems = new ArrayList<FloorMapCoordinateItem>();
	private FloorMapClickListner clickListner;
	private int screenWidth, screenHeight;
	private Bitmap image;
	/** The hotspot marked as selected, null when none. */
	FloorMapCoordinateItem selected;
	private String defaultCode;

	/** Image point shown at the centre of the view. */
	private float centreX, centreY;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FFFMFloorMapView_IAFF(Context context) {
		super(context);
	}

	public void SetMap(List<FloorMapCoordinateItem> items) {
		mapItems = items != null ? items : new ArrayList<FloorMapCoordinateItem>();
		applySelection();
	}

	public void SetScreenWidth(int width) {
		screenWidth = width;
	}

	public void SetScreenHeight(int height) {
		screenHeight = height;
	}

	public void setClickListner(FloorMapClickListner listner) {
		clickListner = listner;
	}

	/**
	 * Marks the hotspot of this code; the image, when it comes, opens centred on it.
	 */
	public void SetDefaultSelection(String mappingCode) {
		defaultCode = mappingCode;
		applySelection();
	}

	private void applySelection() {
		selected = null;
		for (FloorMapCoordinateItem item : mapItems) {
			if (item.MAPPING_CODE != null && item.MAPPING_CODE.equalsIgnoreCase(defaultCode)) {
				selected = item;
				break;
			}
		}
	}

	/**
	 * Loads the image file, fits it to the screen and shows it: at full width, centred on the
	 * selected hotspot when there is one.
	 */
	public void SetImagePath(String path) {
		image = BitmapFactory.decodeFile(path);
		if (image != null && image.getWidth() > 0 && image.getHeight() > 0) {
			float width = screenWidth > 0 ? screenWidth : getResources().getDisplayMetrics().widthPixels;
			float height = screenHeight > 0 ? screenHeight : getResources().getDisplayMetrics().heightPixels;
			minScaleFactor = Math.min(width / image.getWidth(), height / image.getHeight());
			mScaleFactor = Math.max(minScaleFactor, Math.min(width / image.getWidth(), 3f));
			centreX = image.getWidth() / 2f;
			centreY = image.getHeight() / 2f;
			if (selected != null) {
				centreX = (selected.LEFT + selected.RIGHT) / 2f;
				centreY = (selected.TOP + selected.BOTTOM) / 2f;
			}
		}
		requestLayout();
		invalidate();
	}

	public void Refresh() {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = screenWidth > 0 ? screenWidth : getSuggestedMinimumWidth();
		int height = screenHeight > 0 ? screenHeight : getSuggestedMinimumHeight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (image == null) {
			return;
		}
		canvas.save();
		canvas.translate(getWidth() / 2f - centreX * mScaleFactor, getHeight() / 2f - centreY * mScaleFactor);
		canvas.scale(mScaleFactor, mScaleFactor);
		canvas.drawBitmap(image, 0, 0, null);
		for (FloorMapCoordinateItem item : mapItems) {
			int color = parseColor(item.COLOR_CODE);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(color);
			paint.setAlpha(item == selected ? 160 : 60);
			canvas.drawRect(item.LEFT, item.TOP, item.RIGHT, item.BOTTOM, paint);
			if (item == selected) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(4f / mScaleFactor);
				paint.setColor(color);
				canvas.drawRect(item.LEFT, item.TOP, item.RIGHT, item.BOTTOM, paint);
			}
		}
		canvas.restore();
	}

	private static int parseColor(String code) {
		try {
			return Color.parseColor(code.startsWith("#") ? code : "#" + code);
		} catch (Exception e) {
			return Color.RED;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (image == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				dragging = false;
				return true;
			case MotionEvent.ACTION_MOVE:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
					dragging = true;
				}
				if (dragging) {
					centreX = Math.max(0, Math.min(image.getWidth(), centreX - (event.getX() - lastX) / mScaleFactor));
					centreY = Math.max(0, Math.min(image.getHeight(), centreY - (event.getY() - lastY) / mScaleFactor));
					invalidate();
				}
				lastX = event.getX();
				lastY = event.getY();
				return true;
			case MotionEvent.ACTION_UP:
				if (!dragging) {
					float x = centreX + (event.getX() - getWidth() / 2f) / mScaleFactor;
					float y = centreY + (event.getY() - getHeight() / 2f) / mScaleFactor;
					for (FloorMapCoordinateItem item : mapItems) {
						if (x >= item.LEFT && x <= item.RIGHT && y >= item.TOP && y <= item.BOTTOM) {
							if (clickListner != null) {
								clickListner.onclick(item);
							}
							break;
						}
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
