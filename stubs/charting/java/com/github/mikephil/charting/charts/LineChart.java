// Stand-in for MPAndroidChart's LineChart (see stubs/charting/README.md): one line per data set in
// its colour (straight or cubic), optional circles and values, x labels from the x axis formatter,
// y labels of the enabled axes, and on a tap the marker over the nearest point. No zoom or drag.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean drawBorders = false;
    private boolean pinchZoom = false;
    private Entry highlighted;
    private final RectF content = new RectF();
    private float xMin, xMax, yMin, yMax;

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    @Override
    public void setData(LineData data) {
        highlighted = null;
        super.setData(data);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisRight() { return axisRight; }
    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }
    /** Kept only: the stand-in has no zoom. */
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    private float px(float x) { return content.left + (x - xMin) / (xMax - xMin) * content.width(); }
    private float py(float y) { return content.bottom - (y - yMin) / (yMax - yMin) * content.height(); }

    @Override
    protected void drawContent(Canvas canvas, RectF area) {
        content.set(area);
        float label = dp(14f);
        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP) content.top += label;
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= label;
        xMin = Float.MAX_VALUE; xMax = -Float.MAX_VALUE; yMin = Float.MAX_VALUE; yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) { xMin = 0f; xMax = 1f; yMin = 0f; yMax = 1f; }
        if (!Float.isNaN(xAxis.getAxisMaximum())) xMax = xAxis.getAxisMaximum();
        if (xMax <= xMin) xMax = xMin + 1f;
        float space = yMax > yMin ? (yMax - yMin) * 0.1f : 1f;
        yMin -= space;
        yMax += space;

        mPaint.setStrokeWidth(dp(1f));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.GRAY);
        if (drawBorders) canvas.drawRect(content, mPaint);
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float axisY = top ? content.top : content.bottom;
        if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) canvas.drawLine(content.left, axisY, content.right, axisY, mPaint);
        drawYAxis(canvas, axisLeft, content.left);
        drawYAxis(canvas, axisRight, content.right);

        for (LineDataSet set : mData.getDataSets()) drawSet(canvas, set);

        if (xAxis.isEnabled()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(dp(10f));
            float step = Math.max(1f, (float) Math.ceil((xMax - xMin) / 6f));
            float textY = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? content.top - dp(4f)
                    : xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE ? content.top + dp(12f)
                    : xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom + dp(12f) : content.bottom - dp(4f);
            for (float x = (float) Math.ceil(xMin); x <= xMax; x += step) {
                if (xAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(Color.LTGRAY);
                    canvas.drawLine(px(x), content.top, px(x), content.bottom, mPaint);
                }
                mPaint.setColor(Color.BLACK);
                canvas.drawText(xAxis.getFormattedLabel(x), px(x), textY, mPaint);
            }
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(dp(12f));
        mPaint.setStyle(Paint.Style.FILL);
        if (highlighted != null && mMarker != null) mMarker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x) {
        if (!axis.isEnabled()) return;
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.STROKE);
        if (axis.isDrawAxisLineEnabled()) canvas.drawLine(x, content.top, x, content.bottom, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(10f));
        mPaint.setTextAlign(axis == axisLeft ? Paint.Align.LEFT : Paint.Align.RIGHT);
        for (int i = 0; i <= 4; i++) {
            if (i == 4 && !axis.isDrawTopYLabelEntryEnabled()) break;
            float value = yMin + (yMax - yMin) * i / 4f;
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(Color.LTGRAY);
                canvas.drawLine(content.left, py(value), content.right, py(value), mPaint);
            }
            mPaint.setColor(Color.BLACK);
            // This stub's y labels are five evenly spaced values from the padded minimum to the
            // padded maximum, always printed with one decimal under Locale.ROOT. MPAndroidChart
            // picks rounded label values and formats them through the axis's value formatter.
            canvas.drawText(String.format(java.util.Locale.ROOT, "%.1f", value), x + (axis == axisLeft ? dp(2f) : -dp(2f)), py(value) - dp(2f), mPaint);
        }
    }

    private void drawSet(Canvas canvas, LineDataSet set) {
        if (set.getEntries().isEmpty()) return;
        Path path = new Path();
        Entry previous = null;
        for (Entry e : set.getEntries()) {
            if (previous == null) {
                path.moveTo(px(e.getX()), py(e.getY()));
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float middle = (px(previous.getX()) + px(e.getX())) / 2f;
                path.cubicTo(middle, py(previous.getY()), middle, py(e.getY()), px(e.getX()), py(e.getY()));
            } else {
                path.lineTo(px(e.getX()), py(e.getY()));
            }
            previous = e;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(dp(set.getValueTextSize()));
        for (Entry e : set.getEntries()) {
            if (set.isDrawCirclesEnabled()) {
                mPaint.setColor(set.getColor());
                canvas.drawCircle(px(e.getX()), py(e.getY()), dp(4f), mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                // This stub prints values with String.valueOf, so a y of 3 shows as 3.0.
                // MPAndroidChart formats drawn values through a value formatter.
                canvas.drawText(String.valueOf(e.getY()), px(e.getX()), py(e.getY()) - dp(6f), mPaint);
            }
        }
    }

    /** A tap shows the marker over the nearest point of a data set that allows highlighting; a
     *  second tap on the same point hides it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) return false;
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        Entry nearest = null;
        int nearestSet = -1;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            LineDataSet set = mData.getDataSets().get(i);
            if (!set.isHighlightEnabled()) continue;
            for (Entry e : set.getEntries()) {
                float d = Math.abs(px(e.getX()) - event.getX()) + Math.abs(py(e.getY()) - event.getY()) / 4f;
                if (d < best) { best = d; nearest = e; nearestSet = i; }
            }
        }
        highlighted = nearest == highlighted ? null : nearest;
        if (highlighted != null && mMarker != null)
            mMarker.refreshContent(highlighted, new Highlight(highlighted.getX(), highlighted.getY(), nearestSet));
        performClick();
        invalidate();
        return true;
    }
}
