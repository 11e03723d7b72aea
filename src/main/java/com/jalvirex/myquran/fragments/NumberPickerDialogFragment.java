/*
 * Dialog for choosing a whole number on a HoloCircleSeekBar, with a minimum of 1, a maximum from
 * the "max_number" argument and a start value from "current_number". The listener and title come
 * through setters rather than the arguments, so both must be set on the instance before it is
 * shown. The title is applied while the view is built, and pressing OK passes the picker value to
 * the listener and then closes the dialog.
 */
package com.jalvirex.myquran.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.widgets.HoloCircleSeekBar;

public class NumberPickerDialogFragment extends DialogFragment {
    private ViewSoorehFragment.PositionSelectListener listener;
    private String title;
    private Button okButton;

    public void setListener(ViewSoorehFragment.PositionSelectListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_number_picker, container, false);

        okButton = (Button) view.findViewById(R.id.btnOK);

        // Final so that the click listener below can read the picker's value when OK is pressed.
        final HoloCircleSeekBar numberPicker = (HoloCircleSeekBar) view.findViewById(R.id.numberPicker);
        numberPicker.setMin(1);
        numberPicker.setMax(getArguments().getInt("max_number"));
        numberPicker.setInitPosition(getArguments().getInt("current_number"));

        // The title field is read only here, so calling setTitle after the view is built does not
        // change the shown title.
        getDialog().setTitle(title);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing checks the listener for null, so setListener must have been called
                // before the user can press OK.
                listener.onPositionSelected(numberPicker.getValue());

                getDialog().dismiss();
            }
        });

        return view;
    }
}
