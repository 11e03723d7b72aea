/*
 * Shows one breadcrumb title: the Context constructor inflates breadcrumb_item_view into this
 * LinearLayout, finds its title view and sets the Yekan font, and setItemData then replaces the
 * text.
 */
package com.jalvirex.myquran.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.util.ArabicText;

public class BreadcrumbItemView extends LinearLayout {
    TextView titleText;

    public BreadcrumbItemView(Context context) {
        super(context);
        initViews();
    }

    public BreadcrumbItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.breadcrumb_item_view, this, true);

        titleText = (TextView) findViewById(R.id.txtTitle);
        titleText.setTypeface(ArabicText.getFont(FontFace.YEKAN));
    }

    /**
     * Writes into titleText, which initViews looked up.
     */
    public void setItemData(String title) {
        titleText.setText(title);
    }
}
