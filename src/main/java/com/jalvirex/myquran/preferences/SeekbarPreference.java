package com.jalvirex.myquran.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.util.ArabicText;
import com.rey.material.widget.Slider;

/**
 * Integer preference edited with a Slider in a button-less dialog. Each slider move is persisted
 * and shown as the summary in Arabic digits.
 */
public class SeekbarPreference extends DialogPreference implements Slider.OnPositionChangeListener {
    int minValue = 0;
    int maxValue = 100;
    /**
     * The slider shows this value until onSetInitialValue loads the stored one.
     */
    int currentValue = 14;
    /**
     * Fallback when nothing is stored and the XML has no default; keys not matched in
     * initFromAttributes keep 1.
     */
    private int defaultValue = 1;

    public SeekbarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public SeekbarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(attrs);
    }

    private void initFromAttributes(AttributeSet attrs) {
        setDialogLayoutResource(R.layout.seekbar_preference);
        // Bounds come from the app's own attribute namespace; if they are missing they default to
        // 0 and 100.
        minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "minValue", 0);
        maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "maxValue", 100);
        // getKey() must be non-null here, so every use needs a key. Without an XML default, text
        // and translation sizes fall back to AppConfig.getDefaultTextSize(), and repeat count
        // falls back to getDefaultRepeatCount().
        if (getKey().equals(getContext().getString(R.string.preference_key_text_size))
                || getKey().equals(getContext().getString(R.string.preference_key_translation_size))) {
            defaultValue = AppConfig.getInstance().getDefaultTextSize();
        }
        else if (getKey().equals(getContext().getString(R.string.preference_key_repeat_count))) {
            defaultValue = AppConfig.getInstance().getDefaultRepeatCount();
        }
    }

    @Override
    protected void onBindDialogView(View view) {
        Slider slider = (Slider) view.findViewById(R.id.fontSizeSlider);
        // The slider starts at currentValue, which onPositionChanged keeps equal to the stored
        // value, so reopening the dialog shows (and saves again) the last pick.
        slider.setValueRange(minValue, maxValue, true);
        slider.setOnPositionChangeListener(this);
        slider.setValue(currentValue, true);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ArabicText.applyFont(view);
        ViewGroup sumContainer = (ViewGroup) ((LinearLayout) view).getChildAt(1);
        if (sumContainer instanceof LinearLayout)
            ((LinearLayout) sumContainer).setGravity(Gravity.RIGHT);
        else
            ((RelativeLayout) sumContainer).setGravity(Gravity.RIGHT);

        for (int i = 0; i < sumContainer.getChildCount(); i++) {
            View textView = sumContainer.getChildAt(i);
            if (textView instanceof TextView) {
                ((TextView) textView).setGravity(Gravity.RIGHT);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                if (layoutParams instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) layoutParams).width = LinearLayout.LayoutParams.FILL_PARENT;
                    ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.RIGHT;
                }
                else {
                    ((RelativeLayout.LayoutParams) layoutParams).width = LinearLayout.LayoutParams.FILL_PARENT;
                    ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }

                ((TextView) textView).setText(ArabicText.toArabicDigits(((TextView) textView).getText().toString()));
            }
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The XML default wins; this.defaultValue is used only when the attribute can't be read as
        // an int.
        int defaultValue = a.getInt(index, this.defaultValue);
        setSummary(ArabicText.toArabicDigits(Integer.toString(defaultValue)));
        return defaultValue;
    }

    @Override
    public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
        // The dialog has no buttons, so every position change is saved at once.
        persistInt(newValue);
        currentValue = newValue;
        setSummary(ArabicText.toArabicDigits(Integer.toString(newValue)));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle("انتخاب اندازه");
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // The stored int is read even when restoreValue is false, falling back to the XML default
        // (the one Settings uses), or to this.defaultValue when the XML gives none.
        currentValue = getPersistedInt(defaultValue != null ? (Integer) defaultValue : this.defaultValue);
        setSummary(ArabicText.toArabicDigits(Integer.toString(currentValue)));
    }
}
