/*
 * Shows the result of a finished challenge, compares the two scores and lets the user share it on
 * Facebook. onCreate picks the scores, name and id from the application's challenger, or from
 * application.responseData when the intent extra "coinsPerGame" is -1, and otherwise first sends
 * the scores to the challenger. init() then binds the views, decides winner, loser or draw, grants
 * the win bonus once and wires the share and close buttons. Sharing runs through shareFB to the
 * native share dialog or the web feed dialog, and a finished share shows the "onShare"
 * interstitial. The isPaused flag is shared by the click handlers and the lifecycle methods so the
 * background music keeps playing when the user moves to another screen of the app.
 */
package com.jallenia;

import CustomComponents.AlertInfo;
import CustomComponents.AutoResizeTextView;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.ProfilePictureView;
import com.facebook.widget.WebDialog;
import com.start.AdHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class ChallengeFinishedActivity extends Activity {

	private FindTheDifferenceApplication application;
	AutoResizeTextView userNameTextView;
	AutoResizeTextView challengerNameTextView;
	AutoResizeTextView challengerStatusTextVIew;
	AutoResizeTextView userStatusTextVIew;
	AutoResizeTextView finishedChallengeTitleTextView;
	AutoResizeTextView coinsChallengerTextView;
	AutoResizeTextView coinsUserTextView;
	AutoResizeTextView bragTextView;
	ProfilePictureView challengerProfileImage;
	ProfilePictureView userProfileImage;
	String challengerId;
	String userId;
	String challengerName;
	String userName;
	int challengerScore;
	int usersScore;
	ImageView close;
	LinearLayout shareBrag;
	String captionForShareFb;
	/**
	 * True when the activity is rebuilt from saved state; init() uses it so the win bonus is not
	 * granted a second time.
	 */
	boolean restored;

	/**
	 * Must receive every lifecycle call below (create, resume, pause, destroy, save state,
	 * activity result) so the Facebook session and any pending share dialog call keep their state.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * Session state changes are accepted but not acted on here; sharing checks the session itself
	 * when the button is tapped.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_finish_activity);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AdHelper.getInstance(this).addAdMobBanner(
				(RelativeLayout) findViewById(R.id.rlAdViewHolder));
		AdHelper.getInstance(this)
				.showInterstitalForActionName("onFinish");
		application = (FindTheDifferenceApplication) getApplication();
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		restored = savedInstanceState != null;
		// get challenge scores challenger
		challengerScore = application.getChallenger().getScore();
		challengerName = application.getChallenger().getName();
		challengerId = application.getChallenger().getId();

		// get challenge scores user
		usersScore = extras.getInt("coinsPerGame", 0);
		// -1 marks a reply to an earlier challenge: all four values come from responseData, with
		// scoreFirstChallenger as the user's own score and the response player as the opponent.
		// Any other value is the score the user just played, and it is sent to the challenger
		// before the views are filled.
		if (usersScore == -1) {
			usersScore = application.responseData.getScoreFirstChallenger();
			challengerName = application.responseData.getResponsePlayerName();
			challengerId = application.responseData.getResponsePlayerId();
			challengerScore = application.responseData
					.getScoreResponsePlayer();
		} else {
			// Runs after usersScore, challengerScore and challengerId are set, because the request
			// carries exactly those values.
			sendRequestDialog();
		}

		// get users name
		if (Session.getActiveSession() != null) {
			if (Session.getActiveSession().isOpened()) {
				GraphUser user = application.getCurrentFBUser();
				if (user != null) {
					userName = user.getFirstName();
					userId = user.getId();
				} else {
					userName = "";
				}

			}
		}

		// Must come after the scores and names above are known, since init() writes them into the
		// views and compares them.
		init();
		FindTheDifferenceApplication.coinsPerGame = 0;

	}

	@SuppressWarnings("deprecation")
	private void init() {
		userNameTextView = (AutoResizeTextView) findViewById(R.id.userName);
		challengerNameTextView = (AutoResizeTextView) findViewById(R.id.challengerName);
		challengerStatusTextVIew = (AutoResizeTextView) findViewById(R.id.challengerStatusTextVIew);
		userStatusTextVIew = (AutoResizeTextView) findViewById(R.id.userStatusTextVIew);
		coinsChallengerTextView = (AutoResizeTextView) findViewById(R.id.coinsChallengerTextView);
		coinsUserTextView = (AutoResizeTextView) findViewById(R.id.coinsUserTextView);
		challengerProfileImage = (ProfilePictureView) findViewById(R.id.challengerProfileImage);
		userProfileImage = (ProfilePictureView) findViewById(R.id.userProfileImage);
		finishedChallengeTitleTextView = (AutoResizeTextView) findViewById(R.id.finishedChallengeTitleTextView);
		bragTextView = (AutoResizeTextView) findViewById(R.id.bragTextView);
		shareBrag = (LinearLayout) findViewById(R.id.shareBrag);
		close = (ImageView) findViewById(R.id.CloseImageView);
		application.setLocale(application.getLanguage());
		userNameTextView.setTypeface(application.getFontStyle());
		challengerNameTextView.setTypeface(application.getFontStyle());
		challengerStatusTextVIew.setTypeface(application.getFontStyle());
		userStatusTextVIew.setTypeface(application.getFontStyle());
		coinsChallengerTextView.setTypeface(application.getFontStyle());
		coinsUserTextView.setTypeface(application.getFontStyle());
		finishedChallengeTitleTextView.setTypeface(application.getFontStyle());
		bragTextView.setTypeface(application.getFontStyle());
		userNameTextView.setText(" " + userName + " ");
		challengerNameTextView.setText(" " + challengerName + " ");
		coinsUserTextView.setText(" " + String.valueOf(usersScore) + " ");
		coinsChallengerTextView
				.setText(" " + String.valueOf(challengerScore) + " ");
		finishedChallengeTitleTextView.setText(" "
				+ getString(R.string.challengeTitleFinished) + " ");

		// The user loses only when the challenger scored strictly more: challenger 120 against
		// user 90 marks the user loser and builds the "lose" caption with the challenger's name.
		// Equal scores fall to the draw branch, which sets no caption, so captionForShareFb stays
		// null.
		if (challengerScore > usersScore) {
			userStatusTextVIew.setText(" " + getString(R.string.loser) + " ");
			challengerStatusTextVIew.setText(" "
					+ getString(R.string.winner) + " ");
			captionForShareFb = getString(R.string.caption_share_fb_lose) + " "
					+ challengerName;
		} else if (challengerScore < usersScore) {
			userStatusTextVIew.setText(" " + getString(R.string.winner) + " ");
			challengerStatusTextVIew.setText(" "
					+ getString(R.string.loser) + " ");
			// The bonus is added and saved at once, e.g. coins c become c + BONUS_CHALLENGE. A
			// screen made again (e.g. on rotation) has a saved state and adds nothing.
			if (!restored) {
				application.setCoins(application.getCoins()
						+ application.BONUS_CHALLENGE);
				application.saveInventory();
			}
			// soundIds[1] is played for a win; the button clicks use soundIds[0].
			if (application.isSoundOn()) {
				application.soundPool.play(application.soundIds[1], 1, 1, 1,
						0, 1f);
			}
			AlertInfo info = new AlertInfo(ChallengeFinishedActivity.this,
					getString(R.string.bonus_text) + " "
							+ String.valueOf(application.BONUS_CHALLENGE) + " "
							+ getString(R.string.coins), 2);
			info.show();
			captionForShareFb = getString(R.string.caption_share_fb_win1) + " "
					+ challengerName + " "
					+ getString(R.string.caption_share_fb_win2);
		} else {
			userStatusTextVIew.setText(getString(R.string.draw));
			challengerStatusTextVIew.setText(getString(R.string.draw));
		}
		challengerProfileImage.setProfileId(challengerId);
		if (userId != null) {
			userProfileImage.setProfileId(userId);
		}
		shareBrag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (application.isSoundOn()) {
					application.soundPool.play(application.soundIds[0], 1, 1,
							1, 0, 1f);
				}
				// Sharing needs a known Facebook user; otherwise the login screen opens instead.
				if (application.getCurrentFBUser() != null) {
					shareFB();
				} else {
					AskUserToLogin();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the flag makes the onPause that follows finish() leave the shared music
				// player running for the screen shown next.
				isPaused = false;
				if (application.isSoundOn()) {
					application.soundPool.play(application.soundIds[0], 1, 1,
							1, 0, 1f);
				}
				finish();
			}
		});
	}
	/**
	 * Checks the publish permission, then builds the link, name, caption and icon and presents the
	 * native share dialog, falling back to the web feed dialog.
	 */
	private void shareFB() {
		GraphUser user = application.getCurrentFBUser();
		Session session = Session.getActiveSession();
		if (session != null) {
			List<String> permissions = session.getPermissions();
			// When the session lacks a permission in PERMISSIONS, new publish permissions are
			// requested and the method returns, so this tap shares nothing.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}
		}
		String fbAny = "https://apps.facebook.com/";
		String fb;
		// With a known user the link is the app's page built from the application id; otherwise it
		// is the bare apps base address.
		if (user != null) {
			fb = fbAny + getString(R.string.applicationId);
		} else {
			fb = fbAny;
		}
		String appName = getString(R.string.name_share_results_challenge_fb);
		String appDescription = captionForShareFb;
		String imageUrl = getString(R.string.link_icon);

		if (FacebookDialog.canPresentShareDialog(this,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					this).setLink(fb).setName(appName)
					.setDescription(appDescription).setPicture(imageUrl)
					.build();
			// Tracking the pending call lets its result come back through onActivityResult, where
			// a completed share shows the "onShare" interstitial.
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			publishFeedDialog();
		}

	}

	/**
	 * Returns true when every element of subset is found in superset: ["publish_actions"] against
	 * ["email", "publish_actions"] gives true. An empty subset always gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fallback share through a web dialog, used when the native share dialog cannot be presented.
	 */
	private void publishFeedDialog() {
		Bundle params = new Bundle();
		params.putString("name", "FIND THE DIFFERENCES");
		// The same outcome text as the native share dialog.
		params.putString("description", captionForShareFb);
		params.putString("link", "https://www.facebook.com/dialog/share?app_id="
				+ getString(R.string.applicationId));
		params.putString("picture", getString(R.string.link_icon));

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				getString(R.string.applicationId), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						// Both a posted feed (a "post_id" is returned) and a cancel without error
						// show the "onShare" interstitial; an error shows nothing.
						if (error == null) {
							final String postId = values.getString("post_id");
							if (postId != null) {
								AdHelper.getInstance(
										ChallengeFinishedActivity.this)
										.showInterstitalForActionName(
												"onShare");

							} else {
								// User clicked the Cancel button
								AdHelper.getInstance(
										ChallengeFinishedActivity.this)
										.showInterstitalForActionName(
												"onShare");
							}
						} else if (error instanceof FacebookOperationCanceledException) {
						}
					}

				}).build();
		// The dialog window is made full screen before it is shown.
		feedDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		feedDialog.show();

	}

	/**
	 * Sends the scores to the challenger as an app request through the active session. With
	 * usersScore 90 and challengerScore 120 the data string is
	 * {"scoreuser":"90","scorechallenger":"120"}, both numbers written as strings. The result of
	 * the dialog is not used.
	 */
	private void sendRequestDialog() {
		Bundle params = new Bundle();
		params.putString("message", "ChallengeResponse");
		params.putString("to", String.valueOf(challengerId));
		params.putString("data", "{\"" + "scoreuser" + "\":\""
				+ String.valueOf(usersScore) + "\",\"" + "scorechallenger"
				+ "\":\"" + String.valueOf(challengerScore) + "\"}");
		params.putString("frictionless", "1");

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values, FacebookException error) {
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
							}
						} else {
							final String requestId = values.getString("request");
							if (requestId != null) {
							} else {
							}
						}
					}

				}).build();
		requestsDialog.show();
	}

	private void AskUserToLogin() {
		isPaused = false;
		startActivity(new Intent(this, UserToFbActivity.class));
	}

	/**
	 * Starts true; click handlers and onBackPressed set it false before leaving, so the next
	 * onPause does not pause the music and the next onResume only sets it back to true.
	 */
	boolean isPaused = true;

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		backPressed = false;
		AdHelper.getInstance(this)
		.onReload(AdHelper.ACTION_AD_ONLY);
		// On a normal resume the music restarts when it is switched on, creating a looping player
		// when the application has none yet.
		if (isPaused) {
			if (application.mediaPlayer != null) {
				if (application.isMusicOn())
					if (!application.mediaPlayer.isPlaying()) {
						application.mediaPlayer.start();
					}
			} else if (application.isMusicOn()) {
				application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
				application.mediaPlayer.setLooping(true);
				application.mediaPlayer.start();
			}
		} else {
			isPaused = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		AdHelper.getInstance(this).onStop();
		// Music is paused only when the user is not moving on to another screen of this app.
		if (isPaused) {
			if (application.mediaPlayer != null) {
				application.mediaPlayer.pause();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	boolean backPressed;

	@Override
	public void onBackPressed() {
		backPressed = true;
		isPaused = false;
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result so a native share dialog's outcome reaches the callback below; only
		// a completed share shows the interstitial.
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {

					}

					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall, Bundle data) {
						AdHelper.getInstance(ChallengeFinishedActivity.this)
								.showInterstitalForActionName(
										"onShare");
					}
				});
	}

	static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	/**
	 * The single permission shareFB requires before it shares.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	boolean pendingPublishReauthorization = false;
}
