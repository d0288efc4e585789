// Stand-in for MPAndroidChart's Chart (see stubs/charting/README.md): a plain View that keeps its
// data and settings and draws them simply. Subclasses draw the data into the content area; this
// class draws the "no data" text and the legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<?>>> extends View {
    protected T mData;
    /**
     * This stub stores the description but never draws it, whereas MPAndroidChart draws an enabled
     * description's text on the chart.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected IMarker mMarker;
    private final float[] extraOffsets = new float[4];
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() { return mData; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    public IMarker getMarker() { return mMarker; }

    /** Extra space (dp) around the content, as left, top, right, bottom. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
    }

    /** The stand-in does not animate: the chart is drawn at once. */
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    protected float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    protected abstract void drawContent(Canvas canvas, RectF content);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(dp(12f));
        mPaint.setTextAlign(Paint.Align.LEFT);
        if (mData == null) {
            mPaint.setColor(Color.rgb(247, 189, 51));
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        RectF content = new RectF(dp(extraOffsets[0]), dp(extraOffsets[1]),
                getWidth() - dp(extraOffsets[2]), getHeight() - dp(extraOffsets[3]));
        List<LegendEntry> entries = legendEntries();
        float line = dp(16f) + dp(legend.getYEntrySpace());
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float height = vertical ? entries.size() * line : line;
        if (legend.isEnabled() && !legend.isDrawInsideEnabled() && !vertical) {
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM) content.bottom -= height;
            if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP) content.top += height;
        }
        drawContent(canvas, content);
        if (legend.isEnabled()) drawLegend(canvas, entries, line, height, vertical);
    }

    private List<LegendEntry> legendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        if (legend.getCustom() != null) {
            for (LegendEntry e : legend.getCustom()) entries.add(e);
        } else {
            for (DataSet<?> set : mData.getDataSets())
                entries.add(new LegendEntry(set.getLabel(), Legend.LegendForm.SQUARE, 8f, 3f, null, set.getColor()));
        }
        return entries;
    }

    private void drawLegend(Canvas canvas, List<LegendEntry> entries, float line, float height, boolean vertical) {
        float form = dp(8f);
        float gap = dp(legend.getXEntrySpace());
        float width = 0f;
        for (LegendEntry e : entries) {
            float w = entryWidth(e);
            width = vertical ? Math.max(width, w) : width + w + gap;
        }
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? dp(5f)
                : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - width - dp(5f)
                : (getWidth() - width) / 2f;
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? dp(5f)
                : legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.BOTTOM ? getHeight() - height
                : (getHeight() - height) / 2f;
        for (LegendEntry e : entries) {
            float size = Float.isNaN(e.formSize) ? form : dp(e.formSize) / 2f;
            float middle = y + line / 2f;
            if (e.label != null || e.form != Legend.LegendForm.DEFAULT) {
                mPaint.setColor(e.formColor);
                if (e.form == Legend.LegendForm.CIRCLE) canvas.drawCircle(x + size / 2f, middle, size / 2f, mPaint);
                else if (e.form != Legend.LegendForm.NONE) canvas.drawRect(x, middle - size / 2f, x + size, middle + size / 2f, mPaint);
                mPaint.setColor(Color.BLACK);
                if (e.label != null) canvas.drawText(e.label, x + size + dp(4f), middle + mPaint.getTextSize() / 3f, mPaint);
            }
            if (vertical) {
                y += line;
            } else {
                x += entryWidth(e) + gap;
            }
        }
    }

    private float entryWidth(LegendEntry e) {
        float size = Float.isNaN(e.formSize) ? dp(8f) : dp(e.formSize) / 2f;
        return size + dp(4f) + (e.label == null ? 0f : mPaint.measureText(e.label));
    }
}
