/*
 * Plays a radio stream with a player chosen by codec: "aac" uses a MultiPlayer, "mp3" an
 * MP3Player, and any other value a platform MediaPlayer prepared asynchronously. Most state is
 * static, so callers drive playback through static methods: setSong starts a stream and
 * stopStreaming stops it. The running instance supplies the context and the MediaPlayer listeners,
 * so onStartCommand must run before setSong, checkPhoneState or the network checks. setSong also
 * starts a five-second timer whose connectivity checks stop or restart the stream, and the
 * phone-state listener pauses playback for calls and resumes it after. playerStatus is what other
 * screens read to learn whether audio is playing.
 */
package usa.radio.buttonshow;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.spoledge.aacdecoder.IcyURLStreamHandler;
import com.spoledge.aacdecoder.MP3Player;
import com.spoledge.aacdecoder.MultiPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.io.IOException;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import usa.radio.buttonshow.DataManipulators.DBAdapter;
import usa.radio.buttonshow.DataManipulators.DataManipulator;

public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    /**
     * Set in onCreate. The MediaPlayer listeners and getRadioMenu use it, so both need the service
     * to have been created.
     */
    private static RadioService mInstance = null;
    /**
     * Used only for codecs other than aac and mp3, and released and replaced on each setSong call
     * for those codecs.
     */
    private static MediaPlayer mMediaPlayer = null;
    public static String mUrl;
    /**
     * The codec of the last setSong call. stopStreaming and onDestroy use it to pick which player
     * to stop.
     */
    private static String mCodec;
    static MultiPlayer multiPlayer;
    static MP3Player mp3player;
    static Context context;
    /**
     * checkCalls is set when a call stopped playback. lastNetStatusSet becomes true after the
     * first connectivity check.
     */
    static Boolean playerStarted,checkCalls=false,lastNetStatusSet=false;
    static PhoneStateListener phoneStateListener;
    /**
     * Null until a player reports. It becomes true once playback starts (for aac, right after
     * playAsync) and false after a stop.
     */
    static Boolean playerStatus;
    static String appname,men_appname,website,men_website,currentShow;
    static DataManipulator dataM; 
    DBAdapter DBAd;
    static PlayerCallback clb;
    public static int TYPE_WIFI;
    public static int TYPE_MOBILE;
    public static int TYPE_NOT_CONNECTED;
    public static int netStatus,lastNetStatus; 
    /**
     * urlNetwork and codecNetwork hold the last setSong arguments, so calls and network changes
     * can restart the same stream. oldUrl is the last URL handed to a codec player.
     */
    static String urlNetwork,codecNetwork,oldUrl;
    static Timer networkStatusTimer;
    /**
     * Counts consecutive connectivity checks that found no network. Any check that finds a network
     * resets it.
     */
    static int noNetworkCounter = 0;

    @Override
    public void onCreate() {
        mInstance = this;
    }
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// context is set here and read by setSong's timer, checkPhoneState and
    	// getConnectivityStatus, so this must run before any of them.
    	DBAd = new DBAdapter(this);
    	context = getBaseContext();
    	AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Stops the stream on a transient or permanent loss of focus. No branch restarts it when
        // focus comes back.
        AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                	RadioService.stopStreaming();
                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                	RadioService.stopStreaming(); 
                }
            }
        };
        // Focus is requested again on each start command, and the result is not checked.
        am.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

    	// START_STICKY asks the system to restart the service if it is killed.
    	return START_STICKY; 
    }
    public static RadioService getInstance() {
        return mInstance;
    }
    /**
     * Only Preparing and Retrieving are assigned in this class.
     */
    enum State {
      Retrieving, Stopped, Preparing, Playing, Paused
    };
    static State mState = State.Retrieving;
    
    /**
     * codec must not be null, since it is compared with equals below.
     */
    public static void setSong(String url, String codec) {
    	urlNetwork = url;
    	codecNetwork = codec;
    	// One check at a time: a timer left from an earlier stream would add its own checks
    	if (networkStatusTimer != null) networkStatusTimer.cancel();
    	networkStatusTimer = new Timer();
    	// Handler() binds to the calling thread's Looper, so setSong must run on a thread that has
    	// one, such as the main thread. The timer posts through this handler, so each check runs
    	// on that thread.
    	Handler mHandler = new Handler();
    	
    	final Runnable mUpdateResult = new Runnable() {
    	    public void run() {        
    	    	getConnectivityStatus(context);
    	    }
    	};
	
    	// Check the network state every five seconds
		networkStatusTimer.scheduleAtFixedRate(new TimerTask(){ 
    	        public void run() {
    	            // Each tick posts the check back to the handler's thread. The first tick comes
    	            // 5000 ms after setSong.
    	            mHandler.post(mUpdateResult);
    	        }
    	    },5000,5000);
        mUrl = url;
        mCodec = codec;
        
        // aac and mp3 go to the decoder library players, which share one callback; any other codec
        // value goes to MediaPlayer.
        if(mCodec.equals("aac") || mCodec.equals("mp3")){
	          // playerPCMFeedBuffer copies isPlaying into playerStatus and closes the loading
	          // dialog once audio is playing. playerStarted follows the start and stop callbacks.
	          clb = new PlayerCallback() {
	    
	          public void playerStarted() {
	        	  playerStarted=true;
	          }
	    
	          public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs) {
	        	  if(isPlaying == true)
	        		  StationsFragment.closeDialog();
	        	  playerStatus = isPlaying;
	          }
	    
	          public void playerStopped(int perf) { 
	        	playerStarted = false;
	          }
	    
	          public void playerException(Throwable t) { 
	    
	          }
	    
	          public void playerMetadata(String key, String value) {            
	    
	          }
	    
	          public void playerAudioTrackCreated(AudioTrack atrack) { }
	    
	         };
	         
	         // Any Throwable from the codec players is logged and not passed on.
	         try {
	        	 if(mCodec.equals("aac")) {
		            // The player is created once and then reused, and it is stopped first only
		            // when the URL differs from the last one. With oldUrl u1 and a new u2, it
		            // stops and then plays u2; a repeat of u1 plays without a stop.
		            if (multiPlayer == null) {
		                multiPlayer = new MultiPlayer(clb);
		
		            } else if (oldUrl != null && !oldUrl.equals(mUrl)) {
		        		multiPlayer.stop();        	
		        	}
		            oldUrl = mUrl;
		            // support for ICY protocol (shoutcast / icecast)
		            try {
		                // URL.setURLStreamHandlerFactory can be set only once per JVM, so later
		                // calls throw an Error that the catch logs. The factory serves icy URLs
		                // with IcyURLStreamHandler and returns null for other protocols, so their
		                // default handlers apply.
		                URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
		                    public URLStreamHandler createURLStreamHandler(String protocol) {
		                        Log.d("RadioApp", "Asking for stream handler for protocol: '" + protocol + "'");
		                        if ("icy".equals(protocol)) return new IcyURLStreamHandler();
		                        return null;
		                    }
		                });
		            }
		            catch (Throwable t) {
		                Log.w("RadioApp", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
		            }
		            multiPlayer.playAsync(mUrl);
		            // Set as soon as playAsync returns, before any audio arrives. The mp3 branch
		            // leaves this to the callback.
		            playerStatus = true;
	        	 } else {
	 	 	        // Follows the same create-or-stop pattern as the aac branch, with its own
	 	 	        // player but the shared oldUrl.
	 	 	        if (mp3player == null) {
			                mp3player = new MP3Player(clb);
			            } else if (oldUrl != null && !oldUrl.equals(mUrl)) {
			        		mp3player.stop();        	
			        	}
			            oldUrl = mUrl;
			            // support for ICY protocol (shoutcast / icecast)
			            try {
			                URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			                    public URLStreamHandler createURLStreamHandler(String protocol) {
			                        Log.d("RadioApp", "Asking for stream handler for protocol: '" + protocol + "'");
			                        if ("icy".equals(protocol)) return new IcyURLStreamHandler();
			                        return null;
			                    }
			                });
			            }
			            catch (Throwable t) {
			                Log.w("RadioApp", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
			            }
			            mp3player.playAsync(mUrl);
	
	        	}
	        } catch (Throwable t) {
	        	Log.d("RadioApplication", t.toString());
	        }
        } else {
            // A new MediaPlayer is created on every call, in place of the released one. Its
            // listeners are the service instance, so the service must already exist.
            if (mMediaPlayer != null) mMediaPlayer.release();
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(getInstance());
            mMediaPlayer.setOnErrorListener(getInstance());
            mMediaPlayer.setOnBufferingUpdateListener(getInstance());

            // The stream type is set while the player is idle, before setDataSource.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            initMediaPlayer();
        }
    }

    @SuppressLint("NewApi")
	private static void initMediaPlayer() {
    	
            // Errors here are logged, not thrown. prepareAsync is still tried; on a player without
            // a data source it throws IllegalStateException, which is caught below.
            try {
                mMediaPlayer.setDataSource(mUrl);
            }
            catch (IllegalArgumentException e) {
                Log.d("RadioApplication", "IllegalArgumentException with error: " + e);
            } 
            catch (IllegalStateException e) {
                Log.d("RadioApplication", "IllegalStateException with error: " + e);
            }
            catch (IOException e) {
                Log.d("RadioApplication", "IOException with error: " + e);
            }
            
        	try {
        		mMediaPlayer.prepareAsync();
        	} catch (IllegalStateException e) {
        		Log.d("RadioApplication", "PrepareAsync failed with error: " + e);
        	}
            
             // Set the state we are preparing
             mState = State.Preparing;
    }
    
    /**
     * Called by MediaPlayer once prepareAsync finishes. It starts the static player, closes the
     * loading dialog and marks playback as on.
     */
    public void onPrepared(MediaPlayer player) {
        // Start playing !
        mMediaPlayer.start();
        
        StationsFragment.closeDialog();
        playerStatus = true;
    }
    
    
    /**
     * Returning false tells MediaPlayer the error was not handled; nothing else here reacts to it.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    } 
    @Override
    public void onDestroy()
    {
    	// Cancelling the timer first keeps a pending check from restarting the stream after the
    	// service is gone.
    	if (networkStatusTimer != null) networkStatusTimer.cancel();
    	// "aac".equals tolerates a null mCodec, which falls through to the MediaPlayer branch and
    	// its null check.
    	if("aac".equals(mCodec)) {
            if (multiPlayer != null) {
                multiPlayer.stop();
                multiPlayer = null;
                StationsFragment.closeDialog();
            }
    	} else if("mp3".equals(mCodec)) { 
            if (mp3player != null) {
            	mp3player.stop();
            	mp3player = null;
                StationsFragment.closeDialog();
            }
    	} else {
    		if (mMediaPlayer!=null) {
    			mMediaPlayer.stop();
    			// reset returns the MediaPlayer to its idle state without releasing it. setSong
    			// releases it on the next start with a non-codec stream.
    			mMediaPlayer.reset();
                StationsFragment.closeDialog();
            }
    	}
        mState = State.Retrieving;
        playerStatus = false;
    }

    public static MediaPlayer getMediaPlayer() {
    	return mMediaPlayer;
    }
    /**
     * Does nothing if no stream was ever set. The codec players are nulled, so the next setSong
     * builds a new one. Unlike onDestroy, this leaves the network timer running, so a later change
     * of network type restarts the stream.
     */
    public static void stopStreaming() {
    	if(mCodec != null){
    		if(mCodec.equals("aac")) {
    	        if (multiPlayer != null) {
    	        	multiPlayer.stop();
    	        	multiPlayer = null;
    	            StationsFragment.closeDialog();
    	        }
    		} else if(mCodec.equals("mp3")) {
    	        if (mp3player != null) {
    	        	mp3player.stop();
    	        	mp3player = null;
    	            StationsFragment.closeDialog();
    	        }
    		} else {
    			if (mMediaPlayer!=null) {
    				mMediaPlayer.stop();
    				mMediaPlayer.reset();
    	            StationsFragment.closeDialog();
    	        }
    		}
    		playerStatus = false;
    	}
    }
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
    public static Boolean getPlayerStatus(){
    	return playerStatus;
    }
    /**
     * Uses mInstance as the context. The menu has the title More Button Shows and the children
     * More Button Shows, Website when the webpage column is non-empty, and Exit. With no info row
     * it returns a Parent with nothing set.
     */
    public static Parent getRadioMenu() {
    	
    	ArrayList<String> arrayChildren = new ArrayList<String>();
    	Parent parent = new Parent();
    	
    	dataM= new DataManipulator(mInstance); 
    	dataM.open();
 		if(dataM.getInfo() != null && dataM.getInfo().getCount() > 0){
 			Cursor c = dataM.getInfo();
 			website = c.getString(c.getColumnIndex("webpage"));
							
 			c.close();
			
		men_appname = "More Button Shows";
				
    	parent.setTitle(men_appname);
    	arrayChildren.add(men_appname);	
    		
		men_website = "Website";				
					
		// website is static and only reassigned when a row is read, so this check sees the value
		// just loaded.
		if(website != null && website.length() > 0 ){
			arrayChildren.add(men_website);
		}
    	
						
    	arrayChildren.add("Exit");
	
    	parent.setArrayChildren(arrayChildren);
		
					
    	
	}
			dataM.close();
			return parent;
    }
    /**
     * Each call creates a new listener and stores it in phoneStateListener, so
     * stopPhoneStateListener unregisters only the latest one.
     */
    public static void checkPhoneState() {
    	phoneStateListener = new PhoneStateListener() {
		    public void onCallStateChanged(int state, String incomingNumber) {
		        // checkCalls records that a call stopped playback, so idle resumes only in that case.
		        if (state == TelephonyManager.CALL_STATE_RINGING){
		        	// Ringing and off-hook stop playback only if it was playing, so a call during
		        	// silence does not cause a resume later.
		        	if(getPlayerStatus() != null && getPlayerStatus())
		        		{stopStreaming();checkCalls = true;}
		        }
		        else if (state == TelephonyManager.CALL_STATE_IDLE){
		        	if(checkCalls){
		        		// Restarts with the saved URL and codec, which also replaces the network
		        		// timer.
		        		setSong(urlNetwork,codecNetwork);
		        		checkCalls = false;
		        	}
		        }
		        else if (state == TelephonyManager.CALL_STATE_OFFHOOK){
		        	if(getPlayerStatus() != null && getPlayerStatus())
		        		{stopStreaming();checkCalls = true;}
		        	
		        }

		        super.onCallStateChanged(state, incomingNumber);
		    }
		};
		// Reads the static context, so onStartCommand must have set it first. A null manager skips
		// registration.
		TelephonyManager mgr = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
		if(mgr != null) {
		    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

    }
    public static void stopPhoneStateListener() {
    	TelephonyManager mgr = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
		if(mgr != null) {
		    // LISTEN_NONE unregisters the listener stored by checkPhoneState.
		    mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
    }
	/**
	 * netStatus is 1 for Wi-Fi, 2 for any other active network, and 0 for none. The first call
	 * fixes the baseline type in lastNetStatus.
	 */
	public static int getConnectivityStatus(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	 
	    // getActiveNetworkInfo returns null when no network is active, which maps to 0.
	    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	    if (null != activeNetwork) {
	        if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
	        	netStatus = 1;
	        } else {
	        	netStatus = 2;
	        }
	    } else {
	        netStatus = 0;
	    }
	    // Remember the network type seen on the first check
	    if (!lastNetStatusSet) {
	        lastNetStatusSet = true;
	        // If the first check finds no network, the baseline is 0, and the next check that
	        // finds any network restarts the stream.
	        lastNetStatus = netStatus;
	    }
	    if (netStatus == 0) {
	        // Stop after more than four checks without a network
	        noNetworkCounter++;
	        // Checks are 5 s apart, so the fifth empty check in a row, about 25 s into an outage,
	        // stops the stream. Each later empty check calls stopStreaming again.
	        if (noNetworkCounter > 4) {
	            stopStreaming();
	        }
	    } else {
	        noNetworkCounter = 0;
	        // Restart the stream when the network type changes
	        if (netStatus != lastNetStatus) {
	            stopStreaming();
	            // setSong cancels the running timer and schedules a new one. For example, with a
	            // baseline of 1 (Wi-Fi) and now 2, it stops, restarts and sets the baseline to 2.
	            // A drop to 0 never changes the baseline, so Wi-Fi, then none, then Wi-Fi does not
	            // restart.
	            setSong(urlNetwork, codecNetwork);
	            lastNetStatus = netStatus;
	        }
	    }
	    return netStatus;
    	}
	/**
	 * Stored here for HomeFragment, which shows it only while playerStatus is true.
	 */
	public static void setCurrentShow(String cShow ){
		currentShow = cShow;	
	}
	public static String getCurrentShow(){
		return currentShow;	
	}

}
