/*
 * VideoView that forwards player events to one optional BasePlayerListenter, set through
 * setListener. Each media listener is installed once at construction, and each checks for a null
 * listener, so events before setListener are only logged. The MediaPlayer passed to onPrepared is
 * kept, which lets a seek-complete listener be attached and lets stopPlayback release that player.
 * On an error, the listener is told, playback is stopped and the error is reported as handled.
 */
package com.neo.newlauncher.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.VideoView;

import com.neo.newlauncher.util.BasePlayerListenter;

public class MyVideoView extends VideoView{

	private Context context;

	private BasePlayerListenter basePlayerListenter;
	
	/**
	 * Set only in onPrepared and cleared in stopPlayback, so it is null before the first prepare
	 * and after a stop.
	 */
	private MediaPlayer mediaPlayer;
	
	public MyVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	public MyVideoView(Context context) {
		super(context, null);
		this.context = context;
		initView();
	}

	private void initView() {
		
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.e("liux", "-----------------onCompletion----------");
				if(basePlayerListenter != null){
					basePlayerListenter.onCompletion();
				}
			}
		});
		
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e("liux", "-----------------onPrepared----------");
				if(basePlayerListenter != null){
					basePlayerListenter.onPrepared();
				}
				mediaPlayer = mp;
				if (mediaPlayer != null) {
					mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
						@Override
						public void onSeekComplete(MediaPlayer mp) {
							Log.e("liux", "-----------------onSeekComplete----------");
							if(basePlayerListenter != null){
								// A finished seek is reported to the listener through onPrepared.
								basePlayerListenter.onPrepared();
							}
						}
					});
				}
			}
		});
		
		if(Build.VERSION.SDK_INT >= 17){ // VideoView.setOnInfoListener 需要 API 17
			setOnInfoListener(new MediaPlayer.OnInfoListener() {
				
				@Override
				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					Log.e("liux", "-----------------onInfo----------");
					if(basePlayerListenter != null){
						basePlayerListenter.onInfo(what,extra);
					}
					// Returning false leaves the info event to the default handling.
					return false;
				}
			});
		}
		
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.e("liux", "-----------------onError----------");
				if(basePlayerListenter != null){
					basePlayerListenter.onError(what,extra);
				}
				stopPlayback();
				// Returning true marks the error as handled, so VideoView neither shows its own
				// error dialog nor calls the completion listener.
				return true;
			}
		});
	}
	
	public void setListener(BasePlayerListenter basePlayerListenter){
		this.basePlayerListenter = basePlayerListenter;
	}
	
	public void play(String url,int startpos){
		Log.e("liux", "play---url-----"+url);
		if (!TextUtils.isEmpty(url)) {
			setVideoPath(url);
			// startpos is in milliseconds. If the video is not prepared yet, VideoView holds the
			// seek and applies it once preparation finishes.
			seekTo(startpos);
		}
	}
	
	@Override
	public void stopPlayback() {
		// Any exception from stopping or releasing is printed here and never reaches the caller.
		try {
			super.stopPlayback();

			// Clearing the field after release keeps a later stop from releasing the same player
			// again.
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
