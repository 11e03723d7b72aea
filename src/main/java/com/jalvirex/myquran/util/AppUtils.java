/*
 * Static helpers for the app: unit conversion between dp and pixels, loading bitmaps from assets,
 * alert dialogs and snackbars restyled with the fonts returned by ArabicText.getFont, recursive
 * file deletion, zip extraction, a check for installed packages, and conversion of a digit string
 * into words. Methods without a Context argument reach resources through
 * MyQuranApplication.getAppContext(), so that context must exist before they run. The
 * number-to-words path pads the input to 15 digits in numberToWords. It then passes each
 * three-digit group to threeDigitWord, which joins the results of hundredsWord and twoDigitWord.
 * No state is kept between calls.
 */
package com.jalvirex.myquran.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds only static methods and no fields, so calls are independent of each other and of call
 * order.
 */
public class AppUtils
{

    /**
     * Converts using the physical horizontal dpi (xdpi) divided by the 160 dpi baseline, not the
     * density bucket. For example, with xdpi 320 the factor is 2, so 10 dp becomes 20 px.
     */
    public static int dpToPx(int dp)
    {
        // Math.round of a float returns an int, so the result goes to the nearest whole pixel. For
        // example, 3 dp at a factor of 1.5 gives 4.5, which rounds to 5.
        return Math.round(dp * (MyQuranApplication.getAppContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Divides by the same xdpi/160 factor as dpToPx. Both directions round, so converting a value
     * there and back can differ from the start by one.
     */
    public static int pxToDp(int px)
    {
        return Math.round(px / (MyQuranApplication.getAppContext().getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns null when the asset cannot be opened or decoded, so callers must check the result
     * before drawing it.
     */
    public static Bitmap loadAssetBitmap(String imgName)
    {
        AssetManager assets = MyQuranApplication.getAppContext().getAssets();

        // Stays null if assets.open throws, because the empty catch below swallows the
        // IOException.
        Bitmap image = null;
        try
        {
            // The name is a path relative to the APK's assets folder, such as a file in a
            // subfolder written as "dir/name.png".
            InputStream istr = assets.open(imgName);
            // BitmapFactory.decodeStream returns null rather than throwing when the bytes are not
            // a decodable image, so a null result does not always mean the file was missing.
            image = BitmapFactory.decodeStream(istr);
            // The stream is closed only on the success path. An exception from open or decode
            // skips this line.
            istr.close();
        }
        catch (IOException ignored)
        {
        }

        return image;
    }

    /**
     * Builds an alert with positive, negative and neutral buttons from string resource ids. It
     * shows the alert, then restyles the message and buttons with the app fonts. A titleId of 0
     * means no title, and then the builder adds no title view.
     */
    public static void showThreeButtonDialog(Context context, int titleId, int messageId, int positiveBtnId, int negativeBtnId, int neutralBtnId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener neutralListener)
    {

        // The TextView is created even when titleId is 0. It is attached only inside the branch
        // below.
        TextView title = new TextView(context);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder
                .setMessage(messageId)
                .setPositiveButton(positiveBtnId, positiveListener)
                .setNegativeButton(negativeBtnId, negativeListener)
                .setNeutralButton(neutralBtnId, neutralListener);

        // Only a non-zero id is treated as a title, because setText(0) on a TextView would fail to
        // find a resource.
        if (titleId != 0)
        {
            // Gives the title a larger size from dialog_title_font_size, the YEKAN face and the
            // colorPrimaryDark color, which sets it apart from the message and buttons.
            title.setTextSize(context.getResources().getDimension(R.dimen.dialog_title_font_size));
            title.setTypeface(ArabicText.getFont(FontFace.YEKAN));
            title.setText(titleId);
            // getColor(int) on Resources resolves the color without a theme.
            title.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            alertDialogBuilder.setCustomTitle(title);
        }

        AlertDialog alertDialog = alertDialogBuilder.create();

        // show() must run before the findViewById calls below, because the dialog's content views
        // are set up when it is shown. Before that, the lookups would not find the message or
        // buttons.
        alertDialog.show();

        // android.R.id.message is the platform id of the body text view. The result is cast and
        // used without a null check, so a message must be set, as setMessage above does.
        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setTextSize(context.getResources().getDimension(R.dimen.dialog_message_font_size));
        messageText.setTypeface(ArabicText.getFont(FontFace.ZAR));

        // button1, button2 and button3 are the platform ids for the positive, negative and neutral
        // buttons. Each one is null-checked before it is styled.
        Button btnPos = (Button) alertDialog.findViewById(android.R.id.button1);
        Button btnNeg = (Button) alertDialog.findViewById(android.R.id.button2);
        Button btnNeu = (Button) alertDialog.findViewById(android.R.id.button3);

        // Each button gets the same size and ZAR face. This matches the message text, so only the
        // title uses a different font.
        if (btnPos != null)
        {
            btnPos.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnPos.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }

        if (btnNeg != null)
        {
            btnNeg.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnNeg.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }

        if (btnNeu != null)
        {
            btnNeu.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnNeu.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }
    }

    /**
     * Shows an alert with positive and negative buttons only. The flow and styling are the same as
     * in showThreeButtonDialog, but this dialog cannot be cancelled.
     */
    public static void showTwoButtonDialog(Context context, int titleId, int messageId, int positiveBtnId, int negativeBtnId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener)
    {

        TextView title = new TextView(context);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // setCancelable(false) stops the back key and outside touches from closing the dialog, so
        // it closes only when the user presses one of the two buttons.
        alertDialogBuilder
                .setMessage(messageId)
                .setPositiveButton(positiveBtnId, positiveListener)
                .setNegativeButton(negativeBtnId, negativeListener)
                .setCancelable(false);

        // When titleId is 0, the dialog is shown without a title and the title view is never
        // attached.
        if (titleId != 0)
        {
            title.setTextSize(context.getResources().getDimension(R.dimen.dialog_title_font_size));
            title.setTypeface(ArabicText.getFont(FontFace.YEKAN));
            title.setText(titleId);
            title.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            alertDialogBuilder.setCustomTitle(title);
        }

        AlertDialog alertDialog = alertDialogBuilder.create();

        // Shown before the lookups below so that the message and button views can be found.
        alertDialog.show();

        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setTextSize(context.getResources().getDimension(R.dimen.dialog_message_font_size));
        messageText.setTypeface(ArabicText.getFont(FontFace.ZAR));

        Button btnPos = (Button) alertDialog.findViewById(android.R.id.button1);
        Button btnNeg = (Button) alertDialog.findViewById(android.R.id.button2);
        // The neutral button is looked up even though none was set. The null check below covers
        // the case where the lookup finds nothing.
        Button btnNeu = (Button) alertDialog.findViewById(android.R.id.button3);

        if (btnPos != null)
        {
            btnPos.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnPos.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }

        if (btnNeg != null)
        {
            btnNeg.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnNeg.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }

        if (btnNeu != null)
        {
            btnNeu.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnNeu.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }
    }

    /**
     * Shows an alert with a single positive button. The dialog stays cancellable because
     * setCancelable is not called. Styling follows the same show-then-restyle order as the other
     * dialog helpers.
     */
    public static void showOneButtonDialog(Context context, int titleId, int messageId, int positiveBtnId, DialogInterface.OnClickListener positiveListener)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder
                .setMessage(messageId)
                .setPositiveButton(positiveBtnId, positiveListener);

        // Created after the builder is configured, unlike the other helpers. The order makes no
        // difference, because the builder only receives the view through setCustomTitle.
        TextView title = new TextView(context);
        if (titleId != 0)
        {
            title.setTextSize(context.getResources().getDimension(R.dimen.dialog_title_font_size));
            title.setTypeface(ArabicText.getFont(FontFace.YEKAN));
            title.setText(titleId);
            title.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
            alertDialogBuilder.setCustomTitle(title);
        }

        AlertDialog alertDialog = alertDialogBuilder.create();

        // The message and button lookups below depend on this call having created the dialog
        // views.
        alertDialog.show();

        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setTextSize(context.getResources().getDimension(R.dimen.dialog_message_font_size));
        messageText.setTypeface(ArabicText.getFont(FontFace.ZAR));

        // The negative and neutral lookups run with the same null checks. Those guards cover
        // whatever the lookups return when no such button was set.
        Button btnPos = (Button) alertDialog.findViewById(android.R.id.button1);
        Button btnNeg = (Button) alertDialog.findViewById(android.R.id.button2);
        Button btnNeu = (Button) alertDialog.findViewById(android.R.id.button3);

        if (btnPos != null)
        {
            btnPos.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnPos.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }

        if (btnNeg != null)
        {
            btnNeg.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnNeg.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }

        if (btnNeu != null)
        {
            btnNeu.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnNeu.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }
    }

    /**
     * Same three-button layout as showThreeButtonDialog, but the message is a plain String instead
     * of a resource id. The title is always applied, because there is no zero check here.
     */
    public static void showStringTitleDialog(Context context, int titleId, String message, int positiveBtnId, int negativeBtnId, int neutralBtnId, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener neutralListener)
    {
        // Because the title is always set, titleId must be a valid string resource. Passing 0
        // reaches setText(0) and makes the resource lookup fail.
        TextView title = new TextView(context);
        title.setTextSize(context.getResources().getDimension(R.dimen.dialog_title_font_size));
        title.setTypeface(ArabicText.getFont(FontFace.YEKAN));
        title.setText(titleId);
        title.setTextColor(context.getResources().getColor(R.color.colorPrimaryDark));

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        // setMessage(String) lets callers pass text built at run time, for example a string
        // containing the output of numberToWords.
        alertDialogBuilder
                .setMessage(message)
                .setCustomTitle(title)
                .setPositiveButton(positiveBtnId, positiveListener)
                .setNegativeButton(negativeBtnId, negativeListener)
                .setNeutralButton(neutralBtnId, neutralListener);

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The lookups that follow need the dialog views that this call creates.
        alertDialog.show();

        TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
        messageText.setTextSize(context.getResources().getDimension(R.dimen.dialog_message_font_size));
        messageText.setTypeface(ArabicText.getFont(FontFace.ZAR));

        Button btnPos = (Button) alertDialog.findViewById(android.R.id.button1);
        Button btnNeg = (Button) alertDialog.findViewById(android.R.id.button2);
        Button btnNeu = (Button) alertDialog.findViewById(android.R.id.button3);

        if (btnPos != null)
        {
            btnPos.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnPos.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }

        if (btnNeg != null)
        {
            btnNeg.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnNeg.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }

        if (btnNeu != null)
        {
            btnNeu.setTextSize(context.getResources().getDimension(R.dimen.dialog_button_font_size));
            btnNeu.setTypeface(ArabicText.getFont(FontFace.ZAR));
        }
    }

    /**
     * length is passed straight to Snackbar.make, so it takes Snackbar.LENGTH_SHORT, LENGTH_LONG,
     * LENGTH_INDEFINITE or a duration in milliseconds. view is used by Snackbar to find a parent
     * layout to attach to.
     */
    public static void showSnackbar(View view, int strResId, int length)
    {
        Snackbar snackbar = Snackbar.make(view, strResId, length);

        View snackbarView = snackbar.getView();

        // The background color comes from the application context rather than from the view's
        // context, so the color does not depend on the activity theme.
        snackbarView.setBackgroundColor(MyQuranApplication.getAppContext().getResources().getColor(R.color.colorPrimary));

        // snackbar_text is the id of the message TextView inside the design library's snackbar
        // layout. The id resolves through the app's R class because library resource ids are
        // merged into it.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        textView.setTypeface(ArabicText.getFont(FontFace.ZAR));
        // Called after styling so that the snackbar appears with the custom color and font already
        // applied.
        snackbar.show();
    }

    /**
     * Deletes depth-first. The children of a directory are removed before the directory itself,
     * because File.delete only removes a directory once it is empty.
     */
    public static void deleteRecursively(File dir)
    {
        // For a plain file, or a path that does not exist, the loop is skipped and only the delete
        // call below runs.
        if (dir.isDirectory())
        {
            // Recurses into each entry. Nested directories are emptied bottom-up before their own
            // delete call.
            for (File c : dir.listFiles())
                deleteRecursively(c);
        }

        // The boolean result is ignored, so an entry that cannot be removed stays on disk without
        // any signal to the caller.
        dir.delete();
    }

    /**
     * Opens the archive, passes the password only when isEncrypted() returns true, and then
     * extracts a single named entry to unzipPath. Only ZipException is caught; they are printed
     * and the archive file is kept. Any other exception propagates to the caller.
     */
    public static void extractZip(File file, String unzipPath, String password)
    {
        try
        {
            // Uses the fully qualified zip4j class, so no import is needed and there is no clash
            // with java.util.zip.ZipFile.
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(file);
            // The password is applied only to encrypted archives. For an unencrypted archive, the
            // password argument may be anything, including null.
            if (zipFile.isEncrypted())
            {
                zipFile.setPassword(password);
            }

            // the entry inside the archive is named like the archive, with "trn" in place of "zip"
            zipFile.extractFile(zipFile.getFileHeader(file.getName().replace("zip", "trn")), unzipPath);
            // Runs only after extractFile returns normally. A ZipException jumps to the catch
            // block, so the archive is removed only after a successful extraction. For example, a
            // file named fa.zip is extracted as its fa.trn entry and then deleted.
            file.delete();
        }
        catch (net.lingala.zip4j.exception.ZipException ex)
        {
            // The error is only printed. The caller gets no return value or exception to tell
            // success from failure.
            ex.printStackTrace();
        }
    }

    /**
     * Spells out a decimal digit string of up to 15 digits as words. The digits are split into
     * five three-digit groups of 10^12, 10^9, 10^6, 10^3 and units. Each non-zero group's words
     * are followed by that group's label, and adjacent non-empty parts are joined with a spaced
     * separator. For example, "1205" is padded to "000000000001205". The 10^3 group "001" gives
     * the one-word plus its label and a separator, and the units group "205" gives the 2-hundreds
     * word, a separator and the 5 word. A null argument throws at length().
     */
    public static String numberToWords(String Number)
    {
        // Accumulates the result from left to right. Each group's block appends to whatever the
        // higher groups have already written.
        String NumberWord = "";
        // An empty string returns a fixed string at once, before any padding or group checks.
        if (Number.length() == 0)
        {
            NumberWord = "\u0646\u0627\u0645\u0634\u062e\u0635";
            return NumberWord;
        }

        // Left-pads with zeros to exactly 15 characters, so the fixed substring indexes below
        // always fit. The checks run in increasing length order, so after one pad the length is 15
        // and no later check matches. Input longer than 15 is left as is, and only its first 15
        // characters are read.
        if (Number.length() == 1)
        {
            Number = "00000000000000" + Number;
        }

        if (Number.length() == 2)
        {
            Number = "0000000000000" + Number;
        }

        if (Number.length() == 3)
        {
            Number = "000000000000" + Number;
        }

        if (Number.length() == 4)
        {
            Number = "00000000000" + Number;
        }

        if (Number.length() == 5)
        {
            Number = "0000000000" + Number;
        }

        if (Number.length() == 6)
        {
            Number = "000000000" + Number;
        }
        if (Number.length() == 7)
        {
            Number = "00000000" + Number;
        }
        if (Number.length() == 8)
        {
            Number = "0000000" + Number;
        }
        if (Number.length() == 9)
        {
            Number = "000000" + Number;
        }
        if (Number.length() == 10)
        {
            Number = "00000" + Number;
        }
        if (Number.length() == 11)
        {
            Number = "0000" + Number;
        }
        if (Number.length() == 12)
        {
            Number = "000" + Number;
        }
        if (Number.length() == 13)
        {
            Number = "00" + Number;
        }
        if (Number.length() == 14)
        {
            Number = "0" + Number;
        }
        
        // An all-zero input has no non-zero group to spell out, so it returns a fixed string.
        // Without this check the result would be empty.
        if(Number.equals("000000000000000"))
        {
            NumberWord = "\u0635\u0641\u0631";
            return NumberWord;
        }

        // The top group, digits 0 to 2, gets the same label string as the 10^3 group. The label
        // for the 10^9 group, appended further down, then completes its place name.
        if (!Number.substring(0, 3).equals("000"))
        {
            NumberWord = threeDigitWord(Number.substring(0, 3)) + " \u0647\u0632\u0627\u0631";
            // The separator is added here only when group 1 is non-zero and some lower digit is
            // set. When group 1 is zero, the else-if branch below supplies group 1's label and,
            // when a lower group is set, the separator instead.
            if (!Number.substring(3, 15).equals("000000000000"))
            {
                if (!Number.substring(3, 6).equals("000"))
                {
                    NumberWord = NumberWord + " \u0648 ";
                }
            }
        }

        // When the 10^9 group is non-zero, its words and label are appended. The separator is
        // added only if some digit after position 6 is non-zero, so no trailing separator appears.
        if (!Number.substring(3, 6).equals("000"))
        {
            NumberWord = NumberWord + threeDigitWord(Number.substring(3, 6)) + " \u0645\u064a\u0644\u064a\u0627\u0631\u062f";
            if (!Number.substring(6, 15).equals("000000000"))
            {
                NumberWord = NumberWord + " \u0648 ";
            }
        }
        else if (!Number.substring(0, 3).equals("000"))
        {
            // Reached when the top group is set but the 10^9 group is zero. Only the 10^9 label is
            // appended so that the top group's place name is still complete. For example, "1"
            // followed by 12 zeros would give the one-word, the top label and this label, with no
            // separator.
            NumberWord = NumberWord + " \u0645\u064a\u0644\u064a\u0627\u0631\u062f";
            if (!Number.substring(6, 15).equals("000000000"))
            {
                NumberWord = NumberWord + " \u0648 ";
            }
        }

        // The 10^6 group follows the same pattern. A separator is added only when a lower group,
        // at positions 9 to 14, is non-zero.
        if (!Number.substring(6, 9).equals("000"))
        {
            NumberWord = NumberWord + threeDigitWord(Number.substring(6, 9)) + " \u0645\u064a\u0644\u064a\u0648\u0646";
            if (!Number.substring(9, 15).equals("000000"))
            {
                NumberWord = NumberWord + " \u0648 ";
            }
        }

        // The 10^3 group adds its label. A separator is added only when the units group is
        // non-zero.
        if (!Number.substring(9, 12).equals("000"))
        {
            NumberWord = NumberWord + threeDigitWord(Number.substring(9, 12)) + " \u0647\u0632\u0627\u0631";
            if (!Number.substring(12, 15).equals("000"))
            {
                NumberWord = NumberWord + " \u0648 ";
            }
        }

        // The units group adds no label, so a number such as "7" yields just the single word from
        // threeDigitWord.
        if (!Number.substring(12, 15).equals("000"))
        {
            NumberWord = NumberWord + threeDigitWord(Number.substring(12, 15));
        }

        // The result can be empty for input of exactly 15 characters that is not all zeros but has
        // no non-zero group, such as non-digit characters. This is because threeDigitWord returns
        // an empty string for digits it cannot match.
        return NumberWord;

    }

    /**
     * Maps one hundreds digit to its word. "0" and any unmatched string give an empty string,
     * which lets threeDigitWord join it without adding extra text.
     */
    private static String hundredsWord(String number)
    {
        String tempWord = "";

        // A switch on a String compares with equals, so "1" matches but " 1" or "01" fall through
        // to the empty default.
        switch (number)
        {
            case "0":
                tempWord = "";
                break;
            case "1":
                tempWord = "\u0635\u062f";
                break;
            case "2":
                tempWord = "\u062f\u0648\u064a\u0633\u062a";
                break;
            case "3":
                tempWord = "\u0633\u064a\u0635\u062f";
                break;
            case "4":
                tempWord = "\u0686\u0647\u0627\u0631\u0635\u062f";
                break;
            case "5":
                tempWord = "\u067e\u0627\u0646\u0635\u062f";
                break;
            case "6":
                tempWord = "\u0634\u0634\u0635\u062f";
                break;
            case "7":
                tempWord = "\u0647\u0641\u062a\u0635\u062f";
                break;
            case "8":
                tempWord = "\u0647\u0634\u062a\u0635\u062f";
                break;
            case "9":
                tempWord = "\u0646\u0647\u0635\u062f";
                break;
        }

        return tempWord;
    }

    /**
     * Maps a two-character tens-and-ones string from "00" to "99" to its words. Values of 20 and
     * above that are not multiples of ten are stored as complete phrases with the separator
     * already built in, such as case "21". Values outside the table return an empty string.
     */
    private static String twoDigitWord(String number)
    {
        String tempWord = "";

        // Empty input returns an empty string before padding, so the switch never sees a
        // zero-length key.
        if (number.length() == 0)
        {
            tempWord = "";
            return tempWord;
        }

        // A single digit is left-padded, so "7" is looked up as "07". Longer strings are passed to
        // the switch unchanged and match nothing.
        if (number.length() == 1)
        {
            number = "0" + number;
        }

        // "00" maps to an empty string. For example, "300" then yields only the hundreds word,
        // with nothing after it.
        switch (number)
        {
            case "00":
                tempWord = "";
                break;
            case "01":
                tempWord = "\u064a\u0643";
                break;
            case "02":
                tempWord = "\u062f\u0648";
                break;
            case "03":
                tempWord = "\u0633\u0647";
                break;
            case "04":
                tempWord = "\u0686\u0647\u0627\u0631";
                break;
            case "05":
                tempWord = "\u067e\u0646\u062c";
                break;
            case "06":
                tempWord = "\u0634\u0634";
                break;
            case "07":
                tempWord = "\u0647\u0641\u062a";
                break;
            case "08":
                tempWord = "\u0647\u0634\u062a";
                break;
            case "09":
                tempWord = "\u0646\u0647";
                break;
            case "10":
                tempWord = "\u062f\u0647";
                break;
            case "11":
                tempWord = "\u064a\u0627\u0632\u062f\u0647";
                break;
            case "12":
                tempWord = "\u062f\u0648\u0627\u0632\u062f\u0647";
                break;
            case "13":
                tempWord = "\u0633\u064a\u0632\u062f\u0647";
                break;
            case "14":
                tempWord = "\u0686\u0647\u0627\u0631\u062f\u0647";
                break;
            case "15":
                tempWord = "\u067e\u0627\u0646\u0632\u062f\u0647";
                break;
            case "16":
                tempWord = "\u0634\u0627\u0646\u0632\u062f\u0647";
                break;
            case "17":
                tempWord = "\u0647\u0641\u062f\u0647";
                break;
            case "18":
                tempWord = "\u0647\u062c\u062f\u0647";
                break;
            case "19":
                tempWord = "\u0646\u0648\u0632\u062f\u0647";
                break;
            case "20":
                tempWord = "\u0628\u064a\u0633\u062a";
                break;
            case "21":
                tempWord = "\u0628\u064a\u0633\u062a \u0648 \u064a\u0643";
                break;
            case "22":
                tempWord = "\u0628\u064a\u0633\u062a \u0648 \u062f\u0648";
                break;
            case "23":
                tempWord = "\u0628\u064a\u0633\u062a \u0648 \u0633\u0647";
                break;
            case "24":
                tempWord = "\u0628\u064a\u0633\u062a \u0648 \u0686\u0647\u0627\u0631";
                break;
            case "25":
                tempWord = "\u0628\u064a\u0633\u062a \u0648 \u067e\u0646\u062c";
                break;
            case "26":
                tempWord = "\u0628\u064a\u0633\u062a \u0648 \u0634\u0634";
                break;
            case "27":
                tempWord = "\u0628\u064a\u0633\u062a \u0648 \u0647\u0641\u062a";
                break;
            case "28":
                tempWord = "\u0628\u064a\u0633\u062a \u0648 \u0647\u0634\u062a";
                break;
            case "29":
                tempWord = "\u0628\u064a\u0633\u062a \u0648 \u0646\u0647";
                break;
            case "30":
                tempWord = "\u0633\u064a";
                break;
            case "31":
                tempWord = "\u0633\u064a \u0648 \u064a\u0643";
                break;
            case "32":
                tempWord = "\u0633\u064a \u0648 \u062f\u0648";
                break;
            case "33":
                tempWord = "\u0633\u064a \u0648 \u0633\u0647";
                break;
            case "34":
                tempWord = "\u0633\u064a \u0648 \u0686\u0647\u0627\u0631";
                break;
            case "35":
                tempWord = "\u0633\u064a \u0648 \u067e\u0646\u062c";
                break;
            case "36":
                tempWord = "\u0633\u064a \u0648 \u0634\u0634";
                break;
            case "37":
                tempWord = "\u0633\u064a \u0648 \u0647\u0641\u062a";
                break;
            case "38":
                tempWord = "\u0633\u064a \u0648 \u0647\u0634\u062a";
                break;
            case "39":
                tempWord = "\u0633\u064a \u0648 \u0646\u0647";
                break;
            case "40":
                tempWord = "\u0686\u0647\u0644";
                break;
            case "41":
                tempWord = "\u0686\u0647\u0644 \u0648 \u064a\u0643";
                break;
            case "42":
                tempWord = "\u0686\u0647\u0644 \u0648 \u062f\u0648";
                break;
            case "43":
                tempWord = "\u0686\u0647\u0644 \u0648 \u0633\u0647";
                break;
            case "44":
                tempWord = "\u0686\u0647\u0644 \u0648 \u0686\u0647\u0627\u0631";
                break;
            case "45":
                tempWord = "\u0686\u0647\u0644 \u0648 \u067e\u0646\u062c";
                break;
            case "46":
                tempWord = "\u0686\u0647\u0644 \u0648 \u0634\u0634";
                break;
            case "47":
                tempWord = "\u0686\u0647\u0644 \u0648 \u0647\u0641\u062a";
                break;
            case "48":
                tempWord = "\u0686\u0647\u0644 \u0648 \u0647\u0634\u062a";
                break;
            case "49":
                tempWord = "\u0686\u0647\u0644 \u0648 \u0646\u0647";
                break;
            case "50":
                tempWord = "\u067e\u0646\u062c\u0627\u0647";
                break;
            case "51":
                tempWord = "\u067e\u0646\u062c\u0627\u0647 \u0648 \u064a\u0643";
                break;
            case "52":
                tempWord = "\u067e\u0646\u062c\u0627\u0647 \u0648 \u062f\u0648";
                break;
            case "53":
                tempWord = "\u067e\u0646\u062c\u0627\u0647 \u0648 \u0633\u0647";
                break;
            case "54":
                tempWord = "\u067e\u0646\u062c\u0627\u0647 \u0648 \u0686\u0647\u0627\u0631";
                break;
            case "55":
                tempWord = "\u067e\u0646\u062c\u0627\u0647 \u0648 \u067e\u0646\u062c";
                break;
            case "56":
                tempWord = "\u067e\u0646\u062c\u0627\u0647 \u0648 \u0634\u0634";
                break;
            case "57":
                tempWord = "\u067e\u0646\u062c\u0627\u0647 \u0648 \u0647\u0641\u062a";
                break;
            case "58":
                tempWord = "\u067e\u0646\u062c\u0627\u0647 \u0648 \u0647\u0634\u062a";
                break;
            case "59":
                tempWord = "\u067e\u0646\u062c\u0627\u0647 \u0648 \u0646\u0647";
                break;
            case "60":
                tempWord = "\u0634\u0635\u062a";
                break;
            case "61":
                tempWord = "\u0634\u0635\u062a \u0648 \u064a\u0643";
                break;
            case "62":
                tempWord = "\u0634\u0635\u062a \u0648 \u062f\u0648";
                break;
            case "63":
                tempWord = "\u0634\u0635\u062a \u0648 \u0633\u0647";
                break;
            case "64":
                tempWord = "\u0634\u0635\u062a \u0648 \u0686\u0647\u0627\u0631";
                break;
            case "65":
                tempWord = "\u0634\u0635\u062a \u0648 \u067e\u0646\u062c";
                break;
            case "66":
                tempWord = "\u0634\u0635\u062a \u0648 \u0634\u0634";
                break;
            case "67":
                tempWord = "\u0634\u0635\u062a \u0648 \u0647\u0641\u062a";
                break;
            case "68":
                tempWord = "\u0634\u0635\u062a \u0648 \u0647\u0634\u062a";
                break;
            case "69":
                tempWord = "\u0634\u0635\u062a \u0648 \u0646\u0647";
                break;
            case "70":
                tempWord = "\u0647\u0641\u062a\u0627\u062f";
                break;
            case "71":
                tempWord = "\u0647\u0641\u062a\u0627\u062f \u0648 \u064a\u0643";
                break;
            case "72":
                tempWord = "\u0647\u0641\u062a\u0627\u062f \u0648 \u062f\u0648";
                break;
            case "73":
                tempWord = "\u0647\u0641\u062a\u0627\u062f \u0648 \u0633\u0647";
                break;
            case "74":
                tempWord = "\u0647\u0641\u062a\u0627\u062f \u0648 \u0686\u0647\u0627\u0631";
                break;
            case "75":
                tempWord = "\u0647\u0641\u062a\u0627\u062f \u0648 \u067e\u0646\u062c";
                break;
            case "76":
                tempWord = "\u0647\u0641\u062a\u0627\u062f \u0648 \u0634\u0634";
                break;
            case "77":
                tempWord = "\u0647\u0641\u062a\u0627\u062f \u0648 \u0647\u0641\u062a";
                break;
            case "78":
                tempWord = "\u0647\u0641\u062a\u0627\u062f \u0648 \u0647\u0634\u062a";
                break;
            case "79":
                tempWord = "\u0647\u0641\u062a\u0627\u062f \u0648 \u0646\u0647";
                break;
            case "80":
                tempWord = "\u0647\u0634\u062a\u0627\u062f";
                break;
            case "81":
                tempWord = "\u0647\u0634\u062a\u0627\u062f \u0648 \u064a\u0643";
                break;
            case "82":
                tempWord = "\u0647\u0634\u062a\u0627\u062f \u0648 \u062f\u0648";
                break;
            case "83":
                tempWord = "\u0647\u0634\u062a\u0627\u062f \u0648 \u0633\u0647";
                break;
            case "84":
                tempWord = "\u0647\u0634\u062a\u0627\u062f \u0648 \u0686\u0647\u0627\u0631";
                break;
            case "85":
                tempWord = "\u0647\u0634\u062a\u0627\u062f \u0648 \u067e\u0646\u062c";
                break;
            case "86":
                tempWord = "\u0647\u0634\u062a\u0627\u062f \u0648 \u0634\u0634";
                break;
            case "87":
                tempWord = "\u0647\u0634\u062a\u0627\u062f \u0648 \u0647\u0641\u062a";
                break;
            case "88":
                tempWord = "\u0647\u0634\u062a\u0627\u062f \u0648 \u0647\u0634\u062a";
                break;
            case "89":
                tempWord = "\u0647\u0634\u062a\u0627\u062f \u0648 \u0646\u0647";
                break;
            case "90":
                tempWord = "\u0646\u0648\u062f";
                break;
            case "91":
                tempWord = "\u0646\u0648\u062f \u0648 \u064a\u0643";
                break;
            case "92":
                tempWord = "\u0646\u0648\u062f \u0648 \u062f\u0648";
                break;
            case "93":
                tempWord = "\u0646\u0648\u062f \u0648 \u0633\u0647";
                break;
            case "94":
                tempWord = "\u0646\u0648\u062f \u0648 \u0686\u0647\u0627\u0631";
                break;
            case "95":
                tempWord = "\u0646\u0648\u062f \u0648 \u067e\u0646\u062c";
                break;
            case "96":
                tempWord = "\u0646\u0648\u062f \u0648 \u0634\u0634";
                break;
            case "97":
                tempWord = "\u0646\u0648\u062f \u0648 \u0647\u0641\u062a";
                break;
            case "98":
                tempWord = "\u0646\u0648\u062f \u0648 \u0647\u0634\u062a";
                break;
            case "99":
                tempWord = "\u0646\u0648\u062f \u0648 \u0646\u0647";
                break;
        }

        return tempWord;
    }

    /**
     * Spells out a number of one to three digits. It pads the number to three characters and
     * splits it into a hundreds digit for hundredsWord and a two-digit remainder for twoDigitWord.
     * numberToWords always passes exactly three characters, but the padding lets shorter strings
     * work as well.
     */
    private static String threeDigitWord(String number)
    {
        String tempWord = "";
        if (number.length() == 0)
        {
            tempWord = "";
            return tempWord;

        }

        // Padding one digit to three makes "5" into "005", so the hundreds digit is "0" and the
        // remainder is "05".
        if (number.length() == 1)
        {
            number = "00" + number;
        }
        if (number.length() == 2)
        {
            number = "0" + number;

        }

        // An all-zero group returns an empty string, so numberToWords can skip it without leaving
        // a stray separator.
        if (number.equals("000"))
        {
            tempWord = "";
            return tempWord;
        }

        // If the tens-and-ones part is "00" or the hundreds digit is "0", one side is empty, so
        // the halves are joined without a separator. For example, "200" becomes hundredsWord("2")
        // alone, and "045" becomes twoDigitWord("45") alone. Otherwise, as with "205", the two
        // words are joined by the separator with spaces around it.
        if (number.substring(1, 3).equals("00") || number.substring(0, 1).equals("0"))
        {
            tempWord = hundredsWord(number.substring(0, 1)) + twoDigitWord(number.substring(1, 3));
        }
        else
        {
            tempWord = hundredsWord(number.substring(0, 1)) + " \u0648 " + twoDigitWord(number.substring(1, 3));
        }

        return tempWord;

    }

    /**
     * Returns true when the system package manager knows the package name and false when it throws
     * NameNotFoundException. Other exceptions propagate.
     */
    public static boolean isPackageInstalled(String packagename)
    {
        PackageManager pm = MyQuranApplication.getAppContext().getPackageManager();
        try
        {
            // GET_ACTIVITIES only adds activity details to the returned PackageInfo. The result is
            // discarded, because only whether the call throws matters here.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // NameNotFoundException is the package manager's signal that no package with this name
            // is installed for the current user.
            return false;
        }
    }

}
