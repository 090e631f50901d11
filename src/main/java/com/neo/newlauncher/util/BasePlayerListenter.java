/*
 * Callbacks that a player view calls when playback completes, a seek finishes, an error or info
 * event occurs, or preparation ends.
 */
package com.neo.newlauncher.util;

public interface BasePlayerListenter {

		public abstract void onCompletion();
		
		public abstract void OnSeekComplete();
		
	    public abstract void onError(int what, int extra);

	    public abstract void onInfo(int what, int extra);
	    
	    public abstract void onPrepared();

}
