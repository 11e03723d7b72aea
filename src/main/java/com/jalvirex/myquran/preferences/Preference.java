/*
 * A plain preference row that runs the stock binding, then applies ArabicText's font and pushes
 * every TextView in the title/summary block to the right edge; it adds no state of its own.
 */
package com.jalvirex.myquran.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvirex.myquran.util.ArabicText;

public class Preference extends android.preference.Preference {
    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        // super.onBindView fills the title and summary first; the font and alignment are applied
        // to the views it has just bound.
        super.onBindView(view);
        ArabicText.applyFont(view);
        ViewGroup sumContainer = (ViewGroup) ((LinearLayout) view).getChildAt(1);
        if (sumContainer instanceof LinearLayout)
            ((LinearLayout) sumContainer).setGravity(Gravity.RIGHT);
        else
            ((RelativeLayout) sumContainer).setGravity(Gravity.RIGHT);

        // Only TextView children are changed; other views in the container keep their layout.
        for (int i = 0; i < sumContainer.getChildCount(); i++) {
            View textView = sumContainer.getChildAt(i);
            if (textView instanceof TextView) {
                ((TextView) textView).setGravity(Gravity.RIGHT);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                // FILL_PARENT is -1 in both LayoutParams classes, so the LinearLayout constant
                // also serves the RelativeLayout branch.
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
