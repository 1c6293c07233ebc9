package usa.radio.buttonshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;

import com.spoledge.aacdecoder.MultiPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceTest extends AppTestCase {

	/** Opens station 77 (aac) from the main screen, as a user does. */
	private void play() {
		GridView grid = (GridView) mainScreen().findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		host.run(300);
		assertTrue(RadioService.getPlayerStatus());
	}

	private void call(int state) {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
	}

	@Test
	public void aCallStopsTheStreamAndItsEndRestartsIt() {
		play();
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(RadioService.getPlayerStatus());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(RadioService.getPlayerStatus());

		call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(RadioService.getPlayerStatus());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(RadioService.getPlayerStatus());
	}

	@Test
	public void aCallEndingWithoutAStoppedStreamStartsNothing() {
		play();
		RadioService.stopStreaming();
		call(TelephonyManager.CALL_STATE_RINGING);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(RadioService.getPlayerStatus());
	}

	@Test
	public void aChangeFromWifiToMobileRestartsTheStream() {
		play();
		// The first check, 5 s after the stream was set, takes Wi-Fi as the network
		waitFor(() -> RadioService.lastNetStatusSet);
		MultiPlayer before = RadioService.multiPlayer;
		network(ConnectivityManager.TYPE_MOBILE);
		waitFor(() -> RadioService.lastNetStatus == 2);
		assertNotSame(before, RadioService.multiPlayer);
		assertTrue(RadioService.getPlayerStatus());
	}

	@Test
	public void fiveChecksInARowWithoutANetworkStopTheStream() {
		play();
		assertEquals(1, RadioService.getConnectivityStatus(app));
		network(null);
		for (int i = 0; i < 4; i++) {
			assertEquals(0, RadioService.getConnectivityStatus(app));
		}
		assertTrue(RadioService.getPlayerStatus());

		// The same network coming back restarts nothing, and the count starts again
		MultiPlayer before = RadioService.multiPlayer;
		network(ConnectivityManager.TYPE_WIFI);
		RadioService.getConnectivityStatus(app);
		assertSame(before, RadioService.multiPlayer);
		network(null);
		for (int i = 0; i < 4; i++) {
			RadioService.getConnectivityStatus(app);
		}
		assertTrue(RadioService.getPlayerStatus());
		RadioService.getConnectivityStatus(app);
		assertFalse(RadioService.getPlayerStatus());
	}

	@Test
	public void aRestartedStreamIsStillCheckedOnceEvery5s() throws Exception {
		play();
		View toggle = host.current().findViewById(R.id.toggleButton01);
		toggle.performClick();
		toggle.performClick();
		network(null);
		waitFor(() -> RadioService.noNetworkCounter > 0);
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, RadioService.noNetworkCounter);
	}

	@Test
	public void aDestroyedServiceStopsItsStreamAndItsChecks() throws Exception {
		// before any station was set
		Robolectric.buildService(RadioService.class).create().destroy();
		play();
		// Wi-Fi taken as the network, as the first check does
		RadioService.getConnectivityStatus(app);
		RadioService.getInstance().onDestroy();
		assertNull(RadioService.multiPlayer);
		network(ConnectivityManager.TYPE_MOBILE);
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(RadioService.multiPlayer);
	}

	@Test
	public void losingAudioFocusStopsTheStream() {
		play();
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.getLastAudioFocusRequest().listener;
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertTrue(RadioService.getPlayerStatus());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(RadioService.getPlayerStatus());

		RadioService.setSong(RadioService.mUrl, "aac");
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(RadioService.getPlayerStatus());
	}
}
