/*
 * Shows the game's Facebook score leaderboard and lets the player invite friends for coins.
 * onCreate wires the views and click handlers, then fetchScoreboardEntries asks the Graph API for
 * the app's scores, parses and sorts them, stores them on the shared application object, and
 * AddUsersToLeaderboard swaps the loading view for the list. The invite button opens the Facebook
 * requests dialog, or starts UserToFbActivity when no session is open, and a completed dialog
 * credits coins for ids not already stored. The isPaused flag links onPause and onResume so that
 * leaving through this screen's own buttons does not pause the shared music.
 */
package com.jallenia;

import CustomComponents.AlertInfo;
import CustomComponents.AutoResizeTextView;
import CustomComponents.CustomScoreboardAdapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Helper.InternetHelper;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.WebDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreboardActivity extends Activity implements Session.StatusCallback {

	private UiLifecycleHelper uiHelper;
	/**
	 * Only used by requestPublishPermissions, together with REAUTH_ACTIVITY_CODE, which
	 * onActivityResult uses to pick out the result to hand back to the session.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	private boolean pendingAnnounce = false;
	private static final int REAUTH_ACTIVITY_CODE = 100;
	private static final String PENDING_ANNOUNCE_KEY = "pendingAnnounce";
	private AutoResizeTextView leaderboardTitleTextView;
	private AutoResizeTextView leaderboardInviteFriendsTextView;
	private ListView leaderboardListView;
	private RelativeLayout mainRelativeLayout;
	FindTheDifferenceApplication application;
	private ImageView loading;
	private LinearLayout loadingHolderLinearLayout;
	private ImageView leaderboardCloseImageView;
	private LinearLayout inviteFriendsImageView;
	private TextView inviteFbTextView;
	/**
	 * True by default. The close and back handlers, and invite when it opens the login screen, set
	 * it to false so that leaving through them does not pause the shared music in onPause. The next
	 * onResume then skips the music handling once and sets it back to true.
	 */
	boolean isPaused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboards_activity);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		application = (FindTheDifferenceApplication) getApplication();

		leaderboardTitleTextView = (AutoResizeTextView) findViewById(R.id.leaderboardTitleTextView);
		leaderboardInviteFriendsTextView = (AutoResizeTextView) findViewById(R.id.leaderboardInviteFriendsTextView);

		leaderboardTitleTextView.setTypeface(application.getFontStyle());
		leaderboardTitleTextView.setText(" "
				+ getString(R.string.leaderboardsText) + " ");
		leaderboardInviteFriendsTextView.setText(" "
				+ getString(R.string.inviteFriends) + " ");
		

		loading = (ImageView) findViewById(R.id.loading);
		loading.setBackgroundResource(R.drawable.loading);

		mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelLayout);

		leaderboardCloseImageView = (ImageView) findViewById(R.id.leaderboardCloseImageView);
		inviteFriendsImageView = (LinearLayout) findViewById(R.id.leaderboardInviteFriendsImageView);
		inviteFbTextView = (TextView) findViewById(R.id.leaderboardInviteFriendsTextView);
		inviteFbTextView.setTypeface(application.getFontStyle());
		loadingHolderLinearLayout = (LinearLayout) findViewById(R.id.loadingHolderLinearLayout);

		// Plays the click sound only when sound is enabled, and clears isPaused before finish so
		// that the onPause that follows leaves the music running.
		leaderboardCloseImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isPaused = false;
				if (application.isSoundOn())
					application.soundPool.play(application.soundIds[0],
							1, 1, 1, 0, 1f);
				isPaused = false;
				finish();
			}
		});

		inviteFriendsImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Invites and the alert are dialogs on this screen; only the login screen leaves it.
				if (InternetHelper.isNetworkAvailable(getApplicationContext())) {
					if (Session.getActiveSession() != null && Session.getActiveSession().isOpened())
						sendRequestDialog();
					else {
						isPaused = false;
						startActivity(new Intent(ScoreboardActivity.this, UserToFbActivity.class));
					}
				} else
					new AlertInfo(ScoreboardActivity.this, getResources()
							.getString(R.string.error_connection),
							1).show();
			}
		});

		// The request is asynchronous, so the loading view stays on screen until the callback
		// calls AddUsersToLeaderboard.
		fetchScoreboardEntries();

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		AnimationDrawable frameAnimation = (AnimationDrawable) loading
				.getBackground();
		frameAnimation.start();
	}

	/**
	 * Sends a DELETE for the current user's scores path on the open session; the callback only
	 * logs, so the shown leaderboard is not refreshed.
	 */
	private void resetLeaderboard() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (session.isOpened()) {
				Request request = new Request(session,
						application.getCurrentFBUser().getId() + "/scores",
						null, HttpMethod.DELETE, new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								Log.v("ScoreboardActivity", "OBRISANOOOO");
							}
						});
				request.executeAsync();
			}
		}
	}

	/**
	 * With no open session nothing is requested, AddUsersToLeaderboard is never reached and the
	 * loading holder stays visible.
	 */
	private void fetchScoreboardEntries() {
		Session session = Session.getActiveSession();
		if (session != null) {
			if (session.isOpened()) {
				final ArrayList<ScoreboardEntry> scoreboardEntriesList = new ArrayList<ScoreboardEntry>();
				Request request = Request.newGraphPathRequest(session,
						getString(R.string.applicationId) + "/scores",
						new Request.Callback() {

							@Override
							public void onCompleted(Response response) {
								Log.v("ScoreboardActivity",
										"Fetching score successfull!"
												+ response.toString());

								// A failed request has no graph object and leaves the board empty.
								JSONArray jsonObjects = response.getGraphObject() == null ? null
										: (JSONArray) response.getGraphObject().getProperty("data");
								if (jsonObjects != null) {
									for (int i = 0; i < jsonObjects.length(); i++) {
										JSONObject jsonObject;
										try {
											// A missing score, user, name or id key throws
											// JSONException, which skips only that entry and keeps
											// the loop going.
											jsonObject = jsonObjects
													.getJSONObject(i);
											int score = jsonObject
													.getInt("score");
											String userName = jsonObject
													.getJSONObject("user")
													.getString("name");
											String id = jsonObject.getJSONObject(
													"user").getString("id");
											// Entries with a negative score are dropped.
											if (id != null && userName != null
													&& score >= 0) {
												ScoreboardEntry scoreboardEntry = new ScoreboardEntry(
														id, userName, score);
												scoreboardEntriesList
														.add(scoreboardEntry);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}

								// Highest scores first
								Comparator scoreboardEntriesScoreComparator = Collections
										.reverseOrder();
								Collections.sort(scoreboardEntriesList,
										scoreboardEntriesScoreComparator);

								// The sorted list is kept on the application object, and
								// AddUsersToLeaderboard reads it back from there rather than from
								// this local.
								application
										.setScoreboardEntriesList(scoreboardEntriesList);
								AddUsersToLeaderboard();
								Log.v("ScoreboardActivity", "gotovooo");

							}
						});

				request.executeAsync();

			}
		}
	}

	/**
	 * Hides the loading holder and shows the main layout, then binds the adapter, which is given
	 * the current user's id along with the stored entries.
	 */
	private void AddUsersToLeaderboard() {

		mainRelativeLayout.setVisibility(View.VISIBLE);
		loadingHolderLinearLayout.setVisibility(View.GONE);

		leaderboardListView = (ListView) findViewById(R.id.leaderboardListView);
		leaderboardListView.removeAllViewsInLayout();

		// Without a current Facebook user no adapter is set, so the board stays empty even when
		// entries were fetched.
		if (application.getCurrentFBUser() != null) {
			CustomScoreboardAdapter adapter = new CustomScoreboardAdapter(this,
					application.getScoreboardEntriesList(), application
							.getCurrentFBUser().getId());

			leaderboardListView.setAdapter(adapter);
		}

	}

	protected void onSessionStateChange(Session session, SessionState state,
			Exception exception) {
		if (session != null && session.isOpened()) {
			state.equals(SessionState.OPENED_TOKEN_UPDATED);
		}
	}

	@SuppressWarnings("deprecation")
	private void requestPublishPermissions() {
		Session session = Session.getActiveSession();
		if (session != null) {
			Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
					this, PERMISSIONS).setRequestCode(REAUTH_ACTIVITY_CODE);
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Example: pressing invite with no session sets isPaused to false and opens the login
		// screen, onPause skips pausing, and on return this branch is skipped once while the flag
		// is set back to true.
		if (isPaused) {

			if (application.mediaPlayer != null) {
				if (application.isMusicOn()
						&& !application.mediaPlayer.isPlaying()) {
					application.mediaPlayer.start();
				}
			} else {
				// The player is created lazily the first time music is on and none exists, and it
				// loops.
				if (application.isMusicOn()) {
					application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
					application.mediaPlayer.setLooping(true);
					application.mediaPlayer.start();
				}
			}

		} else
			isPaused = true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores pendingAnnounce under PENDING_ANNOUNCE_KEY.
		outState.putBoolean(PENDING_ANNOUNCE_KEY, pendingAnnounce);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Pauses the shared player only on an ordinary leave, such as the app going to the
		// background.
		if (isPaused
				&& application.mediaPlayer != null) {
			application.mediaPlayer.pause();
		}

	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed only starts finishing; onPause runs after this method returns, so
		// setting isPaused here still keeps the music playing.
		super.onBackPressed();
		isPaused = false;
		if (application.isSoundOn())
			application.soundPool.play(application.soundIds[0],
					1, 1, 1, 0, 1f);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		onSessionStateChange(session, state, exception);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the publish permission request is passed on to the active session; other request
		// codes are ignored.
		if (requestCode == REAUTH_ACTIVITY_CODE) {
			Session session = Session.getActiveSession();
			if (session != null) {
				session.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}

	public void sendRequestDialog() {
		// The message is the invitation text, and the dialog picks the recipients.
		Bundle params = new Bundle();
		params.putString("message", getString(R.string.invitationFBText));

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this,
				Session.getActiveSession(), params))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						// Cancelling or a network error only logs; no ids are stored and no coins
						// are given.
						if (error != null) {
							if (error instanceof FacebookOperationCanceledException) {
								Log.v("Request cancelled", "Request cancelled");
							} else {
								Log.v("Network Error", "Network Error");
							}
						} else {
							// Ids and coins are recorded before requestId is checked, so a
							// completed dialog without a request id still goes through
							// getSelectedFriednsInvitation.
							ArrayList<String> invitedFriendsIds = getSelectedFriednsInvitation(values);

							application
									.setInvitedFriendsIds(invitedFriendsIds);
							application.saveInventory();
							final String requestId = values
									.getString("request");
							if (requestId != null) {
								Log.v("Request sent", "Request sent");
							} else {
								Log.v("Request canceled", "Request canceled");
							}

						}

					}

				}).build();

		// Fullscreen must be set on the window before show so the dialog matches the fullscreen
		// game.
		requestsDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		requestsDialog.show();

	}

	/**
	 * Reloads the saved inventory first, so duplicates are checked against ids from earlier runs.
	 * With a null bundle the stored list is returned unchanged.
	 */
	public ArrayList<String> getSelectedFriednsInvitation(Bundle values) {

		application.loadInventory();
		ArrayList<String> invitedFriendIds = application.getInvitedFriendsIds();

		if (values != null) {
			int count = 0;
			String to = null;
			// Reward each newly invited friend once; the "to[n]" keys end with null
			do {
				// Example: to[0] is "a", which is already stored, to[1] is "b" and to[2] is
				// absent; only "b" is added, coins rise by one COINS_BY_INVITE_FRIENDS, and the
				// null at index 2 ends the loop.
				to = values.getString("to[" + count + "]");
				// An empty string is skipped but does not stop the loop; only null does.
				if (!TextUtils.isEmpty(to)) {
					if (!invitedFriendIds.contains(to)) {
						invitedFriendIds.add(to);
						application.setCoins(application.getCoins()
								+ FindTheDifferenceApplication.COINS_BY_INVITE_FRIENDS);
					}
				}
				count++;
			} while (to != null);

		}

		return invitedFriendIds;
	}
}
