/*
 * Settings screen that lists appearance options in a ListView of ListItem rows and opens a dialog
 * to edit the tapped value. Each setting is identified by a MyPreMan id constant, and paired
 * get/save helpers map an id to the matching MyPreMan getter or setter. A dialog reads the current
 * value through a getter, saves through a setter on every change of its controls, and on OK
 * finishes and restarts this activity so the list summaries and the action bar color are rebuilt
 * from the saved values. Only the theme color and the two text size rows open dialogs; several
 * other rows call MyUtils.onlyForPremium instead.
 */
package com.quavatia.cubelauncher.launcher.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class Appearance extends AppCompatActivity {
    
    ListView lvSettingsAppearance;
    SettingsListAdapter settingsListAdapter;
    List<ListItem> mList;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_appearance);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // Reads the saved theme color each time the activity is created, which is why the
            // dialogs restart the activity to show a new color here.
            bar.setBackgroundDrawable(new ColorDrawable(MyPreMan.getThemeColor(this)));
            bar.setTitle(getResources().getString(R.string.appearance));
            bar.setDisplayHomeAsUpEnabled(true);
        }
        
        init();
    }
    
    private void init() {
        setupListView();
    }
    
    private void setupListView() {
        
        lvSettingsAppearance = findViewById(R.id.lvSettingsAppearance);
        
        mList = new ArrayList<>();
        
        // Text styles get no id array, so every item has imageID -1 and shows no preview; home
        // button styles take their image ids from MyPreMan.HOMEBUTTON_IDS, paired with the names
        // by index.
        String[] textStyleHelpArray = getResources().getStringArray(R.array.textStyles);
        ImageStringItem[] textStyleArray = getStyleArray(textStyleHelpArray, null);
        String[] homeButtonStyleHelpArray = getResources().getStringArray(R.array.homebuttonStyles);
        ImageStringItem[] homeButtonStyleArray = getStyleArray(homeButtonStyleHelpArray, MyPreMan.HOMEBUTTON_IDS);
        
        // Rows use type 0 for section headings, 1 for color rows with an empty summary and 2 for
        // rows whose summary shows the current value; how each type is drawn is decided by
        // SettingsListAdapter.
        addViewListItem(MyPreMan.ID_TITLE_APP, 0, getResources().getString(R.string.asApplication), "");
        
        addViewListItem(MyPreMan.ID_THEME_COLOR, 1, getResources().getString(R.string.asThemeColor), "");
        
        addViewListItem(MyPreMan.ID_TITLE_HOMESCREEN, 0, getResources().getString(R.string.asHomescreen), "");
        addViewListItem(MyPreMan.ID_HOMESCREEN_TEXT_COLOR, 1, getResources().getString(R.string.asTextColor), "");
        // The summary is the saved size as text, e.g. a size of 9 shows "9".
        addViewListItem(MyPreMan.ID_HOMESCREEN_TEXT_SIZE, 2, getResources().getString(R.string.asTextSize), MyPreMan.getHomeScreenTextSize(this) + "");
        // The saved style is used directly as an index into textStyleArray, so a saved index
        // outside 0 to length-1 throws ArrayIndexOutOfBoundsException while the list is being
        // built.
        addViewListItem(MyPreMan.ID_HOMESCREEN_TEXT_STYLE, 2, getResources().getString(R.string.asTextStyle), textStyleArray[getMyStyle(MyPreMan.ID_HOMESCREEN_TEXT_STYLE)].name);
        addViewListItem(MyPreMan.ID_HOMESCREEN_ALLAPPS_BUTTON_STYLE, 2, getResources().getString(R.string.asAllAppsButtonStyle), homeButtonStyleArray[getMyStyle(MyPreMan.ID_HOMESCREEN_ALLAPPS_BUTTON_STYLE)].name);
        
        addViewListItem(MyPreMan.ID_TITLE_ALLAPPS, 0, getResources().getString(R.string.asAllApps), "");
        addViewListItem(MyPreMan.ID_ALLAPPS_TEXT_COLOR, 1, getResources().getString(R.string.asTextColor), "");
        addViewListItem(MyPreMan.ID_ALLAPPS_TEXT_SIZE, 2, getResources().getString(R.string.asTextSize), MyPreMan.getAllAppsTextSize(this) + "");
        addViewListItem(MyPreMan.ID_ALLAPPS_TEXT_STYLE, 2, getResources().getString(R.string.asTextStyle), textStyleArray[getMyStyle(MyPreMan.ID_ALLAPPS_TEXT_STYLE)].name);
        addViewListItem(MyPreMan.ID_ALLAPPS_BACKGROUND_COLOR, 1, getResources().getString(R.string.asBackgroundColor), "");
        
        settingsListAdapter = new SettingsListAdapter(this, mList);
        lvSettingsAppearance.setDivider(new ColorDrawable(Color.LTGRAY));
        lvSettingsAppearance.setDividerHeight((int)getResources().getDimension(R.dimen.lvDividerHeight));
        lvSettingsAppearance.setAdapter(settingsListAdapter);
        
        lvSettingsAppearance.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    
                // The adapter was built from mList itself, so the clicked position is also its
                // index in mList; dispatching on the row's id rather than its position keeps the
                // switch valid if rows are reordered, and heading rows match no case and do
                // nothing.
                int myId = mList.get(position).getId();
    
                switch (myId){
                    case MyPreMan.ID_THEME_COLOR:
                        chooseColor(MyPreMan.ID_THEME_COLOR, getResources().getString(R.string.asChooseThemeColor));
                        break;
                    case MyPreMan.ID_HOMESCREEN_TEXT_COLOR:
                        MyUtils.onlyForPremium(Appearance.this);
                        break;
                    case MyPreMan.ID_HOMESCREEN_TEXT_SIZE:
                        chooseTextSize(MyPreMan.ID_HOMESCREEN_TEXT_SIZE);
                        break;
                    case MyPreMan.ID_HOMESCREEN_TEXT_STYLE:
                        MyUtils.onlyForPremium(Appearance.this);
                        break;
                    case MyPreMan.ID_HOMESCREEN_ALLAPPS_BUTTON_STYLE:
                        MyUtils.onlyForPremium(Appearance.this);
                        break;
                    case MyPreMan.ID_ALLAPPS_TEXT_COLOR:
                        MyUtils.onlyForPremium(Appearance.this);
                        break;
                    case MyPreMan.ID_ALLAPPS_TEXT_SIZE:
                        chooseTextSize(MyPreMan.ID_ALLAPPS_TEXT_SIZE);
                        break;
                    case MyPreMan.ID_ALLAPPS_TEXT_STYLE:
                        MyUtils.onlyForPremium(Appearance.this);
                        break;
                    case MyPreMan.ID_ALLAPPS_BACKGROUND_COLOR:
                        MyUtils.onlyForPremium(Appearance.this);
                        break;
                }
            }
        });
    }
    
    /**
     * Builds one item per name; when idArray is given it must be at least as long as nameArray
     * because both are read with the same index, and -1 marks an item without a preview image.
     */
    private ImageStringItem[] getStyleArray(String [] nameArray, int [] idArray){
        
        ImageStringItem[] styleArray = new ImageStringItem[nameArray.length];
        
        for (int i=0; i<nameArray.length; i++){
            styleArray[i] = new ImageStringItem();
            styleArray[i].name = nameArray[i];
            if (idArray != null){
                styleArray[i].imageID = idArray[i];
            } else {
                styleArray[i].imageID = -1;
            }
        }
        
        return styleArray;
    }
    
    /**
     * Ids other than ID_HOMESCREEN_TEXT_STYLE, ID_HOMESCREEN_ALLAPPS_BUTTON_STYLE and ID_ALLAPPS_TEXT_STYLE
     * return style 0.
     */
    private int getMyStyle(int styleID){
        int iStyle = 0;
        switch (styleID){
            case MyPreMan.ID_HOMESCREEN_TEXT_STYLE:
                iStyle = MyPreMan.getHomeScreenTextStyle(this);
                break;
            case MyPreMan.ID_HOMESCREEN_ALLAPPS_BUTTON_STYLE:
                iStyle = MyPreMan.getAllAppsButtonStyle(this);
                break;
            case MyPreMan.ID_ALLAPPS_TEXT_STYLE:
                iStyle = MyPreMan.getAllAppsTextStyle(this);
                break;
        }
        return iStyle;
    }
    
    /**
     * Ids other than the three style ids match no case and nothing is saved.
     */
    private void saveMyStyle(Context context, int styleID, int style){
        switch (styleID){
            case MyPreMan.ID_HOMESCREEN_TEXT_STYLE:
                MyPreMan.setHomeScreenTextStyle(this, style);
                break;
            case MyPreMan.ID_HOMESCREEN_ALLAPPS_BUTTON_STYLE:
                MyPreMan.setAllAppsButtonStyle(this, style);
                break;
            case MyPreMan.ID_ALLAPPS_TEXT_STYLE:
                MyPreMan.setAllAppsTextStyle(this, style);
                break;
        }
    }
    
    /**
     * Opens a dialog with one radio button per style, checks the saved one and saves each new
     * choice the moment it is checked.
     */
    private void chooseStyle(String Title, final int styleID, final ImageStringItem[] styles) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        final View chooseStyleView = getLayoutInflater().inflate(R.layout.appearance_choose_style, null);
        
        TextView tvTitle = chooseStyleView.findViewById(R.id.tvAppearanceChooseStyle);
        tvTitle.setText(Title);
        
        RadioGroup rgAppearance = chooseStyleView.findViewById(R.id.rgAppearanceChooseStyle);
        final ImageView ivPreview = chooseStyleView.findViewById(R.id.ivAppearanceChooseStylePreview);
        
        final RadioButton[] rb = new RadioButton[styles.length];
        
        int style = getMyStyle(styleID);
        
        for (int i = 0; i < styles.length; i++) {
            rb[i] = new RadioButton(this);
            rb[i].setText(styles[i].name);
            // A generated id makes each button unique inside the group, so the listener can map
            // the checked id back to a style index.
            rb[i].setId(View.generateViewId());
            
            rgAppearance.addView(rb[i]);
        }
        
        // The saved style must lie within 0 to styles.length-1, otherwise this index throws.
        int checkedRBID = rb[style].getId();
        // The initial check happens before the listener is attached below, so showing the dialog
        // does not save anything.
        rgAppearance.check(checkedRBID);
        if (styles[style].imageID != -1) {
            ivPreview.setBackground(getDrawable(styles[style].imageID));
        }
        
        rgAppearance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Linear search for the checked button; its index is the style value stored, e.g.
                // checking the third button saves 2.
                for (int i = 0; i < styles.length; i++) {
                    if (checkedId == rb[i].getId()) {
                        
                        saveMyStyle(Appearance.this, styleID, i);
                        
                        if (styles[i].imageID != -1) {
                            ivPreview.setBackground(getDrawable(styles[i].imageID));
                        }
                    }
                }
            }
        });
        
        if (chooseStyleView != null) {
            builder.setView(chooseStyleView);
        }
        
        builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // There is no cancel button and changes are already saved, so OK only closes this
                // screen and reopens it to rebuild the list from the new values.
                finish();
                Intent intent = new Intent(Appearance.this, Appearance.class);
                startActivity(intent);
            }
        });
        
        // Both calls swallow any exception; if create fails the dialog stays null, the resulting
        // exception from show is swallowed as well, and no dialog appears.
        AlertDialog dialog = null;
        try {
            dialog = builder.create();
        } catch (Exception ignored) {
        }
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
        
    }
    
    private int getMyTextSize(int sizeID){
        // Ids other than ID_HOMESCREEN_TEXT_SIZE and ID_ALLAPPS_TEXT_SIZE fall back to 9.
        int size = 9;
        switch (sizeID){
            case MyPreMan.ID_HOMESCREEN_TEXT_SIZE:
                size = MyPreMan.getHomeScreenTextSize(this);
                break;
            case MyPreMan.ID_ALLAPPS_TEXT_SIZE:
                size = MyPreMan.getAllAppsTextSize(this);
                break;
        }
        return size;
    }
    
    /**
     * Ids other than the two text size ids are ignored without saving.
     */
    private void saveTextSize(Context context, int sizeID, int size){
        switch (sizeID){
            case MyPreMan.ID_HOMESCREEN_TEXT_SIZE:
                MyPreMan.setHomeScreenTextSize(this, size);
                break;
            case MyPreMan.ID_ALLAPPS_TEXT_SIZE:
                MyPreMan.setAllAppsTextSize(this, size);
                break;
        }
    }
    
    private void chooseTextSize(final int sizeID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        final View setTextSizeView = getLayoutInflater().inflate(R.layout.appearance_set_text_size, null);
        
        int iSize = getMyTextSize(sizeID);
        
        // The seek bar covers only the 10 steps between min and max, and size = progress + min, so
        // progress 0 means size 5 and progress 10 means size 15.
        int min = 5;
        int max = 15;
        int delta = max - min;
        
        TextView tvSetTextSize = setTextSizeView.findViewById(R.id.tvAppearanceSetTextSize);
        tvSetTextSize.setText(getResources().getString(R.string.asTextSize));
        SeekBar sbTextSize = setTextSizeView.findViewById(R.id.sbAppearanceSetText);
        // Progress is set before the max, while the default max of 100 still holds; setMax(10)
        // then clamps it, so a saved size of 18 shows as 15, and a size below 5 gives a negative
        // progress that shows as 0. A saved 9 becomes progress 4.
        sbTextSize.setProgress(iSize - min);
        sbTextSize.setMax(delta);
        final TextView tvSetTextSizeExample = setTextSizeView.findViewById(R.id.tvAppearanceSetTextExample);
        tvSetTextSizeExample.setTextSize(iSize);
        
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts back to a size, e.g. progress 7 shows and saves 12; the size is saved
                // on every step, not only when OK is pressed.
                tvSetTextSizeExample.setTextSize(progress + min);
                saveTextSize(Appearance.this, sizeID, progress+min);
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            
            }
        };
        
        // The listener is attached after the initial progress is set, so opening the dialog does
        // not save a value.
        sbTextSize.setOnSeekBarChangeListener(listener);
        
        if (setTextSizeView != null) {
            builder.setView(setTextSizeView);
        }
        
        builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intent = new Intent(Appearance.this, Appearance.class);
                startActivity(intent);
            }
        });
        
        AlertDialog dialog = null;
        try {
            dialog = builder.create();
        } catch (Exception ignored) {
        }
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }
    
    /**
     * Gray is returned for any id without a stored color, such as a section heading id.
     */
    private int getMyColor(int colorID){
        int myColor = Color.GRAY;
        switch (colorID){
            case MyPreMan.ID_THEME_COLOR:
                myColor = MyPreMan.getThemeColor(this);
                break;
            case MyPreMan.ID_HOMESCREEN_TEXT_COLOR:
                myColor = MyPreMan.getHomescreenTextColor(this);
                break;
            case MyPreMan.ID_ALLAPPS_TEXT_COLOR:
                myColor = MyPreMan.getAllAppsTextColor(this);
                break;
            case MyPreMan.ID_ALLAPPS_BACKGROUND_COLOR:
                myColor = MyPreMan.getAllAppsBackgroundColor(this);
                break;
        }
        
        return myColor;
    }
    
    /**
     * The color is stored as its separate red, green and blue parts; ids with no case are ignored.
     */
    private void saveColor(Context context, int colorID, int red, int green, int blue){
        switch (colorID){
            case MyPreMan.ID_THEME_COLOR:
                MyPreMan.setThemeColor(Appearance.this, red, green, blue);
                break;
            case MyPreMan.ID_HOMESCREEN_TEXT_COLOR:
                MyPreMan.setHomescreenTextColor(Appearance.this, red, green, blue);
                break;
            case MyPreMan.ID_ALLAPPS_TEXT_COLOR:
                MyPreMan.setAllAppsTextColor(Appearance.this, red, green, blue);
                break;
            case MyPreMan.ID_ALLAPPS_BACKGROUND_COLOR:
                MyPreMan.setAllAppsBackgroundColor(Appearance.this, red, green, blue);
                break;
        }
    }
    
    private void chooseColor(final int ColorID, String Title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        final View chooseColorView = getLayoutInflater().inflate(R.layout.appearance_choose_color, null);
        
        int iColor = getMyColor(ColorID);
        
        // Splits the saved color into its 0 to 255 parts, one per seek bar; alpha is not kept.
        int red = Color.red(iColor);
        int green = Color.green(iColor);
        int blue = Color.blue(iColor);
        
        final FrameLayout fl = chooseColorView.findViewById(R.id.colorFrame);
        fl.setBackgroundColor(iColor);
        
        TextView tvChooseColor = chooseColorView.findViewById(R.id.tvChooseColorTitle);
        tvChooseColor.setText(Title);
        
        final SeekBar sbRed = chooseColorView.findViewById(R.id.sbColorSettingRed);
        final SeekBar sbGreen = chooseColorView.findViewById(R.id.sbColorSettingGreen);
        final SeekBar sbBlue = chooseColorView.findViewById(R.id.sbColorSettingBlue);
        
        // Bars are set before the listener is attached below, so these calls do not trigger a
        // save.
        sbRed.setProgress(red);
        sbGreen.setProgress(green);
        sbBlue.setProgress(blue);
        
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // All three bars are read whichever one moved, and alpha is fixed at 255; e.g. red
                // 255, green 128 and blue 0 give an opaque orange.
                fl.setBackgroundColor(Color.argb(255, sbRed.getProgress(), sbGreen.getProgress(), sbBlue.getProgress()));
                // Saves on every change, so the color is stored even if the dialog is left without
                // pressing OK.
                saveColor(Appearance.this, ColorID, sbRed.getProgress(), sbGreen.getProgress(), sbBlue.getProgress());
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            
            }
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            
            }
        };
        // One listener serves all three bars because it rebuilds the color from every bar rather
        // than from the changed one.
        sbRed.setOnSeekBarChangeListener(listener);
        sbGreen.setOnSeekBarChangeListener(listener);
        sbBlue.setOnSeekBarChangeListener(listener);
        
        if (chooseColorView != null) {
            builder.setView(chooseColorView);
        }
        
        builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                Intent intent = new Intent(Appearance.this, Appearance.class);
                startActivity(intent);
            }
        });
        
        AlertDialog dialog = null;
        try {
            dialog = builder.create();
        } catch (Exception ignored) {
        }
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
        
    }
    
    /**
     * Items are appended in call order, so the order of calls in setupListView is the order in
     * which rows appear.
     */
    private void addViewListItem(int id, int type, String title, String summary) {
        ListItem listItem = new ListItem(id, type, title, summary);
        mList.add(listItem);
    }
}
