/*
 * Shows a drop-target overlay with two text views while an app icon is dragged from the all-apps
 * list. onDrag routes each event by view id to addToHomeScreen or deleteApp, and each one colours
 * its target on enter and resets it to black on exit. On drop, the clip text is read as a package
 * name, then either added to the saved favourites through AppLoader or handed to
 * MyUtils.deleteApp. The overlay then pops its own back-stack entry. The two views are kept in
 * static fields so other classes can reach them through the static getters.
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.MyUtils;
import com.quavatia.cubelauncher.projectpa.MyApplication;

import java.util.List;

public class AllAppsLongClickFragment extends Fragment implements View.OnDragListener{

    View view;
    Context context;
    /**
     * Used both as the fragment tag and as the back-stack entry name, so the code that adds this
     * fragment must use this string for both; otherwise findFragmentByTag or popBackStack finds
     * nothing.
     */
    static final String LONGCLICKFRAGMENT = "longClickFragment";
    /**
     * Static, so each onCreateView overwrites them and the getters return the views of the most
     * recently created overlay.
     */
    private static TextView tvAddToHomeScreen,tvDeleteApp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_long_click_allapps,container,false);
        context = MyApplication.getAppContext();

        tvAddToHomeScreen = view.findViewById(R.id.tvFragmentAddToHomescreen);
        // Both targets share this listener, and onDrag tells them apart by view id.
        tvAddToHomeScreen.setOnDragListener(this);

        tvDeleteApp = view.findViewById(R.id.tvFragmentDeleteApp);
        tvDeleteApp.setOnDragListener(this);

        return view;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (v.getId()){
            case R.id.tvFragmentAddToHomescreen:
                addToHomeScreen(event);
                break;
            case R.id.tvFragmentDeleteApp:
                deleteApp(event);
                break;
        }
        // Returning true for every event, ACTION_DRAG_STARTED included, keeps both views
        // subscribed to the rest of the drag. Without it they would never get ENTERED, DROP or
        // ENDED.
        return true;
    }

    public void addToHomeScreen(DragEvent event){
        int action = event.getAction();

        switch (action){
            case DragEvent.ACTION_DRAG_ENTERED:
                // The highlight colour comes from the activity theme, while the exit state is
                // hard-coded black.
                tvAddToHomeScreen.setBackgroundColor(MyUtils.getThemeColor(getActivity()));
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                tvAddToHomeScreen.setBackgroundColor(Color.BLACK);
                break;
            case DragEvent.ACTION_DROP:
                // The dragged item carries its package name as the first clip item's text.
                String name = getMyClipData(event);

                // A fresh all-apps load is used only to find the label and icon of the dropped
                // package. The favourites themselves are reloaded from storage inside
                // addFavouriteApp.
                AppLoader app = new AppLoader(context,true);
                String label = "";
                Drawable icon = null;

                List<AppDetail> appList = app.getApps();
                for(AppDetail entry : appList){
                    if(entry.name.equals(name)){
                        label = entry.label.toString();
                        icon = entry.icon;
                        break;
                    }
                }
                // An empty label means the package was not among the launchable apps, so nothing
                // is saved and no toast is shown.
                if(!label.equals("")){
                    app.addFavouriteApp(new AppDetail(label,name,icon));
                    Toast.makeText(getActivity(), label + " " + context.getString(R.string.toHomeScreenAdded), Toast.LENGTH_SHORT).show();
                }

                // The overlay pops its back-stack entry after a drop. ACTION_DRAG_ENDED does the
                // same, because a drag released outside both targets never sees ACTION_DROP.
                Fragment dfragment = getFragmentManager().findFragmentByTag(LONGCLICKFRAGMENT);
                if (dfragment != null) {
                    getFragmentManager().popBackStack(LONGCLICKFRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                Fragment efragment = getFragmentManager().findFragmentByTag(LONGCLICKFRAGMENT);
                if (efragment != null) {
                    getFragmentManager().popBackStack(LONGCLICKFRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
        }
    }

    public void deleteApp(DragEvent event){
        int action = event.getAction();
        switch (action){
            case DragEvent.ACTION_DRAG_ENTERED:
                tvDeleteApp.setBackgroundColor(Color.RED);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                tvDeleteApp.setBackgroundColor(Color.BLACK);
                break;
            case DragEvent.ACTION_DROP:

                // The deletion itself is left to MyUtils with the activity as context; the overlay
                // is dismissed right after, without waiting for any result.
                MyUtils.deleteApp(getMyClipData(event),getActivity());

                Fragment fragment = getFragmentManager().findFragmentByTag(LONGCLICKFRAGMENT);
                if (fragment != null) {
                    getFragmentManager().popBackStack(LONGCLICKFRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                // Only when the all-apps fragment is present is content_frame refilled with a new
                // HomeScreenActivity.
                fragment = getFragmentManager().findFragmentByTag("allappsfragment");
                if (fragment != null) {
                    Fragment  fragment2 = getFragmentManager().findFragmentByTag("homescreenfragment");
                    if(fragment2 != null){
                        getFragmentManager().beginTransaction().remove(fragment2);
                    }
                    getFragmentManager().beginTransaction().replace(R.id.content_frame, new HomeScreenActivity()).commit();
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                Fragment efragment = getFragmentManager().findFragmentByTag(LONGCLICKFRAGMENT);
                if (efragment != null) {
                    getFragmentManager().popBackStack(LONGCLICKFRAGMENT, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
        }
    }

    public String getMyClipData(DragEvent event){
        // getClipData holds data only during ACTION_DROP, which is the only place this is called.
        // It takes item 0 and expects it to have text.
        ClipData.Item item = event.getClipData().getItemAt(0);
        return item.getText().toString();
    }

    public static TextView getAddToHomeScreenTextView(){
        return tvAddToHomeScreen;
    }

    public static TextView getDeleteAppTextView(){
        return tvDeleteApp;
    }
}
