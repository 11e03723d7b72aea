/*
 * A dialog that collects a suggested name plus an email or mobile contact and notes, checks them
 * when Send is pressed, and then shows a spinner that a timed step on the handler replaces with a
 * failure snackbar before closing the dialog. The handler and the spinner are shared between the
 * send path and onDestroyView, which cancels whatever is still waiting.
 */
package com.jalvirex.myquran.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.util.AppUtils;
import com.jalvirex.myquran.util.ArabicText;

public class SuggestDialog extends DialogFragment {

    TextView titleView;
    EditText ghariNameField, mobileField, emailField, notesField;
    TextInputLayout ghariLayout, mobileLayout, emailLayout, notesLayout;
    Button sendButton;

    /**
     * Null until the first valid send; onDestroyView dismisses it only if one was created.
     */
    ProgressDialog progressDialog;
    /**
     * Runs the send's timed steps; onDestroyView drops those still waiting.
     */
    Handler handler = new Handler();

    /**
     * The checks run in order and stop at the first failure, so only one error shows at a time: an
     * empty name with a bad email shows just the name error. The view passed in is the dialog's
     * root and anchors the snackbar.
     */
    private void sendSuggestion(View view){
            // Clears earlier errors so a corrected field stops showing its old message; notes are
            // never checked, so their layout is not cleared.
            ghariLayout.setError(null);
            emailLayout.setError(null);
            mobileLayout.setError(null);

            // Trimming makes whitespace-only input count as empty.
            if (ghariNameField.getText().toString().trim().equals(""))
                ghariLayout.setError(getString(R.string.enter_suggestion));
            else if (emailField.getText().toString().trim().equals("") && mobileField.getText().toString().trim().equals(""))
                Toast.makeText(getActivity(), R.string.enter_email_mobile, Toast.LENGTH_LONG).show();
            else if (!emailField.getText().toString().trim().equals("") && !Patterns.EMAIL_ADDRESS.matcher(emailField.getText().toString().trim()).matches())
                emailLayout.setError(getString(R.string.wrong_email));
            else if (!mobileField.getText().toString().trim().equals("") && mobileField.getText().toString().trim().length() < 10)
                mobileLayout.setError(getString(R.string.wrong_mobile));
            else {
                // Stops a second press from queuing a second set of timed steps; it is not
                // re-enabled because the dialog closes afterwards.
                sendButton.setEnabled(false);

                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.setIndeterminate(true);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Back and outside taps can't close the spinner, so only the timed step or
                // onDestroyView dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);

                progressDialog.show();

                // After a delay, report that sending failed and close the dialog
                // Timeline: spinner for 10 s, snackbar for 3 s, then the dialog closes about 13 s
                // after the press. The handler posts to the thread that created it, the UI thread
                // that made this dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AppUtils.showSnackbar(view, R.string.message_send_failed, 3000);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Closing the fragment runs onDestroyView, which clears anything
                                // left on the handler.
                                dismiss();
                            }
                        }, 3000);
                    }
                }, 1000*10);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog attaches the view itself, so it is not attached to the container here.
        View view = inflater.inflate(R.layout.frag_suggest, container, false);
        setHasOptionsMenu(true);

        // The window feature must be requested before the dialog's content is set, which
        // DialogFragment does after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        titleView = (TextView) view.findViewById(R.id.txtTitle);
        ghariNameField = (EditText) view.findViewById(R.id.etGhariName);
        mobileField = (EditText) view.findViewById(R.id.etMobile);
        emailField = (EditText) view.findViewById(R.id.etEmail);
        notesField = (EditText) view.findViewById(R.id.etNotes);
        sendButton = (Button) view.findViewById(R.id.btnSend);

        ghariLayout = (TextInputLayout) view.findViewById(R.id.txtGhari_Layout);
        mobileLayout = (TextInputLayout) view.findViewById(R.id.txtMobile_Layout);
        emailLayout = (TextInputLayout) view.findViewById(R.id.txtEmail_Layout);
        notesLayout = (TextInputLayout) view.findViewById(R.id.txtNotes_Layout);

        // The email field keeps its default typeface.
        ghariNameField.setTypeface(ArabicText.getFont(FontFace.ZAR));
        mobileField.setTypeface(ArabicText.getFont(FontFace.ZAR));
        notesField.setTypeface(ArabicText.getFont(FontFace.ZAR));
        titleView.setTypeface(ArabicText.getFont(FontFace.YEKAN));

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the root view, not the clicked button, so the snackbar sits on the dialog
                // layout.
                sendSuggestion(view);
            }
        });


        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // The layout may have no toolbar, so the title is set only when one is found.
        if (toolbar != null) {
            toolbar.setTitle(R.string.suggest_gheraat);
        }

        return view;
    }

    /**
     * A rotation or the activity finishing during the wait closes the spinner with the dialog, and
     * the steps still waiting no longer run on it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every callback on this handler, both the outer step and the inner
        // close.
        handler.removeCallbacksAndMessages(null);
        if (progressDialog != null)
            progressDialog.dismiss();
    }


}
