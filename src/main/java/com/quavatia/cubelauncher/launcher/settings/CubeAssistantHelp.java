/*
 * Shows help text for the assistant and a checkbox that turns its overlay service,
 * HomeScreenButton, on or off. The checkbox starts from a SharedPreferences flag that defaults to
 * true. Each toggle writes the flag and then starts or stops the service. onActivityResult handles
 * the return from the REQUEST_FOR_HOMESCREENBUTTON request and starts the service once overlay
 * permission is granted. It reads isHomeButton, which only setupHomeScreenButton assigns during
 * onCreate.
 */
package com.quavatia.cubelauncher.launcher.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.SharedPrefsValues;
import com.quavatia.cubelauncher.launcher.MyUtils;
import com.quavatia.cubelauncher.projectpa.HomeScreenButton;

public class CubeAssistantHelp extends AppCompatActivity {
    /**
     * Assigned in setupHomeScreenButton and read again in onActivityResult.
     */
    CheckBox isHomeButton;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cube_assistant_help);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(MyPreMan.getThemeColor(this)));
            bar.setTitle(getResources().getString(R.string.cubeAssistant));
            bar.setDisplayHomeAsUpEnabled(true);
        }

            setupHomeScreenButton();
        // Add content and bullet points
        listView = findViewById(R.id.lvCubeAssistantHelp);
        String[] values = getResources().getStringArray(R.array.StringArrayCubeAssistant);

        // Each entry of the string array appears in the text view of the item layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.cube_assistant_help_list_item, R.id.cubeAssistantHelpTextItemID, values);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only for REQUEST_FOR_HOMESCREENBUTTON, and only if the checkbox is still checked
        // when the result arrives.
        if (requestCode == com.quavatia.cubelauncher.projectpa.MyUtils.REQUEST_FOR_HOMESCREENBUTTON && isHomeButton.isChecked()) {
            isHomeButton.setText(getResources().getString(R.string.activeHomeButton));
            // The service is started only when it is not already running, so it is never started
            // twice from here.
            if (!MyUtils.isHomeScreenButtonRunning(HomeScreenButton.class, this)) {
                // Below Android M this branch starts nothing; the overlay permission check runs
                // only on M and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (android.provider.Settings.canDrawOverlays(this)) {
                        startService(new Intent(getApplicationContext(), HomeScreenButton.class));
                    } else {
                        Toast.makeText(this, "I cannot initiate the CAA.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setupHomeScreenButton() {

        // Is CAA displayed?
        SharedPreferences HomeScreenButtonPrefs = getSharedPreferences(SharedPrefsValues.stIsHomeScreenButtonFile, MODE_PRIVATE);
        // With no saved value the default of true applies, so the checkbox starts checked and
        // shows the active text.
        final boolean isHomeScreenButton = HomeScreenButtonPrefs.getBoolean(SharedPrefsValues.stIsHomeScreenButtonKey, true);

        isHomeButton = findViewById(R.id.cbIsHomeButtonActive);
        // Set before the listener is attached, so loading the state neither rewrites the
        // preference nor starts or stops the service.
        isHomeButton.setChecked(isHomeScreenButton);
        if (isHomeScreenButton) {
            isHomeButton.setText(getResources().getString(R.string.activeHomeButton));
        } else {
            isHomeButton.setText(getResources().getString(R.string.deactiveHomeButton));
        }
        isHomeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Save whether CAA is active or not in the Shared Prefs
                SharedPreferences HomeScreenButtonPrefs = getSharedPreferences(SharedPrefsValues.stIsHomeScreenButtonFile,
                        MODE_PRIVATE);
                SharedPreferences.Editor editor = HomeScreenButtonPrefs.edit();
                editor.putBoolean(SharedPrefsValues.stIsHomeScreenButtonKey, isChecked);
                // apply() writes in the background. The preference is updated before the service
                // is started or stopped.
                editor.apply();

                // Start or Stop CAA
                if (isChecked) {
                    isHomeButton.setText(getResources().getString(R.string.activeHomeButton));

                    if (!com.quavatia.cubelauncher.launcher.MyUtils.isHomeScreenButtonRunning(HomeScreenButton.class, CubeAssistantHelp.this)) {

                        // The start goes through the projectpa MyUtils.startService helper, while
                        // onActivityResult calls startService directly.
                        com.quavatia.cubelauncher.projectpa.MyUtils.startService(CubeAssistantHelp.this);
                    }
                } else {
                    isHomeButton.setText(getResources().getString(R.string.deactiveHomeButton));

                    if (com.quavatia.cubelauncher.launcher.MyUtils.isHomeScreenButtonRunning(HomeScreenButton.class, CubeAssistantHelp.this)) {
                        // A failed stop is only logged. The preference and checkbox stay unchecked
                        // either way.
                        try {
                            stopService(new Intent(getApplicationContext(), HomeScreenButton.class));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

}
