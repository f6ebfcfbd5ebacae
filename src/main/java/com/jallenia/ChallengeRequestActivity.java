/*
 * Shows a challenge received from a friend and lets the user accept or decline it. onCreate binds
 * the views, wires the buttons and shows the message with a starting score, and each onResume then
 * reads the intent extras and overwrites the score, name and id. Accept packs these three values
 * into a ChallengerData on the application and switches on challenge mode before starting the game
 * screen. The isPaused flag keeps the shared background music playing when the screen is left
 * through a button or the back key and pauses it otherwise.
 */
package com.jallenia;

import CustomComponents.AutoResizeTextView;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SolsaZa.SolsaZaActivity;
import com.facebook.widget.ProfilePictureView;
import com.start.AdHelper;

/**
 * Shows a received challenge with the challenger's name, picture and score. Accept stores the
 * challenger in the application and starts SolsaZaActivity. Cancel or close just finish.
 */
public class ChallengeRequestActivity extends Activity {
	private TextView challengerTextVIew;
	private AutoResizeTextView challengeMessageTextVIew;
	private AutoResizeTextView challengeGameTitleTextView;
	private ProfilePictureView challengerProfileImage;
	private ImageView acceptChallenge;
	private ImageView cancelChallenge;
	private int score;
	private String friendChallengerId;
	private ImageView closeImageView;
	/**
	 * Stays null until onResume reads the extras; becomes "Unknown" when the extras lack "sender".
	 */
	private String friendChallengerFirstName = null;
	FindTheDifferenceApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.challenge_request_activity);
		AdHelper.getInstance(this).addAdMobBanner(
				(RelativeLayout) findViewById(R.id.rlAdViewHolder));
		application = (FindTheDifferenceApplication) getApplication();
		challengerTextVIew = (TextView) findViewById(R.id.challengerName);
		challengeMessageTextVIew = (AutoResizeTextView) findViewById(R.id.challengeMessageTextVIew);
		challengeGameTitleTextView = (AutoResizeTextView) findViewById(R.id.challengeGameTitleTextView);
		challengerProfileImage = (ProfilePictureView) findViewById(R.id.challengerProfilePic);
		challengerProfileImage.setCropped(true);
		cancelChallenge = (ImageView) findViewById(R.id.btnCancelChallenge);
		acceptChallenge = (ImageView) findViewById(R.id.btnAcceptChallenge);
		closeImageView = (ImageView) findViewById(R.id.CloseImageView);
		closeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// This value is shown first and stays in use when the intent has no extras at all, because
		// onResume then changes nothing.
		score = 568;
		challengerTextVIew.setTypeface(application.getFontStyle());
		challengeMessageTextVIew.setTypeface(application.getFontStyle());
		challengeGameTitleTextView.setTypeface(application.getFontStyle());
		challengeMessageTextVIew.setText(getString(R.string.challengerMessage1)
				+ " " + String.valueOf(score) + " "
				+ getString(R.string.challengerMessage2));

		cancelChallenge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPaused = false;
				if(application.isSoundOn()){
					application.soundPool.play(application.soundIds[0], 1, 1,1, 0, 1.0f);
				}	
				finish();
			}
		});
		// Accepting uses whatever onResume last read, so the id passed on can be null when the
		// intent had no "id" extra.
		acceptChallenge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isPaused = false;
				if(application.isSoundOn()){
					application.soundPool.play(application.soundIds[0], 1, 1,1, 0, 1.0f);
				}	
				Intent challengeIntent = new Intent(
						ChallengeRequestActivity.this, SolsaZaActivity.class);
				ChallengerData data = new ChallengerData(score,
						friendChallengerFirstName, friendChallengerId);
				// The challenger and the challenge flag are set on the application before the game
				// screen starts, which is how the challenge reaches it.
				application.setChallenger(data);
				application.setChallenge(true);
				startActivity(challengeIntent);
				finish();
			}
		});

	}

	/**
	 * Reads the challenge from the intent each time it is called; with extras present but no
	 * "score" key the score becomes 0. The profile picture is set only when an id is present.
	 */
	private void getDataFromChallengeRequest() {
		Bundle extra = this.getIntent().getExtras();
		if (extra != null) {
			score = extra.getInt("score", 0);
			if (getIntent().hasExtra("sender")) {
				friendChallengerFirstName = extra.getString("sender");
			} else {
				friendChallengerFirstName = "Unknown";
			}
			if (getIntent().hasExtra("id")) {
				friendChallengerId = extra.getString("id");
			} else {
				friendChallengerId = null;
			}
			if (friendChallengerId != null) {
				challengerProfileImage.setProfileId(friendChallengerId);
			}

			challengerTextVIew.setText(" " + friendChallengerFirstName + " ");
			challengeMessageTextVIew.setText(getString(R.string.challengerMessage1)
				+ " " + String.valueOf(score) + " "+ getString(R.string.challengerMessage2));
		}

	}
	boolean isPaused = true;
	@Override
	protected void onResume() {
		super.onResume();
		// Reading on every resume refreshes the text and picture from the current intent.
		getDataFromChallengeRequest();
		if(isPaused){
			if (application.mediaPlayer != null) {
				if(application.isMusicOn())
					if (!application.mediaPlayer.isPlaying()) {
						application.mediaPlayer.start();
					}
			}
			else if(application.isMusicOn()){
				application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
				application.mediaPlayer.setLooping(true);
				application.mediaPlayer.start();
			}
		}else {
			isPaused = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Music is paused only when the screen is not being left through a button or the back key.
		if(isPaused){
			if (application.mediaPlayer != null) {
				application.mediaPlayer.pause();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		isPaused = false;
		super.onBackPressed();
	}
}
