package com.jalvirex.myquran.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.fragments.SubjectFragment;
import com.jalvirex.myquran.items.BreadcrumbItemView;

import java.util.ArrayList;

/**
 *
 * Subjects activity. This activity loads the subject fragment on top of whatever is on the screen.
 * It handles activating views which show the current branch in the hierarchy tree.
 *
 *
 */
public class ActSubject extends ActBaseNoDrawer {

    /**
     * The newest breadcrumb sits at index 0.
     */
    LinearLayout breadcrumbContainer;

    /**
     * Loads the subject fragment on top of what is on the screen
     *
     * @param parentSubjectId id of the subject being viewed
     */
    public void showSubjectFragment(int parentSubjectId) {
        // Each level replaces the previous one and goes on the back stack, so Back returns to the
        // parent level.
        SubjectFragment subjectFragment = new SubjectFragment();
        Bundle data = new Bundle();
        data.putInt("subject_parent_id", parentSubjectId);
        subjectFragment.setArguments(data);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
        ft.replace(R.id.subject_container, subjectFragment)
                .addToBackStack(null)   // name can be null
                .commit();
    }

    /**
     * Add a new breadcrumb to the top of the screen using the title of the current subject
     *
     * @param subjectTitle title of the current subject being viewed
     */
    public void addBreadcrumb(String subjectTitle) {
        //create a new breadcrumb item
        // add the breadcrumb to the linear layout
        BreadcrumbItemView newCrumb = new BreadcrumbItemView(this);
        newCrumb.setItemData(subjectTitle);
        // The first crumb added gets breadcrumb1 and every later one gets breadcrumb2.
        if (breadcrumbContainer.getChildCount() == 0)
            newCrumb.setBackgroundResource(R.drawable.breadcrumb1);
        else  newCrumb.setBackgroundResource(R.drawable.breadcrumb2);
        // Inserted at index 0 so removeBreadcrumb, which removes index 0, drops the newest crumb.
        breadcrumbContainer.addView(newCrumb, 0);
    }

    /**
     * Removes the top breadcrumb from the screen
     */
    public void removeBreadcrumb() {
        breadcrumbContainer.removeViewAt(0);
    }

    @Override
    public void onBackPressed() {

        // The root fragment was added without a back stack entry. A count of 0 therefore means the
        // root level, where the crumb stays and Back leaves the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            removeBreadcrumb();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subject);
        setTitle(R.string.mnuSubject);
        setHomeUpEnabled(true);

        // A recreated activity gets its fragments and back stack back from the saved state, and
        // its breadcrumbs from the titles onSaveInstanceState kept, oldest first.
        if (savedInstanceState == null) {
            SubjectFragment subjectFragment = new SubjectFragment();
            Bundle data = new Bundle();
            // -1 as the parent id requests the top level of subjects.
            data.putInt("subject_parent_id", -1);
            subjectFragment.setArguments(data);
            this.getSupportFragmentManager().beginTransaction()
                    .add(R.id.subject_container, subjectFragment)
                    .commit();
        }

        // Must be assigned before addBreadcrumb, which adds the root crumb.
        breadcrumbContainer = (LinearLayout) findViewById(R.id.breadcrumb_container);
        if (savedInstanceState == null)
            addBreadcrumb(getString(R.string.subjects));
        else
            for (String title : savedInstanceState.getStringArrayList("breadcrumbs"))
                addBreadcrumb(title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = breadcrumbContainer.getChildCount() - 1; i >= 0; i--)
            titles.add(((TextView) breadcrumbContainer.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        outState.putStringArrayList("breadcrumbs", titles);
    }
}
