/*
 * Wraps Android audio focus so callers use one FocusRequest type on every API level. Below Android
 * O it keeps the listener and gain for the stream-based AudioManager calls. From O onward it
 * builds an AudioFocusRequest with media usage attributes. Call createFocusRequest first, then
 * pass the same FocusRequest to requestFocus and later to abandonFocus, because abandoning relies
 * on the stored listener or request. setPlayerStreamType gives a MediaPlayer the same usage and
 * content type.
 */
package app.compat;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;
import android.os.Build;

import app.info.Logger;

public class AudioFocusCompat {
	/**
	 * Computed once at class load and used to pick the branch in every method, so a FocusRequest
	 * built here always matches the path later calls take.
	 */
	private static final boolean legacyFocus = Build.VERSION.SDK_INT < Build.VERSION_CODES.O; 
	
	/**
	 * Which fields are filled depends on the constructor used: listener, gain and music on the
	 * legacy path, only request from O onward.
	 */
	public static class FocusRequest {
		OnAudioFocusChangeListener listener;
		int focusGain;
		boolean music;
		Object request; 
		
		public FocusRequest(OnAudioFocusChangeListener listener, boolean music, int focusGain) {
			this.listener = listener;
			this.music = music;
			this.focusGain = focusGain;
		}
		
		/**
		 * Leaves listener null and focusGain zero, so this form only works with the O+ branches.
		 */
		public FocusRequest(Object request) {
			this.request = request;
		}
	}
	
	public static FocusRequest createFocusRequest(OnAudioFocusChangeListener listener, boolean music, int focusGain) {
		FocusRequest focusRequest;
		
		if(legacyFocus) {
			 focusRequest = new FocusRequest(listener, music, focusGain);
		} else {
			// A music value of true maps to the music content type and false maps to movie, both
			// with media usage, mirroring setPlayerStreamType.
			AudioAttributes attrs = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(music ? AudioAttributes.CONTENT_TYPE_MUSIC : AudioAttributes.CONTENT_TYPE_MOVIE) 
				.build();
			// With pause-when-ducked set, the system reports a duck loss to the listener instead
			// of lowering the volume itself.
			AudioFocusRequest afr = new AudioFocusRequest.Builder(focusGain)
				.setAudioAttributes(attrs)
				.setWillPauseWhenDucked(true)
				.setOnAudioFocusChangeListener(listener)
				.build();
			
			focusRequest = new FocusRequest(afr);
		}
		
		return focusRequest;
	}
	
	public static boolean requestFocus(Context context, FocusRequest focusRequest) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ret;
		
		if(legacyFocus) {
	        // The legacy path always requests the music stream whatever the music flag says.
	        ret = audioManager.requestAudioFocus(focusRequest.listener, AudioManager.STREAM_MUSIC, focusRequest.focusGain);
			
		} else {
	        ret = audioManager.requestAudioFocus((AudioFocusRequest)focusRequest.request);
		}
		
		Logger.log(AudioFocusCompat.class, "requestAudioFocus: ret="+ret);
		
		// Only an immediate grant counts, so a delayed or failed result returns false.
		return (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
	}
	
	public static boolean abandonFocus(Context context, FocusRequest focusRequest) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int ret;
		
		if(legacyFocus) {
			ret = audioManager.abandonAudioFocus(focusRequest.listener);
		} else { 
            ret = audioManager.abandonAudioFocusRequest((AudioFocusRequest)focusRequest.request);
		}
		
		Logger.log(AudioFocusCompat.class, "abandonAudioFocus: ret="+ret);
		
		// Success here means the request was removed; any other return code gives false.
		return (ret == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
	}
	
	public static void setPlayerStreamType(MediaPlayer mp, boolean music) {
		if(legacyFocus) {
			mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		} else {
			mp.setAudioAttributes(new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_MEDIA)
					.setContentType(music ? AudioAttributes.CONTENT_TYPE_MUSIC : AudioAttributes.CONTENT_TYPE_MOVIE)
					.build());
		}
	}
}
