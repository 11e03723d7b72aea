/*
 * Edits the free-text note for one sooreh, whose id comes from the "sooreh_id" extra. The note is
 * loaded from the database when the screen is created. Save writes the edited text and delete
 * removes the note, and both close the screen and post a SOOREH_ITEM_UPDATED event on the default
 * EventBus so subscribers can refresh.
 */
package com.jalvirex.myquran.activity;

import de.greenrobot.event.EventBus;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.jalvirex.myquran.R;
import com.jalvirex.myquran.constants.FontFace;
import com.jalvirex.myquran.constants.UpdateEvent;
import com.jalvirex.myquran.database.query.DatabaseQueries;
import com.jalvirex.myquran.util.ArabicText;

public class ActViewSoorehNote extends ActBaseNoDrawer {

    private int soorehId;
    EditText notesView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_view_sooreh_notes);
        setTitle(getString(R.string.sooreh_notes));
        setHomeUpEnabled(true);

        notesView = (EditText) findViewById(R.id.txtNotes);

        soorehId = getIntent().getExtras().getInt("sooreh_id");

        // The Zar font is used so the note's Arabic script is shown in the app's style.
        notesView.setTypeface(ArabicText.getFont(FontFace.ZAR));

        notesView.setText(DatabaseQueries.getSoorehNote(soorehId));
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sooreh_note_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                DatabaseQueries.deleteSoorehNote(soorehId);
                finish();
                // Posted even when the note is deleted, so screens that show notes refresh either
                // way.
                EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.SOOREH_ITEM_UPDATED, null));
                break;
            case R.id.action_save:
                // Saves the whole EditText content, which may be empty text.
                DatabaseQueries.saveSoorehNote(soorehId, notesView.getText().toString());
                finish();
                EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.SOOREH_ITEM_UPDATED, null));
                break;
      default:
        return super.onOptionsItemSelected(item);
    }

        // Returning true marks the delete and save items as handled. Any other item goes to the
        // base class.
        return true;
}

}
