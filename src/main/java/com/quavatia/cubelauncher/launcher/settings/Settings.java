/*
 * Shows the launcher's settings menu as a list and opens the screen or action that matches the
 * tapped row. onCreate tints the action bar with the saved theme colour from MyPreMan and builds
 * the list. onResume builds the list again, so it is rebuilt each time the activity returns to the
 * front. Each row is a ListItem carrying an id, and the click handler switches on that id to start
 * another activity, request permissions through MyUtils, or open a web address.
 */
package com.quavatia.cubelauncher.launcher.settings;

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
import com.quavatia.cubelauncher.launcher.MyUtils;
import com.quavatia.cubelauncher.launcher.weather.WeatherPreference;

import java.util.ArrayList;
import java.util.List;

public class Settings extends AppCompatActivity implements View.OnClickListener {

    // region Variables

    public static final int ID_THEME_SETTINGS = 0;
    /**
     * Row ids stored in each ListItem and matched by the click handler; they are independent of
     * list position.
     */
    public static final int ID_CUBE_ASSISTANT = 1;

    public static final int ID_PERMISSION = 2;
    public static final int ID_HELP = 3;
    public static final int ID_WEATHER_SETTINGS = 4;
    public static final int ID_ACCOUNT_SETTINGS = 5;
    public static final int ID_BEHAVIOR = 6;
    public static final int ID_FEEDBACK = 7;
    public static final int ID_PRIVACY_POLICY = 8;

    ListView lvSettings;
    SettingsListAdapter settingsListAdapter;
    List<ListItem> mList;
    /**
     * Address that the privacy-policy row opens with ACTION_VIEW.
     */
    String privacyPolicyUrl = "http://launcher-dev.example/privacy-policy/";

    // endregion


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // getThemeColor returns an opaque int, so the bar colour is fully solid.
            bar.setBackgroundDrawable(new ColorDrawable(MyPreMan.getThemeColor(this)));
        }

        init();
    }

    /**
     * Builds a fresh list and adapter on every call, replacing the previous ones; because onCreate
     * and onResume both call it, a first launch builds it twice.
     */
    private void setupListViewSettings() {

        lvSettings = findViewById(R.id.lvSettings);

        mList = new ArrayList<>();


        // The order of these calls is the display order; ids are passed separately, so rows can be
        // reordered without touching the switch.
        addViewListItem(ID_THEME_SETTINGS, 1, getResources().getString(R.string.appearance), "");
        addViewListItem(ID_BEHAVIOR, 1, getResources().getString(R.string.behavior), "");
        addViewListItem(ID_CUBE_ASSISTANT, 1, getResources().getString(R.string.cubeAssistant), "");

        addViewListItem(ID_PERMISSION, 1, getResources().getString(R.string.permission), "");
        addViewListItem(ID_HELP, 1, getResources().getString(R.string.help), "");
        addViewListItem(ID_FEEDBACK, 1, getResources().getString(R.string.feedback), "");
        // Only the privacy row uses type 2 and a non-empty subtitle; the other rows use type 1
        // with an empty subtitle.
        addViewListItem(ID_PRIVACY_POLICY, 2, getResources().getString(R.string.privacyPolicy), getResources().getString(R.string.privacyRedirected));


        settingsListAdapter = new SettingsListAdapter(Settings.this, mList);

        // Divider
        lvSettings.setDivider(new ColorDrawable(Color.LTGRAY));
        // getDimension returns pixels as a float, and the cast drops the fraction, so 2.75 becomes
        // 2.
        lvSettings.setDividerHeight((int) getResources().getDimension(R.dimen.lvDividerHeight));

        lvSettings.setAdapter(settingsListAdapter);
        lvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Reads mList at tap time, the same list the current adapter was given, and
                // dispatches on the row's id rather than its position.
                int myId = mList.get(position).getId();
                switch (myId) {

                    case ID_THEME_SETTINGS:
                        Intent themeIntent = new Intent(Settings.this, Appearance.class);
                        startActivity(themeIntent);
                        break;

                    case ID_PERMISSION:
                        // Requests permissions in place instead of opening another screen.
                        MyUtils.requestMyPermissions(Settings.this);
                        break;

                    case ID_WEATHER_SETTINGS:
                        Intent iWeather = new Intent(Settings.this, WeatherPreference.class);
                        startActivity(iWeather);
                        break;

                    case ID_CUBE_ASSISTANT:
                        Intent iCube = new Intent(Settings.this, CubeAssistantHelp.class);
                        startActivity(iCube);
                        break;

                    case ID_ACCOUNT_SETTINGS:
                        Intent iAccounts = new Intent(Settings.this, Accounts.class);
                        startActivity(iAccounts);
                        break;

                    case ID_BEHAVIOR:
                        Intent intentBehavior = new Intent(Settings.this, Behavior.class);
                        startActivity(intentBehavior);
                        break;

                    case ID_FEEDBACK:
                        Intent intentFeedBack = new Intent(Settings.this, Feedback.class);
                        startActivity(intentFeedBack);
                        break;

                    case ID_HELP:
                        // ACTION_VIEW hands the URI to whichever app handles it; if none does,
                        // startActivity throws ActivityNotFoundException.
                        Intent intentVideo = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/51LahWo8-dM"));
                        startActivity(intentVideo);
                        break;

                    case ID_PRIVACY_POLICY:
                        Intent intentPrivacy = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
                        startActivity(intentPrivacy);
                        break;
                }
            }
        });
    }

    /**
     * Appends one row to mList, so it must run after setupListViewSettings has assigned a new
     * list.
     */
    private void addViewListItem(int id, int type, String title, String subtitle) {
        ListItem listItem = new ListItem(id, type, title, subtitle);
        mList.add(listItem);
    }

    private void init() {
        setupListViewSettings();
    }

    private void setViewColor() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate on first start, so the list built in init is immediately
        // replaced by a new one.
        setupListViewSettings();
    }
}
