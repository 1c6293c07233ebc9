/*
 * Builds a screen that loads the stored YouTube link into a WebView with JavaScript and DOM
 * storage turned on. It then reads the stored settings through DataManipulator to decide whether
 * to add an AdMob banner. When ads are on, a banner with the stored unit id is added to
 * admob_layout and loaded. Otherwise the ad area is hidden and the web container's bottom margin
 * is cleared. onStart and onStop report the screen's start and stop to EasyTracker.
 */
package usa.radio.buttonshow;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import usa.radio.buttonshow.DataManipulators.DataManipulator;

/**
 * Shows the youtube link in a WebView, with an AdMob banner below it when the stored settings
 * enable ads.
 */
@SuppressWarnings("deprecation")
public class SocialYoutubeFragment extends Fragment {

	public static final String TAG = SocialYoutubeFragment.class.getSimpleName();

	View view;
	WebView webview;

	public static final Uri YOUTUBE_URI = new Uri.Builder()
								.scheme("settings")
								.authority("youtube")
								.build();
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.socialfragment, container, false);
		LinearLayout web_lnr = (LinearLayout)view.findViewById(R.id.webview_lnr);
		// The WebView is created in code with the activity context, not inflated, and is placed
		// into the webview_lnr container once it is set up.
		webview = new WebView(getActivity());
		//Settings for the webview
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		webview.loadUrl(StationsSideMenuFragmentActivity.youtubelink);
		webview.setWebViewClient(new InnerWebViewClient());
		web_lnr.addView(webview);

/////////////admob banner ad show///////////////
		
String enableAdMobString = new String();
String adMobIdString = new String();
		
RelativeLayout admob_layout = (RelativeLayout) view.findViewById(R.id.admob_layout);
DataManipulator dataM = new DataManipulator(getActivity());
dataM.open();
// getInfo() is queried more than once here, and values are read only when it returns a non-empty
// cursor. Otherwise both strings stay empty and the else branch hides the ad area.
if (dataM.getInfo() != null && dataM.getInfo().getCount() > 0) {
	Cursor c=dataM.getInfo();
	enableAdMobString = c.getString(c.getColumnIndex("enableAdMob"));
	adMobIdString = c.getString(c.getColumnIndex("adMobPublisherId"));
			c.close();
}
dataM.close();
	
// The match is exact and case-sensitive: "yes" shows the banner, while null, "" or "Yes" all hide
// it.
if(enableAdMobString != null && enableAdMobString.equals("yes"))
{
	Log.d("RadioApp", "adMobIdString: "+adMobIdString);
	AdView adView = new AdView(getActivity());
	adView.setAdUnitId(adMobIdString);
	adView.setAdSize(AdSize.BANNER);
	admob_layout.addView(adView);
	AdRequest adRequest = new AdRequest.Builder().build();
	adView.loadAd(adRequest);
}
else
{
	admob_layout.setVisibility(View.GONE);
	LinearLayout webview_lnr = (LinearLayout)view.findViewById(R.id.webview_lnr);
	// The cast needs webview_lnr's parent to be a RelativeLayout. Clearing the bottom margin lets
	// the web content fill the space kept for the banner.
	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)webview_lnr.getLayoutParams();
    params.bottomMargin = 0;
    webview_lnr.setLayoutParams(params);
}
	
		return view;
	}
	//Manage Google Analytics Start
	public void onStart(){
		super.onStart();
		// activityStart here pairs with activityStop in onStop, so each visible period is reported
		// once.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}
	//Manage Google Analytics Stop
	public void onStop(){
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}

	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}

	@Override
	public void onDestroy() {
	super.onDestroy();
	}
	
}
