/*
 * Stand-in for osmbonuspack (org.osmdroid.bonuspack), which no registry here serves, with only
 * the members the app calls.
 */
package org.osmdroid.bonuspack.clustering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

import java.util.ArrayList;

/**
 * A map overlay holding many markers. Up to the max clustering zoom level, markers that lie within
 * a radius of each other on screen are drawn as one cluster: the icon with the number of its
 * markers on it. Zoomed in further, and for markers with no neighbour, each marker draws itself
 * and gets the taps on it.
 */
public class RadiusMarkerClusterer extends Overlay {

    private final ArrayList<Marker> mItems = new ArrayList<>();
    // The markers drawn on their own in the last draw; only they can be tapped.
    private final ArrayList<Marker> mDrawnMarkers = new ArrayList<>();
    private final Paint mTextPaint;
    private final int mRadius;
    private Bitmap mIcon;
    private int mMaxClusteringZoomLevel = 17;

    public RadiusMarkerClusterer(Context context) {
        super();
        float density = context.getResources().getDisplayMetrics().density;
        mRadius = Math.round(50 * density);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(15 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public void add(Marker marker) {
        mItems.add(marker);
    }

    public ArrayList<Marker> getItems() {
        return mItems;
    }

    public void setIcon(Bitmap icon) {
        mIcon = icon;
    }

    public Paint getTextPaint() {
        return mTextPaint;
    }

    public void setMaxClusteringZoomLevel(int zoomLevel) {
        mMaxClusteringZoomLevel = zoomLevel;
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        mDrawnMarkers.clear();
        if (projection.getZoomLevel() > mMaxClusteringZoomLevel) {
            for (Marker marker : mItems) {
                drawMarker(marker, canvas, projection);
            }
            return;
        }

        int count = mItems.size();
        Point[] pixels = new Point[count];
        for (int i = 0; i < count; i++) {
            pixels[i] = projection.toPixels(mItems.get(i).getPosition(), null);
        }

        // Each marker not yet in a cluster starts one and takes in the free markers within the
        // radius of it; the cluster is drawn at their mean position.
        boolean[] clustered = new boolean[count];
        long radiusSquared = (long) mRadius * mRadius;
        for (int i = 0; i < count; i++) {
            if (clustered[i])
                continue;
            clustered[i] = true;
            int size = 1;
            long sumX = pixels[i].x;
            long sumY = pixels[i].y;
            for (int j = i + 1; j < count; j++) {
                long dx = pixels[j].x - pixels[i].x;
                long dy = pixels[j].y - pixels[i].y;
                if (!clustered[j] && dx * dx + dy * dy <= radiusSquared) {
                    clustered[j] = true;
                    size++;
                    sumX += pixels[j].x;
                    sumY += pixels[j].y;
                }
            }
            if (size == 1)
                drawMarker(mItems.get(i), canvas, projection);
            else
                drawCluster(canvas, sumX / size, sumY / size, size);
        }
    }

    private void drawMarker(Marker marker, Canvas canvas, Projection projection) {
        marker.draw(canvas, projection);
        mDrawnMarkers.add(marker);
    }

    private void drawCluster(Canvas canvas, float x, float y, int size) {
        canvas.drawBitmap(mIcon, x - mIcon.getWidth() / 2f, y - mIcon.getHeight() / 2f, null);
        // The baseline is moved down by half the text height to centre the number on the icon.
        float baseline = y - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(String.valueOf(size), x, baseline, mTextPaint);
    }

    /**
     * Hands the tap to the markers drawn on their own, the one drawn last (on top) first.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        for (int i = mDrawnMarkers.size() - 1; i >= 0; i--) {
            if (mDrawnMarkers.get(i).onSingleTapConfirmed(event, mapView))
                return true;
        }
        return false;
    }
}
