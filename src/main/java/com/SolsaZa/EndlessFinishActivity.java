/*
 * Shows the result screen after an endless game, reading the run's coins and high-score flag from
 * the launching intent and adding a bonus to the stored coins on a high score. Its Facebook
 * actions are brag, which shares the result, and challenge, which sends a friend request. Both
 * check the network and an open active session first, and open a login screen otherwise. A
 * UiLifecycleHelper built in onCreate with the session status callback is given every lifecycle
 * event and activity result, so login, permission and native share flows can finish. A posted
 * share adds COINS_PER_SHARE to the stored coins. Background music kept on the application is
 * resumed or paused across lifecycle events, with isPaused letting the close button leave it
 * playing.
 */
package com.SolsaZa;

import CustomComponents.AlertInfo;
import CustomComponents.AutoResizeTextView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Helper.InternetHelper;
import com.Helper.PickFriendsActivity;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.facebook.widget.WebDialog.OnCompleteListener;
import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;
import com.jallenia.UserToFbActivity;
import com.start.AdHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EndlessFinishActivity extends Activity{

	ImageView finishedGameNextImageView, finishedGameReloadImageView, finishedGameMainMenuImageView,
	finishedGameStar1, finishedGameStar2, finishedGameStar3, heighScoreImageView, closeImageView,
	scoreHolderImageView;
	AutoResizeTextView bragTextView, finishedGameTitleTextView;
	TextView earnedCoinsPerGameTextView, challengeTextView;
	/**
	 * Set by startPickFriendsActivity when no session is open yet; the status callback clears it
	 * and opens the picker once a session opens.
	 */
	boolean pickFriendsWhenSessionOpened;
	/**
	 * Request code that onActivityResult uses to send the picker's result to
	 * displaySelectedFriends instead of to the active session.
	 */
	private static final int PICK_FRIENDS_ACTIVITY = 1;
	FindTheDifferenceApplication application;
	AutoResizeTextView gameFinishedLevelTextView;
	AutoResizeTextView gameFinishedTotalCoinsTextView;
	LinearLayout starsLay, holderBonusLinLay, challangeLayout;
	RelativeLayout starsRelLay;
	boolean highScore;
	int coinsPerGame = 0;
	/**
	 * Copy of the intent's coin count, used in the share text and in the challenge request data,
	 * so later changes to the static counter do not alter it.
	 */
	int coinsToBragChallengeWith = 0;
	/**
	 * backPressed is set by onBackPressed and cleared on every resume.
	 */
	boolean backPressed, challengeGame;
	private String requestId;

	//FB
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";  
	/**
	 * Must receive onCreate, onResume, onPause, onDestroy, onSaveInstanceState and
	 * onActivityResult for session and native dialog state to stay consistent.
	 */
	private UiLifecycleHelper uiHelper;
	/**
	 * The three permissions that both permission checks compare against; brag and the callback
	 * request them as publish permissions.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>() {
		{
			add("user_friends");
			add("public_profile");
			add("publish_actions");
		}
	};

	/**
	 * Copies PERMISSIONS and removes each one the session already holds. For example, a session
	 * holding only public_profile yields [user_friends, publish_actions]. A null session or
	 * permission list yields all three.
	 */
	private List<String> getMissingPermissions(Session session) {
		List<String> missingPermissions = new ArrayList<String>(PERMISSIONS);
		if (session != null && session.getPermissions() != null) {
			for (String permission : PERMISSIONS) {
				if (session.getPermissions().contains(permission)) {
					missingPermissions.remove(permission);
				}
			}
		}
		return missingPermissions;
	}

	//This is to be used when we want to check session has required permission
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// An open session that lacks any required permission gets a prompt. OK requests the
			// permissions missing at click time and Quit closes the screen. Otherwise a deferred
			// friend-picker request runs once the session is open.
			if (state.isOpened() && !sessionHasNecessaryPerms(session)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(EndlessFinishActivity.this);
				builder.setMessage(getString(R.string.additional_permission_needed));
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface alert, int which) {
						session.requestNewPublishPermissions(new NewPermissionsRequest(EndlessFinishActivity.this, getMissingPermissions(session)));
					}
				});
				builder.setNegativeButton("Quit", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.show();
			} else {
				if (pickFriendsWhenSessionOpened && state.isOpened()) {
					// Cleared before launching so later status changes do not open the picker
					// again.
					pickFriendsWhenSessionOpened = false;
					startPickFriendsActivity();
				}
			}
		}
	};

	/**
	 * Set by showDialogWithoutNotificationBar and reset to null when that dialog completes,
	 * whatever the outcome.
	 */
	private WebDialog dialog = null;
	private String dialogAction = null;
	private Bundle dialogParams = null;

	private boolean pendingPublishReauthorization = false;
	/**
	 * Starts true; the close button clears it so the onPause that follows leaves the music
	 * playing, and onResume sets it back.
	 */
	boolean isPaused = true;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created with the status callback before anything else so the restored session state
		// reaches the callback.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		// Lets the hardware volume keys control the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.finished_game_activity);
		application = (FindTheDifferenceApplication) getApplication();
		if(application.isSoundOn()) application.soundPool.play(application.soundIds[10], 1, 1, 1, 0, 1f);
		Intent intent = getIntent();
		coinsPerGame = intent.getIntExtra("coinsPerGame", 0);
		highScore = intent.getBooleanExtra("heighScore",false);
		// Snapshot of the run's coins for brag and challenge texts.
		coinsToBragChallengeWith = coinsPerGame;
		AdHelper.getInstance(this).showInterstitalForActionName("onFinish"); 
		AdHelper.getInstance(this).addAdMobBanner((RelativeLayout) findViewById(R.id.rlAdViewHolder));

		// Must run before the high-score branch below, because it finds and hides the high-score
		// image and bonus text, posts the score and resets the static per-game counter.
		init();
		Animation animation = AnimationUtils.loadAnimation(EndlessFinishActivity.this, R.anim.zoom_in_heighscore);
		// Overrides the duration from the animation resource to 600 ms.
		animation.setDuration(600);

		if(highScore){
			if(application.isSoundOn()) application.soundPool.play(application.soundIds[1], 1, 1, 1, 0, 1f);
			heighScoreImageView.setVisibility(View.VISIBLE);
			heighScoreImageView.startAnimation(animation);
			earnedCoinsPerGameTextView.setVisibility(View.VISIBLE);
			earnedCoinsPerGameTextView.setText(" +"+String.valueOf(application.BONUS_COINS_ENDLESS));
			// setPadding takes pixels, so the bonus row gets 50 px of top space in the high-score
			// layout.
			holderBonusLinLay.setPadding(0,50,0,0);
			// Adds BONUS_COINS_ENDLESS to the stored coins and persists it, once: a screen made
			// again (e.g. on rotation) has a saved state. The displayed bonus text shows the same
			// constant.
			if (savedInstanceState == null)
				application.setCoins(application.getCoins()+application.BONUS_COINS_ENDLESS);
			// The inventory is saved on every creation, including recreations where the bonus was
			// not added again.
			application.saveInventory();
		}else{
			heighScoreImageView.setVisibility(View.GONE);
			earnedCoinsPerGameTextView.setVisibility(View.INVISIBLE);

			// Setting coins to their current value leaves the total unchanged before it is saved.
			application.setCoins(application.getCoins());
			application.saveInventory();
		}
	}

	/**
	 * Binds the views, hides the level-mode controls (stars and next, reload and menu buttons) and
	 * shows the challenge row. It also picks a localized high-score image, fills the texts and
	 * wires the click listeners.
	 */
	private void init(){

		starsRelLay = (RelativeLayout) findViewById(R.id.starsRelLay);
		holderBonusLinLay = (LinearLayout) findViewById(R.id.holderBonusLinLay);
		challangeLayout = (LinearLayout) findViewById(R.id.challegeLayout);
		finishedGameNextImageView = (ImageView) findViewById(R.id.finishedGameNextImageView);
		finishedGameReloadImageView = (ImageView) findViewById(R.id.finishedGameReloadImageView);
		finishedGameMainMenuImageView = (ImageView) findViewById(R.id.finishedGameMainMenuImageView);
		finishedGameStar1 = (ImageView) findViewById(R.id.finishedGameStar1);
		finishedGameStar2 = (ImageView) findViewById(R.id.finishedGameStar2);
		finishedGameStar3 = (ImageView) findViewById(R.id.finishedGameStar3);
		heighScoreImageView = (ImageView) findViewById(R.id.heighScoreImageView);
		closeImageView = (ImageView) findViewById(R.id.CloseImageView);
		scoreHolderImageView = (ImageView) findViewById(R.id.finish_game_lvl_bg);

		finishedGameStar1.setVisibility(View.GONE);
		finishedGameStar2.setVisibility(View.GONE);
		finishedGameStar3.setVisibility(View.GONE);
		finishedGameNextImageView.setVisibility(View.GONE);
		finishedGameReloadImageView.setVisibility(View.GONE);
		finishedGameMainMenuImageView.setVisibility(View.GONE);
		challangeLayout.setVisibility(View.VISIBLE);
		starsRelLay.setVisibility(View.GONE);

		// Chooses the high-score image by language code; "po" uses the Portuguese image and any
		// unlisted code falls back to English.
		switch (application.getLanguage()) {
		case "en":
			heighScoreImageView.setImageResource(R.drawable.new_highscore_en);
			break;
		case "ru":
			heighScoreImageView.setImageResource(R.drawable.new_highscore_ru);
			break;
		case "po":
			heighScoreImageView.setImageResource(R.drawable.new_highscore_pt);
			break;
		case "es":
			heighScoreImageView.setImageResource(R.drawable.new_highscore_es);
			break;

		default:
			heighScoreImageView.setImageResource(R.drawable.new_highscore_en);
			break;
		}
		application.setLocale(application.getLanguage());


		// Stays hidden here; onCreate shows it only for a high score.
		heighScoreImageView.setVisibility(View.GONE);

		gameFinishedTotalCoinsTextView = (AutoResizeTextView) findViewById(R.id.gameFinishedTotalCoinsTextView);
		gameFinishedTotalCoinsTextView.setTypeface(application.getFontStyle());
		//TextView TOTAL COINS
		gameFinishedTotalCoinsTextView.setText(String.valueOf(application.getCoins()));

		gameFinishedLevelTextView = (AutoResizeTextView) findViewById(R.id.gameFinishedLevelTextView);
		gameFinishedLevelTextView.setTypeface(application.getFontStyle());
		// Shows the static per-game counter, which is read here before it is reset to 0 at the end
		// of this method.
		gameFinishedLevelTextView.setText(String.valueOf(FindTheDifferenceApplication.coinsPerGame));

		scoreHolderImageView.setImageResource(R.drawable.finish_game_coins_bg);
  
		bragTextView = (AutoResizeTextView) findViewById(R.id.bragTextView);
		bragTextView.setTypeface(application.getFontStyle());
		bragTextView.setText(getString(R.string.shareFB));

		finishedGameTitleTextView = (AutoResizeTextView) findViewById(R.id.finishedGameTitleTextView);
		finishedGameTitleTextView.setTypeface(application.getFontStyle());
		finishedGameTitleTextView.setText(" "+getString(R.string.finishedEndless)+" ");

		earnedCoinsPerGameTextView = (TextView) findViewById(R.id.finishedGameEarnedCoins);
		earnedCoinsPerGameTextView.setTypeface(application.getFontStyle());
		// Hidden for now; onCreate makes it visible with the bonus text or leaves it invisible.
		earnedCoinsPerGameTextView.setVisibility(View.GONE);
		challengeTextView = (TextView) findViewById(R.id.challengeTextView);
		challengeTextView.setTypeface(application.getFontStyle());
		challengeTextView.setText(getString(R.string.challengeFB));

		if (bragTextView != null) {
			bragTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(application.isSoundOn()) application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
					ShareToFB();
				}
			});
		}

		if (challengeTextView != null) {
			challengeTextView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(application.isSoundOn()) application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
					ChallengeFB();
				}
			});
		}
		if (closeImageView != null) {
			closeImageView.setOnClickListener(new OnClickListener() {
				  
				@Override  
				public void onClick(View v) {
					// Cleared before finish so onPause does not pause the shared music player.
					isPaused = false;
					if(application.isSoundOn()) application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1f);
					finish();
				}
			});
		}

		application.setCoins(application.getCoins());

		application.saveInventory();

		// A high score is posted first; the post reads coinsPerGame at once, so the next game can
		// start from 0 whether or not the post is made or succeeds.
		if(highScore){
			postScoreToScoreboard();
		}
		FindTheDifferenceApplication.coinsPerGame = 0;
	}

	//Checks whether the session already has all required permissions
	private boolean sessionHasNecessaryPerms(Session session) {
		// True only when every one of the three PERMISSIONS is granted; a null session or
		// permission list counts as missing.
		if (session != null && session.getPermissions() != null) {
			for (String requestedPerm : PERMISSIONS) {
				if (!session.getPermissions().contains(requestedPerm)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	//On click na Brag
	public void ShareToFB() {
		// The network check comes first, then the session. Without an open session the login
		// screen opens, and the brag is sent only on a later tap once a session is open.
		if (InternetHelper.isNetworkAvailable(getApplicationContext())) {
			if (Session.getActiveSession() == null || Session.getActiveSession().isOpened() == false) {
				AskUserToLogin();
			} else {
				sendBrag();
			}
		} else {
			new AlertInfo(this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
		}
	}

	public void ChallengeFB() {
		// Same gate as ShareToFB, but an open session leads to the friend lookup and request
		// dialog.
		if (InternetHelper.isNetworkAvailable(getApplicationContext())) {
			if (Session.getActiveSession() == null || Session.getActiveSession().isOpened() == false) {
				AskUserToLogin();
			} else {
				sendChallenge();
			}
		} else {
			new AlertInfo(this, getResources().getString(R.string.error_connection), Toast.LENGTH_LONG).show();
		}
	}

	private void startPickFriendsActivity() {
		Session session = Session.getActiveSession();
		// With an open session the picker opens and its result comes back under
		// PICK_FRIENDS_ACTIVITY; otherwise opening is deferred to the status callback.
		if (session != null && session.isOpened()) {
			Intent intent = new Intent(this, PickFriendsActivity.class);
			intent.setData(PickFriendsActivity.FRIEND_PICKER);
			intent.setClass(this, PickFriendsActivity.class);
			startActivityForResult(intent, PICK_FRIENDS_ACTIVITY);
		} else {
			pickFriendsWhenSessionOpened = true;
		}
	}

	private void sendChallenge() {      
		final Session session = Session.getActiveSession();
		session.getPermissions().contains("user_friends");
		Log.v("CHALLENGE","user nema user_friends privilegiju");
		// Queries me/friends with the name and devices fields set below. Only a response for the
		// session that is still active is handled. The request dialog opens only when at least one
		// friend is returned.
		Request request = Request.newGraphPathRequest(session, "me/friends", new Request.Callback() { 
			@Override
			public void onCompleted(Response response) {
				if(response.getError()!=null){
					new AlertInfo(EndlessFinishActivity.this, "Error filltering friends", Toast.LENGTH_LONG).show();
				}else if (session == Session.getActiveSession()) {
					if (response != null) {
						JSONArray jsonArray = (JSONArray)response.getGraphObject().getProperty("data");
						if (jsonArray.length() > 0) {
							List<String> android_users = new ArrayList<String>();
							// Collects the id of each friend once per Android device entry, so a
							// friend listing two Android devices is added twice.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonFriendObject = jsonArray.optJSONObject(i);
								if (jsonFriendObject != null) {
									JSONArray jsonDevicesArray = jsonFriendObject.optJSONArray("devices");
									if (jsonDevicesArray != null) {
										for (int j = 0; j < jsonDevicesArray.length(); j++) {
											JSONObject jsonDeviceOSObject = jsonDevicesArray.optJSONObject(j);
											if (jsonDeviceOSObject != null) {
												String deviceOSName = jsonDeviceOSObject.optString("os");
												if (deviceOSName != null && deviceOSName.equals("Android")) {
													android_users.add(jsonFriendObject.optString("id"));
												}
											}
										}
									}
								}
							}

							//Manual request
							sendRequestDialog();
						}
					}
				}

			}
		});
		Bundle d = new Bundle();  
		d.putString("fields", "name,devices");    
		request.setParameters(d);   
		// Runs the request asynchronously; the callback handles the reply later.
		Request.executeBatchAsync(request);
	}

	/**
	 * Returns true when every element of subset is in superset; an empty subset gives true.
	 */
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	private void sendBrag() {
		Session session = Session.getActiveSession();
		List<String> permissions;
		// If any required permission is missing, all three are requested as publish permissions
		// and the brag stops here. A null session skips this check and goes on to share.
		if (session != null) {
			permissions = session.getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				pendingPublishReauthorization = true;
				NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
				return;
			}
		}

		String name = getString(R.string.name_share_results_fb);  
		// Caption, a space, the coin count, a space, then the second caption; with 120 coins this
		// reads "<caption> 120 <caption1>".
		String message = getString(R.string.captionShareGameResults) + " " + String.valueOf(coinsToBragChallengeWith) +" " + getString(R.string.captionShareGameResults1);
		String link = getString(R.string.linkAppNativeShare);
		String picture = getString(R.string.link_icon);  

		// The native share dialog is used when available. Both paths pay only once the story is
		// posted: the native dialog's result comes back in onActivityResult, and the feed dialog
		// gives a post id.
		if (FacebookDialog.canPresentShareDialog(this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(this).setLink(link).setName(name)
					.setDescription(message).setPicture(picture).build();
			// The pending call is tracked so onActivityResult can match the native dialog's
			// result, even after the screen is recreated.
			uiHelper.trackPendingDialogCall(shareDialog.present());
		} else {
			publishFeedDialog();
		}
	}

	private void AskUserToLogin() {
		Intent intent = new Intent(this, UserToFbActivity.class);  
		startActivity(intent);
	}

	/**
	 * Shares the game result through a feed web dialog and rewards
	 * the player when the story is posted.
	 */
	private void publishFeedDialog() {
		Bundle params = new Bundle();
		params.putString("name", getString(R.string.name_share_results_fb));
		// Unlike sendBrag's message, the parts are joined with no spaces: with 120 coins it reads
		// "<caption>120<caption1>".
		params.putString("description", getString(R.string.captionShareGameResults)+""+coinsToBragChallengeWith+""+getString(R.string.captionShareGameResults1));
		params.putString("link", getString(R.string.linkAppNativeShare));
		params.putString("picture", getString(R.string.link_icon));

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				getString(R.string.applicationId),
				params)).setOnCompleteListener(new OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							// When the story is posted, reward the share
							final String postId = values.getString("post_id");
							if (postId != null) {
								application.setCoins(application.getCoins()  + FindTheDifferenceApplication.COINS_PER_SHARE);
								application.saveInventory();
							} else {
								// User clicked the Cancel button

							}
						} else if (error instanceof FacebookOperationCanceledException) {

						} else {
							// Generic, ex: network error

						}
					}

				})
		.build();
		feedDialog.show();
	}

	/**
	 * Builds a full-screen request dialog from params and keeps the dialog and its params in
	 * fields until it completes.
	 */
	private void showDialogWithoutNotificationBar(Bundle params) {
		// Create the dialog
		dialog = new WebDialog.RequestsDialogBuilder(EndlessFinishActivity.this,
				Session.getActiveSession(),
				params).setOnCompleteListener(new WebDialog.OnCompleteListener() { 

			@Override
			public void onComplete(Bundle values, FacebookException error) {
				if (error != null) {
					if (error instanceof FacebookOperationCanceledException) {

					} else {
					}
				} else {

				}
				dialog = null;
				dialogAction = null;
				dialogParams = null;
			}
		})
		.build();

		// The window flags must be set before show so the dialog covers the status bar.
		Window dialog_window = dialog.getWindow();
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		dialogParams = params;
		dialog.show();
	}

	//FUNCTIONS DEALING WITH ACTIVITY EVENTS
	@Override  
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		backPressed = false;

		// Reloads ads on every resume, including one after a skipped pause.
		AdHelper.getInstance(this).onReload(AdHelper.ACTION_AD_ONLY);

		// On a normal resume the shared player is restarted if music is on and it is stopped; if
		// none exists, a looping player is created and stored on the application. After a
		// close-button pause the flag is only set back.
		if(isPaused){
			if(application.mediaPlayer != null){
				if(application.isMusicOn()) 
					if(!application.mediaPlayer.isPlaying()) application.mediaPlayer.start();
			}else{
				if(application.isMusicOn()){
					application.mediaPlayer = MediaPlayer.create(EndlessFinishActivity.this, R.raw.game_music_bg);
					application.mediaPlayer.setLooping(true);
					application.mediaPlayer.start();
				}
			}
		}else{
			isPaused = true;
		}

	}

	@Override 
	public void onPause() {
		super.onPause();
		uiHelper.onPause();

		// Pauses the shared player unless the close button cleared isPaused just before finishing.
		if(isPaused){
			if(application.mediaPlayer != null){
				application.mediaPlayer.pause();
				Log.v("onPause MapActivity","pauziram muziku");
			} 
		}
		
	}

	
	@Override
	public void onBackPressed() {
		// Finishes without clearing isPaused, so onPause pauses the music.
		backPressed = true;
		finish();
	}

	@Override
	protected void onStop() {
		// Ad cleanup runs before the superclass stop.
		AdHelper.getInstance(this).onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the helper's pending call state along with the activity state.
		uiHelper.onSaveInstanceState(outState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Every result passes through the helper first. A native share pays COINS_PER_SHARE only
		// when the dialog completed with the "post" gesture, and errors are ignored.
		uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
			@Override
			public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {

			}

			@Override
			public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
				if (FacebookDialog.getNativeDialogDidComplete(data) && "post".equals(FacebookDialog.getNativeDialogCompletionGesture(data))) {
					application.setCoins(application.getCoins() + FindTheDifferenceApplication.COINS_PER_SHARE);
					application.saveInventory();
				}
			}
		});

		// Results other than the friend picker, such as login and permission screens, go to the
		// active session so it can update its state.
		if (requestCode != PICK_FRIENDS_ACTIVITY) {
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		}
		else {
			displaySelectedFriends(resultCode);
		}
	}

	/**
	 * Joins the names of the selected users kept on the application with ", ", for example "A, B";
	 * an empty or null selection skips this.
	 */
	private void displaySelectedFriends(int resultCode) {
		Collection<GraphUser> selection = this.application.getSelectedUsers();
		if (selection != null && selection.size() > 0) {
			ArrayList<String> names = new ArrayList<String>();
			for (GraphUser user : selection) {
				names.add(user.getName());
			}
			String selectedIDS = TextUtils.join(", ", names);
		}
		Log.v("Display SelectedFriends", "results");
	}


	private void postScoreToScoreboard() {
		Bundle postParams = new Bundle();
		// Reads the static per-game counter, which init resets right after this call returns.
		postParams.putInt("score", FindTheDifferenceApplication.coinsPerGame);

		GraphUser currentFBUser = application.getCurrentFBUser();

		// Posts only when the application has a current Facebook user; a successful reply resets
		// the static counter again.
		if (currentFBUser != null) {
			Request request = new Request(Session.getActiveSession(), "me/scores", postParams, HttpMethod.POST,
					new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					FacebookRequestError fre = response.getError();
					if (fre == null) {
						FindTheDifferenceApplication.coinsPerGame = 0;

					}
				}
			}
					);
			Request.executeBatchAsync(request);
		}
	}

	private void sendRequestDialog() {
		Bundle params = new Bundle();
		params.putString("message", "Learn how to make your Android apps social");
		// Sends the score as a JSON string value, for example {"score":"120"} for 120 coins.
		params.putString("data", "{\"score\":\""+ String.valueOf(coinsToBragChallengeWith) +"\"}");

		WebDialog requestsDialog = (
				new WebDialog.RequestsDialogBuilder(EndlessFinishActivity.this,
						Session.getActiveSession(),
						params))
						.setOnCompleteListener(new OnCompleteListener() {

							@Override
							public void onComplete(Bundle values, FacebookException error) {
								// A cancel exception or a reply without a request id shows the
								// cancelled toast; other errors show nothing.
								if (error != null) {
									if (error instanceof FacebookOperationCanceledException) {
										Toast.makeText(getApplicationContext(), 
												getString(R.string.challenge_cancelled), 
												Toast.LENGTH_SHORT).show();
									}
								}
								else {
									final String requestId = values.getString("request");
									if (requestId != null) {
										Toast.makeText(getApplicationContext(), 
												getString(R.string.challenge_sent), 
												Toast.LENGTH_SHORT).show();
									}
									else {
										Toast.makeText(getApplicationContext(), 
												getString(R.string.challenge_cancelled), 
												Toast.LENGTH_SHORT).show();
									}
								}
							}

						})
						.build();
		
		// The window flags are set before show so the request dialog opens full screen.
		Window dialog_window = requestsDialog.getWindow();
		dialog_window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestsDialog.show();
	}
}
