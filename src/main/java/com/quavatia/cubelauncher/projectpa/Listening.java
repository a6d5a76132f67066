package com.quavatia.cubelauncher.projectpa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Components required for Voice Recognition
 */
public class Listening {

    /**
     * @see SpeechRecognizer
     */
    public SpeechRecognizer recognizer;
    /**
     * Used to start the Speech Recognition Activity
     */
    private Intent recognizerIntent;
    //Matches was the array list with the strings were Google Services returned
    private ArrayList<String> matches = null;
    //the request code of the speech input
    private final int REQ_CODE_SPEECH_INPUT = 100;

    //the user information
    UserInfo ui = new UserInfo();
    Context context;

    /**
     * This is the constructor of the Listening class, and is only used once
     * to initialize all the Voice Recognition components.
     *
     * @param context the general context of the class, necessary to make calls
     **/
    public Listening(Context context, RecognitionListener recListener) {
        //initialize SpeechRecognizer with the general context
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        // This listener receives every callback of the sessions started by listen().
        recognizer.setRecognitionListener(recListener);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Partial results let the caller act on a command before the user stops speaking.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // Identifies this app to the recognition service.
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
    }

    /**
     * Main method
     */
    public void listen() {
        //listen
        recognizer.startListening(recognizerIntent);
    }

    /**
     * Whenever the startActivityForResult is fired, this method returns
     * the first recognized string, or an empty string if something went wrong.
     */
    public String activityResult(int requestCode, int resultCode, Intent data) {
        // "" is returned for other request codes, a cancelled result or missing data.
        String stResult = "";
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    stResult = getInput(result);
                }
                break;
            }
        }
        return stResult;
    }

    /**
     * When listening is complete by pressing the mic button, getInput is returning what
     * Google Services translated from your speech
     *
     * @param result the array list with the strings were Google Services returned
     */
    public String getInput(ArrayList<String> result) {
        //get the user speech
        // The first entry is the top match. The list must be non-null and non-empty, or this
        // throws.
        return result.get(0);
    }
}
