// Stand-in for MPAndroidChart's LineChart (not served by Maven Central): draws each data set as a
// line through its entries, with point circles, value texts, the x labels and the left and right
// value axes with their grid lines. A touch selects the nearest point. The drag and zoom switches
// are kept, but the stand-in neither scrolls nor zooms; lines are drawn unfilled, as no caller turns
// filling on.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineChart extends Chart<LineData> {

    private static final int LABEL_COUNT = 5;

    private XAxis mXAxis = new XAxis();
    private YAxis mAxisLeft = new YAxis();
    private YAxis mAxisRight = new YAxis();
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;

    private RectF mContent = new RectF();
    private float mYMin;
    private float mYMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * The flag is stored but never read, so dragging does nothing here. MPAndroidChart's LineChart
     * lets the user pan the chart when drag is enabled.
     */
    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /**
     * Stored only: this stub never scales on touch, while MPAndroidChart zooms the chart by
     * gestures when scaling is enabled.
     */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /**
     * Stored only: MPAndroidChart uses it to zoom both axes together on a pinch, which this stub
     * never does.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    @Override
    protected void collectLegendEntries(List<String> labels, List<Integer> colors) {
        for (LineDataSet set : mData.getDataSets()) {
            labels.add(set.getLabel() != null ? set.getLabel() : "");
            colors.add(set.getColor());
        }
    }

    private void computeRange() {
        float min = mData.getYMin();
        float max = mData.getYMax();
        if (mAxisLeft.isStartAtZeroEnabled()) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        float span = max - min;
        if (span == 0f) {
            span = Math.abs(max) > 0f ? Math.abs(max) : 1f;
        }
        mYMin = mAxisLeft.isStartAtZeroEnabled() && min >= 0f ? min : min - span * 0.1f;
        mYMax = max + span * 0.1f;
    }

    private int xCount() {
        int count = mData.getXValCount();
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                count = Math.max(count, e.getXIndex() + 1);
            }
        }
        return count;
    }

    private float xPixel(int xIndex) {
        int count = xCount();
        if (count <= 1) {
            return mContent.centerX();
        }
        return mContent.left + mContent.width() * xIndex / (count - 1);
    }

    private float yPixel(float value) {
        return mContent.bottom - mContent.height() * (value - mYMin) / (mYMax - mYMin);
    }

    private String formatValue(float value) {
        return Utils.formatNumber(value, Math.abs(mYMax - mYMin) < 10f ? 2 : 0, true);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        computeRange();
        mContent.set(area);

        float labelTextSize = mAxisLeft.getTextSize();
        mTextPaint.setTextSize(labelTextSize);
        mTextPaint.setTypeface(mAxisLeft.getTypeface());
        float leftLabelWidth = mTextPaint.measureText(formatValue(mYMax)) + labelTextSize / 2f;
        if (mAxisLeft.isEnabled()) {
            mContent.left += leftLabelWidth;
        }
        if (mAxisRight.isEnabled()) {
            mContent.right -= leftLabelWidth;
        }
        float xLabelHeight = mXAxis.getTextSize() * 1.6f;
        if (mXAxis.isEnabled()) {
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                mContent.bottom -= xLabelHeight;
            } else {
                mContent.top += xLabelHeight;
            }
        }
        float circleRoom = Utils.convertDpToPixel(4f);
        mContent.top += circleRoom;
        mContent.bottom -= labelTextSize / 2f;

        if (mDrawGridBackground) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setPathEffect(null);
            mRenderPaint.setColor(mGridBackgroundColor);
            canvas.drawRect(mContent, mRenderPaint);
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);

        List<LineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            drawDataSet(canvas, sets.get(s), s);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setPathEffect(null);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(0.75f));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setTypeface(axis.getTypeface());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left ? mContent.left - axis.getTextSize() / 4f
                : mContent.right + axis.getTextSize() / 4f;
        for (int i = 0; i < LABEL_COUNT; i++) {
            float value = mYMin + (mYMax - mYMin) * i / (LABEL_COUNT - 1);
            float y = yPixel(value);
            if (axis.isDrawGridLinesEnabled()) {
                mRenderPaint.setColor(axis.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mRenderPaint);
            }
            canvas.drawText(formatValue(value), labelX, y + axis.getTextSize() / 3f, mTextPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mRenderPaint.setColor(axis.getAxisLineColor());
            float x = left ? mContent.left : mContent.right;
            canvas.drawLine(x, mContent.top, x, mContent.bottom, mRenderPaint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? mContent.bottom : mContent.top;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setPathEffect(null);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(0.75f));
        if (mXAxis.isDrawAxisLineEnabled()) {
            mRenderPaint.setColor(mXAxis.getAxisLineColor());
            canvas.drawLine(mContent.left, axisY, mContent.right, axisY, mRenderPaint);
        }
        List<String> labels = mData.getXVals();
        if (labels.isEmpty()) {
            return;
        }
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mTextPaint.setTypeface(mXAxis.getTypeface());
        float widest = 0f;
        for (String label : labels) {
            widest = Math.max(widest, mTextPaint.measureText(label));
        }
        int count = xCount();
        float slot = count > 1 ? mContent.width() / (count - 1) : mContent.width();
        int step = Math.max(1, (int) Math.ceil((widest + mXAxis.getTextSize()) / slot));
        float textY = bottom ? mContent.bottom + mXAxis.getTextSize() * 1.2f
                : mContent.top - mXAxis.getTextSize() * 0.4f;
        for (int i = 0; i < labels.size(); i += step) {
            float x = xPixel(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mRenderPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mRenderPaint);
            }
            Paint.Align align = Paint.Align.CENTER;
            if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                if (i == 0) {
                    align = Paint.Align.LEFT;
                } else if (i + step >= labels.size() && i == count - 1) {
                    align = Paint.Align.RIGHT;
                }
            }
            mTextPaint.setTextAlign(align);
            canvas.drawText(labels.get(i), x, textY, mTextPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int dataSetIndex) {
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = xPixel(e.getXIndex());
            float y = yPixel(e.getVal());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, mRenderPaint);
        mRenderPaint.setPathEffect(null);

        float radius = Utils.convertDpToPixel(set.getCircleSize());
        mRenderPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(set.getColor());
        mTextPaint.setTextSize(Utils.convertDpToPixel(9f));
        mTextPaint.setTypeface(null);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = xPixel(e.getXIndex());
            float y = yPixel(e.getVal());
            mRenderPaint.setColor(set.getCircleColor(i));
            canvas.drawCircle(x, y, radius, mRenderPaint);
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(formatValue(e.getVal()), x, y - radius * 1.5f, mTextPaint);
            }
            if (isHighlighted(dataSetIndex, e.getXIndex())) {
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                mRenderPaint.setColor(set.getColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mRenderPaint);
                canvas.drawCircle(x, y, radius * 2f, mRenderPaint);
                mRenderPaint.setStyle(Paint.Style.FILL);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        List<LineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            for (Entry e : sets.get(s).getYVals()) {
                float dx = xPixel(e.getXIndex()) - x;
                float dy = yPixel(e.getVal()) - y;
                float distance = dx * dx + dy * dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getXIndex(), s);
                }
            }
        }
        return best;
    }
}
