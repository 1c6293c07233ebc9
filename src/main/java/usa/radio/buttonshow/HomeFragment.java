/*
 * Builds the home screen from stored station data. onCreateView copies the first station's columns
 * into fields, shows its logo from external storage or the app's files directory, and fills the
 * grid through getData. It also shows the current show while RadioService reports playback, and
 * adds an ad banner when the stored settings say so. The play button and the grid items put the
 * same eleven extras into an intent for StationsSideMenuFragmentActivity and then finish the host
 * activity. getData builds stationsList and the grid items in one loop, and the grid click handler
 * reads stationsList, so getData must run first.
 */
package usa.radio.buttonshow;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import usa.radio.buttonshow.DataManipulators.DataManipulator;
import usa.radio.buttonshow.DataManipulators.StationsDataManipulator;

public class HomeFragment extends Fragment {
	public static final String TAG = HomeFragment.class.getSimpleName();
	public static final Uri HOME_URI = new Uri.Builder().scheme("settings").authority("home").build();
	/**
	 * Created in onCreateView before getData runs. Each reader opens it and closes it again when
	 * done, so getData can open it again.
	 */
	StationsDataManipulator stationsDM;
	DataManipulator dataM;
	/**
	 * Rows from selectAll. In each row, indices 0 to 10 hold title, image, streaming, codec,
	 * objectid and then the six link columns, in the order getData maps them.
	 */
	List<String[]> stationsDataRetrieved;
	String[] stationsDataString;
	View view;
	/**
	 * First-station values. On a fresh fragment they stay null when the store has no first
	 * station, and the play button then sends null extras.
	 */
	String imageFirstStation,titleFirstStation,streamingFirstStation,codecFirstStation,objectidFirstStation,facebookFirstStation,twitterFirstStation,youtubeFirstStation,buttonplusFirstStation,websiteFirstStation,nowonairStation;
	/**
	 * Holds one map per station, keyed by column name, in the same order as the grid items, so a
	 * grid position indexes it directly.
	 */
	ArrayList<HashMap<String, String>> stationsList;
    GridView gridView;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
            Bundle savedInstanceState) {
	
	view = inflater.inflate(R.layout.homefragment, container, false);
	
	//Getting the first station data to display in home screen
	stationsDM = new StationsDataManipulator(getActivity());
	 stationsDM.open();
		// Reads only when a non-null, non-empty cursor comes back. Otherwise the first-station
		// fields keep whatever they held before.
		if(stationsDM.getFirstStation() != null && stationsDM.getFirstStation().getCount() > 0){
			Cursor c = stationsDM.getFirstStation();
			imageFirstStation = c.getString(c.getColumnIndex("image"));
			objectidFirstStation = c.getString(c.getColumnIndex("objectid"));
			titleFirstStation = c.getString(c.getColumnIndex("title"));
			streamingFirstStation = c.getString(c.getColumnIndex("streaming"));
			codecFirstStation = c.getString(c.getColumnIndex("codec"));
			facebookFirstStation=c.getString(c.getColumnIndex("facebooklink"));
			twitterFirstStation=c.getString(c.getColumnIndex("twitterlink"));
			youtubeFirstStation=c.getString(c.getColumnIndex("youtubelink"));
			buttonplusFirstStation=c.getString(c.getColumnIndex("buttonpluslink"));
			websiteFirstStation=c.getString(c.getColumnIndex("websitelink"));
			nowonairStation=c.getString(c.getColumnIndex("nowonairlink"));
			c.close();
		}
		// Closed here because getData, called further down, opens the same manipulator again.
		stationsDM.close();
		
		//Play button triggers the side menu fragment activity which plays the first station in home screen
		ImageButton playBtn = (ImageButton)view.findViewById(R.id.playBtn);
		// The listener reads the first-station fields when the button is clicked, not when it is
		// set up.
		playBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
			    	//starts the stations side menu fragment activity
			    	Intent i = new Intent(getActivity(),StationsSideMenuFragmentActivity.class);
 					i.putExtra("title",titleFirstStation);
 					i.putExtra("image",imageFirstStation);
					i.putExtra("streaming",streamingFirstStation);
					i.putExtra("codec",codecFirstStation);
					i.putExtra("objectid",objectidFirstStation);
					i.putExtra("facebooklink",facebookFirstStation);
					i.putExtra("twitterlink",twitterFirstStation);
					i.putExtra("youtubelink",youtubeFirstStation);
					i.putExtra("buttonpluslink",buttonplusFirstStation);
					i.putExtra("websitelink",websiteFirstStation);
					i.putExtra("nowonairlink",nowonairStation);
 					startActivity(i);
 					// finish() closes the host activity once the player screen has been started.
 					// The grid handler below does the same.
 					getActivity().finish();
		    }
		});
		
		//First station image retrieval
		Bitmap bitmap;
		// Logos live under the looksomething folder of external storage when it is mounted, and in
		// the app's files directory otherwise. For an image value of a.png, the first case reads
		// <external root>/looksomething/a.png. decodeFile returns null for a missing or unreadable
		// file, which leaves the logo view empty.
		Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
		if(isSDPresent){
			File SDCardRoot = Environment.getExternalStorageDirectory();
			File finalPath = new File(SDCardRoot, "looksomething/");
		    // A null image value becomes the file name "null" through string concatenation.
		    String pathToFile =  finalPath.toString() + File.separator + imageFirstStation;
			bitmap = BitmapFactory.decodeFile(pathToFile);
			ImageView myImageView = (ImageView)view.findViewById(R.id.stationLogo);
			myImageView.setAdjustViewBounds(true);
			myImageView.setImageBitmap(bitmap);
		} else {
			bitmap = BitmapFactory.decodeFile(getActivity().getFilesDir() + File.separator + imageFirstStation);
			ImageView myImageView = (ImageView)view.findViewById(R.id.stationLogo);
			myImageView.setAdjustViewBounds(true);
			myImageView.setImageBitmap(bitmap);
		}
		
		//Stations list in grid view
		 gridView = (GridView) view.findViewById(R.id.gridView);
	     // getData opens the stations store again and fills stationsList, which the click handler
	     // below reads.
	     GridViewAdapter adapter = new GridViewAdapter(getActivity(), R.layout.grid_row, getData());
	     gridView.setAdapter(adapter);
	     gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					//clicking any station from gridview plays the station in side menu fragment activity
					String title = stationsList.get(position).get("title");
					String image = stationsList.get(position).get("image");
					String streaming = stationsList.get(position).get("streaming");
					String codec = stationsList.get(position).get("codec");
					String objectid = stationsList.get(position).get("objectid");
					String facebooklink = stationsList.get(position).get("facebooklink");
					String twitterlink = stationsList.get(position).get("twitterlink");
					String youtubelink = stationsList.get(position).get("youtubelink");
					String buttonpluslink = stationsList.get(position).get("buttonpluslink");
					String websitelink = stationsList.get(position).get("websitelink");
					String nowonairlink = stationsList.get(position).get("nowonairlink");
					Intent i = new Intent(getActivity(),StationsSideMenuFragmentActivity.class);
					i.putExtra("title",title);
					i.putExtra("image",image);
					i.putExtra("streaming",streaming);
					i.putExtra("codec",codec);
					i.putExtra("objectid",objectid);
					i.putExtra("facebooklink",facebooklink);
					i.putExtra("twitterlink",twitterlink);
					i.putExtra("youtubelink",youtubelink);
					i.putExtra("buttonpluslink",buttonpluslink);
					i.putExtra("websitelink",websitelink);
					i.putExtra("nowonairlink",nowonairlink);
					startActivity(i);
					getActivity().finish();
				}
		 });
	     
	     //Current show is displayed when the RadioService player is playing
	     TextView currentShow = (TextView) view.findViewById(R.id.currentShow);	     
	     // playerStatus is a Boolean that stays null until some playback sets it. The null check
	     // keeps the comparison with true from unboxing null.
	     if(RadioService.playerStatus != null && RadioService.playerStatus == true)
	    	 currentShow.setText("Current Show: " + RadioService.getCurrentShow());
	     else
	    	 currentShow.setText("The Radio Button");
		
        //Admob ads banner
        String enableAdMobString = new String(),adMobIdString = new String();
        LinearLayout admob_layout = (LinearLayout)view.findViewById(R.id.admob_layout);
        // A local DataManipulator, separate from the dataM field, opened only to read the ad
        // settings.
        DataManipulator dataM= new DataManipulator(getActivity()); 
        dataM.open();
 		// When there is no settings row, enableAdMobString stays empty and the banner is hidden
 		// below.
 		if(dataM.getInfo() != null && dataM.getInfo().getCount() > 0){
 			Cursor c = dataM.getInfo();
 			enableAdMobString = c.getString(c.getColumnIndex("enableAdMob"));
 			adMobIdString = c.getString(c.getColumnIndex("adMobPublisherId"));
			c.close();
 		}
 		dataM.close();
 		// Only the exact value yes shows a banner. The stored ad unit id is set on the AdView
 		// before the view is added and loaded.
 		if(enableAdMobString != null && enableAdMobString.equals("yes")){
	        AdView adView = new AdView(getActivity());
	        adView.setAdUnitId(adMobIdString);
	        adView.setAdSize(AdSize.BANNER);
	        admob_layout.addView(adView);
	        // Initiate a generic request to load it with an ad
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
 		} else {
 			// GONE hides the ad area and also removes its space from the layout.
 			admob_layout.setVisibility(View.GONE);
 		}
 		
		return view;
	}
	
		// Builds the gridview items from the stored stations
		public ArrayList<ImageItem> getData() {
			// stationsDM must already exist, which onCreateView ensures by creating it before
			// calling this method.
			final ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
			stationsDM.open();
			stationsDataRetrieved = stationsDM.selectAll();
			stationsDataString = new String[stationsDataRetrieved.size()];
			// A new list on each call, so repeated calls replace stationsList rather than add to
			// it.
			stationsList = new ArrayList<HashMap<String, String>>();
				// Each row must hold at least eleven entries, with index 0 the title and index 1
				// the image file name, or the array reads below fail.
				for(String[] stationData:stationsDataRetrieved){
					//Station data retrieved in listing format in map
					HashMap<String, String> stationRow = new HashMap<String, String>();
					stationRow.put("title", stationData[0]);
					stationRow.put("image", stationData[1]);
					stationRow.put("streaming", stationData[2]);
					stationRow.put("codec", stationData[3]);
					stationRow.put("objectid", stationData[4]);
					stationRow.put("facebooklink", stationData[5]);
					stationRow.put("twitterlink", stationData[6]);
					stationRow.put("youtubelink", stationData[7]);
					stationRow.put("buttonpluslink", stationData[8]);
					stationRow.put("websitelink", stationData[9]);
					stationRow.put("nowonairlink", stationData[10]);
					
						Bitmap bitmap;
						// Makes the same storage choice as for the first station's logo, checked
						// again for each row.
						Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
						if(isSDPresent){
							File SDCardRoot = Environment.getExternalStorageDirectory();
							File finalPath = new File(SDCardRoot, "looksomething/");
						    String pathToFile =  finalPath.toString() + File.separator + stationData[1];
							bitmap = BitmapFactory.decodeFile(pathToFile);
						} else {
							String pathToFile = getActivity().getFilesDir() + File.separator + stationData[1];
							bitmap = BitmapFactory.decodeFile(pathToFile);
						}
						//holds bitmap and its title
						imageItems.add(new ImageItem(bitmap, stationData[0]));
						// Adding to both lists in the same pass keeps grid item n and stationsList
						// entry n on the same station.
						stationsList.add(stationRow);
				}
			stationsDM.close();
		return imageItems;
	}
		
	@Override
	public void onStart() {
		super.onStart();
		// Pairs with activityStop in onStop, so the tracker sees the span during which the host
		// activity is visible.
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
	   @Override
	   public void onDestroy() {
		   super.onDestroy();
	   }
}
