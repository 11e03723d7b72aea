/*
 * Builds a navigation drawer list of section headers and selectable items, stored in
 * ArrayAdapter's own internal list through addHeader and addItem. Headers are disabled and use
 * their own view type and layout, so a recycled row always matches its kind. Each row shows its
 * title and, for items with a positive icon resource, an icon. The title is also attached to the
 * row view under a keyed tag.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.DrawerItem;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.util.ArabicText;

public class DrawerAdapter extends ArrayAdapter<DrawerItem>
{
    private Context context;

    public DrawerAdapter(Context context)
    {
        // Resource 0 is passed because getView inflates its own layouts, and the internal list
        // starts empty until items are added.
        super(context, 0);
        this.context = context;
    }

    public void addHeader(final int title)
    {
        // Icon -1 makes getView hide the icon view for headers.
        add(new DrawerItem(title, -1, true));
    }

    public void addItem(final DrawerItem item)
    {
        add(item);
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Headers cannot be clicked or selected; only items are enabled.
        return !getItem(position).isHeader;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Types must stay within 0 and 1 to match getViewTypeCount. Because ListView recycles only
        // within a type, a header row never receives an item layout.
        return getItem(position).isHeader ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        DrawerViewHolder viewHolder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DrawerItem item = getItem(position);

        if (view == null)
        {
            // The layout is chosen only at inflation; reuse relies on getItemViewType keeping
            // kinds apart.
            int listLayout = item.isHeader ? R.layout.drawer_listview_row_header : R.layout.drawer_listview_row;
            view = inflater.inflate(listLayout, parent, false);
            viewHolder = new DrawerViewHolder(view, getItem(position).isHeader);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (DrawerViewHolder) view.getTag();
        }

        if (item != null && viewHolder != null)
        {
            if (viewHolder.titleView != null)
            {
                viewHolder.titleView.setText(item.title);
            }

            if (viewHolder.iconView != null)
            {
                // A positive value is treated as a drawable resource. Headers (icon -1) and any
                // other non-positive icon set the view GONE. Both branches set visibility, so a
                // recycled row never keeps an old icon.
                if (item.icon > 0)
                {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setImageResource(item.icon);
                }
                else
                {
                    viewHolder.iconView.setVisibility(View.GONE);
                }
            }
        }

        // Keyed tag under R.id.drawerMenuText, stored alongside the holder that setTag(Object)
        // attached above without replacing it.
        view.setTag(R.id.drawerMenuText, item.title);
        return view;
    }

    public static class DrawerViewHolder
    {
        TextView titleView;
        ImageView iconView;

        /**
         * findViewById returns null when the inflated layout lacks a view, which getView checks
         * before using either field. The title gets the ZAR font for headers and items alike.
         */
        public DrawerViewHolder(View view, boolean isHeader)
        {
            titleView = (TextView) view.findViewById(R.id.drawerMenuText);
            iconView = (ImageView) view.findViewById(R.id.drawerMenuIcon);

            if (isHeader)
            {
                titleView.setTypeface(ArabicText.getFont(FontFace.ZAR));
            }
            else
            {
                titleView.setTypeface(ArabicText.getFont(FontFace.ZAR));
            }
        }
    }
}
