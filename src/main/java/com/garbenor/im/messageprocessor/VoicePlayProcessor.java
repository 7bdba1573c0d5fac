/*
 * Plays the voice file of one message at a time through a MediaPlayer. It keeps the playing
 * message's id, so playing the same message again stops it. initial supplies the audio and sensor
 * services; without them playback still works but no speaker switching happens. While a voice
 * plays with auto switch on, proximity readings move audio between earpiece and speaker, and stop
 * undoes that routing and unregisters the sensor.
 */
package com.garbenor.im.messageprocessor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.garbenor.im.XMessage;

/**
 * Plays voice messages, one at a time. With auto switch on, holding the phone to the ear plays
 * through the earpiece instead of the speaker.
 */
public class VoicePlayProcessor implements SensorEventListener {

	private static VoicePlayProcessor sInstance;

	private Context mContext;
	private AudioManager mAudioManager;
	private SensorManager mSensorManager;
	private MediaPlayer mMediaPlayer;
	private String mPlayingId;
	private boolean mAutoSwitchSpeaker;

	public static synchronized VoicePlayProcessor getInstance() {
		if (sInstance == null) {
			sInstance = new VoicePlayProcessor();
		}
		return sInstance;
	}

	public void initial(Context context) {
		mContext = context.getApplicationContext();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setAutoSwitchSpeaker(boolean b) {
		mAutoSwitchSpeaker = b;
	}

	/** Plays the voice of the message, or stops it when it is the one playing. */
	public void play(XMessage m) {
		String id = m.getId();
		// Read before stop, because stop clears mPlayingId.
		boolean wasPlaying = id.equals(mPlayingId);
		stop();
		if (wasPlaying) {
			return;
		}
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDataSource(m.getVoiceFilePath());
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// When the voice ends, stop releases the player and resets the audio routing.
					stop();
				}
			});
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			// Set only after start succeeds, so a failed play leaves no message marked as playing.
			mPlayingId = id;
			if (mAutoSwitchSpeaker && mSensorManager != null) {
				Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
				if (sensor != null) {
					mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			stop();
		}
	}

	public boolean isPlaying(XMessage m) {
		return m.getId().equals(mPlayingId);
	}

	public void stop() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPlayingId = null;
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		if (mAudioManager != null) {
			// Restores normal mode with the speaker on, the same state onSensorChanged picks when
			// nothing is near.
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
			mAudioManager.setSpeakerphoneOn(true);
		}
	}

	/** Stops playing and forgets the context; initial() starts it again. */
	public void release() {
		stop();
		mContext = null;
		mAudioManager = null;
		mSensorManager = null;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Readings after release are ignored.
		if (mAudioManager == null) {
			return;
		}
		// A reading below the sensor's maximum range counts as near: with a maximum of 5 and a
		// reading of 0, audio switches to in-call mode through the earpiece, and a reading of 5
		// turns the speaker back on.
		boolean near = event.values[0] < event.sensor.getMaximumRange();
		mAudioManager.setMode(near ? AudioManager.MODE_IN_CALL : AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(!near);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
