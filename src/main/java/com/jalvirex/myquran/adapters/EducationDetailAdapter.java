/*
 * Shows one row per education detail, its title in the ZAR font with digits converted to Arabic
 * digits, reusing row views through a holder kept in the view's tag.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.model.EducationDetail;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

public class EducationDetailAdapter extends ArrayAdapter<EducationDetail>
{
    private List<EducationDetail> details;
    private Context context;

    public EducationDetailAdapter(Context context, List<EducationDetail> items)
    {
        super(context, R.layout.education_detail_row, R.id.txtTitle, items);
        this.details = items;
        this.context = context;
    }

    public int getCount()
    {
        return details.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View detailView = convertView;
        EducationDetailViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Holder is created and tagged only on first inflation and fetched from the tag
        // afterwards.
        if (convertView == null)
        {
            detailView = inflater.inflate(R.layout.education_detail_row, parent, false);
            viewHolder = new EducationDetailViewHolder(detailView);
            detailView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (EducationDetailViewHolder) detailView.getTag();
        }

        EducationDetail educationDetail = details.get(position);
        // The conversion runs over the whole title, so any digits inside it are converted too.
        viewHolder.titleView.setText(ArabicText.toArabicDigits(educationDetail.getTitle()));
        return detailView;
    }

    public static class EducationDetailViewHolder
    {
        TextView titleView;

        public EducationDetailViewHolder(View view)
        {
            titleView = (TextView) view.findViewById(R.id.txtTitle);
            titleView.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }
    }
}
