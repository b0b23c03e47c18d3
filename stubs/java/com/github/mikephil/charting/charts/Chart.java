// Stand-in for MPAndroidChart's Chart (not served by Maven Central): the base of the chart views.
// It keeps the data, description, legend, highlights and selection listener, draws the legend and
// the texts, and passes touches to the concrete chart. Animation calls draw the final chart at
// once; there is no animation engine.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T mData;
    protected String mDescription = "";
    protected String mNoDataTextDescription;
    protected boolean mTouchEnabled = true;
    protected boolean mDrawMarkerViews = true;
    protected Legend mLegend = new Legend();
    protected Highlight[] mIndicesToHighlight;
    protected OnChartValueSelectedListener mSelectionListener;

    protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setDescription(String description) {
        mDescription = description != null ? description : "";
    }

    /** Extra text drawn under the no-data message while the chart has no data. */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDrawMarkerViews(boolean enabled) {
        mDrawMarkerViews = enabled;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Marks the given entries as selected; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    protected boolean isHighlighted(int dataSetIndex, int xIndex) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h != null && h.getDataSetIndex() == dataSetIndex && h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * The duration is ignored and the chart simply redraws in its final state. MPAndroidChart's
     * animateX instead animates the chart over the given milliseconds.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    /**
     * Both the duration and the easing are ignored here. MPAndroidChart animates over the duration
     * along the chosen easing curve.
     */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    /**
     * Redraws at once without animating, unlike MPAndroidChart's animateY, which animates over the
     * duration.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /**
     * Both durations are ignored. The library animates the x and y directions over their own
     * durations.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    protected boolean hasData() {
        return mData != null && mData.getYValCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            drawNoData(canvas);
            return;
        }
        RectF content = new RectF(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (mLegend.isEnabled()) {
            content = drawLegend(canvas, content);
        }
        if (mDescription.length() > 0) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextSize(Utils.convertDpToPixel(9f));
            mTextPaint.setTypeface(null);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, content.right, content.bottom, mTextPaint);
            content.bottom -= mTextPaint.getTextSize() * 1.5f;
        }
        drawChart(canvas, content);
    }

    private void drawNoData(Canvas canvas) {
        mTextPaint.setColor(Color.rgb(247, 189, 51));
        mTextPaint.setTextSize(Utils.convertDpToPixel(12f));
        mTextPaint.setTypeface(null);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;
        canvas.drawText("No chart data available.", x, y, mTextPaint);
        if (mNoDataTextDescription != null && mNoDataTextDescription.length() > 0) {
            canvas.drawText(mNoDataTextDescription, x, y + mTextPaint.getTextSize() * 1.5f,
                    mTextPaint);
        }
    }

    /** Draws the chart itself inside the given area. */
    protected abstract void drawChart(Canvas canvas, RectF content);

    /** The labels and colours the legend lists, one colour per label. */
    protected abstract void collectLegendEntries(List<String> labels, List<Integer> colors);

    /** Draws the legend at its position and returns the area left for the chart. */
    protected RectF drawLegend(Canvas canvas, RectF area) {
        List<String> labels = new ArrayList<String>();
        List<Integer> colors = new ArrayList<Integer>();
        collectLegendEntries(labels, colors);
        if (labels.isEmpty()) {
            return area;
        }
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextSize(mLegend.getTextSize());
        mTextPaint.setTypeface(mLegend.getTypeface());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float form = mLegend.getFormSize();
        float lineHeight = Math.max(form, mTextPaint.getTextSize()) + mLegend.getYEntrySpace();
        RectF rest = new RectF(area);

        if (mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER) {
            float widest = 0f;
            for (String label : labels) {
                widest = Math.max(widest, mTextPaint.measureText(label));
            }
            float columnWidth = form + mLegend.getFormToTextSpace() + widest + mLegend.getXEntrySpace();
            float x = area.right - columnWidth;
            float y = area.centerY() - lineHeight * labels.size() / 2f;
            for (int i = 0; i < labels.size(); i++) {
                drawLegendEntry(canvas, x, y + lineHeight * i, labels.get(i), colors.get(i));
            }
            rest.right = x - mLegend.getStackSpace();
            return rest;
        }

        // rows, wrapped when word wrap is on
        List<List<Integer>> rows = new ArrayList<List<Integer>>();
        List<Integer> row = new ArrayList<Integer>();
        float rowWidth = 0f;
        for (int i = 0; i < labels.size(); i++) {
            float entryWidth = form + mLegend.getFormToTextSpace()
                    + mTextPaint.measureText(labels.get(i)) + mLegend.getXEntrySpace();
            if (mLegend.isWordWrapEnabled() && !row.isEmpty() && rowWidth + entryWidth > area.width()) {
                rows.add(row);
                row = new ArrayList<Integer>();
                rowWidth = 0f;
            }
            row.add(i);
            rowWidth += entryWidth;
        }
        rows.add(row);
        float height = lineHeight * rows.size() + mLegend.getStackSpace();
        float top = mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT
                ? area.top : area.bottom - height;
        for (int r = 0; r < rows.size(); r++) {
            float x = area.left;
            float y = top + lineHeight * r;
            for (int i : rows.get(r)) {
                drawLegendEntry(canvas, x, y, labels.get(i), colors.get(i));
                x += form + mLegend.getFormToTextSpace() + mTextPaint.measureText(labels.get(i))
                        + mLegend.getXEntrySpace();
            }
        }
        if (mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_LEFT) {
            rest.top += height;
        } else {
            rest.bottom -= height;
        }
        return rest;
    }

    private void drawLegendEntry(Canvas canvas, float x, float top, String label, int color) {
        float form = mLegend.getFormSize();
        float lineHeight = Math.max(form, mTextPaint.getTextSize());
        float centerY = top + lineHeight / 2f;
        mRenderPaint.setColor(color);
        mRenderPaint.setPathEffect(null);
        if (mLegend.getForm() == Legend.LegendForm.LINE) {
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(2f));
            canvas.drawLine(x, centerY, x + form, centerY, mRenderPaint);
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(x, centerY - form / 2f, x + form, centerY + form / 2f, mRenderPaint);
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = centerY - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(label, x + form + mLegend.getFormToTextSpace(), baseline, mTextPaint);
    }

    /** Finds the entry under the touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !hasData()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null || isHighlighted(h.getDataSetIndex(), h.getXIndex())) {
                highlightValues(null);
                if (mSelectionListener != null) {
                    mSelectionListener.onNothingSelected();
                }
            } else {
                highlightValues(new Highlight[] { h });
                if (mSelectionListener != null) {
                    Entry e = entryFor(h);
                    mSelectionListener.onValueSelected(e, h.getDataSetIndex(), h);
                }
            }
            performClick();
        }
        return true;
    }

    protected Entry entryFor(Highlight h) {
        DataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (Entry e : set.getYVals()) {
            if (e.getXIndex() == h.getXIndex()) {
                return e;
            }
        }
        return null;
    }
}
