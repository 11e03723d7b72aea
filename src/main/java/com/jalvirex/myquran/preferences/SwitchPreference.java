/*
 * A checkbox preference that keeps the platform's checked-state handling and storage and only
 * changes the row's look: after binding it applies ArabicText's font and right-aligns the title
 * and summary.
 */
package com.jalvirex.myquran.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.myquran.util.ArabicText;

public class SwitchPreference extends CheckBoxPreference {
    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ArabicText.applyFont(view);
        // The row's second child is cast to ViewGroup as the text block; its own gravity is set so
        // children narrower than it sit on the right.
        ViewGroup sumContainer = (ViewGroup) ((LinearLayout) view).getChildAt(1);
        if (sumContainer instanceof LinearLayout)
            ((LinearLayout) sumContainer).setGravity(Gravity.RIGHT);
        else
            ((RelativeLayout) sumContainer).setGravity(Gravity.RIGHT);

        // Each TextView gets right text gravity and fill-width params; in a RelativeLayout the
        // ALIGN_PARENT_RIGHT rule does what layout gravity does in a LinearLayout.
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
}
