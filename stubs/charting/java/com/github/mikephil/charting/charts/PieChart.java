// Stand-in for MPAndroidChart's PieChart (see stubs/charting/README.md): slices in their data set's
// colours with the entry labels on them, a white hole and the centre text. It does not rotate.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends Chart<PieData> {
    private boolean rotationEnabled = true;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float centerTextSizePixels;
    private int centerTextColor = Color.BLACK;
    private float entryLabelTextSize;

    public PieChart(Context context) { super(context); init(); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    private void init() {
        centerTextSizePixels = dp(12f);
        entryLabelTextSize = dp(13f);
    }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }
    public boolean isRotationEnabled() { return rotationEnabled; }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }
    public CharSequence getCenterText() { return centerText; }
    public void setCenterTextSize(float sizeDp) { centerTextSizePixels = dp(sizeDp); }
    public void setCenterTextSizePixels(float sizePixels) { centerTextSizePixels = sizePixels; }
    public void setCenterTextColor(int color) { centerTextColor = color; }
    public int getCenterTextColor() { return centerTextColor; }
    public void setEntryLabelTextSize(float sizeDp) { entryLabelTextSize = dp(sizeDp); }

    @Override
    protected void drawContent(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float total = 0f;
        for (PieEntry e : set.getEntries()) total += e.getY();
        float radius = Math.min(content.width(), content.height()) / 2f;
        float cx = content.centerX(), cy = content.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        for (int i = 0; i < set.getEntries().size() && total > 0f; i++) {
            PieEntry e = set.getEntries().get(i);
            float sweep = 360f * e.getY() / total;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, mPaint);
            // This stub draws only entry labels on the slices, whereas MPAndroidChart also draws
            // each slice's value by default.
            if (e.getLabel() != null) {
                double middle = Math.toRadians(angle + sweep / 2f);
                mPaint.setColor(Color.WHITE);
                mPaint.setTextSize(entryLabelTextSize);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(e.getLabel(), cx + (float) Math.cos(middle) * radius * 0.75f,
                        cy + (float) Math.sin(middle) * radius * 0.75f, mPaint);
            }
            angle += sweep;
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.5f, mPaint);
        if (drawCenterText && centerText.length() > 0) {
            mPaint.setColor(centerTextColor);
            mPaint.setTextSize(centerTextSizePixels);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), cx, cy + centerTextSizePixels / 3f, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setTextSize(dp(12f));
    }
}
