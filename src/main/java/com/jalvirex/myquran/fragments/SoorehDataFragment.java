/*
 * Builds a column of text cards about one sooreh or one ayeh, chosen by the "from_where" argument.
 * The record is loaded by id from ContentQueries. Each of its text fields that is neither null nor
 * empty becomes one SoorehAyehDataItemView, with a string resource as its heading and the field's
 * text passed through ArabicText.toArabicDigits as its body, and the card is appended to
 * card_container. Cards appear in the order of the blocks below, so moving or adding a block
 * changes the card order.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.database.model.AyehData;
import com.jalvirex.myquran.database.model.SoorehData;
import com.jalvirex.myquran.database.query.ContentQueries;
import com.jalvirex.myquran.items.SoorehAyehDataItemView;
import com.jalvirex.myquran.util.ArabicText;

public class SoorehDataFragment extends Fragment {
    /**
     * Starts empty and is replaced from the arguments. Only "sooreh" and "ayeh" add cards; any
     * other value returns the layout with no cards, and a missing key gives null so the equals
     * call throws.
     */
    String fromWhere = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sooreh_data, container, false);
        setHasOptionsMenu(true);

        fromWhere = getArguments().getString("from_where");

        // Receives the cards in the order they are added below.
        LinearLayout cardContainer = (LinearLayout) view.findViewById(R.id.card_container);

        if (fromWhere.equals("sooreh")) {
            // Bundle.getInt returns 0 when "sooreh_id" is absent, and that 0 is then passed to the
            // lookup.
            int soorehId = getArguments().getInt("sooreh_id");
            SoorehData sooreh = ContentQueries.getSooreh(soorehId);

            // A null record adds no cards. Example: a sooreh whose only non-empty fields are asami
            // and manabe yields two cards, asami first and manabe last.
            if (sooreh != null) {
                {
                    // The card view is built before the check and is simply dropped when the field
                    // is empty.
                    SoorehAyehDataItemView asamiItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getAsami();
                    // Both null and "" are skipped, but a string of only spaces is not empty and
                    // still gets a card.
                    if (data != null && !data.equals("")) {
                        // The heading is passed as a string resource id, and only the body text
                        // goes through toArabicDigits.
                        asamiItem.setContent(R.string.asami, ArabicText.toArabicDigits(data));
                        cardContainer.addView(asamiItem);
                    }
                }
                {
                    SoorehAyehDataItemView fazilatItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getFazilat();
                    if (data != null && !data.equals("")) {
                        fazilatItem.setContent(R.string.fazilat, ArabicText.toArabicDigits(data));
                        cardContainer.addView(fazilatItem);
                    }
                }
                {
                    // Skipped fields leave no gap, so this card moves up when asami or fazilat is
                    // empty.
                    SoorehAyehDataItemView mohtavaItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getMohtava();
                    if (data != null && !data.equals("")) {
                        mohtavaItem.setContent(R.string.mohtava, ArabicText.toArabicDigits(data));
                        cardContainer.addView(mohtavaItem);
                    }
                }
                {
                    SoorehAyehDataItemView nozoolItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getNozool();
                    if (data != null && !data.equals("")) {
                        nozoolItem.setContent(R.string.nozool, ArabicText.toArabicDigits(data));
                        cardContainer.addView(nozoolItem);
                    }
                }
                {
                    SoorehAyehDataItemView tedadItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getTedad();
                    if (data != null && !data.equals("")) {
                        tedadItem.setContent(R.string.tedad, ArabicText.toArabicDigits(data));
                        cardContainer.addView(tedadItem);
                    }
                }
                {
                    SoorehAyehDataItemView ayatNasekhItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getAyatNasekh();
                    if (data != null && !data.equals("")) {
                        ayatNasekhItem.setContent(R.string.ayatNasekh, ArabicText.toArabicDigits(data));
                        cardContainer.addView(ayatNasekhItem);
                    }
                }
                {
                    SoorehAyehDataItemView ayatMashhorItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getAyatMashhoor();
                    if (data != null && !data.equals("")) {
                        ayatMashhorItem.setContent(R.string.ayatMashhoor, ArabicText.toArabicDigits(data));
                        cardContainer.addView(ayatMashhorItem);
                    }
                }
                {
                    SoorehAyehDataItemView hadafItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getHadaf();
                    if (data != null && !data.equals("")) {
                        hadafItem.setContent(R.string.hadaf, ArabicText.toArabicDigits(data));
                        cardContainer.addView(hadafItem);
                    }
                }
                {
                    // To add a field, copy one block and place it where its card should appear,
                    // changing the getter, the resource id and the variable together.
                    SoorehAyehDataItemView fazaNozoolItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getFazaNozool();
                    if (data != null && !data.equals("")) {
                        fazaNozoolItem.setContent(R.string.fazaNozool, ArabicText.toArabicDigits(data));
                        cardContainer.addView(fazaNozoolItem);
                    }
                }
                {
                    SoorehAyehDataItemView vijegiItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getVijegi();
                    if (data != null && !data.equals("")) {
                        vijegiItem.setContent(R.string.vijegi, ArabicText.toArabicDigits(data));
                        cardContainer.addView(vijegiItem);
                    }
                }
                {
                    SoorehAyehDataItemView ellatItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getEllat();
                    if (data != null && !data.equals("")) {
                        ellatItem.setContent(R.string.ellat, ArabicText.toArabicDigits(data));
                        cardContainer.addView(ellatItem);
                    }
                }
                {
                    SoorehAyehDataItemView ahkamItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getAhkam();
                    if (data != null && !data.equals("")) {
                        ahkamItem.setContent(R.string.ahkam, ArabicText.toArabicDigits(data));
                        cardContainer.addView(ahkamItem);
                    }
                }
                {
                    SoorehAyehDataItemView natijehItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getNatijeh();
                    if (data != null && !data.equals("")) {
                        natijehItem.setContent(R.string.natijeh, ArabicText.toArabicDigits(data));
                        cardContainer.addView(natijehItem);
                    }
                }
                {
                    // panevis and manabe use the same string resources here as in the ayeh branch
                    // below, so both screens show the same headings for these two fields.
                    SoorehAyehDataItemView panevisItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getPanevis();
                    if (data != null && !data.equals("")) {
                        panevisItem.setContent(R.string.panevis, ArabicText.toArabicDigits(data));
                        cardContainer.addView(panevisItem);
                    }
                }
                {
                    // Whenever manabe is non-empty this is the last sooreh card.
                    SoorehAyehDataItemView manabeItem = new SoorehAyehDataItemView(getActivity());
                    String data = sooreh.getManabe();
                    if (data != null && !data.equals("")) {
                        manabeItem.setContent(R.string.manabe, ArabicText.toArabicDigits(data));
                        cardContainer.addView(manabeItem);
                    }
                }
            }
        } else if (fromWhere.equals("ayeh")) {
            // Read with getInt, so an absent "ayeh_id" gives 0.
            int ayehId = getArguments().getInt("ayeh_id");
            // A null result adds no cards, and the layout is returned empty.
            AyehData ayeh = ContentQueries.getAyehData(ayehId);

            if (ayeh != null) {
                {
                    // An ayeh's nozool field appears under the shanNozool heading, not the nozool
                    // heading that a sooreh uses.
                    SoorehAyehDataItemView shanNozoolItem = new SoorehAyehDataItemView(getActivity());
                    String data = ayeh.getNozool();
                    if (data != null && !data.equals("")) {
                        shanNozoolItem.setContent(R.string.shanNozool, ArabicText.toArabicDigits(data));
                        cardContainer.addView(shanNozoolItem);
                    }
                }
                {
                    // The ayeh branch checks only three fields, so it shows at most three cards.
                    SoorehAyehDataItemView panevisItem = new SoorehAyehDataItemView(getActivity());
                    String data = ayeh.getPanevis();
                    if (data != null && !data.equals("")) {
                        panevisItem.setContent(R.string.panevis, ArabicText.toArabicDigits(data));
                        cardContainer.addView(panevisItem);
                    }
                }
                {
                    SoorehAyehDataItemView manabeItem = new SoorehAyehDataItemView(getActivity());
                    String data = ayeh.getManabe();
                    if (data != null && !data.equals("")) {
                        manabeItem.setContent(R.string.manabe, ArabicText.toArabicDigits(data));
                        cardContainer.addView(manabeItem);
                    }
                }
            }
        }

        // The container can still be empty here if the record was null or every field was empty.
        return view;
    }
}
