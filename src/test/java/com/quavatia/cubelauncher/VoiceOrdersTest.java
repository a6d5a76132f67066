/*
 * Robolectric tests for the voice assistant: they check that spoken phrases map to MyOrders
 * values, that order arguments are pulled out of the phrase, and that running an order through
 * MyUtils.executeOnResult gives the expected answer and side effects. The side effects checked are
 * started activities, toasts, spoken text and Bluetooth or Wi-Fi state. Tests that start
 * activities read them back in order through next(), so each order's assertion must take its
 * intent before the next order runs. The last test builds a word tree in Tree.xml on external
 * storage and compares the resulting XML.
 */
package com.quavatia.cubelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;

import com.quavatia.cubelauncher.launcher.settings.CubeAssistantHelp;
import com.quavatia.cubelauncher.projectml.MyAsync;
import com.quavatia.cubelauncher.projectml.XMLUtils;
import com.quavatia.cubelauncher.projectpa.ExecuteOrders;
import com.quavatia.cubelauncher.projectpa.MyOrders;
import com.quavatia.cubelauncher.projectpa.MyUtils;
import com.quavatia.cubelauncher.projectpa.Talk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class VoiceOrdersTest {

    /**
     * JUnit builds a fresh instance for each test, so these fields are never shared between test
     * methods.
     */
    private final Context c = TestUtil.context();
    private final Talk talk = new Talk();

    @Test
    public void phrasesMapToOrders() {
        // phrases and orders are parallel arrays, paired by index. Both "hello" and "tell me
        // where" are expected to fall through to CONVERSATION, so "tell me where" must not match
        // LOCATION.
        String[] phrases = {"help me", "open maps", "torch on", "flashlight off", "call anna", "play music",
                "search internet cats", "search on wikipedia cats", "search on youtube cats", "where am i",
                "navigate me to berlin", "read text", "battery level", "bluetooth on", "nfc off", "wifi on",
                "location off", "airplane mode on", "hello", "tell me where"};
        MyOrders[] orders = {MyOrders.HELP, MyOrders.OPEN, MyOrders.TORCH_ON_OFF, MyOrders.TORCH_ON_OFF,
                MyOrders.CALL, MyOrders.MUSIC, MyOrders.SEARCH_INTERNET, MyOrders.WIKIPEDIA,
                MyOrders.YOUTUBE_SEARCH, MyOrders.LOCATION, MyOrders.NAVIGATION, MyOrders.READ_TEXT,
                MyOrders.BATTERY_LEVEL, MyOrders.BLUETOOTH, MyOrders.NFC, MyOrders.WIFI, MyOrders.LOCATION_ON_OFF,
                MyOrders.AIRPLANE_MODE, MyOrders.CONVERSATION, MyOrders.CONVERSATION};
        for (int i = 0; i < phrases.length; i++) {
            // The phrase is the failure message, so a mismatch names the phrase that failed.
            assertEquals(phrases[i], orders[i], MyOrders.getNameOfOrder(c, phrases[i]));
        }
        // The argument is the lowercased text after the command words, so "open My Maps" gives "my
        // maps". The bare command alone gives null.
        assertEquals("my maps", MyOrders.getOrderValue(MyOrders.OPEN, "open My Maps"));
        assertNull(MyOrders.getOrderValue(MyOrders.OPEN, "open"));
        assertEquals("new york", MyOrders.getOrderValue(MyOrders.SEARCH_INTERNET, "search internet New York"));
        assertNull(MyOrders.getOrderValue(MyOrders.SEARCH_INTERNET, "search internet"));
        assertEquals("alan turing", MyOrders.getOrderValue(MyOrders.WIKIPEDIA, "search on wikipedia Alan Turing"));
        assertNull(MyOrders.getOrderValue(MyOrders.YOUTUBE_SEARCH, "search on youtube"));
        assertEquals("berlin", MyOrders.getOrderValue(MyOrders.NAVIGATION, "navigate me to Berlin"));
        // For WIFI the whole lowercased phrase is returned, not just the text after the command:
        // "WiFi Off" gives "wifi off".
        assertEquals("wifi off", MyOrders.getOrderValue(MyOrders.WIFI, "WiFi Off"));
    }

    @Test
    public void ordersStartTheirIntents() {
        assertPositive(say("help me"));
        assertEquals(CubeAssistantHelp.class.getName(), next().getComponent().getClassName());
        assertPositive(say("search on wikipedia Alan Turing"));
        // The search term is lowercased and its space becomes an underscore: "Alan Turing" gives
        // "alan_turing".
        assertEquals("https://www.wikipedia.org/wiki/Special:Search?search=alan_turing", next().getDataString());
        assertPositive(say("search on youtube funny cats"));
        Intent youtube = next();
        assertEquals("com.google.android.youtube", youtube.getPackage());
        assertEquals("funny cats", youtube.getStringExtra("query"));
        assertPositive(say("navigate me to Berlin"));
        // The navigation target sits between plus signs in the URI.
        assertEquals("google.navigation:q=+berlin+", next().getDataString());
        assertEquals("Playing music.", say("play music"));
        assertEquals("play", next().getStringExtra("command"));
        assertEquals("Please change it in the settings.", say("location on"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next().getAction());
        assertEquals("Please change it in the settings.", say("airplane mode off"));
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, next().getAction());
        // Bluetooth is disabled first so that the later isEnabled check proves the order turned it
        // on.
        BluetoothAdapter.getDefaultAdapter().disable();
        assertPositive(say("bluetooth on"));
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off first for the same reason: the later check then shows the order
        // enabled it.
        wifi.setWifiEnabled(false);
        assertEquals("Turning Wi-Fi on.", say("wifi on"));
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void ordersAnswerByDeviceState() {
        // An unknown app name gives the same failure text as the return value and as a toast.
        assertEquals("I could not find that app.", say("open nothing"));
        assertEquals("I could not find that app.", ShadowToast.getTextOfLatestToast());
        assertEquals("Something went wrong.", say("nfc on"));
        // No contact cursor is registered yet, so the call order returns null. Calling
        // executeOrder directly with a null value gives the not-found message instead.
        assertNull(say("call bob"));
        assertEquals("I could not find that contact.", new ExecuteOrders().executeOrder(c, MyOrders.CALL, null, null, talk));
        // A fake contact with id 7 is registered. Its phone cursor holds a work fax row "555"
        // before a mobile row "0123". Expecting tel:0123 shows the mobile number is chosen over
        // the earlier fax row.
        shadowOf(TestUtil.context().getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI,
                cursor(new String[]{ContactsContract.Contacts._ID}, "7"));
        shadowOf(TestUtil.context().getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                cursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE},
                        "555", ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK, "0123", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
        assertPositive(say("call anna"));
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0123", call.getDataString());

        // With the permission granted, the first "where am i" fails only because there is no last
        // known location. The next assertion also shows that no network location updates were
        // requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("I could not get your location.", say("where am i"));
        LocationManager locations = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.4);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        assertEquals("Here is your location.", say("where am i"));
        Intent map = next();
        // The geo URI is built as "latitude, longitude?z=17", here 52.5 and 13.4.
        assertEquals("geo:52.5, 13.4?z=17", map.getDataString());
        assertEquals("com.google.android.apps.maps", map.getPackage());

        // With an empty clipboard, reading text reports a failure. Once a plain-text clip is set,
        // that text is spoken.
        assertEquals("Something went wrong.", say("read text"));
        ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("copied", "Good morning"));
        assertPositive(say("read text"));
        assertEquals("Good morning", spoken());

        // The sticky broadcast gives level 45 on a scale of 100. The answer reads "45.0 percent",
        // and the same sentence is spoken aloud.
        c.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals("The battery level is 45.0 percent", say("battery level"));
        assertEquals("The battery level is 45.0 percent", spoken());
    }

    @Test
    public void conversationAnswers() {
        // converse passes CONVERSATION directly with no app list, skipping phrase classification.
        // Replies also appear as a toast.
        assertEquals("Hi! How can I help?", converse("hello there"));
        assertEquals("Hi! How can I help?", ShadowToast.getTextOfLatestToast());
        assertEquals("I am fine, thank you.", converse("how are you"));
        // Input with no known reply is answered with "?What is " plus the input plus "?".
        assertEquals("?What is blue cheese?", converse("blue cheese"));
    }

    @Test
    public void wordTreeSharesPrefixes() throws Exception {
        // Each phrase uses a new XMLUtils on the same Tree.xml. The writes accumulate, so the file
        // ends up holding all three phrases.
        for (String words : new String[]{"hello world", "hello there", "hello world again"}) {
            XMLUtils xml = new XMLUtils("Tree.xml");
            assertTrue(xml.initXML());
            xml.writeToXml(words, c);
        }
        String tree = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Tree.xml").toPath()), "UTF-8");
        // "hello" appears once and holds both "world" and "there", while "again" nests under
        // "world". Whitespace after each tag is stripped before comparing.
        assertEquals("<Input word=\"Input\"><hello word=\"hello\"><world word=\"world\"><again word=\"again\"/></world>"
                + "<there word=\"there\"/></hello></Input>", tree.replaceAll(">\\s+", ">").trim());

        // get() waits for the background work, and idle() then runs the queued main-thread tasks.
        // For this input the test expects a toast whose text mentions DOMException.
        new MyAsync(c, output -> { }, "Tree.xml").execute("what's up").get();
        TestUtil.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("DOMException"));
    }

    private String converse(String words) {
        return MyUtils.executeOnResult(c, MyOrders.CONVERSATION, null, talk, null, words, false, null);
    }

    private String say(String words) {
        // Only the classification sees lowercased text; the original casing is passed on as the
        // words for execution.
        return MyUtils.executeOnResult(c, MyOrders.getNameOfOrder(c, words.toLowerCase()), null, talk,
                c.getPackageManager().getInstalledApplications(0), words, false, null);
    }

    private String spoken() {
        // The order itself creates the TextToSpeech. Here US is marked as available, the
        // instance's init is completed with SUCCESS, and then the text it last spoke is returned.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    private static Intent next() {
        // Takes the oldest started activity off the application's queue, so repeated calls walk
        // through the activities in the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertPositive(String answer) {
        // Positive replies come from a set of four acknowledgements, and any one of them passes.
        // The answer itself is the failure message.
        assertTrue(answer, Arrays.asList("Okay.", "Sure.", "Done.", "All right.").contains(answer));
    }

    /**
     * values is a flat, row-major list of cells. The number of rows is values.length /
     * columns.length: 4 values over 2 columns give 2 rows, and integer division drops any leftover
     * values.
     */
    private static RoboCursor cursor(String[] columns, Object... values) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        Object[][] rows = new Object[values.length / columns.length][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = Arrays.copyOfRange(values, i * columns.length, (i + 1) * columns.length);
        }
        cursor.setResults(rows);
        return cursor;
    }
}
