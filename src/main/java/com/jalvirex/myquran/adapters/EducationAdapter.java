/*
 * Lists educations with title, teacher and item count, the count shown in Arabic digits. Tapping a
 * row asks the hosting ActEducation to show that education's details by id. Row views are reused
 * through a holder kept in each view's tag.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActEducation;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.model.Education;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class EducationAdapter extends ArrayAdapter<Education>
{
    private List<Education> educations;
    private Context context;

    public EducationAdapter(Context context, List<Education> items)
    {
        super(context, R.layout.education_row, R.id.txtTitle, items);
        this.educations = items;
        this.context = context;
    }

    public int getCount()
    {
        return educations.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View educationView = convertView;
        EducationViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Holder is created and tagged only when inflating; recycled rows reuse it.
        if (convertView == null)
        {
            educationView = inflater.inflate(R.layout.education_row, parent, false);
            viewHolder = new EducationViewHolder(educationView);
            educationView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (EducationViewHolder) educationView.getTag();
        }

        final Education education = educations.get(position);
        viewHolder.titleView.setText(education.getTitle());
        viewHolder.teacherView.setText(education.getTeacher());
        // A count of 12 renders as the count string, " : ", and "12" converted by
        // ArabicText.toArabicDigits.
        viewHolder.countView.setText(context.getString(R.string.count) + " : " + ArabicText.toArabicDigits(Integer.toString(education.getCount())));

        // Rebound on each call so the row opens the education now at its position. The cast
        // requires the context to be an ActEducation.
        educationView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ActEducation) context).showEducationDetails(education.getId());
            }
        });
        return educationView;
    }

    /**
     * Finds the three text views once per row; title uses YEKAN, teacher and count use ZAR.
     */
    public static class EducationViewHolder
    {
        TextView titleView;
        TextView teacherView;
        TextView countView;

        public EducationViewHolder(View view)
        {
            titleView = (TextView) view.findViewById(R.id.txtTitle);
            teacherView = (TextView) view.findViewById(R.id.txtTeacher);
            countView = (TextView) view.findViewById(R.id.txtCount);

            titleView.setTypeface(ArabicText.getFont(FontFace.YEKAN));
            teacherView.setTypeface(ArabicText.getFont(FontFace.ZAR));
            countView.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }
    }
}
