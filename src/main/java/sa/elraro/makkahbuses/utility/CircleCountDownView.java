package sa.elraro.makkahbuses.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import sa.elraro.makkahbuses.R;

/**
 * A circular countdown: a grey ring with an arc for the part of the time that is left, and the
 * units left in its middle. Callers count the elapsed units up with setProgress(current, max),
 * so the arc shrinks from a full circle to nothing while the number falls to 0. The arc starts
 * at the top and runs clockwise, or anticlockwise after setDirectionFromRightToLeft.
 */
public class CircleCountDownView extends View {

    private static final float STROKE_WIDTH_DP = 3f;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();

    private int mCurrent;
    private int mMax;
    private boolean mIsRightToLeft;

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;

        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(strokeWidth);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.navIconColor));

        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(strokeWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));

        mTextPaint.setColor(ContextCompat.getColor(context, R.color.textColorBlack));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * current of max units have passed; current may run past max on the timers' last tick.
     */
    public void setProgress(int current, int max) {
        mCurrent = current;
        mMax = max;
        invalidate();
    }

    /**
     * Lets the arc run anticlockwise, as Arabic reads from right to left.
     */
    public void setDirectionFromRightToLeft() {
        mIsRightToLeft = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mArcBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);

        canvas.drawOval(mArcBounds, mRingPaint);

        int unitsLeft = Math.max(mMax - mCurrent, 0);
        if (mMax > 0) {
            float sweep = 360f * unitsLeft / mMax;
            canvas.drawArc(mArcBounds, -90, mIsRightToLeft ? -sweep : sweep, false, mArcPaint);
        }

        // The number is a third of the circle high, centred between its ascent and descent.
        mTextPaint.setTextSize(size / 3);
        float textY = mArcBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(String.valueOf(unitsLeft), mArcBounds.centerX(), textY, mTextPaint);
    }
}
