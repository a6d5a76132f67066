/*
 * A color picker with red, green and blue SeekBars that sets the theme color. init seeds the
 * preview frame and the bars from the saved theme color and only then registers the activity as
 * the listener for all three bars. Every progress change repaints the preview as an opaque color
 * and saves it through MyUtils.setThemeColor.
 */
package com.quavatia.cubelauncher.launcher.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.MyUtils;

public class CustomizeSettings extends Activity implements SeekBar.OnSeekBarChangeListener {
    RadioGroup rgAnimChoice;
    /**
     * These seed values are copied from the saved color in init and are not updated when the bars
     * move.
     */
    int iColor = 0;
    int red = 0;
    int green = 0;
    int blue = 0;
    FrameLayout fl;
    SeekBar sbRed, sbGreen, sbBlue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appearance_choose_color);
        init();
    }

    private void init() {
        iColor = MyUtils.getThemeColor(this);
        // Each channel is 0..255; for example 0xFF3366CC gives red 51, green 102 and blue 204.
        red = Color.red(iColor);
        green = Color.green(iColor);
        blue = Color.blue(iColor);

        fl = findViewById(R.id.colorFrame);
        fl.setBackgroundColor(iColor);

        sbRed = findViewById(R.id.sbColorSettingRed);
        sbGreen = findViewById(R.id.sbColorSettingGreen);
        sbBlue = findViewById(R.id.sbColorSettingBlue);
        // The progress is set before the listeners are attached, so seeding does not write the
        // color back.
        sbRed.setProgress(red);
        sbGreen.setProgress(green);
        sbBlue.setProgress(blue);
        sbRed.setOnSeekBarChangeListener(this);
        sbGreen.setOnSeekBarChangeListener(this);
        sbBlue.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The moved bar is found by view id. The progress argument supplies that bar's channel,
        // and the other two channels are read from their bars.
        int id = seekBar.getId();
        if (id == sbBlue.getId()) {
            // Alpha is fixed at 255, so the preview is always opaque.
            fl.setBackgroundColor(Color.argb(255, sbRed.getProgress(), sbGreen.getProgress(), progress));
            // Saves on every step, whether or not the user made it, since fromUser is never
            // checked.
            MyUtils.setThemeColor(this, sbRed.getProgress(), sbGreen.getProgress(), sbBlue.getProgress());
        } else if (id == sbGreen.getId()) {
            fl.setBackgroundColor(Color.argb(255, sbRed.getProgress(), progress, sbBlue.getProgress()));
            MyUtils.setThemeColor(this, sbRed.getProgress(), sbGreen.getProgress(), sbBlue.getProgress());
        } else if (id == sbRed.getId()) {
            fl.setBackgroundColor(Color.argb(255, progress, sbGreen.getProgress(), sbBlue.getProgress()));
            MyUtils.setThemeColor(this, sbRed.getProgress(), sbGreen.getProgress(), sbBlue.getProgress());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
