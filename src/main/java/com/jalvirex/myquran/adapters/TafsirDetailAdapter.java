/*
 * Feeds a sticky-header list of TafsirDetail rows, grouping them under headers that show each
 * row's sooreh name. Header identity comes from the sooreh id, with the header's TextView cached
 * in a holder in the view tag. Each body row is a TafsirDetailItemView created with the media
 * action passed to the constructor and refilled through setItemData when reused.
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
import com.jalvirex.myquran.constants.QuranEnums.MediaAction;
import com.jalvirex.myquran.database.model.TafsirDetail;
import com.jalvirex.myquran.items.TafsirDetailItemView;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TafsirDetailAdapter extends ArrayAdapter implements StickyListHeadersAdapter {
	private Context context;
	private List<TafsirDetail> tafsirDetails;
	private MediaAction playType;

	public TafsirDetailAdapter(Context context, int resource,
			int textViewResourceId, List<TafsirDetail> objects, MediaAction playType) {
		super(context, resource, textViewResourceId, objects);
		tafsirDetails = objects;
		this.context = context;
		this.playType = playType;
	}

	@Override
	public int getCount() {
		return tafsirDetails.size();
	}

	/**
	 * Typed access to a row; getItem returns the same object.
	 */
	public TafsirDetail getTafsirDetail(int position) {
		return tafsirDetails.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getTafsirDetail(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the position, not the record, when the list
		// changes.
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		// Neighbouring rows with the same sooreh id share one header; sooreh ids 2, 2, 3 in a row
		// draw two headers.
		return tafsirDetails.get(position).getSooreh().getId();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TafsirDetailHeaderHolder holder;
		if (convertView == null) {
			holder = new TafsirDetailHeaderHolder();
			convertView = inflater.inflate(R.layout.education_download_header_row, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.title.setTypeface(ArabicText.getFont(FontFace.ZAR));
			convertView.setTag(holder);
		} else
			holder = (TafsirDetailHeaderHolder) convertView.getTag();

		String text = tafsirDetails.get(position).getSooreh().getName();
		holder.title.setText(text);
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast back to TafsirDetailItemView, which holds because every row view
		// this method returns is one; the media action is fixed when the view is first created.
		TafsirDetailItemView view = (TafsirDetailItemView) convertView;
		if (view == null)
			view = new TafsirDetailItemView(context, playType);
		view.setItemData(tafsirDetails.get(position));
		return view;
	}

	class TafsirDetailHeaderHolder {
		TextView title;
	}

}
