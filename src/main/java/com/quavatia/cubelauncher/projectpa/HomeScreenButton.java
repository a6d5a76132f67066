package com.quavatia.cubelauncher.projectpa;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.SharedPrefsValues;
import com.quavatia.cubelauncher.launcher.AnimationUtils;
import com.quavatia.cubelauncher.launcher.homescreen.AppDetail;
import com.quavatia.cubelauncher.projectml.MyAsync;
import com.quavatia.cubelauncher.projectml.OnProcessed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is the class which main work is to show and open the windows of the Cube Assistant Button, its buttons and set all their action.
 */
public class HomeScreenButton extends Service implements View.OnClickListener, OnProcessed {

    /**
     * The horizontal current location of the cab button.
     */
    private int currentX = 0;
    /**
     * The vertical current location of the cab button.
     */
    private int currentY = 0;
    /**
     * The relevant dimensions of the cab button
     */
    private int ibListenSize = 200;

    /**
     * The object that includes all the cab button buttons
     */
    private static RelativeLayout relativeLayout;
    /**
     * Used as a tool to detect a touch
     */
    private ImageButton bListen;

    /**
     * The android window manager used from this service
     */
    private WindowManager windowManager;
    /**
     * the buttons around the cab button
     */
    private ImageButton[] homeButtons = new ImageButton[8];

    /**
     * the relative dimensions of the cab button when open
     * and their positioning.
     */
    private int iRelativeSize = 900;
    /**
     * The middle of the [iRelativeSize] pixel
     */
    private int iMiddle = iRelativeSize / 2;
    /**
     * The angle between the cab button buttons
     * 45 degrees
     */
    private double angle = Math.toRadians(45);
    /**
     * Used to calculate the distance of the buttons from the center
     */
    private double cosAngle = Math.cos(angle);
    /**
     * The distance of every button from the center
     */
    private int buttonSpacing = ibListenSize;

    /**
     * The file of the given commands
     */
    String stFileNamePrML = ".GivenCommands.xml";
    /**
     * The file of the things to learn
     */
    String stFileToLearn = "StuffsToLearn.xml";

    /**
     * Executes the orders
     */
    ExecuteOrders execOrd;

    /**
     * Installed packages
     */
    List<ApplicationInfo> packages;

    /**
     * Recognition matches
     */
    ArrayList<String> matches = null;

    /**
     * listening session
     */
    Listening listening;
    /**
     * used to talk
     */
    Talk talk;
    /**
     * User information
     */
    UserInfo ui;

    /**
     * Background task that processes the given input
     */
    MyAsync myAsync;

    /**
     * Required as parameter to the addView method
     */
    final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_PHONE,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
    );
    /**
     * Required for the size and the parents of the CAB button
     */
    final RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ibListenSize, ibListenSize);

    /**
     * Represents if the button is open or not (1 not open, -1 open)
     */
    private byte isHomeButtonOpen = 1;

    /**
     * Handles the AUDIO_STATE stuff
     */
    AudioManager audioManager;

    /**
     * Result of the record audio permission check
     */
    int permissionCheck = 0;

    /**
     * Handles Bluetooth stuff
     */
    BluetoothAdapter bluetoothAdapter;
    /**
     * Handles Bluetooth stuff
     */
    BluetoothHeadset bluetoothHeadset;
    /**
     * Handles Bluetooth stuff
     */
    BluetoothDevice connectedHeadset;

    /**
     * This is a started-only service: returning null means clients cannot bind. The overlay lives
     * from onCreate to onDestroy.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Any failure here is only printed, so the service keeps running with whatever fields
            // were set before the exception.
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the initial window and all the startup listeners
     */
    private void initialize() {
        // Builds the closed 200x200 overlay and wires up tap and drag, drop-to-add and the headset
        // trigger. Fields used later, such as talk, animator and audioManager, are set here.
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        execOrd = new ExecuteOrders();

        packages = MyUtils.getInstalledApps(this);

        relativeLayout = new RelativeLayout(this);

        bListen = new ImageButton(this);
        bListen.setImageResource(R.mipmap.listenbutton);
        bListen.setId(View.generateViewId());
        bListen.setAdjustViewBounds(true);
        bListen.setLayoutParams(buttonParams);
        relativeLayout.addView(bListen);

        // Specify the view position
        params.gravity = Gravity.CENTER;
        // With CENTER gravity, x and y offset the window's center from the screen center, so y =
        // 150 starts it 150 px below the middle.
        params.x = 0;
        params.y = 150;
        params.width = ibListenSize;
        params.height = ibListenSize;

        bListen.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The position at press is kept so that ACTION_UP can tell a tap from a
                        // drag by how far the window itself moved.
                        currentX = params.x;
                        currentY = params.y;
                        //remember the initial position.
                        initialX = params.x;
                        initialY = params.y;
                        //get the touch location
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Moves strictly under 10 px on each axis count as a tap. For example,
                        // diffX 9 toggles the button, while diffX 10 is treated as a drag.
                        int diffX = params.x - currentX;
                        int diffY = params.y - currentY;
                        //a small movement counts as a click
                        if (diffX < 10 && diffX > -10 && diffY < 10 && diffY > -10) {
                            if (isHomeButtonOpen == 1) {
                                openButton(); //open the cab button
                            } else {
                                closeButton(); //close the cab button
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because the view moves with the finger;
                        // view-relative coordinates would shift under it at every step.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        //move it when dragging
                        windowManager.updateViewLayout(relativeLayout, params);
                        return true;
                }
                return false;
            }
        });

        // TYPE_PHONE draws over other apps, which requires the overlay permission.
        // FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
        windowManager.addView(relativeLayout, params);

        bListen.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        bListen.setOnClickListener(this);
        //Objects for Listener and Talking methods
        talk = new Talk();
        ui = new UserInfo();

        // One full turn per lDuration (2000 ms), linear and repeating until ended. It starts when
        // the recognizer is ready and is ended on results, end of speech or error.
        animator = ObjectAnimator.ofFloat(bListen, "rotation", 0f, 360f);
        animator.setDuration(lDuration);
        animator.setRepeatMode(ObjectAnimator.INFINITE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

        // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view receiving
        // the later drag events and the drop.
        relativeLayout.setOnDragListener(new View.OnDragListener() {

            @Override
            public boolean onDrag(View v, DragEvent event) {
                int action = event.getAction();
                switch (action) {

                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        Log.e("ONDRAG", "ACTION_DRAG_ENTERED");
                        Toast.makeText(getApplicationContext(), "ACTION_DRAG_ENTERED", Toast.LENGTH_SHORT).show();
                        AnimationUtils.enlargeHomeScreenButton(relativeLayout, bListen.getId());
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        Log.e("ONDRAG", "ACTION_DRAG_EXITED");
                        Toast.makeText(getApplicationContext(), "ACTION_DRAG_EXITED", Toast.LENGTH_SHORT).show();
                        AnimationUtils.shrinkHomeScreenButton(relativeLayout, bListen.getId());
                        break;
                    case DragEvent.ACTION_DROP:
                        // get dropped data
                        ClipData.Item item = event.getClipData().getItemAt(0);
                        String appPackage = item.getText().toString();
                        if (appPackage.startsWith("FOLDER")) {
                            Toast.makeText(getApplicationContext(), "You can't add folders to the CAA.", Toast.LENGTH_SHORT).show();
                        } else {
                            boolean prepare = addAppToHomeScreenButton(appPackage, getApplicationContext());
                            // Nothing is refreshed when the list was full.
                            if (prepare) {
                                // While the button is open, closing and reopening rebuilds
                                // the buttons from the new list.
                                if (isHomeButtonOpen == -1) {
                                    closeButton();
                                    openButton();
                                }
                            }
                        }
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                    default:
                        break;
                }
                return true;
            }
        });

        //if support Bluetooth
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // audioManager is only assigned when a Bluetooth adapter exists. Otherwise it stays null,
        // and the later stopBluetoothSco calls end up in their catch blocks.
        if (bluetoothAdapter != null) {
            //get the audiomanager from the system service
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            try {
                //enable bluetooth mode
                audioManager.startBluetoothSco();
                //and set flag
                talk.setShouldTalk(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //if the bluetooth is available off call
            if (audioManager.isBluetoothScoAvailableOffCall()) {
                //if the android version is Honeycomb (just check)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // The proxy arrives asynchronously in
                    // headsetProfileListener.onServiceConnected.
                    bluetoothAdapter.getProfileProxy(this, headsetProfileListener, BluetoothProfile.HEADSET);
                }
            }
        }
    }

    /**
     * Returns the layout of the home screen button.
     */
    public static RelativeLayout getHomeScreenButton() {
        // This is static, so it returns the layout of the most recently created instance, or null
        // before any onCreate.
        return relativeLayout;
    }

    /**
     * Destroys the initial window and all the startup listeners
     */
    @Override
    public void onDestroy() {
        //stop talking
        talk.destroy();
        // Releases the Bluetooth audio link and the headset proxy that initialize opened.
        if (audioManager != null) audioManager.stopBluetoothSco();
        if (bluetoothHeadset != null) bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
        super.onDestroy();
        // Without removeView the overlay window would outlive the service.
        if (relativeLayout != null) windowManager.removeView(relativeLayout);
    }

    /**
     * Fires when the user clicks on the cab button
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * To start recognizing
     *
     * @param context the general context (SharedPref, etc)
     */
    private void startListening(Context context) {
        //wait permission for Marshmallow
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without the grant nothing starts this time; the user is asked and has to trigger
            // listening again afterwards.
            permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "Please give me the permission to do this.", Toast.LENGTH_SHORT).show();
                com.quavatia.cubelauncher.launcher.MyUtils.requestMyPermissions(this);
                isListening = false;
                if (homeButtons[7] != null) homeButtons[7].setClickable(true);
            }
        } else {
            // Before Marshmallow the permission is granted at install time.
            permissionCheck = PackageManager.PERMISSION_GRANTED;
        }

        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            //listen
            RecognitionListener recognitionListener = new RecognitionListener() {

                @Override
                public void onRmsChanged(float rmsdB) {
                }

                @Override
                public void onResults(Bundle results) {
                    Log.i("onResults", "got it...");
                    // This only acts when a partial result deferred a search-type order. Otherwise
                    // the session was already handled or cancelled.
                    if (shouldWaitForOnResults) {
                        Log.i("onResults", "reacting...");
                        reactToInput(results, true);
                        //reset boolean
                        executed = false;
                        isListening = false;
                        // Re-enables the microphone button that was disabled when this session
                        // started. A session that the headset started before the ring was ever
                        // opened has no microphone button yet.
                        if (homeButtons[7] != null) homeButtons[7].setClickable(true);
                        animator.end();
                        shouldWaitForOnResults = false;
                    }
                }

                @Override
                public void onReadyForSpeech(Bundle params) {
                    animator.start();
                }

                @Override
                public void onPartialResults(Bundle partialResults) {
                    Log.e("onPartialResults", "start...");
                    // The first partial result that runs a command wins; executed stops later
                    // partials from running it again.
                    if (!executed) {
                        Log.e("onPartialResults", "executing...");
                        boolean result = reactToInput(partialResults, false);
                        Log.e("onPartialResults", "result " + result + "...");
                        if (result) {
                            //mark the boolean
                            executed = true;
                            //stop listening
                            onEndOfSpeech();
                        }
                    }
                }

                @Override
                public void onError(int error) {
                    // Any recognizer error ends the session as onEndOfSpeech does, ends the
                    // spinner, releases Bluetooth audio and switches talking off.
                    executed = false;
                    isListening = false;
                    shouldWaitForOnResults = false;
                    if (homeButtons[7] != null) homeButtons[7].setClickable(true);
                    if (animator.isRunning()) animator.end();
                    try {
                        audioManager.stopBluetoothSco();
                        talk.setShouldTalk(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onEvent(int eventType, Bundle params) {

                }

                @Override
                public void onEndOfSpeech() {
                    // This is also called directly from onPartialResults after a command ran. When
                    // shouldWaitForOnResults is set, the recognizer is left running so onResults
                    // still arrives.
                    Log.i("onEndofSpeech", "fired");
                    //end only if no more listening is required
                    if (!shouldWaitForOnResults) {
                        //cancel to make it stop listening
                        listening.recognizer.cancel();
                        //reset boolean
                        executed = false;
                        isListening = false;
                        if (homeButtons[7] != null) homeButtons[7].setClickable(true);
                        animator.end();
                    }
                }

                @Override
                public void onBeginningOfSpeech() {

                }

                @Override
                public void onBufferReceived(byte[] buffer) {

                }
            };
            //start listening
            listening = new Listening(getBaseContext(), recognitionListener);
            listening.listen();
        }
    }

    /**
     * The listener for the bluetooth headset profile
     */
    protected BluetoothProfile.ServiceListener headsetProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceDisconnected(int profile) {
            //unregister stuff
            unregisterReceiver(headsetBroadcastReceiver);
            bluetoothHeadset = null;
        }

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            bluetoothHeadset = (BluetoothHeadset) proxy;
            // Only the first connected headset is tracked.
            List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
            if (devices.size() > 0) {
                //select first device (only one)
                connectedHeadset = devices.get(0);
                if (bluetoothHeadset.isAudioConnected(connectedHeadset)) {

                }
            }
            //register a receiver for bluetooth SCO state changes
            IntentFilter f = new IntentFilter("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED");
            f.addCategory("android.intent.category.ALTERNATIVE");
            f.setPriority(Integer.MAX_VALUE);
            registerReceiver(headsetBroadcastReceiver, f);
        }

        /**
         * Handles the changing state of the Headset
         */
        protected BroadcastReceiver headsetBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the headset's audio connecting starts a session, and only while none runs.
                if (!isListening && intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1) == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    isListening = true;
                    Toast.makeText(HomeScreenButton.this, "Give me an order!", Toast.LENGTH_SHORT).show();
                    startListening(context);
                }
            }
        };
    };

    /**
     * Reacts to the input sentence
     *
     * @param partialResults mainly results
     * @param isOnResults    if the method invoked for onResults or onPartialResults
     * @return if the program reacted to the input suc or not
     */
    private boolean reactToInput(Bundle partialResults, boolean isOnResults) {
        // Returns true only when a command produced output; false keeps partial-result listening
        // going. A bundle without a non-empty RESULTS_RECOGNITION list gives false.
        boolean result = false;
        ArrayList<String> matches;
        String stOutput;
        //get the results
        matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (matches == null || matches.isEmpty()) return result;
        Log.i("onPartialResults", matches.get(matches.size() - 1));
        //get what the user said
        String stInput = listening.getInput(matches);
        //if there is at least 1 word
        if (stInput != null) {
            //get the order
            MyOrders order = MyOrders.getNameOfOrder(this, stInput.toLowerCase());
            // On a partial result, web, YouTube and Wikipedia searches wait for the final result
            // so the whole spoken query is used. Returning false keeps listening.
            if (!isOnResults && (order == MyOrders.SEARCH_INTERNET || order == MyOrders.YOUTUBE_SEARCH || order == MyOrders.WIKIPEDIA)) {
                //set the boolean
                shouldWaitForOnResults = true;
            } else {
                // CONVERSATION never executes anything here, whether from partial or final
                // results.
                if (order == MyOrders.CONVERSATION) {
                    //do nothing
                    return false;
                } else {
                    // A null output means nothing ran, so result stays false.
                    stOutput = MyUtils.executeOnResult(this, order, partialResults, talk, packages, stInput, false, null);

                    if (stOutput != null) {
                        //start with '?' if the mentioned word is unknown
                        if (stOutput.startsWith("?")) {
                            // The input goes to the learning file when the output marks an unknown
                            // word, and to the given-commands file otherwise. The task runs in the
                            // background and reports to OnProcessingFinished.
                            myAsync = new MyAsync(this, this, stFileToLearn);
                            myAsync.execute(stInput);
                        } else {
                            myAsync = new MyAsync(this, this, stFileNamePrML);
                            myAsync.execute(stInput);
                        }
                        try {
                            //close bluetooth sco
                            audioManager.stopBluetoothSco();
                            talk.setShouldTalk(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        result = true;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Sets the icons of the apps inside the CAB button
     */
    private void prepareHomeScreenButton() {
        // The body only runs while the flag is 1, that is, when called from openButton before it
        // flips the flag. The buttons must already exist.
        final List<AppDetail> apps = loadHomeScreenButtonApps(getApplicationContext());
        //if the cab button is opened
        if (isHomeButtonOpen == 1) {
            if (apps != null) {
                //set the image for every item in apps
                for (int h = 0; h < apps.size(); h++) {
                    // Slots 0 to 6 hold apps; any further saved apps are ignored, and slot 7 is
                    // the microphone.
                    if (h < 7) {
                        //store the index somewhere
                        final int pos = h;
                        homeButtons[h].setImageDrawable(apps.get(h).icon);
                        //set a transparent background
                        homeButtons[h].setBackgroundColor(com.quavatia.cubelauncher.launcher.MyUtils.getTransThemeColor(this));
                        //add a long press listener
                        homeButtons[h].setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                List<String> stApps = new ArrayList<>();
                                //add all the other apps to the list
                                for (int k = 0; k < apps.size(); k++) {
                                    stApps.add(apps.get(k).name.toString());
                                }
                                //save it on shared preferences, but only without this app
                                stApps.remove(pos);
                                //toast
                                Toast.makeText(getApplicationContext(), apps.get(pos).label.toString() + " removed", Toast.LENGTH_SHORT).show();
                                saveHomeScreenButtonApps(stApps, getApplicationContext());
                                //effectively refresh the button
                                closeButton();
                                openButton();
                                return true;
                            }
                        });
                        //add a basic click listener
                        homeButtons[h].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                //launch the corresponding app
                                PackageManager manager = getPackageManager();
                                Intent i = manager.getLaunchIntentForPackage(apps.get(pos).name.toString());
                                startActivity(i);
                                closeButton();
                            }
                        });
                    }
                }
            }
            //create a button for Listening
            homeButtons[7].setImageResource(R.mipmap.microphon);
            homeButtons[7].setAdjustViewBounds(true);
            homeButtons[7].setPadding(2, 2, 2, 2);
            homeButtons[7].setBackgroundColor(com.quavatia.cubelauncher.launcher.MyUtils.getTransThemeColor(this));
            //add a listener
            homeButtons[7].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //start listening
                    if (!isListening) {
                        isListening = true;
                        homeButtons[7].setClickable(false);
                        startListening(getApplicationContext());
                    }
                }
            });
        }
        windowManager.updateViewLayout(relativeLayout, params);
    }

    /**
     * @param context
     * @return the apps saved for the CAB button
     */
    public static List<AppDetail> loadHomeScreenButtonApps(Context context) {
        // Never returns null; the list is empty when nothing is saved.
        SharedPreferences prefs = context.getSharedPreferences(SharedPrefsValues.stHomeScreenButtonFavouritePrefsFile, Context.MODE_PRIVATE);
        List<AppDetail> apps = new ArrayList<>();
        if (prefs.contains(SharedPrefsValues.StHomeScreenButtonFavouritePrefsKey)) {
            PackageManager manager = context.getPackageManager();
            //get all the app packages as String
            String stringapp = prefs.getString(SharedPrefsValues.StHomeScreenButtonFavouritePrefsKey, null);
            //split them into ArrayList
            ArrayList<String> appPackagesList = new ArrayList<>(Arrays.asList(stringapp.split(",")));
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            //get all the activities from the Package Manager
            List<ResolveInfo> availableActivities = manager.queryIntentActivities(i, 0);
            //for each of the package required
            for (int j = 0; j < appPackagesList.size(); j++) {
                // The output keeps the saved order, and duplicates in the saved list give
                // duplicate entries.
                for (int k = 0; k < availableActivities.size(); k++) {
                    //get the ResolveInfo object
                    ResolveInfo ri = availableActivities.get(k);
                    //if the string inside the list is equal to the packagename
                    //since sometimes there might be more than 1 activity for a package
                    if (appPackagesList.get(j).toString().equals(ri.activityInfo.packageName.toString())) {
                        //create AppDetail
                        AppDetail app = new AppDetail();
                        app.label = ri.loadLabel(manager);
                        app.name = ri.activityInfo.packageName;
                        app.icon = ri.activityInfo.loadIcon(manager);
                        //add it to the list
                        apps.add(app);
                        //break from the loop and search for the next package on the list
                        break;
                    }
                }
            }
        }
        //return the list
        return apps;
    }

    /**
     * @param appPackage the app's package name
     * @param context    the general context
     * @return if the addition was successful or not
     */
    public static boolean addAppToHomeScreenButton(String appPackage, Context context) {
        boolean result;
        // Because the list is rebuilt from the loaded apps, packages that no longer resolve are
        // dropped when this saves.
        List<AppDetail> apps = loadHomeScreenButtonApps(context);
        if (apps == null) {
            apps = new ArrayList<>();
        }

        List<String> stApps = new ArrayList<>();
        //add all the other apps to the list
        for (int l = 0; l < apps.size(); l++) {
            stApps.add(apps.get(l).name.toString());
        }

        //if this is already 7
        if (stApps.size() > 6) {
            Toast.makeText(context, "No space for this application", Toast.LENGTH_SHORT).show();
            result = false;
        } else {
            //add to the list
            stApps.add(appPackage);
            saveHomeScreenButtonApps(stApps, context);
            result = true;
        }
        return result;
    }

    /**
     * This method saves all the apps (their String Names) in the Shared Preferences of the Cube Assistant Service.
     *
     * @param apps    A list with the pass .toString()ed
     * @param context The service's context
     */
    private static void saveHomeScreenButtonApps(List<String> apps, Context context) {
        StringBuilder sb = new StringBuilder();
        // The delimiter is empty only for the first item, so ["a", "b"] becomes "a,b" with no
        // leading comma.
        String delim = "";
        for (String s : apps) {
            sb.append(delim);
            sb.append(s);
            delim = ",";
        }
        String stringapps = sb.toString();
        SharedPreferences prefs = context.getSharedPreferences(SharedPrefsValues.stHomeScreenButtonFavouritePrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(SharedPrefsValues.StHomeScreenButtonFavouritePrefsKey, stringapps);
        // apply writes to disk in the background, but the in-memory value is visible to the next
        // load at once.
        editor.apply();
    }

    /**
     * For animation
     */
    ObjectAnimator animator;
    /**
     * Duration of one rotation in milliseconds
     */
    static final long lDuration = 2000;
    /**
     * boolean used no not execute events on EACH PartialResult
     * it only executed if the last word was found
     */
    boolean executed = false;
    /**
     * boolean used to invoke OnResult method only if there is need
     */
    boolean shouldWaitForOnResults = false;
    /**
     * boolean used to not start listening again while already listening
     */
    boolean isListening = false;

    /**
     * Opens the CAB Button
     */
    public void openButton() {
        //add the other buttons
        for (int i = 0; i < homeButtons.length; i++) {
            // Fresh buttons are created on every open; closeButton removes the previous ones from
            // the layout.
            homeButtons[i] = new ImageButton(this);
            homeButtons[i].setBackgroundColor(com.quavatia.cubelauncher.launcher.MyUtils.getThemeColor(this));
            homeButtons[i].setLayoutParams(buttonParams);
            homeButtons[i].setId(i);
        }

        //all of the buttons distances have to be subtracted from 'ibListenSize',
        //because they are from the parent's opposite site
        bListen.setX(iMiddle - ibListenSize / 2);
        bListen.setY(iMiddle - ibListenSize / 2);

        // With iMiddle 450, size 200, spacing 200 and cos 45° ≈ 0.707, the centre button sits at
        // (350, 350). The slots go clockwise from the left: 0 (50, 350), 1 (≈109, ≈109), 2 (350,
        // 50), 3 (≈591, ≈109), 4 (650, 350), 5 (≈591, ≈591), 6 (350, 650) and 7 (≈109, ≈591). The
        // farthest edge is at 850, inside the 900 px window.
        homeButtons[0].setX(iMiddle - buttonSpacing - ibListenSize);
        homeButtons[0].setY(iMiddle - ibListenSize / 2);

        homeButtons[1].setX((float) (iMiddle - cosAngle * buttonSpacing - ibListenSize));
        homeButtons[1].setY((float) (iMiddle - cosAngle * buttonSpacing - ibListenSize));

        homeButtons[2].setX(iMiddle - ibListenSize / 2);
        homeButtons[2].setY(iMiddle - ibListenSize - buttonSpacing);

        homeButtons[3].setX((float) (iMiddle + cosAngle * buttonSpacing));
        homeButtons[3].setY((float) (iMiddle - cosAngle * buttonSpacing - ibListenSize));

        homeButtons[4].setX(iMiddle + buttonSpacing);
        homeButtons[4].setY(iMiddle - ibListenSize / 2);

        homeButtons[5].setX((float) (iMiddle + cosAngle * buttonSpacing));
        homeButtons[5].setY((float) (iMiddle + cosAngle * buttonSpacing));

        homeButtons[6].setX(iMiddle - ibListenSize / 2);
        homeButtons[6].setY(iMiddle + buttonSpacing);

        //microphone
        homeButtons[7].setX((float) (iMiddle - cosAngle * buttonSpacing - ibListenSize));
        homeButtons[7].setY((float) (iMiddle + cosAngle * buttonSpacing));

        // Growing from 200 to 900 keeps the window centered on the same point, because gravity is
        // CENTER, so the main button stays put on screen while the ring appears around it.
        params.width = iRelativeSize;
        params.height = iRelativeSize; //the open cab button coordinates

        for (int i = 0; i < homeButtons.length; i++) {
            relativeLayout.addView(homeButtons[i]);
        }

        //get the apps
        prepareHomeScreenButton();

        windowManager.updateViewLayout(relativeLayout, params);
        // This toggles rather than sets the flag, so open and close must strictly alternate or the
        // flag inverts. Here it goes from 1 to -1.
        isHomeButtonOpen *= -1; //open
    }

    /**
     * Closes the CAB Button
     */
    public void closeButton() {
        for (int i = 0; i < homeButtons.length; i++) {
            relativeLayout.removeView(homeButtons[i]);
        }

        // Moves the button back to the corner of the 200x200 window.
        bListen.setX(0);
        bListen.setY(0);
        params.width = ibListenSize;
        params.height = ibListenSize; //the ibListenSize coordinates

        windowManager.updateViewLayout(relativeLayout, params);
        // Takes the flag from -1 back to 1.
        isHomeButtonOpen *= -1; //closed
    }

    @Override
    public void OnProcessingFinished(String stOutput) {
        // The output is not used; only the reference is dropped.
        myAsync = null; //destroy the object
    }
}
