/*
 * Shows either the list of all educations or, when an education_id argument is given, the detail
 * entries of that one education, whose items play audio through the MediaControllerView. A tapped
 * detail item plays its file from the local education folder if it exists, otherwise streams it
 * from the matching online URL after a yes/no dialog. Leaving by the toolbar's navigation button,
 * or pausing the fragment, stops audio that is loading or playing, but only in detail mode, the
 * one mode in which playback can start.
 */
package com.jalvirex.myquran.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalvirex.myquran.AppConfig;
import com.jalvirex.myquran.MediaPlayerService;
import com.jalvirex.myquran.MyQuranApplication;
import com.jalvirex.myquran.R;
import com.jalvirex.myquran.activity.ActEducation;
import com.jalvirex.myquran.adapters.EducationAdapter;
import com.jalvirex.myquran.adapters.EducationDetailAdapter;
import com.jalvirex.myquran.adapters.MediaControllerView;
import com.jalvirex.myquran.constants.QuranEnums;
import com.jalvirex.myquran.database.model.Education;
import com.jalvirex.myquran.database.model.EducationDetail;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.AppUtils;

import java.io.File;
import java.util.List;

public class EducationFragment extends Fragment implements AdapterView.OnItemClickListener {

    MediaControllerView mediaController;
    ListView educationList;
    /**
     * -1 marks the top-level list mode, and any other value is the id of the education whose
     * details are listed.
     */
    int educationId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_education, container, false);
        setHasOptionsMenu(true);
        mediaController = (MediaControllerView) view.findViewById(R.id.media_controller);

        // Without arguments the id stays -1, but arguments lacking the key make getInt return 0,
        // which selects detail mode for id 0.
        if (getArguments() != null)
            educationId = getArguments().getInt("education_id");
        educationList = (ListView) view.findViewById(R.id.lstEducation);
        if (educationId == -1) {
            List<Education> educations = DatabaseQueries.getAllEducations();
            EducationAdapter educationAdapter = new EducationAdapter(getActivity(), educations);
            educationList.setAdapter(educationAdapter);
        } else {
            List<EducationDetail> details = DatabaseQueries.getEducationDetails(educationId);
            EducationDetailAdapter educationDetailAdapter = new EducationDetailAdapter(getActivity(), details);
            educationList.setAdapter(educationDetailAdapter);
            // Only detail rows are playable, so the click listener is set in this branch alone.
            educationList.setOnItemClickListener(this);
        }

        ((ActEducation) getActivity()).getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List mode just finishes. A request still loading is marked and stopped, a
                // playing one also hides the controller, and the activity is finished in every
                // branch.
                if (educationId != -1) {
                    MediaPlayerService mediaService = MyQuranApplication.getMediaService();
                    if (mediaController.isLoading()) {
                        mediaService.markPreparing();
                        mediaService.stop();
                        getActivity().finish();
                    } else if (mediaService.isPlaying()) {
                        mediaController.setVisibility(View.GONE);
                        mediaService.stop();
                        getActivity().finish();
                    } else
                        getActivity().finish();
                } else
                    getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final EducationDetail item = (EducationDetail) educationList.getItemAtPosition(position);
        // Both paths are built as base + English id + "/" + file name, so an English id "x" and
        // file "1.mp3" give <education path>x/1.mp3 locally and <education url>x/1.mp3 online.
        final String filePath = AppConfig.getInstance().getEducationPath() + item.getEducation().getEnglishId() + "/" + item.getFileName();
        final String onlineUrl = AppConfig.getInstance().getEducationUrl() + item.getEducation().getEnglishId() + "/" + item.getFileName();
        File audioFile = new File(filePath);
        if (audioFile.exists()) {
            mediaController.setVisibility(View.VISIBLE);
            // The fifth play argument is false for this local file and true for the online URL in
            // the dialog's yes branch.
            mediaController.play(filePath, "", MediaPlayerService.PlayMode.OTHER, QuranEnums.NavigationUnit.NONE, false, 0, 0, null, null);
        } else {
            AppUtils.showTwoButtonDialog(getActivity(), R.string.file_not_exists, R.string.online_play_confirm, R.string.yes, R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mediaController.setVisibility(View.VISIBLE);
                    mediaController.play(onlineUrl, "", MediaPlayerService.PlayMode.OTHER, QuranEnums.NavigationUnit.NONE, true, 0, 0, null, null);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onPause() {
        // Mirrors the navigation handler without finishing, and each branch calls super.onPause
        // exactly once after stopping any loading or playing audio.
        if (educationId != -1) {
            MediaPlayerService mediaService = MyQuranApplication.getMediaService();
            if (mediaController.isLoading()) {
                mediaService.markPreparing();
                mediaService.stop();
                super.onPause();
                return;
            } else if (mediaService.isPlaying()) {
                mediaController.setVisibility(View.GONE);
                mediaService.stop();
                super.onPause();
                return;
            }
        }
        super.onPause();
    }
}
