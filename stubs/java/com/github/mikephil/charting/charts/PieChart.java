// Stand-in for MPAndroidChart's PieChart (not served by Maven Central): draws one slice per entry,
// sized by its share of the total, with the gap between slices, the hole, the centre text, slice
// labels and value texts. A touch on a slice selects it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Several looks here are fixed values, where the library's PieChart takes them from setters or
 * from the data set. The hole is always white, value and slice texts share one white 10 dp paint,
 * and a selected slice moves out by a fixed 6 dp.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawSliceText = true;
    private boolean mDrawCenterText = true;
    private boolean mDrawHole = true;
    private boolean mRotationEnabled = true;
    private float mRotationAngle = 270f;
    private float mHoleRadiusPercent = 50f;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = Utils.convertDpToPixel(12f);
    private int mCenterTextColor = Color.BLACK;
    private Typeface mCenterTextTypeface;

    private RectF mCircleBox = new RectF();
    private float mTouchStartAngle;
    private boolean mRotating;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** When on, the value texts show each slice's percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text != null ? text : "";
    }

    /** Centre text size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = Utils.convertDpToPixel(size);
    }

    public void setCenterTextColor(int color) {
        mCenterTextColor = color;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextTypeface = typeface;
    }

    /** Radius of the hole, in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /** Angle in degrees, clockwise from the right, where the first slice starts. */
    public void setRotationAngle(float angle) {
        // Java's remainder keeps the sign, so a negative angle stays negative here. The library
        // normalizes the rotation angle into 0 to 360 degrees.
        mRotationAngle = angle % 360f;
    }

    /** When on, a horizontal drag turns the pie. */
    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    /** Centre of the pie's circle; before the first draw, the centre of the padded view area. */
    public PointF getCenterCircleBox() {
        if (mCircleBox.isEmpty()) {
            return new PointF((getPaddingLeft() + getWidth() - getPaddingRight()) / 2f,
                    (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f);
        }
        return new PointF(mCircleBox.centerX(), mCircleBox.centerY());
    }

    @Override
    protected void collectLegendEntries(List<String> labels, List<Integer> colors) {
        PieDataSet set = mData.getDataSet();
        List<String> xVals = mData.getXVals();
        for (int i = 0; i < set.getEntryCount() && i < xVals.size(); i++) {
            labels.add(xVals.get(i));
            colors.add(set.getColor(i));
        }
    }

    private float totalValue() {
        return mData.getDataSet().getYValueSum();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF content) {
        PieDataSet set = mData.getDataSet();
        float total = totalValue();
        float shift = Utils.convertDpToPixel(6f);
        float radius = Math.min(content.width(), content.height()) / 2f - shift;
        if (radius <= 0f || total <= 0f) {
            return;
        }
        float cx = content.centerX();
        float cy = content.centerY();
        mCircleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);

        List<Entry> entries = set.getYVals();
        List<String> xVals = mData.getXVals();
        float space = set.getSliceSpace();
        float angle = mRotationAngle;
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setPathEffect(null);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            if (sweep > 0f) {
                RectF box = mCircleBox;
                if (isHighlighted(0, entries.get(i).getXIndex())) {
                    double mid = Math.toRadians(angle + sweep / 2f);
                    box = new RectF(mCircleBox);
                    box.offset((float) (shift * Math.cos(mid)), (float) (shift * Math.sin(mid)));
                }
                mRenderPaint.setColor(set.getColor(i));
                float drawSweep = sweep > space ? sweep - space : sweep;
                canvas.drawArc(box, angle + space / 2f, drawSweep, true, mRenderPaint);
            }
            angle += sweep;
        }

        float holeRadius = radius * mHoleRadiusPercent / 100f;
        if (mDrawHole) {
            mRenderPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, holeRadius, mRenderPaint);
        }

        // slice labels and values, placed in the middle of the ring (or of the slice)
        float textRadius = mDrawHole ? (radius + holeRadius) / 2f : radius * 0.6f;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(null);
        mTextPaint.setTextSize(Utils.convertDpToPixel(10f));
        mTextPaint.setColor(Color.WHITE);
        angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = e.getVal() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (textRadius * Math.cos(mid));
            float y = cy + (float) (textRadius * Math.sin(mid));
            boolean drawValue = set.isDrawValuesEnabled();
            boolean drawLabel = mDrawSliceText && i < xVals.size();
            if (drawValue) {
                String value = mUsePercentValues
                        ? Utils.formatNumber(e.getVal() / total * 100f, 1, false) + " %"
                        : Utils.formatNumber(e.getVal(), 0, true);
                canvas.drawText(value, x, drawLabel ? y : y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
            if (drawLabel) {
                canvas.drawText(xVals.get(i), x, drawValue ? y + mTextPaint.getTextSize() * 1.2f
                        : y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
            angle += sweep;
        }

        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextSize(mCenterTextSize);
            mTextPaint.setTypeface(mCenterTextTypeface);
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mCenterTextSize * 1.2f;
            float y = cy - lineHeight * (lines.length - 1) / 2f + mCenterTextSize / 3f;
            for (String line : lines) {
                canvas.drawText(line, cx, y, mTextPaint);
                y += lineHeight;
            }
        }
    }

    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - mCircleBox.centerY(), x - mCircleBox.centerX()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchEnabled && mRotationEnabled && hasData()) {
            float touchAngle = angleOf(event.getX(), event.getY());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mTouchStartAngle = touchAngle - mRotationAngle;
                    mRotating = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newAngle = touchAngle - mTouchStartAngle;
                    if (mRotating || Math.abs(newAngle - mRotationAngle) > 3f) {
                        mRotating = true;
                        setRotationAngle(newAngle);
                        invalidate();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (mRotating) {
                        mRotating = false;
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - mCircleBox.centerX();
        float dy = y - mCircleBox.centerY();
        float radius = mCircleBox.width() / 2f;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > radius || (mDrawHole && distance < radius * mHoleRadiusPercent / 100f)) {
            return null;
        }
        float touchAngle = angleOf(x, y);
        float relative = ((touchAngle - mRotationAngle) % 360f + 360f) % 360f;
        float total = totalValue();
        List<Entry> entries = mData.getDataSet().getYVals();
        float start = 0f;
        for (Entry e : entries) {
            float sweep = e.getVal() / total * 360f;
            if (relative >= start && relative < start + sweep) {
                return new Highlight(e.getXIndex(), 0);
            }
            start += sweep;
        }
        return null;
    }
}
