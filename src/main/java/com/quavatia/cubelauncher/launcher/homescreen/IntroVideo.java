/*
 * Shows a screen with two buttons, both tinted with the theme colour. One opens a video link in
 * whatever app handles ACTION_VIEW and then closes the hosting activity. The other replaces this
 * fragment with HomeScreenActivity under the tag "homescreenfragment".
 */
package com.quavatia.cubelauncher.launcher.homescreen;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.FragmentUtils;
import com.quavatia.cubelauncher.launcher.MyUtils;

public class IntroVideo extends Fragment implements View.OnClickListener {

    Button bViewVideo,bSkip;
    Context context;
    /**
     * Address opened by the view-video button.
     */
    public static final String url = "https://youtu.be/51LahWo8-dM";
    public IntroVideo() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_intro_video, container, false);

        bViewVideo = rootView.findViewById(R.id.bViewVideo);
        // Both buttons take the theme colour from the attached activity; getActivity() is non-null
        // during onCreateView.
        bViewVideo.setBackgroundColor(MyUtils.getThemeColor(getActivity()));

        bSkip = rootView.findViewById(R.id.bSkip);
        bSkip.setBackgroundColor(MyUtils.getThemeColor(getActivity()));

        bViewVideo.setOnClickListener(this);
        bSkip.setOnClickListener(this);
        context = getActivity();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bViewVideo:
                Intent intentVideo = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intentVideo);
                // The host activity is finished after the viewer is started, so returning from the
                // video does not bring this screen back.
                getActivity().finish();
                break;

            case R.id.bSkip:
                // The tag lets the fragment manager find the home-screen fragment again later.
                FragmentUtils.replaceFragment(new HomeScreenActivity(), getFragmentManager(), "homescreenfragment");
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
