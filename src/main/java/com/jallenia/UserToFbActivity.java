/*
 * Offers Facebook login with the shared typeface and localized feature texts, and closes itself
 * once a login succeeds and the user has been fetched and stored in the shared application object.
 * Session changes reach it through the UiLifecycleHelper callback, which marks the application
 * logged in and starts the user request. Like the settings screen, it uses an isPaused flag to
 * decide whether leaving pauses the shared music: closing, back press and a successful login clear
 * it so music carries on, and onResume arms it again.
 */
package com.jallenia;

import CustomComponents.AutoResizeTextView;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

import java.util.Arrays;

public class UserToFbActivity extends Activity {

	private LoginButton logInUserButton;
	private ImageView logInUserCloseImageView;
	private UiLifecycleHelper uiHelper;
	FindTheDifferenceApplication application;
	private AutoResizeTextView UserToFbChallengeTextView;
	private AutoResizeTextView UserToFbShareTextView;
	private AutoResizeTextView UserToFbIviteFriendsTextView;
	private AutoResizeTextView UserToFbLeaderboardTextView;
	private AutoResizeTextView userToFbTitleTextView;
	private AutoResizeTextView UserToFbTextTopTextView;
	private AutoResizeTextView UserToFbTextBottomTextView;
	/**
	 * True means the next onPause pauses the shared music; the close button, back press and a
	 * finished login clear it.
	 */
	boolean isPaused = true;
	
	/**
	 * Each state change first updates the logged-in flag, then for an open session starts the user
	 * request that ends by finishing this screen.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
		        Exception exception) {
		    onSessionStateChange(session, state, exception);
		    if ((session != null) && session.isOpened()){
			    fetchDataAndLogin(session);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_to_fb_activity);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		logInUserCloseImageView = (ImageView)findViewById(R.id.logInUserCloseImageView);
		logInUserButton = (LoginButton)findViewById(R.id.userToFbLogin);
		userToFbTitleTextView = (AutoResizeTextView)findViewById(R.id.userToFbTitleTextView);
		UserToFbLeaderboardTextView = (AutoResizeTextView)findViewById(R.id.UserToFbLeaderboardTextView);
		UserToFbChallengeTextView  = (AutoResizeTextView)findViewById(R.id.UserToFbChallengeTextView);
		UserToFbShareTextView = (AutoResizeTextView)findViewById(R.id.UserToFbShareTextView);
		UserToFbIviteFriendsTextView = (AutoResizeTextView)findViewById(R.id.UserToFbIviteFriendsTextView);
		UserToFbTextBottomTextView  = (AutoResizeTextView)findViewById(R.id.UserToFbTextBottomTextView);
		UserToFbTextTopTextView = (AutoResizeTextView)findViewById(R.id.UserToFbTextTopTextView);
		
		application = ((FindTheDifferenceApplication) getApplication());
		
		userToFbTitleTextView.setTypeface(application.getFontStyle());
		UserToFbLeaderboardTextView.setTypeface(application.getFontStyle());
		UserToFbChallengeTextView.setTypeface(application.getFontStyle());
		UserToFbShareTextView.setTypeface(application.getFontStyle());
		UserToFbIviteFriendsTextView.setTypeface(application.getFontStyle());
		logInUserButton.setTypeface(application.getFontStyle());
		// Publish permissions are requested when the login button is used.
		logInUserButton.setPublishPermissions(Arrays.asList(new String[]{"publish_actions", "user_friends"}));
		UserToFbTextBottomTextView.setTypeface(application.getFontStyle());
		UserToFbTextTopTextView.setTypeface(application.getFontStyle());
		
		userToFbTitleTextView.setText(" "+  getString(R.string.loginFBtext)+" ");
		UserToFbLeaderboardTextView.setText(" "+  getString(R.string.userToFbLeaderboard)+" ");
		UserToFbChallengeTextView.setText(" "+  getString(R.string.userToFbChallenge)+" ");
		UserToFbShareTextView.setText(" "+  getString(R.string.userToFbShare)+" ");
		UserToFbIviteFriendsTextView.setText(" "+  getString(R.string.userToFbInvite)+" ");
		UserToFbTextBottomTextView.setText(" "+  getString(R.string.userToFbText2)+" ");
		UserToFbTextTopTextView.setText(" "+  getString(R.string.userToFbText1)+" ");
		
		// Created before any lifecycle forwarding below; onResume, onPause, onActivityResult and
		// onDestroy all pass through it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		
		
		logInUserCloseImageView.setOnClickListener(new View.OnClickListener() {
			
			// The flag is cleared before finish so the following onPause leaves the music playing.
			public void onClick(View v) {
				//ZATVARAMO OVAJ ACTIVITY
				isPaused = false;
				if (application.isSoundOn()) 
					application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1);
				finish();
			}
		});
		// Cancellations are ignored and other errors are only logged; nothing is shown to the
		// user.
		logInUserButton.setOnErrorListener(new LoginButton.OnErrorListener() {
		    public void onError(FacebookException exception) {
		    	
		    	 if (exception != null){
		         	if (!(exception instanceof FacebookOperationCanceledException)) {
		         		 Log.v("UserToFb", getResources().getString(R.string.error_connection) );
		         		
		         	}
		        }
		    }
	    });
		
	}
	/**
	 * Sets the logged-in flag only for the exact OPENED state and never clears it here.
	 */
	protected void onSessionStateChange(Session session, SessionState state, Exception exception) {
		if (session != null && state.equals(SessionState.OPENED)) {
			application.setLoggedIn(true);
		}
		 
	}
	protected void onResume() {
		super.onResume();
		uiHelper.onResume();
		
		
		// Restarts or creates the looping music when it is switched on, unless isPaused was
		// cleared, in which case the flag is armed again.
		if (isPaused) {
		
			if (application.mediaPlayer != null) {
				
				if (application.isMusicOn() && !application.mediaPlayer.isPlaying())
					application.mediaPlayer.start();
			} 
			else {	
				if (application.isMusicOn()) {
					application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
					application.mediaPlayer.setLooping(true);
					application.mediaPlayer.start();
				}
			}			
		} 
		else {
				isPaused = true;
		}
	}
	
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}
	
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
		// Pauses only when isPaused is still true, so close, back press and a successful login all
		// keep the music running.
		if (isPaused) {
			if (application.mediaPlayer != null){
				application.mediaPlayer.pause();
				Log.v("onPause MapActivity", "pauziram muziku");
			}
		}
	}
	
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 isPaused = false;
	 }
	/**
	 * On success, a matching active session clears isPaused, stores the user, reloads inventory
	 * and finishes, returning to the previous screen with music still playing. Errors and stale
	 * sessions are logged or ignored and the screen stays open.
	 */
	private void fetchDataAndLogin(final Session session) {
		if (session != null && session.isOpened()) {
			Request.executeMeRequestAsync(session,
				new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {									
							FacebookRequestError error = response.getError();
							if (error != null) {								
								Log.e("fetchDataAndLogin", error.toString());
							} else if (session == Session.getActiveSession()) {				
								isPaused = false;
								Log.v("COMPLETED REQUEST", "COMPLETED!");
	
								application.setCurrentFBUser(user);
								application.loadInventory();
								Log.v("FETCHING DATA", "updatujem Layout login uspesan");
								finish();
								
							}
						
			        }
				});
		}
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Dialog results are only logged; login results still reach the status callback through
	    // the helper.
	    uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
	        @Override
	        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	            Log.e("Activity", String.format("Error: %s", error.toString()));
	            
	        }
	 
	        @Override
	        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	            Log.i("Activity", "Success!");
	        }
	    });
	    
	}
}
