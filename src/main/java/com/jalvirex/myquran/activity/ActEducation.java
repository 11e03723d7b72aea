/*
 * Hosts EducationFragment instances in fragment_container. The list fragment gets no arguments; a
 * detail fragment gets the course id under education_id. The list is added only on first creation,
 * and each detail replace goes on the back stack, so popping it brings the list back.
 */
package com.jalvirex.myquran.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.fragments.EducationFragment;

/**
 * Opens on EducationFragment listing every course. Picking a course replaces it with an
 * EducationFragment for that course's files; Back returns to the list.
 */
public class ActEducation extends ActBaseNoDrawer {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_education);
        setTitle(R.string.mnuEducation);
        // EducationFragment sets its own navigation listener when its view is created, which
        // replaces the plain finish set here.
        setHomeUpEnabled(true);

        // After recreation the fragment manager restores the shown fragment and the back stack.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new EducationFragment())
                    .commit();
        }
    }

    /**
     * Called by EducationAdapter when a course is tapped.
     */
    public void showEducationDetails(int educationId) {
        // A new fragment for every tap. The id travels as a fragment argument, so it survives
        // recreation of the activity.
        Fragment fragment = new EducationFragment();
        Bundle fragData = new Bundle();
        fragData.putInt("education_id", educationId);
        fragment.setArguments(fragData);

        // addToBackStack(null) lets Back undo exactly this replace.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
