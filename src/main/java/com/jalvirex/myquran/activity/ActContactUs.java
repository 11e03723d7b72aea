/*
 * Contact form screen that collects name, mobile, email, message type and message and validates
 * them when send is tapped. submit checks the fields in a fixed order and shows only the first
 * failure. When all checks pass it disables the button and shows a blocking spinner; after ten
 * seconds the spinner closes, a send-failed snackbar appears and the screen finishes three seconds
 * later.
 */
package com.jalvirex.myquran.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.util.ArabicText;
import com.jalvirex.myquran.util.AppUtils;

public class ActContactUs extends ActBaseNoDrawer {

    Button sendButton;
    EditText nameInput, mobileInput, emailInput, messageInput;
    TextInputLayout nameLayout, mobileLayout, emailLayout, messageLayout;
    Spinner messageTypeSpinner;
    ProgressDialog progressDialog;

    private void submit() {

        // Clearing earlier errors means only the current failure is shown; nameLayout is not
        // cleared because the name is never checked.
        messageLayout.setError(null);
        emailLayout.setError(null);
        mobileLayout.setError(null);

        // At least one contact channel is required; with both blank only a snackbar appears and no
        // field is marked.
        if (emailInput.getText().toString().trim().equals("") && mobileInput.getText().toString().trim().equals("")) {
            AppUtils.showSnackbar(findViewById(android.R.id.content), R.string.enter_email_mobile, 3000);
        } else if (!emailInput.getText().toString().trim().equals("") && !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
            emailLayout.setError(getString(R.string.wrong_email));
        } else if (!mobileInput.getText().toString().trim().equals("") && mobileInput.getText().toString().trim().length() < 10) {
            mobileLayout.setError(getString(R.string.wrong_mobile));
        } else if (messageInput.getText().toString().trim().equals("")) {
            messageLayout.setError(getString(R.string.empty_text));
        } else {

            // Disabling the button stops a second submit while the spinner is up.
            sendButton.setEnabled(false);

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Back and outside touches cannot dismiss the dialog, so it stays until the delayed
            // runnable closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // After 10000 ms the runnable closes the spinner and shows message_send_failed
            // (duration argument 3000); the nested 3000 ms delay keeps the snackbar visible before
            // finish closes the screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    AppUtils.showSnackbar(findViewById(android.R.id.content), R.string.message_send_failed, 3000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 3000);
                }
            }, 10000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This goes through ActBaseNoDrawer's override, so the form is placed inside the base
        // content frame; it must follow super.onCreate.
        setContentView(R.layout.act_contact_us);

        setTitle(R.string.mnuContactUs);
        setHomeUpEnabled(true);

        nameInput = (EditText) findViewById(R.id.etName);
        mobileInput = (EditText) findViewById(R.id.etMobile);
        emailInput = (EditText) findViewById(R.id.etEmail);
        messageTypeSpinner = (Spinner) findViewById(R.id.spMessageType);
        messageInput = (EditText) findViewById(R.id.etMessage);
        sendButton = (Button) findViewById(R.id.btnSend);

        nameLayout = (TextInputLayout) findViewById(R.id.txtName_Layout);
        mobileLayout = (TextInputLayout) findViewById(R.id.txtMobile_Layout);
        emailLayout = (TextInputLayout) findViewById(R.id.txtEmail_Layout);
        messageLayout = (TextInputLayout) findViewById(R.id.txtMessage_Layout);

        // The ZAR face is applied to the name, mobile and message fields; the email field keeps
        // its default typeface.
        nameInput.setTypeface(ArabicText.getFont(FontFace.ZAR));
        mobileInput.setTypeface(ArabicText.getFont(FontFace.ZAR));
        messageInput.setTypeface(ArabicText.getFont(FontFace.ZAR));

        // Four fixed category labels feed the spinner through the platform's simple dropdown item
        // layout.
        String[] messageTypes = {"اشکال نرم افزاری", "اشکال محتوایی","پیشنهاد","سایر"};
        ArrayAdapter<String> messageTypesAdapter = new ArrayAdapter<>(ActContactUs.this, android.R.layout.simple_spinner_dropdown_item, messageTypes);

        messageTypeSpinner.setAdapter(messageTypesAdapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }
}
