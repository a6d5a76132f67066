/*
 * Turns a recognised voice order into an Android action and returns the text the assistant replies
 * with. executeOrder switches on the MyOrders value and uses stOrderValue as the order's argument,
 * such as an app name, phone number, query, city or on/off phrase. Each case starts an activity,
 * toggles hardware or reads device state, then picks a reply from string resources or MyUtils.
 * Most cases catch their own exceptions and turn them into error replies, and cases that hit a
 * SecurityException ask the launcher to request permissions. The torch toggle keeps its camera and
 * on/off state in instance fields, so turning it off needs the same instance that turned it on.
 */
package com.quavatia.cubelauncher.projectpa;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.quavatia.cubelauncher.R;
import com.quavatia.cubelauncher.launcher.settings.CubeAssistantHelp;
import com.quavatia.cubelauncher.projectml.MyAsync;

import java.io.IOException;
import java.util.List;

/**
 * Holds the torch state between calls; every order is handled by executeOrder.
 */
public class ExecuteOrders {

	/**
	 * True while the camera is held open with the flash in torch mode; only the TORCH_ON_OFF case
	 * reads or flips it.
	 */
	boolean isOn = false;
	/**
	 * Opened when the torch goes on and released when it goes off; null until the first torch
	 * order.
	 */
	Camera cam = null;
	MyAsync myAsync;

	// The correct answer will be generated based on the type of order, which
	// will executed.

	@SuppressLint("NewApi")
	public String executeOrder(Context c, MyOrders order, String stOrderValue,
			List<ApplicationInfo> packages, Talk talk) {

		// Each handled case overwrites this reply; cases that set nothing leave it empty.
		String out = "";

		switch (order) {

		// SYSTEM
		case HELP:

			// Started from a Context that may not be an activity, which is why
			// FLAG_ACTIVITY_NEW_TASK is set here and on the other intents below.
			Intent iHelp = new Intent(c, CubeAssistantHelp.class);
			iHelp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(iHelp);
			out = MyUtils.getPositiveAnswer(c);
			break;
		case OPEN:

			Intent i = null;
			PackageManager manager = c.getPackageManager();
			try {
				// Maps the spoken app name to a package among the installed packages; a null
				// result leaves i null.
				String stPackageName = MyUtils.getPackageName(c, stOrderValue,
						packages);
				if (stPackageName != null) {
					i = manager.getLaunchIntentForPackage(stPackageName);
					i.addCategory(Intent.CATEGORY_LAUNCHER);
				}
				// The reply chosen after the try depends only on whether a launch intent was
				// found, not on whether startActivity succeeded.
				if (i == null) {
					Log.e("EXECORDER", "Could not find Package");
				}
				c.startActivity(i);
			} catch (Exception e) {
				Log.e("EXECORDER", e.toString());
			}

			if (i != null) {
				out = MyUtils.getPositiveAnswer(c);

			} else {
				out = c.getString(R.string.couldnotfindapp);
			}

			break;
		case SEND_MESSAGE:
			break;
		case TORCH_ON_OFF:

			if (c.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FLASH)) {

				try {
					// Turning on opens the camera, sets torch flash mode and starts a preview on a
					// SurfaceTexture that is never shown; turning off stops the preview and
					// releases the camera so others can open it.
					if (!isOn) {

						cam = Camera.open();
						isOn = true;
						Parameters p = cam.getParameters();
						p.setFlashMode(Parameters.FLASH_MODE_TORCH);
						cam.setParameters(p);
						cam.setPreviewTexture(new SurfaceTexture(0));
						cam.startPreview();
					} else if (isOn) {
						isOn = false;
						cam.stopPreview();
						cam.release();
					}
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("Flashlight", e.toString());

					out = c.getString(R.string.noaccesstoflashlight);
					break;
				}

				catch (SecurityException e) {
					com.quavatia.cubelauncher.launcher.MyUtils.requestMyPermissions(c);
					out = c.getString(R.string.permissionLack);
					break;
				} catch (Exception e) {
					out = c.getString(R.string.noaccesstoflashlight);
					break;
				}
			}

			out = MyUtils.getPositiveAnswer(c);
			break;

		// COMMUNICATION
		case CALL:

			try {
				// The value is dialled directly with ACTION_CALL as a tel: URI; a null value means
				// no contact number was resolved.
				if (stOrderValue != null) {
					Intent iCall = new Intent(Intent.ACTION_CALL);
					iCall.setData(Uri.parse("tel:" + stOrderValue));
					iCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(iCall);
					out = MyUtils.getPositiveAnswer(c);
				} else {
					out = c.getString(R.string.cannotfindcontact);
				}
			} catch (SecurityException e) {
				com.quavatia.cubelauncher.launcher.MyUtils.requestMyPermissions(c);
				out = c.getString(R.string.permissionLack);
			} catch (Exception e) {
				Log.e("EXEC ORDERS: CALL", e.toString());
				out = c.getString(R.string.errorExecute);
			}

			break;
		case CALENDAR:
			break;
		case ALARAM:

			break;
		case MUSIC:

			try {

				// From API 15 the music app is found through the CATEGORY_APP_MUSIC selector, and
				// older versions use the music player action. In both branches the command extra
				// is the opposite of the current playback: pause while audio is active, otherwise
				// play.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					Intent inMusic = Intent.makeMainSelectorActivity(
							Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC);
					inMusic.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (((AudioManager) c.getSystemService(Context.AUDIO_SERVICE))
							.isMusicActive()) {
						inMusic.putExtra("command", "pause");
					} else {
						inMusic.putExtra("command", "play");
					}

					c.startActivity(inMusic);
				} else {

					Intent inMusic = new Intent("android.intent.action.MUSIC_PLAYER");
					if (((AudioManager) c.getSystemService(Context.AUDIO_SERVICE))
							.isMusicActive()) {
						inMusic.putExtra("command", "pause");
					} else {
						inMusic.putExtra("command", "play");
					}
					
					Log.i("Music", ((AudioManager) c.getSystemService(Context.AUDIO_SERVICE)).isMusicActive()+"");
					
					c.startActivity(inMusic);

				}
			} catch (Exception e) {
				Log.e("Music", e.toString());
				out = c.getString(R.string.notplayingmusic);
				break;
			}

			// Any music activity that starts gives this reply, whether the command sent was play
			// or pause.
			out = c.getString(R.string.playingmusic);

			break;
		case PHOTO:
			break;
		case REMINDER:
			break;
		case VIDEO:
			break;

		// INTERNET
		case SEARCH_INTERNET:
			// Example: "cheap   flights paris" becomes "cheap+flights+paris", and "&" becomes
			// "%26", so it cannot split the query. A null value throws and gives the error reply.
			try {
				// Spaces become '+', everything else is percent-encoded
				String stQuery = Uri.encode(stOrderValue.replaceAll("\\s+", "+"), "+");
				Uri searchuri = Uri.parse("https://www.google.com/search?q="
						+ stQuery);
				Intent inSearchInternet = new Intent(Intent.ACTION_VIEW,
						searchuri);
				inSearchInternet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(inSearchInternet);
			} catch (Exception e) {
				Log.e("Search Internet", e.toString());
				out = c.getString(R.string.errorExecute);
				break;
			}

			out = MyUtils.getPositiveAnswer(c);
			break;

		case LOCATION:

			Location location = null;
			double longitude = 0, latitude = 0;
			// Stays true unless the map activity is actually started.
			boolean hasError = true;

			try {

				LocationManager lm = (LocationManager) c.getSystemService(
						Context.LOCATION_SERVICE);
				Criteria criteria = new Criteria();
				lm.getBestProvider(criteria, false);

				LocationListener locationListener = new LocationListener() {
					@Override
					public void onLocationChanged(Location locatio) {
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onProviderDisabled(String provider) {
					}
				};

				// The listener ignores every callback. It only asks the network provider for
				// updates and is removed once the last known fixes are read.
				lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
						0, 0, locationListener);
				// The last GPS fix is preferred and the network fix is the fallback. If both are
				// null, getLongitude throws, the generic catch logs it and hasError stays true.
				location = lm
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if (location == null) {
					location = lm
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				lm.removeUpdates(locationListener);
				longitude = location.getLongitude();
				latitude = location.getLatitude();

				// Example: latitude 52.5 and longitude 13.4 give "geo:52.5, 13.4?z=17". The intent
				// is bound to the Maps package, so without that app startActivity throws and the
				// problem reply is used.
				Uri gmmIntentUri = Uri.parse("geo:" + latitude + ", "
						+ longitude + "?z=17");
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				mapIntent.setPackage("com.google.android.apps.maps");
				mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(mapIntent);

				hasError = false;
			} catch (SecurityException e) {
				com.quavatia.cubelauncher.launcher.MyUtils.requestMyPermissions(c);
				out = c.getString(R.string.permissionLack);
				break;
			} catch (Exception e) {
				Log.e("Where am I: ", e.toString());
			}

			if (hasError)
				out = c.getString(R.string.problemtogetlocation);
			else {
				out = c.getString(R.string.yourLocation);
			}
			break;

		case NAVIGATION:

			try {
				// Street and country are always empty, so "Paris" yields
				// "google.navigation:q=+Paris+". A city value of the text "null" gives the
				// cannot-find-city reply instead.
				String street = "";
				String city = stOrderValue;
				if (city.equals("null")) {
					out = c.getString(R.string.cannotfindcity);
					break;
				}
				String country = "";

				Uri gmmIntentUri = Uri.parse("google.navigation:q=" + street
						+ "+" + city + "+" + country);
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
				mapIntent.setPackage("com.google.android.apps.maps");
				mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(mapIntent);
			} catch (Exception e) {
				// NO GOOGLE MAPS
				out = c.getString(R.string.errorExecute);
				break;
			}

			out = MyUtils.getPositiveAnswer(c);
			break;
		case SCHEDULER:
			break;

		// KNOWLEDGE
		case TRANSLATE:
			break;
		case CALCULATE:
			break;
		case WIKIPEDIA:
			try {
				// Whitespace runs become underscores before percent-encoding, e.g. "Alan Turing"
				// becomes "Alan_Turing".
				String stQuery = Uri.encode(stOrderValue.replaceAll("\\s+", "_"));
				Uri searchuri = Uri
						.parse("https://www.wikipedia.org/wiki/Special:Search?search="
								+ stQuery);
				Intent inSearchWikipedia = new Intent(Intent.ACTION_VIEW,
						searchuri);
				inSearchWikipedia.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(inSearchWikipedia);
			} catch (Exception e) {
				Log.e("Search Internet", e.toString());
				out = c.getString(R.string.errorExecute);
				break;
			}

			out = MyUtils.getPositiveAnswer(c);
			break;

		// SOCIAL MEDIA
		case FACEBOOK:
			break;
		case TWITTER:
			break;
		case TRACK_POSTS:
			break;

		// SPEECH ACTIONS
		case READ_TEXT:

			try {
				ClipboardManager clipboard = (ClipboardManager) c
						.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData data = clipboard.getPrimaryClip();
				// Speaks the first item of the primary clip; an empty clipboard or a non-text item
				// throws and gives the error reply.
				talk.speak(c, data.getItemAt(0).getText().toString());
				out = MyUtils.getPositiveAnswer(c);
			} catch (Exception e) {
				Log.e("EXEC ORDERS: READ_TEXT", e.toString());
				out = c.getString(R.string.errorExecute);
			}

			break;

		case BATTERY_LEVEL:

			float fLevel = -1;

			// Registering a null receiver for the sticky battery broadcast returns its last intent
			// without registering anything.
			Intent batteryIntent = c.registerReceiver(null,
					new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Level over scale times 100, e.g. 45/100 gives 45.0, so the reply contains "45.0".
			// The reply is spoken here as well as returned.
			fLevel = (level / (float) scale) * 100;

			out = c.getString(R.string.batterylevelansw) + " " + fLevel + " "
					+ c.getString(R.string.percent);
			talk.speak(c, out);
			break;

		case CONVERSATION:
			// Conversation answers pass through unchanged as the reply.
			out = stOrderValue;
			break;

		case YOUTUBE_SEARCH:

			try {
				// The search is restricted to the YouTube app with the text in the query extra; if
				// that app is missing, startActivity throws and the error reply is used.
				Intent inYoutubeSearch = new Intent("android.intent.action.SEARCH");
				inYoutubeSearch.setPackage("com.google.android.youtube");
				inYoutubeSearch.putExtra("query", stOrderValue);
				inYoutubeSearch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				c.startActivity(inYoutubeSearch);

			} catch (Exception e) {
				Log.e("EXEC OR: YOUTUBE_SEARCH", e.toString());
				out = c.getString(R.string.errorExecute);
				break;
			}

			out = MyUtils.getPositiveAnswer(c);
			break;

			
		// DEVICE SETTINGS
		case BLUETOOTH:
			
			try {
				// Flips Bluetooth to the opposite state whatever stOrderValue says.
				// getDefaultAdapter returns null on devices without Bluetooth, and the resulting
				// exception gives the error reply.
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mBluetoothAdapter.isEnabled()) {
					mBluetoothAdapter.disable();
					out = MyUtils.getPositiveAnswer(c);
				} else {
					mBluetoothAdapter.enable();
					out = MyUtils.getPositiveAnswer(c);
				}
			} catch (Exception e) {
				Log.e("EXEC ORDER: BLUETOOTH", e.toString());
				out = c.getString(R.string.errorExecute);
				break;
			}

			break;


		case NFC:
			
			try {
				NfcAdapter nfc = NfcAdapter.getDefaultAdapter(c);
				// matches treats the resource strings as regular expressions. The test holds when
				// the phrase is not the one for NFC's current state; then the settings screen
				// opens and the user is told to switch manually, and otherwise the reply says NFC
				// is already in that state. A device without NFC gives a null adapter and the
				// error reply.
				if ((nfc.isEnabled() && !stOrderValue.matches(c.getString(R.string.nfcON)))
						|| (!nfc.isEnabled() && !stOrderValue
								.matches(c.getString(R.string.nfcOFF)))) {
						out = c.getString(R.string.manually);
					c.startActivity(new Intent(
							   Settings.ACTION_NFC_SETTINGS)
							   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); 
				} else {

					if (nfc.isEnabled())
						out = c.getString(R.string.nfcalreadyon);
					else
						out = c.getString(R.string.nfcalreadyoff);
				}
			} catch (Exception e) {
				Log.e("EXEC ORDERS: NFC", e.toString());
				out = c.getString(R.string.errorExecute);
				break;
			}

			break;
			
		case WIFI:

			try {
				WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
				ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo netInf = connManager .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// Same test as NFC, but on whether Wi-Fi is connected rather than enabled; when it
				// holds, Wi-Fi is switched to the opposite of that connected state.
				if ((netInf.isConnected() && !stOrderValue.matches(c
						.getString(R.string.wifiON)))
						|| (!netInf.isConnected() && !stOrderValue.matches(c
								.getString(R.string.wifiOFF)))) {

					if (!netInf.isConnected()) {
						wifi.setWifiEnabled(true);
						out = c.getString(R.string.turningwifion);
					} else {
						wifi.setWifiEnabled(false);
						out = c.getString(R.string.turningwifioff);
					}

				} else {

					if (netInf.isConnected()) {
						out = c.getString(R.string.wifialreadyon);
					} else {
						out = c.getString(R.string.wifialreadyoff);
					}

				}

			} catch (Exception e) {
				Log.e("EXEC ORDERS: WIFI", e.toString());
				// A Wi-Fi failure returns an empty reply rather than the error string.
				out = "";
				break;
			}

			break;
		
		case LOCATION_ON_OFF:
			
			try {
				c.startActivity(new Intent(
						   Settings.ACTION_LOCATION_SOURCE_SETTINGS)
						   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} catch (Exception e) {
				Log.e("EXEC ORDERS: NFC", e.toString());
			}
			
			// The manual-switch reply is given even if the location settings screen failed to
			// open.
			out = c.getString(R.string.manually);
			break;
		
		case AIRPLANE_MODE:
			try {
				c.startActivity(new Intent(
						   Settings.ACTION_AIRPLANE_MODE_SETTINGS)
						   .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); 
				// Unlike the location case, a failure to open the airplane mode screen replaces
				// this with the error reply.
				out = c.getString(R.string.manually);
			} catch (Exception e) {
				Log.e("EXEC ORDERS: NFC", e.toString());
				out = c.getString(R.string.errorExecute);
				break;
			}

			break;

		default:
			break;

		}
		
		return out;

	}
}
