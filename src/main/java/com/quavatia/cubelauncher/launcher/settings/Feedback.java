/*
 * Shows a two-row feedback list: rate the app in the Play Store, or send feedback by email. Each
 * row's id comes from the constants below. A click looks up the row at the clicked position and
 * switches on that id to launch the matching intent.
 */
package com.quavatia.cubelauncher.launcher.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavatia.cubelauncher.R;

import java.util.ArrayList;
import java.util.List;

public class Feedback extends AppCompatActivity {
    /**
     * Stored in the ListItems and matched in the click handler, so each value must differ from the
     * other.
     */
    public static final int ID_FEEDBACK_PLAYSTORE = 0;
    public static final int ID_FEEDBACK_EMAIL= 1;
    ListView lvFeedback;
    List<ListItem> mList;
    SettingsListAdapter settingsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_feedback);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(MyPreMan.getThemeColor(this)));
            bar.setTitle(getResources().getString(R.string.feedback));
            bar.setDisplayHomeAsUpEnabled(true);
        }
        init();
    }

    private void init() {
        setupListView();
    }

    private void setupListView() {
        lvFeedback = findViewById(R.id.lvFeedback);
        mList = new ArrayList<>();

        addViewListItem(ID_FEEDBACK_PLAYSTORE, 1, getResources().getString(R.string.feedbackPlaystore), "");
        addViewListItem(ID_FEEDBACK_EMAIL, 1, getResources().getString(R.string.sendFeedbackMail), "");

        settingsListAdapter = new SettingsListAdapter(this, mList);
        lvFeedback.setDivider(new ColorDrawable(Color.LTGRAY));
        lvFeedback.setDividerHeight((int) getResources().getDimension(R.dimen.lvDividerHeight));
        lvFeedback.setAdapter(settingsListAdapter);
        lvFeedback.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int myId = mList.get(position).getId();
                switch (myId) {
                    case ID_FEEDBACK_PLAYSTORE:
                        String appPackageName = getPackageName();
                        try {
                            // Tries the market: scheme first. If no app handles it,
                            // ActivityNotFoundException switches to the web listing for the same
                            // package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        break;
                    case ID_FEEDBACK_EMAIL:
                        Intent feedbackEmail = new Intent(Intent.ACTION_SEND);
                        // EXTRA_EMAIL takes an array of recipients, and the chooser lets the user
                        // pick the sending app each time.
                        feedbackEmail.setType("text/email");
                        feedbackEmail.putExtra(Intent.EXTRA_EMAIL,new String[]{"support@app.example"});
                        feedbackEmail.putExtra(Intent.EXTRA_SUBJECT,"Feedback");
                        startActivity(Intent.createChooser(feedbackEmail,"Send Feedback:"));
                        break;
                }
            }
        });
    }

    /**
     * Appends a row; the order of calls sets the order in the list.
     */
    private void addViewListItem(int id, int type, String title, String subtitle) {
        ListItem listItem = new ListItem(id, type, title, subtitle);
        mList.add(listItem);
    }

}
