package com.jalvirex.myquran.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActMain;
import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.ArabicText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Last intro page. Its start button copies the bundled database, then opens the main activity and
 * finishes the host.
 */
public class IntroLastFragment extends Fragment implements View.OnClickListener {

    ActionProcessButton startButton;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnStartIntro:
                new CopyDatabaseTask().execute();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_intro_last, container, false);
        startButton = (ActionProcessButton) view.findViewById(R.id.btnStartIntro);
        // In endless mode, progress 1 starts the running animation, 100 shows completion and -1
        // the error. All three are set by CopyDatabaseTask.
        startButton.setMode(ActionProcessButton.Mode.ENDLESS);
        startButton.setTypeface(ArabicText.getFont(FontFace.ZAR));
        startButton.setOnClickListener(this);
        TextView txtIntro = (TextView) view.findViewById(R.id.txtIntro);
        txtIntro.setTypeface(ArabicText.getFont(FontFace.TRAFFIC));
        return view;
    }

    private class CopyDatabaseTask extends AsyncTask<Void, Void, Void> {

        // Copies the bundled database from assets to the data path if it is missing
        protected Void copyDatabaseFile(Void... args) {

            // The copy runs only when the database is missing, so an existing file is never
            // overwritten.
            if (!DatabaseQueries.databaseExists()) {
                try {
                    InputStream is = MyQuranApplication.getAppContext().getAssets().open("myquran.db");
                    File databaseFile = new File(AppConfig.getInstance().getDataPath() + "myquran.db");
                    databaseFile.createNewFile();

                    String outFileName = AppConfig.getInstance().getDataPath() + "myquran.db";
                    OutputStream os = new FileOutputStream(outFileName);
                    // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which
                    // ends the loop.
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = is.read(buffer)) > 0) {
                        os.write(buffer, 0, length);
                    }
                    os.flush();
                    os.close();
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A partial file would pass databaseExists and block the next press.
                    new File(AppConfig.getInstance().getDataPath() + "myquran.db").delete();
                }
            }

            return null;
        }

        protected void onCopyFinished(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the copy; once the user has left the intro the fragment
            // is detached and getActivity() is null, so there is nothing left to open.
            if (!isAdded())
                return;
            // A failed copy leaves no database: the button shows the error and can be pressed again.
            if (!DatabaseQueries.databaseExists()) {
                startButton.setProgress(-1);
                return;
            }
            startButton.setProgress(100);

            Intent intent = new Intent(getActivity(), ActMain.class);
            startActivity(intent);
            getActivity().finish();
        }

        // Used just to update the UI
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startButton.setProgress(1);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return copyDatabaseFile(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onCopyFinished(aVoid);
        }
    }
}
