/*
 * Shows the end-of-level screen. It adds the bonus coins passed in the launching intent, keeps the
 * highest level reached, and shows the stars, earned coins and new total. onCreate reads the
 * extras and saves, then init binds the views and buttons; the star animations chain through their
 * listeners, ending with the high-score badge. The isPaused flag, shared by the button handlers,
 * onPause and onResume, decides whether the background music pauses when this screen is left. A
 * Facebook share that is actually posted adds COINS_PER_SHARE, and uiHelper must receive every
 * lifecycle call for that to work.
 */
package com.TalmeFen;

import CustomComponents.AlertInfo;
import CustomComponents.AutoResizeTextView;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Helper.InternetHelper;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;
import com.jallenia.UserToFbActivity;
import com.start.AdHelper;

public class TalmeFenFinishedActivity extends Activity {
	ImageView finishedGameNextImageView, finishedGameReloadImageView,
			finishedGameMainMenuImageView, closeImageView, finishedGameStar1,
			finishedGameStar2, finishedGameStar3, heighScoreImageView;
	AutoResizeTextView bragTextView, gameFinishedLevelTextView,
			gameFinishedTotalCoinsTextView, finishedGameTitleTextView;
	TextView earnedCoinsPerGameTextView;
	ImageView titleBgImageView;
	int bonusCoins = 0;
	int level = 0;
	FindTheDifferenceApplication application;
	/**
	 * True means onPause pauses the shared music and onResume restarts it. A handler that opens
	 * another screen clears it first, so the music keeps playing; onResume sets it back to true
	 * after skipping one restart.
	 */
	boolean isPaused = true;

	private UiLifecycleHelper uiHelper;
	/**
	 * Does nothing with session changes; it exists only because UiLifecycleHelper is built with a
	 * status callback.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
		}
	};

	LinearLayout finishedGameHolderNextImageView;

	boolean heighScore,levelFailed;
	/**
	 * Star count from the intent; only 0 to 3 pick images in init, and any other value leaves the
	 * layout's own images.
	 */
	int stars;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Makes the hardware volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Created and given the saved state before anything else, so a Facebook dialog call
		// pending across recreation can still be matched in onActivityResult.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		setContentView(R.layout.finished_game_activity);
		application = (FindTheDifferenceApplication) getApplication();
		
		if(application.isSoundOn()){
			// SoundPool arguments: full left and right volume, priority 1, loop 0 (play once),
			// rate 1.0.
			application.soundPool.play(application.soundIds[6], 1,1, 1, 0, 1);
		}
		
		AdHelper.getInstance(this)
				.showInterstitalForActionName("onFinish");
				

		AdHelper.getInstance(this).addAdMobBanner(
				(RelativeLayout) findViewById(R.id.rlAdViewHolder));
		
		Intent extras = getIntent();
		// Each missing extra falls back to 0 or false, e.g. no "bonus" adds 0 coins and no
		// "starsNum" shows three empty stars.
		bonusCoins = extras.getIntExtra("bonus", 0);
		level = extras.getIntExtra("level", 0);
		heighScore = extras.getBooleanExtra("heighScore", false);
		levelFailed = extras.getBooleanExtra("levelFailed", false);
		stars = extras.getIntExtra("starsNum", 0);

		// The bonus is added to the stored total and saved at once, before any button can close
		// the screen. A screen made again (e.g. on rotation) has a saved state and adds nothing.
		if (savedInstanceState == null)
			application.setCoins(application.getCoins() + bonusCoins);

		// Keeps only the highest level: stored 10 with level 4 leaves 10, stored 10 with level 11
		// becomes 11.
		if (application.getLevel() < level)
			application.setLevel(level);

		// Saves coins and level together; this runs on every onCreate, including a recreated one.
		application.saveInventory();

		// Must follow the extras and the coin update, because init reads level, stars, levelFailed
		// and bonusCoins and shows the updated total.
		init();

		// Each star gets its own Animation object, because each carries its own listener and
		// offset.
		final Animation startAnimation = AnimationUtils.loadAnimation(this,
				R.anim.zoom_in_finish);
		final Animation startAnimation2 = AnimationUtils.loadAnimation(this,
				R.anim.zoom_in_finish);
		final Animation startAnimation3 = AnimationUtils.loadAnimation(this,
				R.anim.zoom_in_finish);

		final Animation startAnimation4 = AnimationUtils.loadAnimation(this,
				R.anim.zoom_in_heighscore);
		// Keeps each view at its final zoomed state after the animation ends instead of snapping
		// back.
		startAnimation.setFillAfter(true);
		startAnimation2.setFillAfter(true);
		startAnimation3.setFillAfter(true);
		startAnimation4.setFillAfter(true);
		// Overrides the badge animation's duration from the resource with 600 ms.
		startAnimation4.setDuration(600);

		// A negative offset makes the animation behave as if it began 200 ms earlier, so each star
		// skips the first 200 ms of the zoom.
		startAnimation.setStartOffset(-200);
		finishedGameStar1.startAnimation(startAnimation);
		// All three stars are set invisible; a view that is running an animation is still drawn,
		// so each star appears only once its own animation starts.
		finishedGameStar1.setVisibility(View.INVISIBLE);
		finishedGameStar2.setVisibility(View.INVISIBLE);
		finishedGameStar3.setVisibility(View.INVISIBLE);

		// the stars zoom in one after another, then the high score badge
		startAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Star 2 starts only when star 1 ends, and star 3 only when star 2 ends, so the
				// stars appear in order.
				startAnimation2.setStartOffset(-200);
				finishedGameStar2.startAnimation(startAnimation2);
			}
		});

		startAnimation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				startAnimation3.setStartOffset(-200);
				finishedGameStar3.startAnimation(startAnimation3);
			}
		});

		startAnimation3.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The badge appears only after the third star finishes, and only on a high score.
				if (heighScore) {
					if (application.isSoundOn()) {
						application.soundPool.play(application.soundIds[1], 1,
								1, 1, 0, 1);
					}
					heighScoreImageView.setVisibility(View.VISIBLE);
					heighScoreImageView.startAnimation(startAnimation4);
				} else {
					heighScoreImageView.setVisibility(View.GONE);
				}

			}
		});

	}

	/*
	 * aquiring views and fonts and setting relevant fields
	 */
	private void init() {
		this.finishedGameNextImageView = (ImageView) findViewById(R.id.finishedGameNextImageView);
		this.finishedGameReloadImageView = (ImageView) findViewById(R.id.finishedGameReloadImageView);
		this.finishedGameMainMenuImageView = (ImageView) findViewById(R.id.finishedGameMainMenuImageView);
		this.finishedGameStar1 = (ImageView) findViewById(R.id.finishedGameStar1);
		this.finishedGameStar2 = (ImageView) findViewById(R.id.finishedGameStar2);
		this.finishedGameStar3 = (ImageView) findViewById(R.id.finishedGameStar3);
		this.heighScoreImageView = (ImageView) findViewById(R.id.heighScoreImageView);
		closeImageView = (ImageView) findViewById(R.id.CloseImageView);

		this.finishedGameHolderNextImageView = (LinearLayout) findViewById(R.id.finishedGameHolderNextImageView);
		
		// Chooses the badge image by language code; "po" uses the Portuguese image, and any code
		// not listed falls back to English.
		switch (application.getLanguage()) {
		case "en":
			heighScoreImageView.setImageResource(R.drawable.new_highscore_en);
			break;
		case "po":
			heighScoreImageView.setImageResource(R.drawable.new_highscore_pt);
			break;
		case "es":
			heighScoreImageView.setImageResource(R.drawable.new_highscore_es);
			break;
		case "ru":
			heighScoreImageView.setImageResource(R.drawable.new_highscore_ru);
			break;
		default:
			heighScoreImageView.setImageResource(R.drawable.new_highscore_en);
		}
		application.setLocale(application.getLanguage());

		this.heighScoreImageView.setVisibility(View.GONE);

		this.gameFinishedTotalCoinsTextView = (AutoResizeTextView) findViewById(R.id.gameFinishedTotalCoinsTextView);
		gameFinishedTotalCoinsTextView.setTypeface(application.getFontStyle());
		gameFinishedTotalCoinsTextView.setText(" "
				+ String.valueOf(application.getCoins()) + " ");

		this.gameFinishedLevelTextView = (AutoResizeTextView) findViewById(R.id.gameFinishedLevelTextView);
		gameFinishedLevelTextView.setTypeface(application.getFontStyle());
		gameFinishedLevelTextView.setText(String.valueOf(level));

		this.bragTextView = (AutoResizeTextView) findViewById(R.id.bragTextView);
		bragTextView.setTypeface(application.getFontStyle());
		bragTextView.setText(" " + getString(R.string.shareFB) + " ");

		this.finishedGameTitleTextView = (AutoResizeTextView) findViewById(R.id.finishedGameTitleTextView);
		finishedGameTitleTextView.setTypeface(application.getFontStyle());
		titleBgImageView = (ImageView) findViewById(R.id.title_bg);
		// On failure the whole holder of the next button is hidden, leaving only retry, main menu,
		// close and share.
		if (!levelFailed) {
			finishedGameTitleTextView.setText(" "
					+ getString(R.string.finishedSuccesfull) + " ");
			titleBgImageView.setImageResource(R.drawable.new_highscore);
		} else {
			finishedGameTitleTextView.setText(" "
					+ getString(R.string.finishedFailed) + " ");
			if (finishedGameHolderNextImageView != null)
				finishedGameHolderNextImageView.setVisibility(View.GONE);
			titleBgImageView.setImageResource(R.drawable.lvl_failed);
		}
		// At level 48 the next button itself is hidden, even when the level was passed.
		if (level == 48)
			finishedGameNextImageView.setVisibility(View.GONE);

		this.earnedCoinsPerGameTextView = (TextView) findViewById(R.id.finishedGameEarnedCoins);
		earnedCoinsPerGameTextView.setTypeface(application.getFontStyle());
		earnedCoinsPerGameTextView.setText("+ " + String.valueOf(bonusCoins));

		// Fills stars from the left, e.g. 2 gives filled, filled, empty.
		switch (stars) {
		case 0:
			finishedGameStar1
					.setImageResource(R.drawable.finish_game_star_empty);
			finishedGameStar2
					.setImageResource(R.drawable.finish_game_star_empty);
			finishedGameStar3
					.setImageResource(R.drawable.finish_game_star_empty);
			break;
		case 1:
			finishedGameStar1.setImageResource(R.drawable.finish_game_star);
			finishedGameStar2
					.setImageResource(R.drawable.finish_game_star_empty);
			finishedGameStar3
					.setImageResource(R.drawable.finish_game_star_empty);
			break;
		case 2:
			finishedGameStar1.setImageResource(R.drawable.finish_game_star);
			finishedGameStar2.setImageResource(R.drawable.finish_game_star);
			finishedGameStar3
					.setImageResource(R.drawable.finish_game_star_empty);
			break;
		case 3:
			finishedGameStar1.setImageResource(R.drawable.finish_game_star);
			finishedGameStar2.setImageResource(R.drawable.finish_game_star);
			finishedGameStar3.setImageResource(R.drawable.finish_game_star);
			break;

		default:
			break;
		}

		// findViewById returns null when the layout has no view with that id, so each listener is
		// attached only if its view exists.
		if (bragTextView != null) {
			bragTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing isPaused tells onPause to leave the music playing while the next
					// screen takes over. The same step comes before every button action below; a
					// dialog shown on this screen sets it back.
					isPaused = false;
					if (application.isSoundOn()) {
						application.soundPool.play(application.soundIds[0], 1,
								1, 1, 0, 1);
					}

					// When offline the screen stays, so the alert is shown and isPaused is
					// restored; onPause will then pause the music as usual.
					if (InternetHelper
							.isNetworkAvailable(getApplicationContext())) {
						ShareToFB();

					} else {
						new AlertInfo(
								TalmeFenFinishedActivity.this,
								getResources().getString(
										R.string.error_connection),
								1).show();
						isPaused = true;

					}
				}
			});
		}

		if (finishedGameNextImageView != null) {
			finishedGameNextImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isPaused = false;
					if (application.isSoundOn()) {
						application.soundPool.play(application.soundIds[0], 1,
								1, 1, 0, 1);
					}
					Intent myIntentStart = new Intent(
							TalmeFenFinishedActivity.this,
							TalmeFenActivity.class);
					// Starts the game at the next level, e.g. level 7 sends "levelVal" 8; finish
					// removes this screen so going back from the game does not return here.
					myIntentStart.putExtra("levelVal", level + 1);
					startActivity(myIntentStart);
					finish();

				}
			});
		}

		if (finishedGameMainMenuImageView != null) {
			finishedGameMainMenuImageView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isPaused = false;
							if (application.isSoundOn()) {
								application.soundPool
										.play(application.soundIds[0], 1, 1, 1,
												0, 1);
							}
							// Shows the "onBack" interstitial, then finishes and returns to
							// whatever screen lies below in the back stack.
							AdHelper.getInstance(
									TalmeFenFinishedActivity.this)
									.showInterstitalForActionName(
											"onBack");

							finish();
						}
					});
		}

		if (finishedGameReloadImageView != null) {
			finishedGameReloadImageView
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isPaused = false;
							if (application.isSoundOn()) {
								application.soundPool
										.play(application.soundIds[0], 1, 1, 1,
												0, 1);
							}
							Intent myIntentStart = new Intent(
									TalmeFenFinishedActivity.this,
									TalmeFenActivity.class);
							// Restarts the same level by passing the unchanged level as
							// "levelVal".
							myIntentStart.putExtra("levelVal", level);
							startActivity(myIntentStart);
							finish();

						}
					});
		}

		if (closeImageView != null) {
			closeImageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isPaused = false;
					if (application.isSoundOn()) {
						application.soundPool.play(application.soundIds[0], 1,
								1, 1, 0, 1);
					}

					finish();

				}
			});
		}

	}

	/**
	 * Logged-in users share straight away; others are checked for a network and, if online, sent
	 * to the login screen.
	 */
	public void ShareToFB() {
		/*
		 * sends brag if a Facebook user is logged in, otherwise asks user to
		 * login to Facebook
		 */
		if (application.getCurrentFBUser() != null) {

			sendBrag();

		} else {
			if (!InternetHelper.isNetworkAvailable(getApplicationContext())) {
				new AlertInfo(this,
						getResources().getString(R.string.error_connection),
						1).show();

			} else {
				AskUserToLogin();
			}
		}

	}

	private void sendBrag() {
		String link = getString(R.string.linkAppNativeShare);
		String information = getString(R.string.name_share_results_fb);
		// The caption combines the current coin total, which already includes this level's bonus,
		// with the level number; publishFeedDialog builds the same text for the web dialog.
		String text = getString(R.string.captionShareGameResultsArcade) + " "
				+ String.valueOf(application.getCoins()) + " "
				+ getString(R.string.captionShareGameResultsArcade1) + " "
				+ getString(R.string.captionShareGameResultsArcade2) + " "
				+ level;

		String bitmapLink = getString(R.string.link_icon);
		// Uses the native share dialog when the Facebook app can show it, and otherwise falls back
		// to the web feed dialog.
		if (FacebookDialog.canPresentShareDialog(this,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					this).setLink(link).setName(information)
					.setDescription(text).setPicture(bitmapLink).build();
			// On this path COINS_PER_SHARE is credited in onActivityResult, once the story is
			// posted.
			uiHelper.trackPendingDialogCall(shareDialog.present());

		} else {

			publishFeedDialog();

		}

	}

	private void publishFeedDialog() {

		Bundle params = new Bundle();
		params.putString("name", getString(R.string.name_share_results_fb));
		params.putString("description",
				getString(R.string.captionShareGameResultsArcade) + " "
						+ String.valueOf(application.getCoins()) + " "
						+ getString(R.string.captionShareGameResultsArcade1)
						+ " "
						+ getString(R.string.captionShareGameResultsArcade2)
						+ " " + level);
		params.putString("link", getString(R.string.linkAppNativeShare));
		params.putString("picture", getString(R.string.link_icon));

		// The feed dialog runs on the active Facebook session and reports the outcome to the
		// listener below.
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this, Session
				.getActiveSession(), params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// Coins are added only when there is no error and a post_id comes back,
						// e.g. 0 + COINS_PER_SHARE after a real post. A cancel or a failure adds
						// nothing.
						if (error == null) {
							final String postId = values.getString("post_id");
							if (postId != null) {
								application.setCoins(application.getCoins()
												+ FindTheDifferenceApplication.COINS_PER_SHARE);
								application.saveInventory();

							} else {

							}
						} else if (error instanceof FacebookOperationCanceledException) {

						} else {

						}
					}

				}).build();
		feedDialog.show();
		isPaused = true;

	}

	/**
	 * Opens the login screen only; after returning, the user has to tap share again to post.
	 */
	private void AskUserToLogin() {
		Intent userToFB = new Intent(this, UserToFbActivity.class);

		startActivity(userToFB);
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		backPressed = false;
		AdHelper.getInstance(TalmeFenFinishedActivity.this).onReload(
				AdHelper.ACTION_AD_ONLY);
		
		// When the flag is still set, the shared player is resumed, or created if there is none.
		// Otherwise the last onPause left the music playing, so only the flag is reset.
		if (isPaused) {
			// muzika
			if (application.mediaPlayer != null) {
				if (application.isMusicOn()) {

					if (application.mediaPlayer.isPlaying() == false) {
						application.mediaPlayer.start();
					}
				}

			} else {

				if (application.isMusicOn()) {

					// The looping player is kept on the application object, so other screens can
					// resume or pause the same music.
					application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
					application.mediaPlayer.setLooping(true);
					application.mediaPlayer.start();
				}
			}
		} else {
			isPaused = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		// Pauses only when no button has cleared the flag, i.e. for back presses, the home key or
		// a dialog shown on this screen.
		if (isPaused) {
			// pauziram muziku
			if (application.mediaPlayer != null) {

				application.mediaPlayer.pause(); // stavi u pause
				Log.v("onPause MapActivity", "pauziram muziku");

			}
		}
	}

	boolean backPressed;

	/**
	 * Back finishes without a click sound or an ad and leaves isPaused as it is, so onPause pauses
	 * the music unless the flag was cleared.
	 */
	@Override
	public void onBackPressed() {
		backPressed = true;
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onStop() {
		// Tells AdHelper the screen is stopping before the superclass handles onStop.
		AdHelper.getInstance(this).onStop();
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets uiHelper store the pending Facebook call so it survives recreation.
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Passes results to uiHelper, which matches them to the pending native share. onComplete
		// adds coins only if the dialog finished with the "post" gesture; errors and cancels add
		// nothing.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
					}

					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall, Bundle data) {
						if (FacebookDialog.getNativeDialogDidComplete(data)
								&& "post".equals(FacebookDialog.getNativeDialogCompletionGesture(data))) {
							application.setCoins(application.getCoins()
											+ FindTheDifferenceApplication.COINS_PER_SHARE);
							application.saveInventory();
						}
					}
				});
	}

}
