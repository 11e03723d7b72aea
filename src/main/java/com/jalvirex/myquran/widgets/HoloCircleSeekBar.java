/*
 * Draws a circular seek bar: a track arc from minAngle to maxAngle, a progress arc up to the
 * current angle, a round thumb and the value in Arabic digits in the middle, and lets the user
 * drag the thumb. Angles are kept in degrees clockwise from the top; degreesToRadians and
 * radiansToDegrees convert to and from the canvas and atan2 angles, whose zero points right.
 * Touches update angle, angleDegrees, text and knobPosition together, and text feeds both getValue
 * and the listener. onMeasure must run before onDraw, since it sets radius and knobPosition.
 */
package com.jalvirex.myquran.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.util.ArabicText;

import static java.lang.Math.PI;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;

public class HoloCircleSeekBar extends View {
    private float center;
    private int textColor;

    /**
     * Treats initPosition as degrees: text shows that number as is, and the round trip through
     * radians normalises angleDegrees into 0..359, e.g. 90 stays 90. knobPosition uses the current
     * radius, which is 0 before the first onMeasure; onMeasure recomputes it from angle.
     */
    public void setInitPosition(int initPosition) {
        this.initPosition = initPosition;
        text = String.valueOf(this.initPosition);

        angle = degreesToRadians(initPosition);
        angleDegrees = radiansToDegrees(angle);

        knobPosition = pointOnCircle(angle);
        invalidate();
    }

    public interface OnValueChangeListener {
        void onValueChanged(HoloCircleSeekBar view, int value, boolean fromUser);
    }

    /**
     * Thumb centre as {x, y} relative to the view centre; onDraw dereferences it, so it must be
     * set by onMeasure, setInitPosition, a touch or restore first.
     */
    private float[] knobPosition;
    private float angle;
    private int strokeWidth;
    private float thumbRadius;
    private int maxValue;
    private int backgroundColor;
    private int progressColor;
    private int innerColor;
    private int thumbColor;
    private int textSize;
    private float radius;
    private Paint progressPaint, thumbPaint, textPaint, trackPaint, innerCirclePaint;
    private int initPosition;
    private int angleDegrees;
    private RectF arcBounds = new RectF();
    private boolean touching = false;
    private OnValueChangeListener valueListener;
    private float lastX;
    /**
     * Set while a drag is pinned to the end or the start of the arc; cleared on ACTION_DOWN or by
     * the release branches of ACTION_MOVE.
     */
    private boolean overMax, underMin;
    private Rect textBounds;
    private RectF innerBounds;
    private String text;
    private boolean drawText;
    private int maxAngle;
    private int minAngle;
    /**
     * Raw finger angle of the previous move, used to tell drag direction; readAttributes starts it
     * at maxAngle.
     */
    private int previousAngle;
    private SweepGradient sweepGradient;

    public HoloCircleSeekBar(Context context) {
        super(context);
        overMax = underMin = false;
        textBounds = new Rect();
        maxValue = 100;
        initPosition = -1;
        angleDegrees = 360;
        minAngle = 270;
        innerBounds = new RectF();
        drawText = true;
        initialize(null, 0);
    }

    public HoloCircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        overMax = underMin = false;
        textBounds = new Rect();
        maxValue = 100;
        initPosition = -1;
        angleDegrees = 360;
        minAngle = 270;
        innerBounds = new RectF();
        drawText = true;

        initialize(attrs, 0);
    }

    public HoloCircleSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        overMax = underMin = false;
        textBounds = new Rect();
        maxValue = 100;
        initPosition = -1;
        angleDegrees = 360;
        minAngle = 270;
        innerBounds = new RectF();
        drawText = true;

        initialize(attrs, defStyle);
    }

    private double valueToAngle(int value) {
        // Maps a value onto 90..450 degrees as 360 * value / maxValue + 90, e.g. 25 of 100 gives
        // 180; 0 and anything at or above maxValue give 90. initialize subtracts the 90 again.
        return value == 0 || value >= maxValue ? 90d : 360d / ((double) maxValue / value) + 90d;
    }

    private int angleToValue(float angle) {
        // Linear map from the arc to 0..maxValue, truncated: with start 1, end 360 and max 100,
        // 181 gives 100 / (359 / 180) = 50. At minAngle the ratio is float infinity and the result
        // is 0; just below minAngle the small negative result truncates to 0.
        float a = angle - minAngle;
        float ratio = (maxAngle - minAngle) / a;
        return (int) (maxValue / ratio);
    }

    /**
     * Each attribute is read at its index in R.styleable.HoloCircleSeekBar.
     */
    private void readAttributes(TypedArray a) {

        // wheel_size is read as a plain integer, so the stroke width is in raw pixels, while
        // pointer and text sizes are resolved as dimensions.
        strokeWidth = a.getInteger(R.styleable.HoloCircleSeekBar_wheel_size, 16);
        thumbRadius = a.getDimension(R.styleable.HoloCircleSeekBar_pointer_size, 8.f);
        maxValue = a.getInteger(R.styleable.HoloCircleSeekBar_max_value, 100);
        String bColor = a.getString(R.styleable.HoloCircleSeekBar_wheel_background_color);
        String pColor = a.getString(R.styleable.HoloCircleSeekBar_wheel_progress_color);
        String iColor = a.getString(R.styleable.HoloCircleSeekBar_pointer_inner_color);
        String tColor = a.getString(R.styleable.HoloCircleSeekBar_pointer_color);
        String cTextColor = a.getString(R.styleable.HoloCircleSeekBar_text_color);
        textSize = a.getDimensionPixelSize(R.styleable.HoloCircleSeekBar_text_size, 25);
        initPosition = a.getInteger(R.styleable.HoloCircleSeekBar_init_position, 0);
        minAngle = a.getInteger(R.styleable.HoloCircleSeekBar_start_angle, 1);
        maxAngle = a.getInteger(R.styleable.HoloCircleSeekBar_end_angle, 360);
        drawText = a.getBoolean(R.styleable.HoloCircleSeekBar_show_text, true);
        previousAngle = maxAngle;
        // With the defaults (init_position 0, start_angle 1, end_angle 360, max 100) this branch
        // runs and initPosition becomes (int)(100 * 1 / 359) = 0.
        if (initPosition < minAngle)
            initPosition = scaleToValue(minAngle);

        // Colour attributes are strings for Color.parseColor; a missing or unparsable one falls
        // back to a fixed colour instead of failing inflation.
        if (bColor != null) {
            try {
                backgroundColor = Color.parseColor(bColor);
            } catch (IllegalArgumentException e) {
                backgroundColor = Color.DKGRAY;
            }
        } else {
            backgroundColor = Color.DKGRAY;
        }

        if (pColor != null) {
            try {
                progressColor = Color.parseColor(pColor);
            } catch (IllegalArgumentException e) {
                progressColor = Color.CYAN;
            }
        } else {
            progressColor = Color.CYAN;
        }

        if (iColor != null) {
            try {
                innerColor = Color.parseColor(iColor);
            } catch (IllegalArgumentException e) {
                innerColor = Color.CYAN;
            }
        } else {
            innerColor = Color.CYAN;
        }

        if (tColor != null) {
            try {
                thumbColor = Color.parseColor(tColor);
            } catch (IllegalArgumentException e) {
                thumbColor = Color.CYAN;
            }
        } else {
            thumbColor = Color.DKGRAY;
        }

        if (cTextColor != null) {
            try {
                textColor = Color.parseColor(cTextColor);
            } catch (IllegalArgumentException e) {
                textColor = Color.CYAN;
            }
        } else {
            textColor = Color.CYAN;
        }
    }

    private void initialize(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.HoloCircleSeekBar, defStyle, 0);

        // Every attribute is read before recycle, since the TypedArray may not be used after it is
        // returned.
        readAttributes(a);

        a.recycle();

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setShader(sweepGradient);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStrokeWidth(thumbRadius + 10.0f);

        textPaint = new Paint(Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(textSize);

        innerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerCirclePaint.setStrokeWidth(thumbRadius);
        innerCirclePaint.setColor(innerColor);

        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(backgroundColor);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        // Converts initPosition to degrees with valueToAngle, removes its +90 and caps at
        // maxAngle; e.g. 25 of 100 gives 90. knobPosition is left for onMeasure because radius is
        // still 0.
        angleDegrees = (int) valueToAngle(initPosition) - 90;
        angleDegrees = angleDegrees > maxAngle ? maxAngle : angleDegrees;
        angle = degreesToRadians(angleDegrees > maxAngle ? maxAngle : angleDegrees);

        // text follows the capped angle: 90 degrees with start 1, end 360 and max 100 gives
        // (int)(100 * 89 / 359) = 24.
        text = String.valueOf(angleToValue(angleDegrees));

        invalidate();
    }

    private float degreesToRadians(int degrees) {
        // The +270 turns widget 0 (top) into 3π/2, which points up because canvas y grows
        // downward; widget 90 lands at 2π, the right side.
        return (float) (2 * PI * (degrees + 270) / 360.0);
    }

    private int scaleToValue(float value) {
        float ratio = (maxAngle - minAngle) / value;
        return (int) (maxValue / ratio);
    }

    /**
     * Inverse for atan2 output in -π..π: the fraction of a turn is wrapped into 0..1, scaled to
     * degrees, shifted by 270 and wrapped again. Right (0 rad) gives -270, then 90; up (-π/2)
     * gives 0; left (π) gives 270.
     */
    private int radiansToDegrees(float rad) {
        float degrees = (float) (rad / 2 / PI);
        degrees = degrees < 0 ? degrees + 1 : degrees;
        degrees = (degrees * 360) - 270;
        return (int) degrees < 0 ? (int) degrees + 360 : (int) degrees;
    }

    private float[] pointOnCircle(float angle) {
        float[] pos = new float[2];
        pos[0] = (float) (radius * cos(angle));
        pos[1] = (float) (radius * sin(angle));
        return pos;
    }

    public int getValue() {
        // text is always set from String.valueOf of an int, so parsing it back cannot fail and
        // matches the drawn label.
        return Integer.valueOf(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(center, center);

        // drawArc uses canvas degrees with 0 at the right, so +270 puts widget minAngle where
        // degreesToRadians puts it.
        canvas.drawArc(arcBounds, minAngle + 270, maxAngle - minAngle, false, trackPaint);
        canvas.drawArc(arcBounds, minAngle + 270, angleDegrees > maxAngle ? maxAngle - minAngle : angleDegrees - minAngle, false, progressPaint);

        canvas.drawCircle(knobPosition[0], knobPosition[1], thumbRadius, thumbPaint);
        canvas.drawCircle(knobPosition[0], knobPosition[1], (float) (thumbRadius / 1.2), innerCirclePaint);
        // Height is taken from the raw text and width from the Arabic-digit string actually drawn,
        // centring the label on arcBounds' centre, which is (0, 0) after the translate.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        if (drawText)
            canvas.drawText(ArabicText.toArabicDigits(text), arcBounds.centerX() - textPaint.measureText(ArabicText.toArabicDigits(text)) / 2, arcBounds.centerY() + textBounds.height() / 2, textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The smaller default size makes the view square; e.g. 300 by 400 gives 300, center 150
        // and, with thumbRadius 8, radius 142, so the thumb stays inside.
        int width = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        width = Math.min(getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec), width);
        setMeasuredDimension(width, width);
        center = width * 0.5F;
        radius = center - thumbRadius;
        arcBounds.set(-radius, -radius, radius, radius);
        innerBounds.set(-radius / 2, -radius / 2, radius / 2, radius / 2);
        // knobPosition is rebuilt from angle now that radius is known.
        knobPosition = pointOnCircle(angle);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle from onSaveInstanceState; only angle is saved, and angleDegrees, text
        // and knobPosition are rebuilt from it, while overMax and underMin are not restored.
        Bundle savedState = (Bundle) state;
        Parcelable parcelable = savedState.getParcelable("parent");
        super.onRestoreInstanceState(parcelable);
        angle = savedState.getFloat("angle");
        angleDegrees = radiansToDegrees(angle);
        text = String.valueOf(angleToValue(angleDegrees));
        knobPosition = pointOnCircle(angle);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("parent", parcelable);
        bundle.putFloat("angle", angle);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates relative to the centre, so atan2 gives the finger's canvas angle.
        float x = event.getX() - center;
        float y = event.getY() - center;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                angle = (float) atan2(y, x);
                overMax = false;
                underMin = false;
                touching = true;
                angleDegrees = radiansToDegrees(angle);
                // A press past maxAngle sets overMax and leaves text and the thumb where they
                // were.
                if (angleDegrees > maxAngle) {
                    overMax = true;
                    angleDegrees = maxAngle;
                }
                if (!overMax) {
                    text = String.valueOf(angleToValue(angleDegrees));
                    knobPosition = pointOnCircle(angle);
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    angle = (float) atan2(y, x);
                    int fingerDegrees = radiansToDegrees(angle);
                    // Pin the thumb to an end of the arc once the drag crosses past it
                    if (previousAngle > fingerDegrees && fingerDegrees < 60 && x > lastX && previousAngle > 60) {
                        // Crossing the top clockwise (from above 60 to below 60 while moving
                        // right) pins to the end, unless a pin is already active.
                        if (!overMax)
                            if (!underMin)
                                overMax = true;
                    } else if (previousAngle >= minAngle && previousAngle <= 90 && fingerDegrees <= 359 & fingerDegrees >= 270 && x < lastX) {
                        // Crossing the top backwards from the start (from minAngle..90 into
                        // 270..359 while moving left) pins to the start.
                        if (!underMin)
                            if (!overMax)
                                underMin = true;
                    } else if (fingerDegrees >= maxAngle && !underMin && previousAngle < fingerDegrees) {
                        // Passing maxAngle while the angle grows pins to the end.
                        overMax = true;
                    } else if (fingerDegrees < maxAngle && overMax && previousAngle > maxAngle) {
                        // Coming back below maxAngle releases the end pin.
                        overMax = false;
                    } else if (fingerDegrees < minAngle && previousAngle > fingerDegrees && !overMax) {
                        // Going below minAngle while the angle shrinks pins to the start; the next
                        // branch releases it once the finger moves forward inside the arc.
                        underMin = true;
                    } else if (underMin && previousAngle < fingerDegrees && fingerDegrees > minAngle && fingerDegrees < maxAngle)
                        underMin = false;

                    if (overMax) {
                        // Pinned at the end: one degree short of maxAngle (359 for 360), with the
                        // label at maxValue itself rather than a mapped value.
                        angleDegrees = maxAngle - 1;
                        text = String.valueOf(maxValue);
                        angle = degreesToRadians(angleDegrees);
                        knobPosition = pointOnCircle(angle);
                    } else if (underMin) {
                        angleDegrees = minAngle;
                        angle = degreesToRadians(angleDegrees);
                        text = String.valueOf(0);
                        knobPosition = pointOnCircle(angle);
                    } else {
                        angleDegrees = radiansToDegrees(angle);
                        text = String.valueOf(angleToValue(angleDegrees));
                        knobPosition = pointOnCircle(angle);
                    }
                    invalidate();
                    // Only moves notify the listener, always with fromUser true; presses, releases
                    // and setters do not.
                    if (valueListener != null)
                        valueListener.onValueChanged(this, Integer.parseInt(text), true);
                    // Stores the raw finger angle, not the pinned one, so the next move compares
                    // real finger positions.
                    previousAngle = fingerDegrees;
                }

                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        // Keeps a scrolling parent from taking over the gesture during a drag.
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Updated on every event, so the first move compares against the press position.
        this.lastX = x;
        // Consuming ACTION_DOWN keeps the move and up events coming.
        return true;
    }

    public void setMax(int max) {
        // Only the scale changes; angle, text and knobPosition stay until the next touch, restore
        // or setInitPosition.
        this.maxValue = max;
        invalidate();
    }

    public void setMin(int min) {
        // Takes an angle in widget degrees and moves angle there; knobPosition, angleDegrees and
        // text are not recomputed here.
        this.minAngle = min;
        angle = degreesToRadians(minAngle);
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnValueChangeListener listener) {
        this.valueListener = listener;
    }
}
