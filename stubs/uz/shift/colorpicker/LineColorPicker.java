/*
 * Stand-in written for this project from its caller (preferences/ColorPickerDialogPreference and
 * the layout res/layout/color_picker_preference.xml). It replaces the library uz.shift.colorpicker
 * (LineColorPicker), which no registry serves, and is not that library's code. It holds only the
 * members the caller uses.
 */
package uz.shift.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of colour swatches of equal width. Touching a swatch selects its colour and tells the
 * listener; the selected swatch is drawn with a frame.
 */
public class LineColorPicker extends View {
    private static final int DEFAULT_HEIGHT_DP = 48;

    private int[] colors = new int[0];
    private int selectedColor;
    private int selectedIndex = -1;
    private OnColorChangedListener listener;

    private final Paint fillPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineColorPicker(Context context) {
        this(context, null);
    }

    /**
     * The attribute set only goes to View here, so XML attributes of the library such as
     * app:orientation are ignored and the swatches always run in a horizontal row; the
     * LineColorPicker library reads that attribute and can also lay the swatches out vertically.
     */
    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f * getResources().getDisplayMetrics().density);
    }

    public void setColors(int[] colors) {
        this.colors = colors == null ? new int[0] : colors.clone();
        selectedIndex = indexOf(selectedColor);
        invalidate();
    }

    /** Selects the given colour; no swatch is framed if the colour is not one of the swatches. */
    public void setSelectedColor(int color) {
        selectedColor = color;
        selectedIndex = indexOf(color);
        invalidate();
    }

    /** The selected colour. */
    public int getColor() {
        return selectedColor;
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private int indexOf(int color) {
        for (int i = 0; i < colors.length; i++)
            if (colors[i] == color)
                return i;
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = Math.round(DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(Math.max(defaultHeight, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (colors.length == 0)
            return;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float swatchWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            fillPaint.setColor(colors[i]);
            canvas.drawRect(left + i * swatchWidth, top, left + (i + 1) * swatchWidth, bottom, fillPaint);
        }
        if (selectedIndex >= 0) {
            int c = colors[selectedIndex];
            // Dark frame on light swatches, light frame on dark ones.
            int luminance = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
            framePaint.setColor(luminance > 128 ? Color.BLACK : Color.WHITE);
            float inset = framePaint.getStrokeWidth() / 2f;
            canvas.drawRect(left + selectedIndex * swatchWidth + inset, top + inset,
                    left + (selectedIndex + 1) * swatchWidth - inset, bottom - inset, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || colors.length == 0)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                pick(event.getX());
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pick(float x) {
        float innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (innerWidth <= 0)
            return;
        int index = (int) ((x - getPaddingLeft()) / innerWidth * colors.length);
        index = Math.max(0, Math.min(colors.length - 1, index));
        if (index == selectedIndex)
            return;
        selectedIndex = index;
        selectedColor = colors[index];
        invalidate();
        if (listener != null)
            listener.onColorChanged(selectedColor);
    }
}
