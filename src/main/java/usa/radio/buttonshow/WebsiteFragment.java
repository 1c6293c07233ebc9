/*
 * Shows a web page from RadioService.website in a WebView that it creates in code and puts inside
 * webview_lnr. It may add an AdMob banner below the page. Whether the banner appears depends on
 * the enableAdMob and adMobPublisherId columns read through DataManipulator. With the exact value
 * "yes" the banner is created and loaded. Otherwise the ad layout is hidden and the web
 * container's bottom margin is cleared.
 */
package usa.radio.buttonshow;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class WebsiteFragment extends Fragment 
{
	
	/**
     * The fragment tag, used to retrieve the fragment in the support fragment manager.
     */
    public static final String TAG = WebsiteFragment.class.getSimpleName();
 
    /**
     * The website Uri, which can be handled by this Fragment.
     */
    public static final Uri WEBSITE_URI = new Uri.Builder().scheme("settings").authority("website").build();
    
    WebView webview;
	View view;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.websitefragment, container, false);
		LinearLayout web_lnr = (LinearLayout) view.findViewById(R.id.webview_lnr);
		// The WebView is created with the hosting activity as context and added to the container
		// below, not inflated from the layout.
		webview = new WebView(getActivity());
		
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		
		webview.loadUrl(RadioService.website);
		webview.setWebViewClient(new InnerWebViewClient());
		web_lnr.addView(webview);
		
		// Both strings start empty, so ads stay off when the info cursor has no rows.
		String enableAdMobString = new String();
		String adMobIdString = new String();
		
		RelativeLayout admob_layout = (RelativeLayout) view.findViewById(R.id.admob_layout);
		DataManipulator dataM = new DataManipulator(getActivity());
		dataM.open();
		
		// Columns are read only when getInfo returns a cursor with at least one row, and that
		// cursor is closed before the data source is closed.
		if (dataM.getInfo() != null && dataM.getInfo().getCount() > 0) 
		{
			Cursor c = dataM.getInfo();
			enableAdMobString = c.getString(c.getColumnIndex("enableAdMob"));
			adMobIdString = c.getString(c.getColumnIndex("adMobPublisherId"));
			c.close();
		}
		dataM.close();
		
		// Only the exact string "yes" turns ads on. The null check covers a column that holds no
		// value.
		if (enableAdMobString != null && enableAdMobString.equals("yes"))
		{
			AdView adView = new AdView(getActivity());
		    adView.setAdUnitId(adMobIdString);
		    adView.setAdSize(AdSize.BANNER);
		    admob_layout.addView(adView);
		    
		 // Initiate a generic request to load it with an ad
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adView.loadAd(adRequest);
		}
		else{
			// Hides the ad area and sets the web container's bottom margin to 0, so the page fills
			// the space the hidden banner would have used.
			admob_layout.setVisibility(View.GONE);
			LinearLayout webview_lnr = (LinearLayout) view.findViewById(R.id.webview_lnr);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webview_lnr.getLayoutParams();
			params.bottomMargin = 0;
			webview_lnr.setLayoutParams(params);
		}
		
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Reports the host activity to analytics while this fragment is started, stopping again in
		// onStop.
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
	}
	 
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
