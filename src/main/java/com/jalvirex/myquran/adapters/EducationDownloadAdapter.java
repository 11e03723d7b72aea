/*
 * Feeds a sticky-header list of downloadable education details. Each row is an
 * EducationDownloadItemView bound to one detail. Rows are grouped under headers keyed by their
 * education's id, and each header shows "title - teacher". The list uses a single row type, so any
 * recycled row view can be rebound directly.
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
import com.jalvirex.myquran.database.model.Education;
import com.jalvirex.myquran.database.model.EducationDetail;
import com.jalvirex.myquran.items.EducationDownloadItemView;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class EducationDownloadAdapter extends ArrayAdapter implements StickyListHeadersAdapter
{
    private List<EducationDetail> details;
    private Context context;

    public EducationDownloadAdapter(Context context, List<EducationDetail> items)
    {
        super(context, R.layout.education_download_row, R.id.txtTitle, items);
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
        // All rows are created here as EducationDownloadItemView, so a recycled view can be cast
        // and rebound with the detail at this position.
        EducationDownloadItemView view = (EducationDownloadItemView) convertView;
        if (view == null)
        {
            view = new EducationDownloadItemView(context);
        }
        view.setItemData(details.get(position));
        return view;
    }

    public EducationDetail getDetail(int position)
    {
        return details.get(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getDetail(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public long getHeaderId(int position)
    {
        // Rows sharing an education share a header id. For example, three details of education 4
        // all return 4. The sticky-header library starts a new header wherever the id changes
        // between neighbouring rows.
        return details.get(position).getEducation().getId();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        View headerView = convertView;
        HeaderViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null)
        {
            viewHolder = new HeaderViewHolder();
            // The header text view is looked up and given the ZAR font only when the header is
            // first inflated; reused headers get it from the tag.
            headerView = inflater.inflate(R.layout.education_download_header_row, parent, false);

            viewHolder.headerTitleView = (TextView) headerView.findViewById(R.id.txtTitle);
            viewHolder.headerTitleView.setTypeface(ArabicText.getFont(FontFace.ZAR));

            headerView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (HeaderViewHolder) headerView.getTag();
        }

        // header shows the education's title and teacher
        Education education = details.get(position).getEducation();

        // An education titled X taught by Y gives the header text "X - Y".
        String headerText = education.getTitle() + " - " + education.getTeacher();
        viewHolder.headerTitleView.setText(headerText);

        return headerView;
    }

    /**
     * Non-static inner holder for the header's single text view.
     */
    class HeaderViewHolder
    {
        TextView headerTitleView;
    }
}
