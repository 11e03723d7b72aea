/*
 * Backs a sticky-header list of TranslationType rows grouped by language. Each header shows the
 * language's display name and a flag image from assets, with its views cached in a holder kept in
 * the view tag. Each row is a TranslationDownloadItemView refilled with setItemData on reuse. The
 * layout and text id given to the superclass are not used to draw rows, since getView builds its
 * own views.
 */
package com.jalvirex.myquran.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.model.TranslationType;
import com.jalvirex.myquran.items.TranslationDownloadItemView;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class TranslationTypeAdapter extends ArrayAdapter implements StickyListHeadersAdapter {
	private Context context;
	private List<TranslationType> translationTypes;

	public TranslationTypeAdapter(Context context, List<TranslationType> objects) {
		// Layout and text id are fixed here, so callers pass only the context and the list.
		super(context, R.layout.translation_type_row, R.id.txtTitle, objects);
		translationTypes = objects;
		this.context = context;
	}

	@Override
	public int getCount() {
		return translationTypes.size();
	}

	public TranslationType getTranslationType(int position) {
		return translationTypes.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getTranslationType(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public long getHeaderId(int position) {
		// The language enum's ordinal is the header id, so rows of one language form a single
		// group only when they sit next to each other.
		return translationTypes.get(position).getLanguage().ordinal();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TranslationTypeHeaderHolder holder;
		if (convertView == null) {
			holder = new TranslationTypeHeaderHolder();
			convertView = inflater.inflate(R.layout.translation_type_header_row, parent, false);
			holder.language = (TextView) convertView.findViewById(R.id.txtLanguage);
			holder.language.setTypeface(ArabicText.getFont(FontFace.ZAR));
			holder.flag = (ImageView) convertView.findViewById(R.id.imgLanguage);
			convertView.setTag(holder);
		} else
			holder = (TranslationTypeHeaderHolder) convertView.getTag();

		String text = translationTypes.get(position).getLanguage().getDisplayName();
		holder.language.setText(text);
		// The flag path is the lower-cased enum constant name, so a constant FOO loads
		// "flags/foo.png".
		holder.flag.setImageBitmap(AppUtils.loadAssetBitmap("flags/" + translationTypes.get(position).getLanguage().name().toLowerCase() + ".png"));
		return convertView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are cast back to TranslationDownloadItemView, matching what this method
		// creates.
		TranslationDownloadItemView view = (TranslationDownloadItemView) convertView;
		if (view == null)
			view = new TranslationDownloadItemView(context);
		view.setItemData(translationTypes.get(position));
		return view;
	}

	class TranslationTypeHeaderHolder {
		TextView language;
		ImageView flag;
	}
}
