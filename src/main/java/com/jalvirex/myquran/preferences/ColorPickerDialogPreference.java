/*
 * Lets the user pick a colour from a fixed strip of 26 swatches in a dialog and stores it as an
 * int under the preference's key. onBindDialogView builds the swatches, preselects the stored
 * colour and saves each change at once through the picker's listener, so onPrepareDialogBuilder
 * removes both buttons. onBindView applies ArabicText's font and right-aligns the row's title and
 * summary.
 */
package com.jalvirex.myquran.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.util.ArabicText;

import java.util.Locale;

import uz.shift.colorpicker.LineColorPicker;
import uz.shift.colorpicker.OnColorChangedListener;

public class ColorPickerDialogPreference extends DialogPreference {
    LineColorPicker colorPicker;
    View selectedColorView;

    public ColorPickerDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.color_picker_preference);
    }

    public ColorPickerDialogPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDialogLayoutResource(R.layout.color_picker_preference);
    }

    @Override
    public void onBindDialogView(View view) {
        colorPicker = (LineColorPicker) view.findViewById(R.id.color_picker);
        selectedColorView = view.findViewById(R.id.selectedColor);
        // 26 evenly spaced RGB values from black to white
        int[] colors = new int[26];
        // step is 16777215 / 25 = 671088 in integer math, so color runs 0, 671088, ... 16777200
        // (#fffff0); the next value, 17448288, passes 0xFFFFFF and ends the loop with i at 26,
        // exactly filling the array.
        for (int i = 0, color = 0, step = 16777215 / 25; color <= 0xFFFFFF; color += step, i++) {
            // Hex text has no leading zeros, so it is padded to six places: 671088 gives "a3d70",
            // then " a3d70", then "0a3d70", which parseColor reads as an opaque colour.
            colors[i] = Color.parseColor("#" + String.format(Locale.US, "%6s", Integer.toString(color, 16)).replace(' ', '0'));
        }
        colorPicker.setColors(colors);
        // With nothing stored, black is preselected; the preview is then filled from the picker,
        // so it shows what the picker actually selected.
        colorPicker.setSelectedColor(getPersistedInt(Color.BLACK));
        selectedColorView.setBackgroundColor(colorPicker.getColor());
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int c) {
                // Saved on every change rather than on close, so dismissing the dialog keeps the
                // last tapped colour.
                persistInt(c);
                selectedColorView.setBackgroundColor(c);
            }
        });
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ArabicText.applyFont(view);
        // The casts require a LinearLayout row whose second child, the title/summary block, is a
        // LinearLayout or RelativeLayout.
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
            }
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setTitle("انتخاب رنگ");
        // Null buttons leave the dialog without OK or Cancel, since each pick is already stored.
        builder.setPositiveButton(null, null);
        builder.setNegativeButton(null, null);
        super.onPrepareDialogBuilder(builder);
    }
}
