/*
 * Lists the verses of one subject. The subject id and title come from intent extras, the title
 * becomes the screen title, and the rows are queried and bound in onCreate.
 */
package com.jalvirex.myquran.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.adapters.SubjectAyehAdapter;
import com.jalvirex.myquran.database.model.SubjectAyeh;
import com.jalvirex.myquran.database.query.ContentQueries;

import java.util.List;

public class ActListSubjectAyeh extends ActBaseNoDrawer {
    ListView ayehListView;
    int subjectId = 1;
    String subjectTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_list_subject_ayeh);
        setHomeUpEnabled(true);

        // The field defaults are replaced here: a missing subject_id reads as 0 and a missing
        // subject_title as null.
        subjectId = getIntent().getExtras().getInt("subject_id");
        subjectTitle = getIntent().getExtras().getString("subject_title");
        setTitle(subjectTitle);

        ayehListView = (ListView) findViewById(R.id.lstAyeh);
        // The query runs on the main thread before the list is shown.
        List<SubjectAyeh> subjectAyehList = ContentQueries.getSubjectAyehs(subjectId);

        SubjectAyehAdapter ayehAdapter = new SubjectAyehAdapter(this, subjectAyehList);

        ayehListView.setAdapter(ayehAdapter);
    }
}
