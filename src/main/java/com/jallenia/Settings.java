/*
 * Shows the settings screen: the player's Facebook name and picture (or a guest label), coins,
 * level, the sound and music switches and the language choice. Facebook session changes arrive
 * through the UiLifecycleHelper into the status callback, which redraws the layout and, for an
 * open session, fetches the user asynchronously, stores it in the application object and redraws
 * again. All persistent state lives in the shared application object: sound and music flags, the
 * shared MediaPlayer, font, language, coins and the current user. The isPaused and langSelected
 * flags decide whether leaving this screen pauses the shared music, and picking a language
 * restarts the screen.
 */
package com.jallenia;

import CustomComponents.AlertInfo;
import CustomComponents.LanguageListDialog;
import CustomComponents.MagicTextView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Helper.InternetHelper;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;
import com.facebook.widget.ProfilePictureView;

import java.util.Arrays;
import java.util.Locale;

/**
 * Receives the language dialog's selection callback and the AlertInfo closed event, so it is
 * registered as AlertInfo's static close handler while alive.
 */
@SuppressLint("ResourceAsColor")
public class Settings extends Activity implements LanguageListDialog.OnLanguageSelectListener,AlertInfo.DialogClosedEvent {
	TextView userName;
	TextView levelTextView;
	TextView lvlTextView;
	TextView currentCoins;
	ProfilePictureView userProfileImage;
	private LoginButton loginButton;
	private UiLifecycleHelper uiHelper;
	ImageView musicImageView;
	ImageView soundsImageView;
	ImageView languageImageView;
	TextView currentLanguageTextView;
	MagicTextView audioTextView;
	MagicTextView profileTextView;
	MagicTextView languageTextView;
	TextView soundTextView;
	TextView musicTextView;
	
	
	/**
	 * Shared application object; every toggle and label on this screen reads or writes its state
	 * rather than keeping its own copy.
	 */
	public FindTheDifferenceApplication application;
	
	/**
	 * True means the next onPause pauses the shared music and onResume restarts it; onBackPressed
	 * clears it so music carries on, and onResume sets it back to true when it finds it false.
	 */
	boolean isPaused = true;
	boolean resuming = false;
	/**
	 * While true, the next onPause leaves the music playing; onPause resets it to false every
	 * time, so it covers exactly one pause.
	 */
	boolean langSelected =  false;
	
	AlertInfo errorAlert;
	
	/**
	 * Runs on each session state change: the layout is refreshed at once from whatever is cached,
	 * and for an open session it is refreshed a second time once the Graph user request completes.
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
		
		// Makes the hardware volume keys change the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		application = ((FindTheDifferenceApplication) getApplication());
		application.loadInventory();	
		Log.v("Language now", application.getLanguage());
		
		
		setContentView(R.layout.settings_activity);
		// Static handler, so only one screen receives close events; onDestroy clears it only if it
		// still points here, so a newer Settings that registered itself later keeps it.
		AlertInfo.onDialogClosedHandler = this;

		Intent i = getIntent();
		if (i != null) {
			
			// Defaults to false when the extra is missing.
			langSelected = i.getBooleanExtra("selectionLanguage",false);
		}
		
		 
	    
	    audioTextView = (MagicTextView)findViewById(R.id.audioTextView);
	    soundTextView = (TextView)findViewById(R.id.soundTextView);
	    profileTextView = (MagicTextView)findViewById(R.id.profileTextView);
	    languageTextView = (MagicTextView)findViewById(R.id.languageTextView);
	    languageImageView = (ImageView)findViewById(R.id.languageImageView);
	    musicTextView = (TextView)findViewById(R.id.musicTextView);
	    userName = (TextView)findViewById(R.id.usernameSettingsText);
	    levelTextView = (TextView)findViewById(R.id.levelTextView);
	    lvlTextView = (TextView)findViewById(R.id.levelImageView);
	    currentLanguageTextView = (TextView)findViewById(R.id.currentLanguageTextView);
		currentCoins = (TextView)findViewById(R.id.coinsSettingsText);
		userProfileImage = (ProfilePictureView)findViewById(R.id.usersImage);
		userProfileImage.setCropped(true);
		loginButton = (LoginButton) findViewById(R.id.loginBtn);
		musicImageView = (ImageView)findViewById(R.id.musicOnImageView);
		soundsImageView = (ImageView)findViewById(R.id.soundOnImageView);

		// Dodajemo perissions za pravo pisanja
		loginButton.setPublishPermissions(Arrays.asList(new String[]{"publish_actions", "user_friends"}));

		// The helper must be created and given onCreate before the lifecycle methods below forward
		// onResume, onPause, onSaveInstanceState, onActivityResult and onDestroy to it.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
	
	    application.getLanguage();
	    
	    
	    setFont();

		updateLayout();
		setSound();
		setMusic();
		// Built once and reused for every click; a selection comes back through
		// OnLanguageListItemSelected.
		final LanguageListDialog dialog = new LanguageListDialog(Settings.this,application);
		
		
		languageImageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				 if (application.isSoundOn())
			        	application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1);
				dialog.show();
				
				
			}
		});
		// Only a cancelled login with no network connection produces a visible alert; every other
		// error is ignored.
		loginButton.setOnErrorListener(new LoginButton.OnErrorListener() {
		    public void onError(FacebookException exception) {
		    	
		    	 if (exception != null){
		         	if (exception instanceof FacebookOperationCanceledException) {
		         		if (!InternetHelper.isNetworkAvailable(getApplicationContext())) {
		         			 
		         			 errorAlert = null;
		         			 errorAlert = new AlertInfo(Settings.this, getResources().getString(R.string.error_connection),1);
		        		     errorAlert.show();         		    
		         		}
		        }
		    }
	    }});
		
		soundsImageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The click sound plays before the flag flips, so switching sound off still plays
				// it once, while switching it on plays nothing.
				if (application.isSoundOn()) 
		        	application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1);
				
				if (application.isSoundOn()) {
					application.setSoundOn(false);
				} 
				else {
					application.setSoundOn(true);
				}
				setSound();		
			}
		});
		musicImageView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				 if (application.isSoundOn()) 
			        	application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1);
					
				 // Off pauses the shared player; on resumes it, or creates a looping player when
				 // none exists yet, so later screens find it in the application object.
				 if (application.isMusicOn()) {
						application.setMusicOn(false);
						if (application.mediaPlayer != null)
							application.mediaPlayer.pause();
					} 
					else {
						application.setMusicOn(true);
						if (application.mediaPlayer != null) {
							if (!application.mediaPlayer.isPlaying())
								application.mediaPlayer.start();
						} 
						else {
							application.mediaPlayer = MediaPlayer.create(Settings.this, R.raw.game_music_bg);
							application.mediaPlayer.setLooping(true);
							application.mediaPlayer.start();
							
						}
				
					}
				 setMusic();
			}
	});
		
	}
	/**
	 * Reapplies the shared typeface and reloads every label from resources; onResume calls it
	 * again, so text follows the current locale and font. Each label is padded with one space on
	 * each side.
	 */
	private void setFont() {
		userName.setTypeface(application.getFontStyle());
		currentCoins.setTypeface(application.getFontStyle());
		audioTextView.setTypeface(application.getFontStyle());
		soundTextView.setTypeface(application.getFontStyle());
		profileTextView.setTypeface(application.getFontStyle());
		languageTextView.setTypeface(application.getFontStyle());
		musicTextView.setTypeface(application.getFontStyle());
		levelTextView.setTypeface(application.getFontStyle());
		currentLanguageTextView.setTypeface(application.getFontStyle());
		lvlTextView.setTypeface(application.getFontStyle());
		loginButton.setTypeface(application.getFontStyle());
		
		audioTextView.setText(" "+getString(R.string.audio)+" ");
		soundTextView.setText(" "+getString(R.string.sound) + " ");
		musicTextView.setText(" "+getString(R.string.music) + " ");
		languageTextView.setText(" "+ getString(R.string.language)+" ");
		currentLanguageTextView.setText(" "+ application.getLanguageString()+ " ");
		profileTextView.setText(" "+getString(R.string.profile)+ " ");
		lvlTextView.setText(" LVL ");
		
		profileTextView.setTypeface(application.getFontStyle());
		userName.setTypeface(application.getFontStyle());
	}
	private void setMusic() {
		if (application.isMusicOn())
			musicImageView.setImageResource(R.drawable.music_on);
		else
			musicImageView.setImageResource(R.drawable.music_off);
	}
	private void setSound() {
		if (application.isSoundOn())
			soundsImageView.setImageResource(R.drawable.sounds_on);
		else
			soundsImageView.setImageResource(R.drawable.sounds_off);
	}
	
	
	/**
	 * Reloads inventory and levels, then picks one of three branches: open session with a cached
	 * user shows name, picture and the logout text; open session without one shows only the last
	 * logged Facebook user's name and leaves picture and button text as they were; no session or a
	 * closed one shows the guest label, clears the picture and shows the login text. Coins and
	 * level are shown in every case.
	 */
	private void updateLayout() {
		userName.setTypeface(application.getFontStyle());

		String s = "";
		application.loadInventory();
		application.LoadUsersLevels();
		if (Session.getActiveSession() != null) {
			
		     if (Session.getActiveSession().isOpened()) {
		     	GraphUser user = application.getCurrentFBUser();
		     			
		     	currentCoins.setText(String.valueOf(application.getCoins()));
				if (user != null) {
					Log.v("updateLayoutSettings","user nije null citam podatke");
		    	s = " " + user.getFirstName() + " " + user.getLastName() + " ";
		    	userName.setText(s);
		    	userProfileImage.setProfileId(user.getId());		
				loginButton.setText(" " + getString(R.string.logoutFBtext) + " ");
				}
				else {
						// Used when the session is open but the user fetch has not finished yet.
						s = application.getLastLoggedFbUser();
						userName.setText(" "+s+" ");
						Log.v("updateLayoutSettings","user je NULL");
				}
		    } 
			else {
		    	Log.v("updateLayoutSettings","Citam guest-ov br coina");
		    	s = getString(R.string.guest);	    	
		    	userName.setText(" " + s + " ");
		    	currentCoins.setText(String.valueOf(application.getCoins()));
		    	userProfileImage.setProfileId(null);
		    	loginButton.setText(" " + getString(R.string.loginFBtext) + " ");
		    }		
		} else {
			Log.v("updateLayoutSettings","Citam guest-ov br coina");
			s = getString(R.string.guest);
			userName.setText(" " + s + " ");
			currentCoins.setText(String.valueOf(application.getCoins()));
			userProfileImage.setProfileId(null);
			loginButton.setText(" " + getString(R.string.loginFBtext) + " ");
		}
		setMusic();
		levelTextView.setText(" "+application.getLevel()+ " ");
	}
	
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		  updateLayout();
	}
		
	/**
	 * Asks for the current user without blocking; the answer is dropped on error or when the
	 * active session changed in the meantime, compared by identity, so a stale session cannot
	 * overwrite the user.
	 */
	private void fetchDataAndLogin(final Session session) {
		if ((session != null) && (session.isOpened())) {
			Request.executeMeRequestAsync(session,
				new Request.GraphUserCallback() {
					public void onCompleted(GraphUser user, Response response) {									
							FacebookRequestError error = response.getError();
							if (error != null) {
								
								Log.e("fetchDataAndLogin", error.toString());
							} 
							else if (session == Session.getActiveSession()) {										    
								// Storing the user first makes the following updateLayout take the
								// branch with name, picture and logout text.
								application.setCurrentFBUser(user);
								application.loadInventory();
								updateLayout();						
							}					
			        }
				});
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();		
		uiHelper.onResume();
		// The user is fetched again only when a network is available; otherwise the screen keeps
		// what onCreate drew.
		if (InternetHelper.isNetworkAvailable(getApplicationContext())) {
		Session session = Session.getActiveSession();
	    if (session != null &&session.isOpened()) {
		    fetchDataAndLogin(Session.getActiveSession());
	    } 
		}	
		setFont();
		
		// Coming back normally restarts or creates the music if it is switched on; when isPaused
		// was false, nothing starts and the flag is armed again.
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
		if (AlertInfo.onDialogClosedHandler == this)
			AlertInfo.onDialogClosedHandler = null;
	}
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	@Override
	protected void onPause() {
		super.onPause();
		uiHelper.onPause();
		// music keeps playing while the activity restarts after a language change; the flag
		// holds for this one pause
		if (isPaused && (!langSelected)) {
			if (application.mediaPlayer != null){
				application.mediaPlayer.pause();
				Log.v("MUSICA", "pauziram muziku onPause Settings");
			}
		}
		langSelected= false;
	}
	@Override
	public void onBackPressed() {		
		if (application.isSoundOn()) 
        	application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1);
		
		super.onBackPressed();
		// super.onBackPressed finishes the activity, but onPause runs afterwards, so it still sees
		// the cleared flag and leaves the music playing into the previous screen.
		isPaused = false;
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    uiHelper.onSaveInstanceState(outState);
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    uiHelper.onActivityResult(requestCode, resultCode, data);
	    
	}
	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		  super.onConfigurationChanged(newConfig);
	}
	/**
	 * Changes the JVM default locale and this activity's resource configuration, then chooses a
	 * font by language code: en and es take font names from string resources, ru and po take
	 * impact.ttf, and any other code keeps the current font. It also sets langSelected so the
	 * pause caused by the restart keeps the music.
	 */
	private void setLocale(String lang) {
	    Locale myLocale = new Locale(lang);
	    Locale.setDefault(myLocale);
	    Configuration config = new Configuration();
	    config.locale = myLocale;
	    getResources().updateConfiguration(config,getResources().getDisplayMetrics());
	    
	    if (config.locale.getLanguage().equals("en"))
	    	application.setFontStyle(Typeface.createFromAsset(getAssets(),"fonts/" + getString(R.string.fontStyle)));
	    else if (config.locale.getLanguage().equals("ru"))
	    	application.setFontStyle(Typeface.createFromAsset(getAssets(),"fonts/" + "impact.ttf"));	    	
	    else if(config.locale.getLanguage().equals("po"))
	    	application.setFontStyle(Typeface.createFromAsset(getAssets(),"fonts/" + "impact.ttf"));
	    else if (config.locale.getLanguage().equals("es"))
	    	application.setFontStyle(Typeface.createFromAsset(getAssets(),"fonts/" + getString(R.string.fontStyleEsp)));
	    
	    langSelected = true;
	    

	}
	@Override
	public void OnLanguageListItemSelected() {
		if (application.isSoundOn()) 
			application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1);
		setLocale(application.getLanguage());
		application.saveInventory();		
		HomeActivity.isLanguageChanged = true;
		Log.v("MUSICA", "onRestart pokrecem novi settings");
		startActivity(new Intent(Settings.this, Settings.class));
		finish();
		
	}
	@Override
	public void onDialogClosedEvent() {
		if ((errorAlert != null)) 
			errorAlert.dismiss();
		 errorAlert = null;
		if ((HomeActivity.errorAlert != null) && (HomeActivity.errorAlert.isShowing())) 
			HomeActivity.errorAlert.dismiss();
		 HomeActivity.errorAlert = null;	
	}
	
}
