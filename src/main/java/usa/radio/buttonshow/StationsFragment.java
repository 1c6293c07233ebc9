/*
 * Builds the station player screen. On view creation it reads the selected station's stream URL,
 * codec, id, title, image name and now-on-air link from static fields of
 * StationsSideMenuFragmentActivity. It then starts, restarts or keeps RadioService playback and
 * loads the now-on-air page into a WebView. Afterwards a toggle button drives play and stop, and a
 * rotating loading icon run by pBarAnimation hides the toggle until closeDialog cancels its timer.
 * Volume flows both ways between a seek bar and the shared Vcontrol monitor, a favorite button
 * stores one station id, and stored settings decide whether an ad banner appears. Several views
 * and strings are static so the static methods can reach the most recently created screen.
 */
package usa.radio.buttonshow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

import usa.radio.buttonshow.DataManipulators.DataManipulator;
import usa.radio.buttonshow.DataManipulators.FavoriteShowDataManipulator;

/**
 * Implements Vcontrol.VolumeChangeListener so the seek bar follows volume changes reported by the
 * shared monitor.
 */
public class StationsFragment extends Fragment implements Vcontrol.VolumeChangeListener {
	public static final String TAG = StationsFragment.class.getSimpleName();
	public static final Uri STATIONS_URI = new Uri.Builder().scheme("settings").authority("stations").build();
	/**
	 * Static play/stop toggle: checked means playing and shows the stop drawable, unchecked shows
	 * play; closeDialog makes it visible again after loading.
	 */
	static ToggleButton tbps;
	String streaming;
	String codec;
	String objectid;
	View view;
	/**
	 * Loading spinner image, rotated by pBarAnimation while it stands in for the hidden toggle.
	 */
	static ImageView dialog;
	SeekBar volumeSeekBar;
	/**
	 * True while the user drags the seek bar, so volumeChanged does not move the thumb under the
	 * finger.
	 */
	boolean volumeSeekBarBeingAdjusted = false;

	static WebView liveOnAirWebView;
	InputStream inStream;
	/**
	 * Timer driving the spinner rotation; pBarAnimation replaces it on each call and closeDialog
	 * cancels it.
	 */
	static Timer dialogTimer;
	/**
	 * Now-on-air page URL; when it is null or empty every branch below leaves the metadata WebView
	 * unloaded.
	 */
	static String nowonairString;
	/**
	 * Object id of the saved favorite station, compared with objectid to choose the favorite icon.
	 */
	static String favoriteObjectId;
	static LinearLayout webviewmetadatalayout;
	FavoriteShowDataManipulator favoriteShowDM;
	static Activity activity;
	String packagename;
	private Button shareButton;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.stationsfragment, parent, false);

		dialog = (ImageView) view.findViewById(R.id.pDialog);
		webviewmetadatalayout = (LinearLayout) view.findViewById(R.id.webviewmetadatalayout);

		// WebView LiveOnAir
		liveOnAirWebView = (WebView) view.findViewById(R.id.webviewmetadata);
		// JavaScript is enabled so the loaded now-on-air page can run scripts.
		liveOnAirWebView.getSettings().setJavaScriptEnabled(true);
		liveOnAirWebView.setWebViewClient(new InnerWebViewClient());

		// Returning true consumes every touch, so the metadata page cannot be scrolled or tapped.
		liveOnAirWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// hide the logo on low and medium density screens
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final ImageView logoimg = (ImageView) view.findViewById(R.id.stationLogo);
		// The density check applies only to layouts whose logo view carries the tag "mobile".
		if (logoimg.getTag().equals("mobile")) {
			if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW || metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
				logoimg.setVisibility(View.GONE);
			}
		}

		// get options from SideMenuFragmentActivity
		streaming = StationsSideMenuFragmentActivity.streaming;
		codec = StationsSideMenuFragmentActivity.codec;
		objectid = StationsSideMenuFragmentActivity.objectid;
		nowonairString = StationsSideMenuFragmentActivity.nowonairlink;

		final ImageButton favoriteBtn = (ImageButton) view.findViewById(R.id.favoriteShow);

		// Play button
		tbps = (ToggleButton) view.findViewById(R.id.toggleButton01);
		// The screen starts in the playing state; the branches below switch it to play when
		// nothing can be streamed.
		tbps.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
		tbps.setChecked(true);

		RadioService.checkPhoneState();

		// Set current channel
		RadioService.setCurrentShow(StationsSideMenuFragmentActivity.title);

		// START STOP STREAMING

		webviewmetadatalayout.setVisibility(View.GONE);
		// Playback needs both a stream URL and a codec; without them any running stream is stopped
		// and a toast is shown.
		if (streaming != null && streaming.length() > 0 && codec != null && codec.length() > 0) {
			if (isNetworkAvailable()) {
				// playerStatus is a Boolean, so it is null-checked before unboxing.
				if (RadioService.playerStatus != null && RadioService.playerStatus) {
					// Another station is playing: stop it, show the spinner in place of the toggle
					// and start the new URL; closeDialog later swaps the toggle back in.
					if (!streaming.equals(RadioService.mUrl)) {
						RadioService.stopStreaming();
						dialog.setVisibility(View.VISIBLE);
						pBarAnimation();
						tbps.setVisibility(View.INVISIBLE);
						RadioService.setSong(streaming, codec);
						if (nowonairString != null && nowonairString.length() > 0) {
							webviewmetadatalayout.setVisibility(View.VISIBLE);
							startMetaParsing();
						}
					} else {
						// Same station already playing: the stream is kept and only the metadata
						// view and stop drawable are restored.
						if (nowonairString != null && nowonairString.length() > 0) {
							webviewmetadatalayout.setVisibility(View.VISIBLE);
							startMetaParsing();
						}

						tbps.setChecked(true); // on
						tbps.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
					}
				} else {
					// Nothing playing: the stream starts with the toggle visible and no spinner.
					dialog.setVisibility(View.GONE);
					tbps.setVisibility(View.VISIBLE);
					RadioService.setSong(streaming, codec);
					if (nowonairString != null && nowonairString.length() > 0) {
						webviewmetadatalayout.setVisibility(View.VISIBLE);
						startMetaParsing();
					}
				}
			} else {
				webviewmetadatalayout.setVisibility(View.GONE);
				stopMetaParsing();
				Toast.makeText(getActivity(), "For this function the app requires internet access", Toast.LENGTH_SHORT).show();
				tbps.setChecked(false); // off
				tbps.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
			}
		} else {
			if (RadioService.playerStatus != null && RadioService.playerStatus) {
				RadioService.stopStreaming();
			}
			tbps.setChecked(false); // off
			tbps.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
			Toast.makeText(getActivity(), "No audio streaming!", Toast.LENGTH_LONG).show();
		}

		tbps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isNetworkAvailable()) {
					// The toggle's checked state has already flipped when onClick runs, so checked
					// here means the user asked to play.
					if (tbps.isChecked()) {
						dialog.setVisibility(View.VISIBLE);
						pBarAnimation();
						tbps.setVisibility(View.INVISIBLE);
						tbps.setBackgroundDrawable(getResources().getDrawable(R.drawable.stop));
						RadioService.setSong(streaming, codec);
						if (nowonairString != null && nowonairString.length() > 0) {
							startMetaParsing();
							webviewmetadatalayout.setVisibility(View.VISIBLE);
						}
					} else {
						// Stopping hides the spinner and metadata and blanks the WebView.
						dialog.setVisibility(View.GONE);
						tbps.setVisibility(View.VISIBLE);
						tbps.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
						RadioService.stopStreaming();
						webviewmetadatalayout.setVisibility(View.GONE);
						if (nowonairString != null && nowonairString.length() > 0) {
							stopMetaParsing();
						}
					}
				} else {
					// Offline: the toggle is forced back to unchecked so its state matches the
					// play drawable.
					tbps.setChecked(false); // off
					tbps.setBackgroundDrawable(getResources().getDrawable(R.drawable.play));
					Toast.makeText(getActivity(), "For this function the app requires internet access", Toast.LENGTH_SHORT).show();
					webviewmetadatalayout.setVisibility(View.GONE);
					if (nowonairString != null && nowonairString.length() > 0) {
						stopMetaParsing();
					}
				}
			}
		});

		// set image
		ImageView myImageView = (ImageView) view.findViewById(R.id.stationLogo);
		if (StationsSideMenuFragmentActivity.image != null && StationsSideMenuFragmentActivity.image.length() > 0) { // if image
			// The logo is read from a directory under external storage when it is mounted,
			// otherwise from the app's internal files directory; decodeFile returns null for a
			// missing file, which leaves the view empty.
			Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			if (isSDPresent) { // check if sd card exist
				File SDCardRoot = Environment.getExternalStorageDirectory();
				File finalPath = new File(SDCardRoot, "looksomething/");
				String pathToFile = finalPath.toString() + File.separator + StationsSideMenuFragmentActivity.image;
				Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
				myImageView.setAdjustViewBounds(true);
				myImageView.setImageBitmap(bitmap);
			} else {
				String pathToFile = getActivity().getFilesDir() + File.separator + StationsSideMenuFragmentActivity.image;
				Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
				myImageView.setAdjustViewBounds(true);
				myImageView.setImageBitmap(bitmap);
			}
		} else { // if not image - set default icon
			myImageView.setImageResource(R.drawable.logo_app);
		}

		// Volume
		volumeSeekBar = (SeekBar) view.findViewById(R.id.volumeSeekBar);
		MediaPlayer mp = new MediaPlayer();
		// Registers this fragment with the shared Vcontrol and starts its monitor, which reports
		// changes through volumeChanged.
		Vcontrol.sharedVolumeControl().configure(getActivity(), mp);
		Vcontrol.sharedVolumeControl().addVolumeChangeListener(this);
		Vcontrol.sharedVolumeControl().startVolumeMonitor();
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Only user drags set the volume, e.g. progress 40 becomes 0.4f; setProgress
					// calls from volumeChanged arrive with fromUser false, so they do not feed
					// back.
					Vcontrol.sharedVolumeControl().setVolume(progress / 100f);
				}

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				volumeSeekBarBeingAdjusted = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				volumeSeekBarBeingAdjusted = false;
			}
		});

		// Load the favorite show state
		if (streaming != null && streaming.length() > 0 && codec != null && codec.length() > 0) {
			// Favorites are set up only for stations that can stream; otherwise the button keeps
			// its default image and has no click handler.
			favoriteShowDM = new FavoriteShowDataManipulator(getActivity());
			favoriteShowDM.open();
			if (favoriteShowDM.getEntry() != null && favoriteShowDM.getEntry().getCount() > 0) {
				Cursor cursor = favoriteShowDM.getEntry();
				// The entry's objectid column becomes favoriteObjectId.
				favoriteObjectId = cursor.getString(cursor.getColumnIndex("objectid"));
				cursor.close();
			}
			favoriteShowDM.close();

			// Set img favorite
			if (favoriteObjectId != null && favoriteObjectId.equals(objectid)) {
				favoriteBtn.setImageResource(R.drawable.favorite_yes);
			}

			favoriteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The stored favorite is read again on each click because favoriteObjectId is
					// static and may hold an older value.
					favoriteShowDM.open();
					if (favoriteShowDM.getEntry() != null && favoriteShowDM.getEntry().getCount() > 0) {
						Cursor cursor = favoriteShowDM.getEntry();
						favoriteObjectId = cursor.getString(cursor.getColumnIndex("objectid"));
						cursor.close();
					}
					favoriteShowDM.close();
					// Not the current favorite: this station's id is stored. Already the favorite:
					// "0" is stored instead, which no longer matches objectid, so the next click
					// marks it again.
					if (favoriteObjectId == null || !favoriteObjectId.equals(objectid)) {
						favoriteBtn.setImageResource(R.drawable.favorite_yes);
						favoriteShowDM = new FavoriteShowDataManipulator(getActivity());
						favoriteShowDM.open();
						favoriteShowDM.createEntry(objectid);
						favoriteShowDM.close();
					} else {
						favoriteBtn.setImageResource(R.drawable.favorite_no);
						favoriteShowDM = new FavoriteShowDataManipulator(getActivity());
						favoriteShowDM.open();
						favoriteShowDM.createEntry("0");
						favoriteShowDM.close();
					}
				}
			});
		}

		// AdMob Code

		String enableAdMobString = new String();
		String adMobIdString = new String();

		LinearLayout admob_layout = (LinearLayout) view.findViewById(R.id.admob_layout);
		DataManipulator dataM = new DataManipulator(getActivity());
		dataM.open();
		if (dataM.getInfo() != null && dataM.getInfo().getCount() > 0) {
			Cursor c = dataM.getInfo();
			enableAdMobString = c.getString(c.getColumnIndex("enableAdMob"));
			adMobIdString = c.getString(c.getColumnIndex("adMobPublisherId"));
			c.close();
		}
		dataM.close();

		// Only the exact value "yes" enables the banner, which uses the stored ad unit id.
		if (enableAdMobString != null && enableAdMobString.equals("yes")) {
			AdView adView = new AdView(getActivity());
			adView.setAdUnitId(adMobIdString);
			adView.setAdSize(AdSize.BANNER);
			admob_layout.addView(adView);
			// Request for Ads
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			// Without ads the ad layout is hidden and the WebView container's bottom margin is set
			// to 0, so it is no longer offset from the bottom.
			admob_layout.setVisibility(View.GONE);

			LinearLayout webview_lnr = (LinearLayout) view.findViewById(R.id.webview_lnr);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webview_lnr.getLayoutParams();
			params.bottomMargin = 0;
			webview_lnr.setLayoutParams(params);
		}

		packagename = getActivity().getApplicationContext().getPackageName();
		RadioService.checkPhoneState();
		shareButton = (Button) view.findViewById(R.id.shareButton);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The share text combines the current station title, the app name and a store link
				// built from the package name; the chooser lets the user pick the target app.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String shareText = "Listening " + StationsSideMenuFragmentActivity.title + " on " + getString(R.string.app_name)
								+ "\n\n";
						String playLink = "https://play.google.com/store/apps/details?id=" + packagename;
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + " \n\n " + playLink);
						Uri uri = null;
						sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
						sendIntent.setType("text/plain");
						startActivity(Intent.createChooser(sendIntent, "Share via..."));

					}

				}).start();
			}
		});
		return view;
	}

	@SuppressLint("NewApi")
	public void stopMetaParsing() {
		// Loading about:blank replaces the now-on-air page in the WebView.
		liveOnAirWebView.loadUrl("about:blank");
	}

	@SuppressLint("NewApi")
	public static void startMetaParsing() {
		// Static so it can run without a fragment instance; it loads the current link into the
		// most recently created WebView.
		liveOnAirWebView.loadUrl(nowonairString);
	}

	/**
	 * Volume monitor callback method.
	 */
	@Override
	public void volumeChanged(float volume) {
		// Volume in 0.0 to 1.0 maps to progress by truncation, e.g. 0.257 becomes 25; updates are
		// skipped while the user drags.
		if (!volumeSeekBarBeingAdjusted) {
			volumeSeekBar.setProgress((int) (volume * 100));
		}
	}

	public static void closeDialog() {
		// dialogTimer is null if pBarAnimation has never run; cancelling stops further rotation
		// ticks.
		if (dialogTimer != null) {
			dialogTimer.purge();
			dialogTimer.cancel();
		}
		dialog.setVisibility(View.GONE);
		tbps.setVisibility(View.VISIBLE);
	}

	/**
	 * Spins the loading icon: a Timer fires after 10 ms and then every 100 ms, and each tick posts
	 * to a Handler bound to the creating thread, since views may only be changed there. The shared
	 * matrix gains 90 degrees per tick and is applied to the original bitmap, so the icon shows
	 * 90, 180, 270 and 360 degrees, one full turn every 400 ms.
	 */
	public void pBarAnimation() {
		final Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.loading_icon);
		final Matrix matrix = new Matrix();

		final int newWidth = bMap.getWidth();
		final int newHeight = bMap.getHeight();

		final Handler mHandler = new Handler();
		// Each call overwrites dialogTimer, so closeDialog reaches only the most recent timer.
		dialogTimer = new Timer();
		final Runnable mUpdateResults = new Runnable() {

			public void run() {
				matrix.postRotate(90);
				Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, newWidth, newHeight, matrix, true);
				dialog.setImageBitmap(bMapRotate);
			}
		};

		int delay = 10; // delay for 10 msec.
		int period = 100; // repeat every 100 msec.
		dialogTimer.scheduleAtFixedRate(new TimerTask() {

			public void run() {
				mHandler.post(mUpdateResults);
			}
		}, delay, period);

	}

	// check if Network available
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// True when any active network is reported, whether or not it has finished connecting.
		return activeNetworkInfo != null;
	}

	// *********** Used to convert an InputStream to a String *************//
	public static String convertStreamToString(InputStream is) {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	// for Google Analytics
	@Override
	public void onStart() {
		super.onStart();
		// Analytics session tracking starts and stops with the fragment, reported against the host
		// activity.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
