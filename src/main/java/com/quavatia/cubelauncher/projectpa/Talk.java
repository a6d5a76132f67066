/*
 * Speaks text through Android's TextToSpeech. Each speak or startConversation call builds a new
 * engine, stores it in tts and does the real work in that engine's onInit callback. There it picks
 * German when the device language is German and US English otherwise, then speaks with
 * QUEUE_FLUSH. The engine shuts itself down once its utterance completes or setup fails.
 * shouldTalk is only stored and read through its accessors here.
 */
package com.quavatia.cubelauncher.projectpa;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

@SuppressLint("NewApi")
public class Talk {

    /**
     * Engine from the latest call; engines from earlier calls stay reachable only through their
     * own callbacks.
     */
    private TextToSpeech tts;

    /**
     * context and stTextToSpeech record the latest call's arguments; speech itself uses the
     * parameters.
     */
    Context context;

    boolean isReadyToSpeak = false;

    String stTextToSpeech = "";

    SharedPreferences prefs;


    boolean shouldTalk = false;

    public void setShouldTalk(boolean shouldTalk) {
        this.shouldTalk = shouldTalk;
    }

    public boolean getShouldTalk() {
        return this.shouldTalk;
    }


    /**
     * Each call builds a new engine and overwrites tts, so destroy reaches only the latest one.
     * The callbacks of a call use that call's own engine, which shuts itself down once its
     * utterance is done or it cannot speak. Speech starts later in onInit, once the engine is
     * ready, and uses the argument rather than the field set below.
     */
    @SuppressLint("NewApi")
    public void speak(Context context, final String stTextToSpeech) {

        // A one-element array lets the anonymous listener reach the engine it belongs to, which a
        // plain local could not do inside its own initializer.
        final TextToSpeech[] engine = new TextToSpeech[1];
        tts = engine[0] = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                try {

                    engine[0].setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                        @Override
                        public void onUtteranceCompleted(String uttId) {
                            try{
                                if(engine[0]!=null){
                                    engine[0].shutdown();
                                }//Shutdown once TTS has completed speaking.
                            }catch(Exception e){
                                Log.i("Talk",e.toString());
                            }
                        }
                    });

                    // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
                    if (status == TextToSpeech.SUCCESS) {
                        int result;

                        // getLocale returns a language code, so a German device ("de") matches
                        // Locale.GERMAN's "de"; every other language gets US English.
                        if (MyUtils.getLocale().equals(Locale.GERMAN.getLanguage())) {
                            result = engine[0].setLanguage(Locale.GERMAN);
                        }
                        else {
                            result = engine[0].setLanguage(Locale.US);
                        }

                        // On either failure code nothing is spoken and this engine is shut down at
                        // once.
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            //Language data is missing or the language is not supported.
                            Log.e("TTS", "This language is not supported");
                            engine[0].shutdown();
                        } else {
                            //Text-To-Speech is initialized and ready

                            String stUtteranceID = "UtteranceID";

                            // API 21 and later take the utterance ID as an argument, and older
                            // versions take it in the parameter map. The ID is set in both cases
                            // so the completion callback, which fires only for utterances with an
                            // ID, can shut the engine down.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                engine[0].speak(stTextToSpeech, TextToSpeech.QUEUE_FLUSH, null, stUtteranceID);
                            } else {
                                HashMap<String, String> params = new HashMap<>();
                                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, stUtteranceID);
                                engine[0].speak(stTextToSpeech, TextToSpeech.QUEUE_FLUSH, params);
                            }
                        }
                    } else {
                        Log.e("TTS", "Initialization Failed!");
                        engine[0].shutdown();
                    }

                }
                catch (Exception e){
                    Log.e("TALK",e.toString());
                }
            }
        });
        this.stTextToSpeech = stTextToSpeech;
        this.context = context;
    }

    /**
     * Any exception from stop or shutdown is logged and not rethrown.
     */
    public void destroy() {
        try {
            if(tts != null) {
                tts.stop();
                tts.shutdown();
            }
        }
        catch (Exception e) {
            Log.e("Talk.destroy", e.toString());
        }
    }

    /**
     * Same flow as speak, except that the text field is set before the engine is built, the
     * utterance ID differs, and a progress listener is attached to the new engine.
     */
    public void startConversation(Context context, final String stTextToSpeech){

        this.stTextToSpeech = stTextToSpeech;
        final TextToSpeech[] engine = new TextToSpeech[1];
        tts = engine[0] = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    try {

                        engine[0].setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                            @Override
                            public void onUtteranceCompleted(String uttId) {
                                try{
                                    if(engine[0]!=null){
                                        engine[0].shutdown();
                                    }//Shutdown once TTS has completed speaking.
                                }catch(Exception e){
                                }
                            }
                        });

                        // status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR.
                        if (status == TextToSpeech.SUCCESS) {
                            int result;

                            if (MyUtils.getLocale().equals(Locale.GERMAN.getLanguage())) {
                                result = engine[0].setLanguage(Locale.GERMAN);
                            }
                            else {
                                result = engine[0].setLanguage(Locale.US);
                            }


                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                engine[0].shutdown();
                            } else {


                                String stUtteranceID = "UtteranceIDConv";

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    engine[0].speak(stTextToSpeech, TextToSpeech.QUEUE_FLUSH, null, stUtteranceID);
                                } else {
                                    HashMap<String, String> params = new HashMap<>();
                                    params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, stUtteranceID);
                                    engine[0].speak(stTextToSpeech, TextToSpeech.QUEUE_FLUSH, params);
                                }
                            }
                        } else {
                            Log.e("TTS", "Initialization Failed!");
                            engine[0].shutdown();
                        }

                    }
                    catch (Exception e){
                        Log.e("TALK",e.toString());
                    }
                }
            });


        // Attached right after construction, before onInit has run; it only logs when an utterance
        // starts.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId)
            {
                Log.e("Utterance:","OnStart");
            }

            @Override
            public void onDone(String utteranceId)
            {

            }

            @Override
            public void onError(String utteranceId)
            {

            }
        });
    }
}
