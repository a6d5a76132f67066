/*
 * Builds the behavior settings screen as a list of rows and opens a chooser dialog when a row is
 * clicked. setupListView fills mList in display order, and the adapter and the click handler share
 * that list: a click looks up the row by position and acts on the row's id. The transition row
 * opens chooseTransitionAnimation, the drag-style row shows the premium prompt, and the
 * orientation id opens chooseStyle. Each dialog saves a choice through MyBehaviorPreMan as soon as
 * a radio button changes. OK finishes and restarts the activity so the row subtitles reread the
 * saved values.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class Behavior extends AppCompatActivity {
    ListView lvSettingsBehavior;
    /**
     * Rows that back the adapter. The click handler indexes this list by the clicked position, so
     * its order must match what the ListView shows.
     */
    List<ListItem> mList;
    SettingsListAdapter settingsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_behavior);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setBackgroundDrawable(new ColorDrawable(MyPreMan.getThemeColor(this)));
            bar.setTitle(getResources().getString(R.string.behavior));
            bar.setDisplayHomeAsUpEnabled(true);
        }
        init();
    }

    private void init() {
        setupListView();
    }

    private void setupListView() {
        lvSettingsBehavior = findViewById(R.id.lvSettingsBehavior);
        mList = new ArrayList<>();

        String[] homeScreenDragHelpArray = getResources().getStringArray(R.array.homescreenDragStyles);
        // A null id array gives every entry imageID -1, so these choices show no preview image.
        final ImageStringItem[] homeScreenDragStyleArray = getStyleArray(homeScreenDragHelpArray, null);
        final ImageStringItem[] ScreenOrientationStyleArray = getStyleArray(getResources().getStringArray(R.array.AppOrientationStyles), null);

        // Rows are added in display order. The id is what the click handler switches on, not the
        // row's position.
        addViewListItem(MyBehaviorPreMan.ID_HOMESCREEN_TITLE, 0, getResources().getString(R.string.asHomescreen), "");
        // The subtitle is the enum's toString, which is the constant name, for example "X".
        addViewListItem(MyBehaviorPreMan.ID_TRANSITION_STYLE, 2, getResources().getString(R.string.bsTransitionAnim), MyBehaviorPreMan.getAnimStyle(this).toString());
        // The subtitle indexes the style array by the stored drag style, so the stored value must
        // lie in 0..length-1. With three names that is 0, 1 or 2; anything else throws
        // ArrayIndexOutOfBoundsException here.
        addViewListItem(MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE, 2, getResources().getString(R.string.bsHomescreenAppDrag), homeScreenDragStyleArray[MyBehaviorPreMan.getHomescreenDragStyle(this)].getName());

        settingsListAdapter = new SettingsListAdapter(this, mList);
        lvSettingsBehavior.setDivider(new ColorDrawable(Color.LTGRAY));
        lvSettingsBehavior.setDividerHeight((int) getResources().getDimension(R.dimen.lvDividerHeight));
        lvSettingsBehavior.setAdapter(settingsListAdapter);
        lvSettingsBehavior.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's id, not its position, picks the action. An id with no case, such as
                // the header row's, does nothing.
                int myId = mList.get(position).getId();
                switch (myId) {
                    case MyBehaviorPreMan.ID_TRANSITION_STYLE:
                        chooseTransitionAnimation();
                        break;
                    case MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE:
                        // Only for premium users
                        MyUtils.onlyForPremium(Behavior.this);
                        break;
                    case MyBehaviorPreMan.ID_SCREENORIENTATION:
                        chooseStyle(getResources().getString(R.string.bsScreenOrientation), MyBehaviorPreMan.ID_SCREENORIENTATION, ScreenOrientationStyleArray);
                        break;

                }
            }
        });
    }

    /**
     * Pairs names with image ids by index, so a non-null idArray must be at least as long as
     * nameArray. An empty nameArray gives an empty array.
     */
    private ImageStringItem[] getStyleArray(String[] nameArray, int[] idArray) {
        ImageStringItem[] styleArray = new ImageStringItem[nameArray.length];
        for (int i = 0; i < nameArray.length; i++) {
            styleArray[i] = new ImageStringItem();
            styleArray[i].name = nameArray[i];
            if (idArray != null) {
                styleArray[i].imageID = idArray[i];
            }else{
                // -1 means no preview. chooseStyle tests for it before calling getDrawable.
                styleArray[i].imageID = -1;
            }

        }
        return styleArray;
    }

    /**
     * Returns the saved option index for the given style id. Ids other than
     * ID_HOMESCREEN_APP_DRAG_STYLE and ID_SCREENORIENTATION give 0, which selects the first option.
     */
    private int getStyle(int id) {
        int homescreenDragStyle;
        switch (id) {
            case MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE:
                homescreenDragStyle = MyBehaviorPreMan.getHomescreenDragStyle(this);
                break;
            case MyBehaviorPreMan.ID_SCREENORIENTATION:
                homescreenDragStyle = MyBehaviorPreMan.getHomescreenDragStyle(this);
                break;
            default:
                homescreenDragStyle = 0;
        }
        return homescreenDragStyle;
    }

    /**
     * Persists the chosen index under the setting picked by styleID. Ids other than
     * ID_HOMESCREEN_APP_DRAG_STYLE and ID_SCREENORIENTATION are ignored.
     */
    private void saveMyStyle(Context context, int styleID, int style) {

        switch (styleID) {
            case MyBehaviorPreMan.ID_HOMESCREEN_APP_DRAG_STYLE:
                MyBehaviorPreMan.setHomescreenDragStyle(this, style);
                break;
            case MyBehaviorPreMan.ID_SCREENORIENTATION:
                MyBehaviorPreMan.setScreenOrientation(this, style);
                break;
        }
    }

    /**
     * A dialog to choose the image style, e,g. in the Homescreen and App drawer.
     *
     * @param Title          Title of Dialog box.
     * @param styleID        Specifies the style to change. Is static.
     * @param styles         String array with different styles. The RadioButtons get automatically created from this.
     */
    private void chooseStyle(String Title, final int styleID, final ImageStringItem[] styles) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View chooseStyleView = getLayoutInflater().inflate(R.layout.appearance_choose_style,
                null);
        TextView tvTitle = chooseStyleView.findViewById(R.id.tvAppearanceChooseStyle);
        tvTitle.setText(Title);

        final RadioGroup rgAppearance = chooseStyleView.findViewById(R.id.rgAppearanceChooseStyle);
        final ImageView ivPreview = chooseStyleView.findViewById(R.id.ivAppearanceChooseStylePreview);

        final RadioButton[] rb = new RadioButton[styles.length];
        // The saved index picks the button that starts checked. It must be below styles.length or
        // rb[style] throws.
        int style = getStyle(styleID);

        for (int i = 0; i < styles.length; i++) {
            rb[i] = new RadioButton(this);
            rb[i].setText(styles[i].name);
            // A generated id makes each dynamic button unique, so the listener can map the checked
            // id back to its index.
            rb[i].setId(View.generateViewId());
            rgAppearance.addView(rb[i]);
        }

        int checkedRBID = rb[style].getId();

        // The group is checked before its listener is attached, so the initial selection does not
        // trigger a save.
        rgAppearance.check(checkedRBID);
        if(styles[style].imageID !=-1){
            ivPreview.setBackground(getDrawable(styles[style].imageID));

        }

        rgAppearance.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Linear scan from the checked id to the index j. The save happens on every
                // change, so a choice stays saved even if the dialog is dismissed without OK.
                for (int j = 0; j < styles.length; j++) {
                    if (checkedId == rb[j].getId()) {
                        saveMyStyle(Behavior.this, styleID, j);
                        if(styles[j].imageID !=-1){
                            ivPreview.setBackground(getDrawable(styles[j].imageID));

                        }
                    }
                }

            }
        });

        if (chooseStyleView != null) {
            builder.setView(chooseStyleView);
        }
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Finishing and restarting runs onCreate again, which rebuilds the list
                        // with the new subtitles.
                        finish();
                        Intent intent = new Intent(Behavior.this, Behavior.class);
                        startActivity(intent);
                    }
                });
        AlertDialog dialog = null;
        // If create or show throws, the method returns quietly and no dialog appears.
        try {
            dialog = builder.create();
        } catch (Exception e) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Appends to mList; the order of calls sets the order of the rows.
     */
    private void addViewListItem(int id, int type, String title, String subtitle) {
        ListItem listItem = new ListItem(id, type, title, subtitle);
        mList.add(listItem);
    }

    private void chooseTransitionAnimation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View chooseTransitionAnimation = getLayoutInflater().inflate(R.layout.behavior_style,
                null);
        TextView tvTitle = chooseTransitionAnimation.findViewById(R.id.tvBehaviorStyle);
        tvTitle.setText(getResources().getString(R.string.bsTransitionAnim));
        final RadioGroup rgAnimChoice = chooseTransitionAnimation.findViewById(R.id.rgBehaviorStyleChoice);

        MyAnims anim = MyBehaviorPreMan.getAnimStyle(this);
        // X is the fallback: any stored animation other than Y leaves the X button checked.
        int checkedRBID = R.id.rbXTransition;
        if (anim == MyAnims.X) {
            checkedRBID = R.id.rbXTransition;
        } else if (anim == MyAnims.Y) {
            checkedRBID = R.id.rbYTransition;
        }
        // Checked before the listener is set, so showing the dialog does not rewrite the stored
        // animation.
        rgAnimChoice.check(checkedRBID);

        rgAnimChoice.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two button ids in behavior_style are handled; any other checked id is
                // ignored.
                switch (checkedId) {
                    case R.id.rbXTransition:
                        MyBehaviorPreMan.setAnimStyle(Behavior.this, MyAnims.X);
                        break;
                    case R.id.rbYTransition:
                        MyBehaviorPreMan.setAnimStyle(Behavior.this, MyAnims.Y);
                        break;
                }
            }
        });

        if (chooseTransitionAnimation != null) {
            builder.setView(chooseTransitionAnimation);
        }
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        Intent intent = new Intent(Behavior.this, Behavior.class);
                        startActivity(intent);
                    }
                });
        AlertDialog dialog = null;
        try {
            dialog = builder.create();
        } catch (Exception e) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            return;
        }
    }
}
