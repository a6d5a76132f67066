/*
 * Robolectric tests of the HomeScreenButton service and its overlay. Child 0 is the button. A tap
 * opens a ring of eight buttons at children 1 to 8: slots 0 to 6 hold apps and slot 7 is the
 * microphone. Apps dropped on the overlay are stored as a comma-separated preference of at most
 * seven entries, folders are refused, and a long press removes an app. The tests also cover voice
 * commands that open apps or search the web, the XML log of spoken words, the permission fallback,
 * and sessions started by headset audio.
 */
package com.quavatia.cubelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.quavatia.cubelauncher.projectpa.HomeScreenButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric provides shadows for the speech recognizer, Bluetooth, audio, toasts and started
 * activities, so the service's reactions can be read back.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantTest {

    /**
     * The overlay's root view, taken from the service after it is created. Each helper reads or
     * drives its children.
     */
    private RelativeLayout overlay;

    @Before
    public void setUp() {
        TestUtil.installApp("com.example.maps", "Maps", Color.GREEN);
        TestUtil.installApp("com.example.mail", "Mail", Color.BLUE);
        TestUtil.runAsyncTasksInline();
        // Gives the default Bluetooth adapter a headset profile proxy and marks SCO audio as
        // available off call, so the service's headset code has a profile and audio route to use.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET,
                Shadow.newInstanceOf(BluetoothHeadset.class));
        shadowOf((AudioManager) TestUtil.context().getSystemService(Context.AUDIO_SERVICE))
                .setIsBluetoothScoAvailableOffCall(true);
        // Only onCreate runs; no start command is sent to the service.
        Robolectric.buildService(HomeScreenButton.class).create();
        overlay = HomeScreenButton.getHomeScreenButton();
    }

    @Test
    public void ringLaunchesDroppedApp() throws Exception {
        drop("com.example.maps");
        tapButton();
        // Nine children means the button plus its eight ring buttons. After an app is launched,
        // the ring closes back to the single button.
        assertEquals(9, overlay.getChildCount());
        ring(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.maps", started.getComponent().getPackageName());
        assertEquals(1, overlay.getChildCount());
    }

    @Test
    public void ringKeepsSevenAppsAndRefusesFolders() throws Exception {
        // A name beginning "FOLDER___" is refused with a toast and nothing is stored, so the
        // preference keeps its "" default.
        drop("FOLDER___Games");
        assertEquals("You can't add folders to the CAA.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ringApps());
        for (int i = 0; i < 6; i++) {
            TestUtil.installApp("com.example.app" + i, "App" + i, Color.RED);
            drop("com.example.app" + i);
        }
        tapButton();
        // Six drops made while the ring was closed plus mail make seven. The eighth drop, maps, is
        // refused, and the stored list keeps the drop order.
        drop("com.example.mail");
        assertEquals(9, overlay.getChildCount());
        assertTrue(ring(6).getDrawable() != null);
        drop("com.example.maps");
        assertEquals("No space for this application", ShadowToast.getTextOfLatestToast());
        assertEquals("com.example.app0,com.example.app1,com.example.app2,com.example.app3,com.example.app4,"
                + "com.example.app5,com.example.mail", ringApps());
        // Removing an app leaves the ring open with nine children, and slot 6 then has no
        // drawable.
        ring(6).performLongClick();
        assertEquals("Mail removed", ShadowToast.getTextOfLatestToast());
        assertFalse(ringApps().contains("mail"));
        assertEquals(9, overlay.getChildCount());
        assertNull(ring(6).getDrawable());
        tapButton();
        assertEquals(1, overlay.getChildCount());
        // A move of 60 px on both axes ends at x 60, y 210. The ring stays closed, because the
        // drag is not taken as a tap.
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_MOVE, 60);
        touch(MotionEvent.ACTION_UP, 60);
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) overlay.getLayoutParams();
        assertEquals(60, window.x);
        assertEquals(210, window.y);
        assertEquals(1, overlay.getChildCount());
    }

    @Test
    public void voiceCommandOpensApp() {
        SpeechRecognizer recognizer = startListening();
        Intent listen = shadowOf(recognizer).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        assertTrue(listen.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false));
        // After a speech timeout, tapping the microphone again creates a new recognizer instead of
        // reusing the old one.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        ring(7).performClick();
        TestUtil.idle();
        assertNotSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // A partial result is enough to act on "open Maps". One of four acknowledgements appears,
        // and the microphone can be clicked again.
        shadowOf(recognizer).triggerOnPartialResults(said("open Maps"));
        TestUtil.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.maps", started.getComponent().getPackageName());
        assertTrue(Arrays.asList("Okay.", "Sure.", "Done.", "All right.").contains(ShadowToast.getTextOfLatestToast()));
        assertTrue(ring(7).isClickable());
    }

    @Test
    public void commandLogKeepsWordsOfEachCommand() throws Exception {
        SpeechRecognizer recognizer = startListening();
        shadowOf(recognizer).triggerOnPartialResults(said("open maps"));
        ring(7).performClick();
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnPartialResults(said("open mail"));
        TestUtil.idle();
        // The log is written to .GivenCommands.xml in external storage. Each word becomes an
        // element nested under the one before it, so the two commands share one "open" node.
        // Whitespace after tags is stripped before the comparison.
        String log = new String(Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), ".GivenCommands.xml").toPath()), "UTF-8");
        assertEquals("<Input word=\"Input\"><open word=\"open\"><maps word=\"maps\"/><mail word=\"mail\"/></open></Input>",
                log.replaceAll(">\\s+", ">").trim());
    }

    @Test
    public void searchWaitsForFinalResults() {
        SpeechRecognizer recognizer = startListening();
        // "search internet" as a partial result starts nothing. The final result is awaited, and
        // the words after the first two become the query, with spaces joined by "+".
        shadowOf(recognizer).triggerOnPartialResults(said("search internet"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(recognizer).triggerOnResults(said("search internet cute cats"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.google.com/search?q=cute+cats", started.getDataString());
        assertTrue(ring(7).isClickable());
    }

    @Test
    public void unknownWordsKeepListening() {
        SpeechRecognizer recognizer = startListening();
        // Words that match no command start nothing and show no toast. The microphone stays
        // unclickable while recognition goes on, and a later partial result is still acted on.
        shadowOf(recognizer).triggerOnPartialResults(said("what a nice day"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(ring(7).isClickable());
        shadowOf(recognizer).triggerOnPartialResults(said("open mail"));
        assertEquals("com.example.mail",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void microphoneWithoutPermissionOpensAppSettings() {
        tapButton();
        // Without RECORD_AUDIO a toast appears, the app-details settings page opens with
        // FLAG_ACTIVITY_NEW_TASK (needed from a service), and no recognizer is created.
        // startListening then grants the permission and a session starts.
        ring(7).performClick();
        assertEquals("Please give me the permission to do this.", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.quavatia.cubelauncher", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        assertTrue(ring(7).isClickable());
        tapButton();
        assertTrue(startListening() != null);
    }

    @Test
    public void headsetAudioStartsOneSessionAlsoBeforeTheRingWasOpened() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Headset audio connecting starts a session even though the ring was never opened. Further
        // connect and disconnect broadcasts do not create a second recognizer while the first one
        // is active.
        headsetAudio(BluetoothHeadset.STATE_AUDIO_CONNECTED);
        assertEquals("Give me an order!", ShadowToast.getTextOfLatestToast());
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        headsetAudio(BluetoothHeadset.STATE_AUDIO_CONNECTED);
        headsetAudio(BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
        assertSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        shadowOf(recognizer).triggerOnPartialResults(said("open Maps"));
        TestUtil.idle();
        assertEquals("com.example.maps",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getPackageName());
        // Once the command has been handled, a new connect starts a fresh recognizer.
        headsetAudio(BluetoothHeadset.STATE_AUDIO_CONNECTED);
        assertNotSame(recognizer, ShadowSpeechRecognizer.getLatestSpeechRecognizer());
    }

    private static void headsetAudio(int state) {
        // The broadcast carries only the headset audio state. idle lets the receiver and anything
        // it posts run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
                .putExtra(BluetoothHeadset.EXTRA_STATE, state));
        TestUtil.idle();
    }

    private SpeechRecognizer startListening() {
        // Grants the permission before the microphone tap; without it the tap goes to app
        // settings, as the permission test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tapButton();
        ring(7).performClick();
        TestUtil.idle();
        return ShadowSpeechRecognizer.getLatestSpeechRecognizer();
    }

    private static Bundle said(String words) {
        // Each command is handed over as a single recognition candidate under RESULTS_RECOGNITION.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        return results;
    }

    private void drop(String clip) throws Exception {
        // The drag opens with ACTION_DRAG_STARTED, drops the clip, and closes with
        // ACTION_DRAG_ENDED, the order the platform delivers.
        TestUtil.drag(overlay, DragEvent.ACTION_DRAG_STARTED, null, null);
        TestUtil.drag(overlay, DragEvent.ACTION_DROP, clip, null);
        TestUtil.drag(overlay, DragEvent.ACTION_DRAG_ENDED, null, null);
    }

    private String ringApps() {
        // The saved ring apps as a comma-separated list, or "" when none are stored.
        return TestUtil.context().getSharedPreferences(SharedPrefsValues.stHomeScreenButtonFavouritePrefsFile,
                Context.MODE_PRIVATE).getString(SharedPrefsValues.StHomeScreenButtonFavouritePrefsKey, "");
    }

    private ImageButton ring(int i) {
        // Child 0 is the button itself, so ring slot i is child i + 1.
        return (ImageButton) overlay.getChildAt(1 + i);
    }

    private void tapButton() {
        // Down and up at the same point mean no movement, so the service treats it as a tap.
        touch(MotionEvent.ACTION_DOWN, 5);
        touch(MotionEvent.ACTION_UP, 5);
    }

    private void touch(int action, float at) {
        // Touches go to child 0, the button, with x and y both set to at.
        overlay.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
        TestUtil.idle();
    }
}
