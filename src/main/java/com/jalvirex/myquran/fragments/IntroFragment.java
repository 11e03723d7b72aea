/*
 * Shows one intro page, a text and an image whose resource ids come from the fragment arguments
 * under intro_text and intro_image.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.util.ArabicText;

public class IntroFragment extends Fragment {

    int introTextId;
    int introImageId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_intro, container, false);
        // Arguments must be present here, and their values are resource ids rather than the text
        // or image themselves.
        introTextId = getArguments().getInt("intro_text");
        introImageId = getArguments().getInt("intro_image");
        TextView txtIntro = (TextView) view.findViewById(R.id.txtIntro);
        txtIntro.setTypeface(ArabicText.getFont(FontFace.TRAFFIC));

        ImageView imgIntro = (ImageView) view.findViewById(R.id.imgIntro);

        // Digits in the string are converted to Arabic digits before display, and the text uses
        // the Traffic font set above.
        txtIntro.setText(ArabicText.toArabicDigits(getString(introTextId)));
        imgIntro.setImageResource(introImageId);
        return view;
    }
}
