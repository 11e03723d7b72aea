/*
 * Base activity for screens without a drawer: onCreate installs a fixed layout that holds a
 * toolbar and a content frame, and the setContentView overrides put each subclass's layout inside
 * that frame instead of replacing the whole window. Titles are restyled with a bundled font in
 * white, and setHomeUpEnabled makes the toolbar's up arrow finish the activity. Subclasses must
 * call super.onCreate before setContentView, setTitle or setHomeUpEnabled.
 */
package com.jalvirex.myquran.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.util.FontSpan;

/**
 * Base layout activity that allows common functionality across Activities.
 */
public class ActBaseNoDrawer extends AppCompatActivity {

    private FrameLayout contentFrame;
    Toolbar toolbar;

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Needs onCreate to have found the toolbar first; the up arrow closes the activity with
     * finish. Passing false hides the arrow but does not remove a listener set earlier.
     */
    public void setHomeUpEnabled(boolean homeUpEnabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeUpEnabled);

        if(homeUpEnabled)
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.setContentView bypasses the override below, which would add into contentFrame
        // before it has been looked up.
        super.setContentView(R.layout.act_base_no_drawer);
        contentFrame = findViewById(R.id.activity_content);

        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without attaching, so the frame's params apply, and then it replaces any
        // earlier content of the frame.
        View view = getLayoutInflater().inflate(layoutResID, contentFrame, false);
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    @Override
    public void setContentView(View view) {
        contentFrame.removeAllViews();
        contentFrame.addView(view);
    }

    @Override
    public void setTitle(int titleId) {
        try {
            // The resource-id version styles with DroidNaskh.ttf, while the CharSequence version
            // uses Yekan.ttf, so setTitle(R.string.x) and setTitle("x") render in different fonts.
            SpannableString s = new SpannableString(getString(titleId));
            s.setSpan(new FontSpan(this, "DroidNaskh.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.White)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setTitle(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        try {
            SpannableString s = new SpannableString(title);
            // Any exception while building the spans is printed and the title is left unchanged.
            s.setSpan(new FontSpan(this, "Yekan.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.White)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            super.setTitle(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
