/* Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves: a map view that draws no tiles but keeps its centre, zoom and overlays, places its children at map positions and passes taps to the overlays. */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Map state and a Web-Mercator projection where the world is 256·2^(zoom−1) pixels wide (the
 * formulas of the app's PixelConverter), with the map centre at the middle of the view.
 */
public class MapView extends ViewGroup {
	private static final int MAX_ZOOM = 21;

	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final int mTouchSlop;
	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = 1;
	private boolean mBuiltInZoomControls;
	private float mDownX, mDownY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The one controller of this view. */
	public MapController getController() {
		return mController;
	}

	/** The layers, bottom first; a plain mutable list. */
	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	public int getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	/** Only stored: the stand-in shows no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
		mBuiltInZoomControls = on;
	}

	void setCenter(GeoPoint point) {
		if (point == null) {
			throw new NullPointerException("point");
		}
		mCenter = point;
		requestLayout();
		invalidate();
	}

	int setZoom(int zoomLevel) {
		mZoom = Math.max(1, Math.min(MAX_ZOOM, zoomLevel));
		requestLayout();
		invalidate();
		return mZoom;
	}

	// ---- projection, shared with ItemizedOverlay

	/** The view pixel of p at the current centre and zoom. */
	Point toPixels(GeoPoint p) {
		double size = worldSize();
		return new Point((int) Math.round(worldX(p, size) - worldX(mCenter, size)) + getWidth() / 2,
				(int) Math.round(worldY(p, size) - worldY(mCenter, size)) + getHeight() / 2);
	}

	/** The position shown at view pixel x,y. */
	GeoPoint fromPixels(int x, int y) {
		double size = worldSize();
		double radius = size / (2 * Math.PI);
		double wx = worldX(mCenter, size) + x - getWidth() / 2;
		double wy = worldY(mCenter, size) + y - getHeight() / 2;
		double lon = Math.toDegrees((wx - size / 2) / radius);
		double lat = Math.toDegrees(Math.PI / 2 - 2 * Math.atan(Math.exp((wy - size / 2) / radius)));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	private double worldSize() {
		return 256 << (mZoom - 1);
	}

	private static double worldX(GeoPoint p, double size) {
		return size / 2 + size / (2 * Math.PI) * Math.toRadians(p.getLongitudeE6() / 1E6);
	}

	private static double worldY(GeoPoint p, double size) {
		double sin = Math.sin(Math.toRadians(p.getLatitudeE6() / 1E6));
		sin = Math.max(-0.9999, Math.min(0.9999, sin)); // keeps the poles finite
		return size / 2 - size / (4 * Math.PI) * Math.log((1 + sin) / (1 - sin));
	}

	// ---- children

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Places each child at the pixel of its point (or at 0,0 without one) plus its x,y offset,
	 * aligned there by its Gravity-style alignment.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int x = lp.x, y = lp.y;
			if (lp.point != null) {
				Point p = toPixels(lp.point);
				x += p.x;
				y += p.y;
			}
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			switch (lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK) {
			case Gravity.CENTER_HORIZONTAL: x -= w / 2; break;
			case Gravity.RIGHT: x -= w; break;
			}
			switch (lp.alignment & Gravity.VERTICAL_GRAVITY_MASK) {
			case Gravity.CENTER_VERTICAL: y -= h / 2; break;
			case Gravity.BOTTOM: y -= h; break;
			}
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, LayoutParams.TOP_LEFT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	// ---- taps

	/**
	 * A press and release that moves less than the touch slop is a tap: it goes to the overlays'
	 * onTap, top layer first, until one returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || !isClickable()) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - mDownX) <= mTouchSlop && Math.abs(event.getY() - mDownY) <= mTouchSlop) {
				GeoPoint p = fromPixels((int) event.getX(), (int) event.getY());
				Overlay[] overlays = mOverlays.toArray(new Overlay[mOverlays.size()]);
				for (int i = overlays.length - 1; i >= 0; i--) {
					if (overlays[i].onTap(p, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * Places a child at a map position. alignment takes android.view.Gravity bits and says which
	 * point of the child sits on the position.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		/** The map position, or null to place the child at x,y of the view. */
		public GeoPoint point;
		/** Pixel offsets from the position. */
		public int x, y;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}

		LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			alignment = TOP_LEFT;
		}

		LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			alignment = TOP_LEFT;
		}
	}
}
