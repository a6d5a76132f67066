/*
 * Robolectric tests of individual launcher parts, each driven directly. They cover the web search
 * fragment with its WebView controls and word log, the stored user name, text-to-speech, the card
 * list adapter, and adding, configuring and removing app widgets along with their saved id list.
 * Shadows for WebView, TextToSpeech, AppWidgetHost and AppWidgetManager record calls and let the
 * tests feed results back. The widget test builds provider infos, binds ids as a picker would, and
 * returns the results to the activity.
 */
package com.quavatia.cubelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.quavatia.cubelauncher.launcher.FragmentUtils;
import com.quavatia.cubelauncher.launcher.MainActivity;
import com.quavatia.cubelauncher.launcher.homescreen.CardViewDataObj;
import com.quavatia.cubelauncher.launcher.homescreen.HomeScreenActivity;
import com.quavatia.cubelauncher.launcher.homescreen.MWidget;
import com.quavatia.cubelauncher.launcher.homescreen.RecyclerViewAdapter;
import com.quavatia.cubelauncher.launcher.homescreen.WebSearchFragment;
import com.quavatia.cubelauncher.projectpa.Talk;
import com.quavatia.cubelauncher.projectpa.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

    @Test
    public void webSearchShowsQuery() throws Exception {
        MainActivity activity = TestUtil.startLauncher(false).get();
        WebSearchFragment fragment = new WebSearchFragment();
        Bundle args = new Bundle();
        args.putString("query", "cute cats");
        fragment.setArguments(args);
        // The query travels as the "query" argument. The fragment is shown under a tag, and idling
        // runs the transaction.
        FragmentUtils.replaceFragment(fragment, activity.getFragmentManager(), "websearch");
        TestUtil.idle();
        WebView web = activity.findViewById(R.id.webViewFragment);
        ShadowWebView shadow = shadowOf(web);
        // The query is URL-encoded, with %20 for the space.
        assertEquals("https://www.google.com/search?q=cute%20cats", shadow.getLastLoadedUrl());
        // Two history entries give the back and forward buttons something to move between.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory("https://example.org/cats");
        activity.findViewById(R.id.ibWebBack).performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        // After one step back, the view shows the search page again.
        assertEquals("https://www.google.com/search?q=cute%20cats", web.getUrl());
        activity.findViewById(R.id.ibWebForward).performClick();
        assertEquals(1, shadow.getGoForwardInvocations());
        activity.findViewById(R.id.bOpenInBrowser).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Open in browser sends the page now shown, which is example.org after the forward step.
        assertEquals("https://example.org/cats", browser.getDataString());
        // The search words end up in OLSearch.xml in external storage, one nested element per word
        // under an Input root, each with its word as an attribute. Whitespace after tags is
        // stripped before comparing.
        String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "OLSearch.xml").toPath()), "UTF-8");
        assertEquals("<Input word=\"Input\"><cute word=\"cute\"><cats word=\"cats\"/></cute></Input>",
                log.replaceAll(">\\s+", ">").trim());
    }

    @Test
    public void userNameAndSpeech() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        assertFalse(user.hasAlreadyName(activity));
        // A name that was never set reads back as the empty string.
        assertEquals("", user.getUserName(activity));
        user.setUserName(activity, "Ada");
        assertTrue(user.hasAlreadyName(activity));
        // A new UserInfo reads the same name, so the name is kept outside the object.
        assertEquals("Ada", new UserInfo().getUserName(activity));

        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN);
        // With German available, a Locale.GERMANY default is expected to select Locale.GERMAN.
        Locale.setDefault(Locale.GERMANY);
        TextToSpeech tts = speak(activity, "Guten Tag");
        assertEquals(Locale.GERMAN, shadowOf(tts).getCurrentLanguage());
        assertEquals("Guten Tag", shadowOf(tts).getLastSpokenText());
        Locale.setDefault(Locale.US);
        tts = speak(activity, "Good day");
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        assertEquals("Good day", shadowOf(tts).getLastSpokenText());

        // Two speak calls create two engines, and each one speaks only after its own init
        // succeeds.
        Talk talk = new Talk();
        talk.speak(activity, "One");
        TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
        talk.speak(activity, "Two");
        TextToSpeech second = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(first).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("One", shadowOf(first).getLastSpokenText());
        shadowOf(first).getUtteranceProgressListener().onDone("UtteranceID");
        // The first engine is shut down once its utterance is done, while the second is still
        // running.
        assertTrue(shadowOf(first).isShutdown());
        shadowOf(second).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Two", shadowOf(second).getLastSpokenText());
        assertFalse(shadowOf(second).isShutdown());
    }

    @Test
    public void cardsShowAddedAndDeletedItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ArrayList<CardViewDataObj> cards = new ArrayList<>();
        cards.add(new CardViewDataObj("Ada", "News", "First post", null, null, "web"));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(cards, activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        TestUtil.idle();
        assertEquals(Arrays.asList("Ada", "News", "First post"), texts(list, 0));
        // Adding at position 0 pushes Ada to position 1; idling lays out the changed rows.
        adapter.addItem(new CardViewDataObj("Bob", "Sports", "Goal", null, null, "web"), 0);
        TestUtil.idle();
        assertEquals(Arrays.asList("Bob", "Sports", "Goal"), texts(list, 0));
        assertEquals(Arrays.asList("Ada", "News", "First post"), texts(list, 1));
        // Deleting position 1 removes Ada and leaves Bob.
        adapter.deleteItem(1);
        TestUtil.idle();
        assertEquals(1, adapter.getItemCount());
        assertEquals(Arrays.asList("Bob", "Sports", "Goal"), texts(list, 0));
    }

    @Test
    public void widgetsAreAddedAndRemoved() throws Exception {
        TestUtil.installApp("com.example.maps", "Maps", Color.GREEN);
        TestUtil.setFavourites("com.example.maps");
        MainActivity activity = TestUtil.startLauncher(false).get();
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // Clock has no configure activity and is added straight away. Notes names one and must be
        // configured first.
        AppWidgetProviderInfo clock = provider("Clock", null);
        AppWidgetProviderInfo notes = provider("Notes", new ComponentName("com.example.notes", "com.example.notes.Setup"));

        HomeScreenActivity home = home(activity);
        int clockId = 12;
        // The pick intent carries the id that the host allocated.
        Intent pick = pickIntent(home, clockId);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        assertEquals(clockId, pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Binding the id to the provider before the result is returned does what a system picker
        // would do when the user picks a widget.
        shadowOf(manager).bindAppWidgetId(clockId, clock.provider);
        home.startActivityForResult(pick, 200);
        // RESULT_OK with the id adds Clock at once, saving it as "xyzWidget-.-12" in the
        // favourites and in the widget id list.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, clockId));
        TestUtil.idle();
        assertEquals("com.example.maps,xyzWidget-.-" + clockId, TestUtil.favourites());
        assertEquals(Collections.singletonList(clockId), MWidget.loadWidgets());

        // The home fragment is looked up again before the next pick.
        home = home(activity);
        int notesId = 45;
        pick = pickIntent(home, notesId);
        shadowOf(manager).bindAppWidgetId(notesId, notes.provider);
        home.startActivityForResult(pick, 200);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, notesId));
        // Because Notes has a configure component, the launcher starts that component with the
        // widget id and waits for its result.
        Intent configure = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
        assertEquals(notes.configure, configure.getComponent());
        assertEquals(notesId, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Notes is added, after Clock, only once configuration succeeds.
        shadowOf(activity).receiveResult(configure, Activity.RESULT_OK, configure);
        TestUtil.idle();
        assertEquals("com.example.maps,xyzWidget-.-" + clockId + ",xyzWidget-.-" + notesId, TestUtil.favourites());
        assertEquals(Arrays.asList(clockId, notesId), MWidget.loadWidgets());

        GridView grid = activity.findViewById(R.id.gvHomeScreen);
        View cell = grid.getChildAt(1);
        // Long-clicks the Clock cell at position 1 and touches it, then drops it on the all-apps
        // button with its favourites key as the clip text.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, 1, 0);
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cell.getX() + 5, cell.getY() + 5, 0));
        View allApps = activity.findViewById(R.id.bShowAllApps);
        TestUtil.drag(allApps, DragEvent.ACTION_DRAG_STARTED, null, null);
        TestUtil.drag(allApps, DragEvent.ACTION_DROP, "xyzWidget-.-" + clockId, null);
        // The widget leaves both the favourites string and the id list, while Notes stays.
        assertEquals("com.example.maps,xyzWidget-.-" + notesId, TestUtil.favourites());
        assertEquals(Collections.singletonList(notesId), MWidget.loadWidgets());
    }

    @Test
    public void widgetIdsAreReadFromTheirList() {
        // No stored list and an empty string both give an empty id list, while "12,45" gives 12
        // and 45 in order.
        assertEquals(Collections.emptyList(), MWidget.loadWidgets());
        widgetIds("");
        assertEquals(Collections.emptyList(), MWidget.loadWidgets());
        widgetIds("12,45");
        assertEquals(Arrays.asList(12, 45), MWidget.loadWidgets());
    }

    /**
     * Writes the raw comma-separated id string that MWidget.loadWidgets reads.
     */
    private static void widgetIds(String ids) {
        TestUtil.context().getSharedPreferences(SharedPrefsValues.stWidgetPrefsFile, Context.MODE_PRIVATE).edit()
                .putString(SharedPrefsValues.StWidgetPrefsKey, ids).commit();
    }

    private static Intent pickIntent(HomeScreenActivity home, int id) {
        // Reads the home fragment's private appWidgetHost by reflection and sets the next id it
        // will allocate, then builds the pick intent with that id.
        shadowOf((AppWidgetHost) ReflectionHelpers.getField(home, "appWidgetHost")).setAppWidgetIdToAllocate(id);
        return home.getPickIntent();
    }

    private static HomeScreenActivity home(Activity activity) {
        return (HomeScreenActivity) activity.getFragmentManager().findFragmentByTag("homescreenfragment");
    }

    /**
     * Builds a provider in package "com.example." plus the lower-case name, with class name plus
     * "Widget". It fills the provider's ActivityInfo and ApplicationInfo with the same names and
     * registers the provider as installed.
     */
    private static AppWidgetProviderInfo provider(String name, ComponentName configure) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName("com.example." + name.toLowerCase(), name + "Widget");
        info.configure = configure;
        info.label = name;
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = info.provider.getPackageName();
        info.providerInfo.name = info.provider.getClassName();
        info.providerInfo.nonLocalizedLabel = name;
        info.providerInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.providerInfo.applicationInfo.packageName = info.provider.getPackageName();
        shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);
        return info;
    }

    private static List<String> texts(RecyclerView list, int position) {
        // Needs a bound view holder at that position. If none is laid out there the lookup gives
        // null and the call throws.
        View card = list.findViewHolderForAdapterPosition(position).itemView;
        return Arrays.asList(text(card, R.id.tvCardViewName), text(card, R.id.tvCardViewTitle), text(card, R.id.tvCardViewPost));
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Talk creates a new engine on each call. Init success is fired by hand so that the text gets
     * spoken.
     */
    private static TextToSpeech speak(Context context, String text) {
        new Talk().speak(context, text);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }
}
