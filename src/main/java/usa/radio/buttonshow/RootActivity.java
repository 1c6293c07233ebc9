/*
 * Runs the app's startup screen: it shows a progress dialog, checks the server for newer data,
 * refreshes the local tables, then opens either the startup advert or the favourite station. With
 * a network, updateApp compares the stored update id with the server's, then the chain
 * callRadioInfo, callStations and callUI runs, each step starting the next through runOnUiThread.
 * Without a network, an alert leads straight to callUI. The steps share the flags dataMBool and
 * stationsDataMBool, updateTableId, the reused request and response fields, and the static
 * favourite-station fields that showStartupAdv fills and passes as intent extras.
 */
package usa.radio.buttonshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import usa.radio.buttonshow.DataManipulators.DBAdapter;
import usa.radio.buttonshow.DataManipulators.DataManipulator;
import usa.radio.buttonshow.DataManipulators.FavoriteShowDataManipulator;
import usa.radio.buttonshow.DataManipulators.StationsDataManipulator;
import usa.radio.buttonshow.DataManipulators.UpdateDataManipulator;

/**
 * Each network call runs on its own background thread, and its result goes back to the UI thread
 * through runOnUiThread, so only one step of the update chain is active at a time.
 */
public class RootActivity extends Activity {
	/**
	 * Shown in onCreate and dismissed only in hideProgressIndicator, so every path through startup
	 * must reach callUI or the dialog stays up.
	 */
	ProgressDialog dialog;
	/**
	 * Reset on every onCreate; callStations adds the full logo path of each station it creates or
	 * updates.
	 */
	public static ArrayList<String> imagesHolder;
	private StationsDataManipulator stationsDM;
	private DataManipulator dataM;
	private StationsDataManipulator stationsDataM;
	private UpdateDataManipulator updateDM;
	InputStream inStream;
	static Boolean checkCallsListener = false;
	/**
	 * hc serves both the update check and the radio-info request, which never overlap because the
	 * second starts only after the first has finished; hcStations and hcView have clients of their
	 * own.
	 */
	final DefaultHttpClient hc = new DefaultHttpClient();
	final DefaultHttpClient hcStations = new DefaultHttpClient();
	final DefaultHttpClient hcView = new DefaultHttpClient();
	String DATAURL ;
	String DATASTATIONSURL ;
	String DATAUPDATE ;
	String DATAURLVIEW ;
	HttpResponse response;
	HttpResponse responseStations;
	HttpResponse responseView;
	HttpPost postHttp;
	HttpPost postStationsHttp;
	HttpPost postViewHttp;
	List<NameValuePair> nameValuePairs;
	List<NameValuePair> nameViewValuePairs;
	String saveStartupadvname;
	HttpEntity entity;
	HttpEntity entityStations;
	Boolean isSDPresent;
	/**
	 * The update id from the last parsed update response; callUI stores it only when it is not
	 * null, so the next launch sends it as update_id.
	 */
	String updateTableId;
	private FavoriteShowDataManipulator favoriteShowDM;
	String modifiedAtMob;
	/**
	 * "0" when nothing is stored yet, so on a first launch any positive server update id counts as
	 * newer.
	 */
	String updateid = "0";
	/**
	 * Set by updateApp when the server's date_modified for a table is newer than the stored one;
	 * callRadioInfo and callStations read them to decide whether to download.
	 */
	Boolean dataMBool = false;
	Boolean stationsDataMBool = false;

	private DBAdapter DBAd;

	/**
	 * Static, so the values outlive this activity instance; showStartupAdv overwrites them only
	 * when the favourite station is found, otherwise the extras carry the earlier values or null.
	 */
	static String titleFavoriteStation;
	static String imageFavoriteStation;
	static String objectidFavoriteStation;
	static String streamingFavoriteStation;
	static String codecFavoriteStation;
	static String websiteFavoriteStation;
	static String facebookFavoriteStation;
	static String twitterFavoriteStation;
	static String youtubeFavoriteStation;
	static String buttonplusFavoriteStation;
	static String nowonairStation;
	static String usersFavoriteShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rootactivity);

		DBAd=new DBAdapter(this);

		// The dialog is indeterminate and stays up through the whole update chain.
		dialog = ProgressDialog.show(RootActivity.this, "","Updating app...", true);

		imagesHolder = new ArrayList<String>();
		String appdomain = this.getResources().getString(R.string.app_domain);
		DATAURL = appdomain + "/parser3ds/RadioInfo/radioingestpush.php";
		DATASTATIONSURL = appdomain + "/parser3ds/RadioStations/radioingestpush.php";
		DATAUPDATE = appdomain + "/parser3ds/updateingest.php";
		DATAURLVIEW = appdomain + "/parser3ds/radioView.php";

		// This request is sent and not awaited; its reply lands in responseView, which nothing in
		// this class reads.
		if(isNetworkAvailable())
		{
			postViewHttp = new HttpPost(DATAURLVIEW);
			List<NameValuePair> nameViewValuePairs = new ArrayList<NameValuePair>();
			nameViewValuePairs.add(new BasicNameValuePair("application_id",this.getResources().getString(R.string.application_id)));
			nameViewValuePairs.add(new BasicNameValuePair("give_permission", this.getResources().getString(R.string.give_permission)));
			try {
				postViewHttp.setEntity(new UrlEncodedFormEntity(nameViewValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			new Thread(new Runnable(){
				public void run() {
					try {
						responseView = hcView.execute(postViewHttp);

					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();

		}


		favoriteShowDM = new FavoriteShowDataManipulator(this);
		favoriteShowDM.open();
		// Fills usersFavoriteShow from the stored favourite; showStartupAdv later uses it to
		// choose the next screen.
		if(favoriteShowDM.getEntry()!=null && favoriteShowDM.getEntry().getCount() > 0)
		{

			Cursor c4 = favoriteShowDM.getEntry();
			usersFavoriteShow = c4.getString(c4.getColumnIndex("objectid"));
			c4.close();
		}
		favoriteShowDM.close();



		if(isNetworkAvailable())
		{
			updateApp();
		}
		else
		{
			AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(RootActivity.this);
			alertDialog1.setTitle("Alert!");
			alertDialog1.setMessage("We are unable to establish an internet connection at this time. Some functions of the application will be limited until a connection is established.");
			// The dialog can't be dismissed by Back, so OK is the only way out, and OK runs callUI
			// so startup still reaches a next screen.
			alertDialog1.setCancelable(false);
			alertDialog1.setPositiveButton("OK",new DialogInterface.OnClickListener() {  
				public void onClick(DialogInterface dialog, int id) {  
					callUI();
				}  
			});  
			alertDialog1.show();

		}
	} //onCreate ends.



	/**
	 * Sends the stored update id to the update endpoint and parses the reply. A reply carrying a
	 * larger updateId marks which tables changed and hands over to callRadioInfo. Otherwise, or on
	 * any failure, it goes straight to callUI.
	 */
	private void updateApp(){
		updateDM = new UpdateDataManipulator(this);
		updateDM.open();
		if(updateDM.getEntry()!=null && updateDM.getEntry().getCount() > 0)
		{
			Cursor c4 = updateDM.getEntry();
			updateid = c4.getString(c4.getColumnIndex("updateid"));
			c4.close();
		}
		updateDM.close();
		postHttp = new HttpPost(DATAUPDATE);
		nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("give_permission", this.getResources().getString(R.string.give_permission)));
		nameValuePairs.add(new BasicNameValuePair("update_id", updateid));
		try {
			postHttp.setEntity(new UrlEncodedFormEntity(nameValuePairs));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// The request runs off the UI thread; each outcome returns to the UI thread before
		// touching the activity.
		new Thread(new Runnable(){
			public void run() {

				try {
					response = hc.execute(postHttp);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// No answer: go on with the stored data, as without a network
				if(response == null)
				{
					runOnUiThread(new Runnable(){
						public void run() {
							callUI();
						}
					});
					return;
				}

				entity = response.getEntity();
				try {
					inStream = entity.getContent();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				String responsePhp = convertStreamToString(inStream);

				try {
					// The first character of the body is dropped before parsing, so the reply must
					// carry exactly one character ahead of the JSON object, or parsing fails and
					// the catch below runs callUI.
					JSONObject jsonResponse = new JSONObject(
							responsePhp.substring(1));
					if(jsonResponse.getString("updateId")!=null)
					{
						updateTableId = jsonResponse.getString("updateId");
					}
					else{
						updateTableId = null;
					}
					String saveUpdateId = jsonResponse.getString("updateId");
					// Compared as integers: stored "5" and server "7" goes on to check the tables,
					// while server "5" goes to callUI. A non-numeric id throws and ends in the
					// catch, which also leads to callUI.
					if(Integer.parseInt(saveUpdateId) > Integer.parseInt(updateid)){

						@SuppressWarnings("rawtypes")
						Iterator iter = jsonResponse.keys();
						while(iter.hasNext()) {
							String key = (String)iter.next();
							try
							{
								if(!key.equals("updateId")){
									// Each table compares with its own newest date
									modifiedAtMob = null;
									String applicationid = jsonResponse.getJSONObject(key).getString("application_id");
									String datemodified = jsonResponse.getJSONObject(key).getString("date_modified");
									
									// Application id 1 is checked against the DataManipulator
									// table and 3 against the stations table; any other id is
									// skipped.
									switch (Integer.parseInt(applicationid)) { 
									case 1: 
										dataM = new DataManipulator(RootActivity.this);

										dataM.open();
										if(dataM.getEntryDate()!=null && dataM.getEntryDate().getCount() > 0)
										{

											Cursor c4 = dataM.getEntryDate();

											modifiedAtMob = c4.getString(c4.getColumnIndex("modifiedat"));
											c4.close();
										}
										// An empty table counts as date 0, so any positive server
										// date marks it for download.
										if(modifiedAtMob==null)
										{
											modifiedAtMob = "0";
										}
										if (Integer.parseInt(datemodified) > Integer
												.parseInt(modifiedAtMob)) {
											dataMBool = true;
										}

										dataM.close();
										break;


									case 3: 
										stationsDataM = new StationsDataManipulator(RootActivity.this);
										stationsDataM.open();
										if(stationsDataM.getEntryDate()!=null && stationsDataM.getEntryDate().getCount() > 0)
										{

											Cursor c4 = stationsDataM.getEntryDate();

											modifiedAtMob = c4.getString(c4.getColumnIndex("modifiedat"));
											c4.close();
										}
										if(modifiedAtMob==null)
										{
											modifiedAtMob = "0";
										}
										if (Integer.parseInt(datemodified) > Integer.parseInt(modifiedAtMob)) {
											stationsDataMBool = true;
										}

										stationsDataM.close();
										break;

									}
								}

							}
							catch(Exception ex)
							{
								ex.printStackTrace();
							}
						}
						// Runs after all tables are checked, even if none was newer; in that case
						// callRadioInfo and callStations each pass straight on to the next step.
						runOnUiThread(new Runnable(){
							public void run() {
								callRadioInfo();
							}
						});
					}
					else
					{
						runOnUiThread(new Runnable(){
							public void run() {
								callUI();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					// An answer that can't be read is no update
					runOnUiThread(new Runnable(){
						public void run() {
							callUI();
						}
					});
				}
			}
		}).start();



	}


	/**
	 * Downloads the app info record only when dataMBool is set. It stores the record, starts the
	 * startup-advert image download on a thread of its own, and always continues with
	 * callStations.
	 */
	public void callRadioInfo(){
		if(dataMBool)
		{
			postHttp = new HttpPost(DATAURL);
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("application_id",this.getResources().getString(R.string.application_id)));
			nameValuePairs.add(new BasicNameValuePair("give_permission", this.getResources().getString(R.string.give_permission)));
			try {
				postHttp.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			new Thread(new Runnable(){
				public void run() {

					try {
						response = hc.execute(postHttp);

					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					entity = response.getEntity();
					try {
						inStream = entity.getContent();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String responsePhp = convertStreamToString(inStream);
					try {
						JSONObject jsonResponse = new JSONObject(
								responsePhp.substring(1));
						// Only the record under key "0" is read; its fields are saved through
						// DataManipulator.createEntry.
						JSONObject jsonObject = jsonResponse.getJSONObject("0");
						String saveWebpage = jsonObject.getString("website");
						final String saveStartupadvlink = jsonObject.getString("startupadvlink");
						saveStartupadvname = jsonObject.getString("startupadvname");
						String saveModifiedat = jsonObject.getString("updatedAt");
						String saveEnableAdMob = jsonObject.getString("enableAdMob");
						String saveAdMobId = jsonObject.getString("adMobPublisherId");

						dataM = new DataManipulator(RootActivity.this);
						dataM.open();
						dataM.createEntry(saveStartupadvlink, saveStartupadvname,saveWebpage,saveModifiedat,saveEnableAdMob,saveAdMobId);
						dataM.close();

						// The image download runs apart from this thread, so callStations can
						// start before the file is written.
						new Thread(new Runnable(){
							public void run() {
								downloadFile(saveStartupadvlink, saveStartupadvname);
							}
						}).start();

					} catch (Exception e) {
						e.printStackTrace();
					}
					finally
					{

						// Placed in finally so the chain moves on to callStations even when the
						// reply can't be parsed.
						runOnUiThread(new Runnable(){
							public void run() {
								callStations();
							}
						});
					}
				}
			}).start();
		}
		else
		{
			runOnUiThread(new Runnable(){
				public void run() {
					callStations();
				}
			});
		}
	}


	/**
	 * Refreshes the stations table when stationsDataMBool is set and always ends in callUI.
	 * Records with state "0" are deleted, and any other record is updated when its objectId is
	 * already stored or created when it is not.
	 */
	public void callStations(){
		String mobModifiedAt = "";
		if(stationsDataMBool)
		{
			// A stations refresh resets the stored favourite to "0", so showStartupAdv then opens
			// the startup advert instead of a station.
			usersFavoriteShow = "0";
			favoriteShowDM.open();
			favoriteShowDM.createEntry(usersFavoriteShow);
			favoriteShowDM.close();

			stationsDataM = new StationsDataManipulator(RootActivity.this);
			stationsDataM.open();
			if(stationsDataM.getEntryDate()!=null && stationsDataM.getEntryDate().getCount() > 0)
			{

				Cursor c3 = stationsDataM.getEntryDate();

				// The loop keeps the modifiedat of the last row the cursor returns, and that value
				// is what gets sent.
				if (c3.moveToFirst()) {


					while (c3.isAfterLast() == false) {
						mobModifiedAt = c3.getString(c3.getColumnIndex("modifiedat"));
						c3.moveToNext();
					}

				}
				c3.close();
			}
			stationsDataM.close();
			postStationsHttp = new HttpPost(DATASTATIONSURL);
			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("application_id",this.getResources().getString(R.string.application_id)));
			nameValuePairs.add(new BasicNameValuePair("give_permission", this.getResources().getString(R.string.give_permission)));
			// Sent as an empty string when the stations table has no rows.
			nameValuePairs.add(new BasicNameValuePair("date_modified", mobModifiedAt));
			try {
				postStationsHttp.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			new Thread(new Runnable(){
				public void run() {

					try {
						responseStations = hcStations.execute(postStationsHttp);

					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					if(responseStations == null)
					{
						runOnUiThread(new Runnable(){
							public void run() {
								callUI();
							}
						});
						return;
					}

					entityStations = responseStations.getEntity();
					try {
						inStream = entityStations.getContent();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String responsePhp = convertStreamToString(inStream);

					try {
						JSONObject jsonResponse = new JSONObject(
								responsePhp.substring(1));
						@SuppressWarnings("rawtypes")
						Iterator iter = jsonResponse.keys();
						ArrayList<String> stationsIdsList = new ArrayList<String>();

						// The ids are read once before the loop, so the update-or-create choice
						// below depends on the table as it was before this response was applied.
						stationsDataM.open();
						stationsIdsList = stationsDataM.getStationIds();
						stationsDataM.close();
						while(iter.hasNext()){
							String key = (String)iter.next();
							JSONObject jsonObject =jsonResponse.getJSONObject(key);

							String saveState = jsonObject.getString("state");
							final String saveObjectId = jsonObject.getString("objectId");

							// State "0" removes the station; no other field of such a record is
							// read.
							if(saveState.equals("0"))
							{
								
								stationsDataM.open();
								stationsDataM.deleteEntry(saveObjectId);
								stationsDataM.close();

							}
							else
							{


								final String ImagePath = jsonObject.getString("logoimage");
								// Only the last path segment is stored as the image name, so
								// "img/logos/kx.png" becomes "kx.png", and a path with no slash is
								// kept whole.
								String[] tokens = ImagePath.split("/");
								final String ImageName = tokens[tokens.length - 1];

								imagesHolder.add(ImagePath);

								final String saveTitle = jsonObject.getString("title");
								String savePriority = jsonObject.getString("priority");
								final String saveStreaming = jsonObject.getString("streaming");
								final String saveCodec = jsonObject.getString("codec");
								final String saveModifiedat = jsonObject.getString("updatedAt");
								final String saveFacebook = jsonObject.getString("facebooklink");
								final String saveTwitter = jsonObject.getString("twitterlink");
								final String saveYoutube = jsonObject.getString("youtubelink");
								final String saveButtonplus = jsonObject.getString("buttonpluslink");
								final String saveWebsite = jsonObject.getString("websitelink");
								String saveNowOnAirLink = jsonObject.getString("nowonairlink");
								// Pads the priority to four digits so that comparing it as text
								// matches numeric order: "3" becomes "0003" and sorts before
								// "0012". Values of four or more digits are left as they are.
								if(savePriority.length()==1)
								{
									savePriority = "000"+savePriority;
								}
								else if(savePriority.length()==2)
								{
									savePriority = "00"+savePriority;
								}
								else if(savePriority.length()==3)
								{
									savePriority = "0"+savePriority;
								}

								stationsDataM = new StationsDataManipulator(RootActivity.this);
								stationsDataM.open();

								if(stationsIdsList.contains(saveObjectId) ){
									stationsDataM.updateEntry(saveTitle, savePriority, ImageName, saveStreaming,saveCodec,saveModifiedat,saveObjectId,saveState,saveFacebook,saveTwitter,saveYoutube,saveButtonplus,saveWebsite,saveNowOnAirLink);
								}
								else{
									stationsDataM.createEntry(saveTitle, savePriority, ImageName, saveStreaming,saveCodec,saveModifiedat,saveObjectId,saveState,saveFacebook,saveTwitter,saveYoutube,saveButtonplus,saveWebsite,saveNowOnAirLink);
								}

								stationsDataM.close();

								
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					finally
					{
						// Runs even after a parse error, so startup always reaches callUI once a
						// response has arrived.
						runOnUiThread(new Runnable(){
							public void run() {
								callUI();
							}
						});
					}
				}
			}).start();
		}
		else
		{
			runOnUiThread(new Runnable(){
				public void run() {
					callUI();
				}
			});
		}
	}


	@Override
	public void onStart() {
		super.onStart();
		// Starts and stops Google Analytics activity tracking along with the activity's visible
		// lifetime.
		EasyTracker.getInstance(this).activityStart(this); 
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
	}

	/**
	 * Ends the startup chain. hideProgressIndicator already starts the next screen and calls
	 * finish, and the two steps after it still run, because finish does not return from this
	 * method.
	 */
	public void callUI(){
		
		hideProgressIndicator();
		startService(new Intent(RootActivity.this, RadioService.class));
		if(updateTableId!=null)
		{
			updateDM = new UpdateDataManipulator(RootActivity.this);
			updateDM.open();
			// The update id is saved only here, after the data steps, so if startup stops before
			// callUI the same id is sent again on the next launch.
			updateDM.createEntry(updateTableId);
			updateDM.close();
		}
		

	}

	/**
	 * When called on the UI thread, as every caller here is, the dismiss runs at once, before
	 * showStartupAdv starts the next activity.
	 */
	void hideProgressIndicator() {
		runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();

			}
		});
		showStartupAdv();
	}

	/**
	 * Chooses the next screen. With no favourite it opens StartUpAdv; otherwise it loads the
	 * favourite station's row into the static fields and opens StationsSideMenuFragmentActivity
	 * with them as extras. In both cases this activity finishes.
	 */
	void showStartupAdv(){
		// No stored favourite behaves like the "0" (none) marker
		if(usersFavoriteShow == null || usersFavoriteShow.equals("0"))
		{
			Intent itnt = new Intent(RootActivity.this, StartUpAdv.class);
			startActivity(itnt);
			finish();
		}
		else{
			stationsDM = new StationsDataManipulator(RootActivity.this);
			stationsDM.open();
			// When the station is not found, the static fields keep whatever they held before, so
			// the extras below may be null.
			if(stationsDM.getFavoriteStation(usersFavoriteShow)!=null && stationsDM.getFavoriteStation(usersFavoriteShow).getCount() > 0)
			{
				Cursor c = stationsDM.getFavoriteStation(usersFavoriteShow);
				imageFavoriteStation = c.getString(c.getColumnIndex("image"));
				objectidFavoriteStation = c.getString(c.getColumnIndex("objectid"));
				titleFavoriteStation = c.getString(c.getColumnIndex("title"));
				streamingFavoriteStation = c.getString(c.getColumnIndex("streaming"));
				codecFavoriteStation = c.getString(c.getColumnIndex("codec"));
				facebookFavoriteStation = c.getString(c.getColumnIndex("facebooklink"));
				twitterFavoriteStation = c.getString(c.getColumnIndex("twitterlink"));
				youtubeFavoriteStation = c.getString(c.getColumnIndex("youtubelink"));
				buttonplusFavoriteStation = c.getString(c.getColumnIndex("buttonpluslink"));
				websiteFavoriteStation = c.getString(c.getColumnIndex("websitelink"));
				nowonairStation = c.getString(c.getColumnIndex("nowonairlink"));
				c.close();

			}
			stationsDM.close();
			Intent itnt3 = new Intent(RootActivity.this, StationsSideMenuFragmentActivity.class);
			itnt3.putExtra("streaming", streamingFavoriteStation);
			itnt3.putExtra("codec", codecFavoriteStation);
			itnt3.putExtra("title", titleFavoriteStation);
			itnt3.putExtra("image", imageFavoriteStation);
			itnt3.putExtra("objectid", objectidFavoriteStation);
			itnt3.putExtra("twitterlink", twitterFavoriteStation);
			itnt3.putExtra("facebooklink", facebookFavoriteStation);
			itnt3.putExtra("youtubelink", youtubeFavoriteStation);
			itnt3.putExtra("buttonpluslink", buttonplusFavoriteStation);
			itnt3.putExtra("websitelink", websiteFavoriteStation);
			itnt3.putExtra("nowonairlink", nowonairStation);
			
			startActivity(itnt3);
			finish();
		}
	}

	/**
	 * Reads the stream line by line and ends every line with "\n", so a body "a\r\nb" becomes
	 * "a\nb\n". It closes the stream, and on a read error it returns whatever text was gathered so
	 * far.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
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


	/**
	 * Saves the file at url under the name dest_file_path, in the "looksomething" folder of
	 * external storage when it is mounted and in the app's files folder when it is not. Any IO
	 * failure ends the download without a trace.
	 */
	public void downloadFile(String url, String dest_file_path)
	{
		isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(isSDPresent){
			try {

				File SDCardRoot = Environment.getExternalStorageDirectory();
				File finalPath = new File(SDCardRoot, "looksomething/");
				if(!finalPath.exists())
					finalPath.mkdirs();

				File dest_file = new File(finalPath, dest_file_path);
				// The name comes from the server's startupadvname; a name such as "../x" resolves
				// outside finalPath and nothing is downloaded.
				if (!isInsideDirectory(finalPath, dest_file)) {
					return;
				}
				URL u = new URL(url);
				URLConnection conn = u.openConnection();
				// The first connection is used only for the length; openStream below opens a
				// second one for the body.
				int contentLength = conn.getContentLength();

				// A missing length (-1) or a zero length writes no file at all.
				if (contentLength > 0) {

					DataInputStream stream = new DataInputStream(u.openStream());

					// The whole body is held in one buffer of the announced size, and readFully
					// fails when the stream ends sooner.
					byte[] buffer = new byte[contentLength];
					stream.readFully(buffer);
					stream.close();

					DataOutputStream fos = new DataOutputStream(new FileOutputStream(dest_file));
					fos.write(buffer);
					fos.flush();
					fos.close();

				}

			} catch (FileNotFoundException e) {

			} catch (IOException e) {


			}
		}
		else{

			try {
				// The same download as above, into the app's private files folder, under the same
				// check that the name stays inside it.
				File dest_file = new File(getFilesDir() + File.separator + dest_file_path);
				if (!isInsideDirectory(getFilesDir(), dest_file)) {
					return;
				}

				URL u = new URL(url);
				URLConnection conn = u.openConnection();
				int contentLength = conn.getContentLength();

				if (contentLength > 0) {

					DataInputStream stream = new DataInputStream(u.openStream());

					byte[] buffer = new byte[contentLength];
					stream.readFully(buffer);
					stream.close();

					DataOutputStream fos = new DataOutputStream(new FileOutputStream(dest_file));
					fos.write(buffer);
					fos.flush();
					fos.close();

				}

			} catch (FileNotFoundException e) {

			} catch (IOException e) {

			}
		}
	}

	/**
	 * The separator is appended so that a sibling folder sharing the prefix does not pass: with
	 * dir "/a/looksomething", a file at "/a/looksomething2/f" fails and "/a/looksomething/f"
	 * passes. Both paths are canonical, so ".." and links are resolved first.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * Returns true whenever the system reports an active network, with no check of its connection
	 * state and no request sent.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
