/*
 * Main menu fragment offering arcade, endless, help and leaderboard buttons, each forwarding its
 * click to the host activity through OnMainMenuSelectListener. onCreate fetches the shared
 * application, and onCreateView sets fonts and padded labels and then calls
 * personalizeHomeFragment. onResume reloads the inventory, refreshes the header, runs
 * personalizeHomeFragment again and re-reads the labels. The leaderboard entry is shown only while
 * a Facebook session is open. The fragment also implements the header's listener with empty
 * handlers and can request publish permissions on a given session.
 */
package com.jallenia;

import CustomComponents.MagicTextView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;

import java.util.Arrays;
import java.util.List;

public class MainMenuFragment extends Fragment implements
		HeaderFragment.OnSettingsSelectListener {

	ImageView leadbordButton;
	private OnMainMenuSelectListener listener;
	// Imagens da opcao
	RelativeLayout leaderBoardLayout;
	HeaderFragment headerFragment;

	private FindTheDifferenceApplication application;

	// Textviews dos botoes
	private MagicTextView arcadeTextView;
	private MagicTextView endlessTextView;
	private MagicTextView helpTextView;
	private MagicTextView leaderboardsTextView;

	public interface OnMainMenuSelectListener {
		public void onScoreBoardClicked();

		public void onArcadeButtonClicked();

		public void onHelpButtonClicked();

		public void onEndlessButtonClicked();
	}

	public void onHelpButtonClicked() {
		listener.onHelpButtonClicked();
	}

	public void onArcadeButtonClicked() {
		listener.onArcadeButtonClicked();
	}

	public void onEndlessButtonClicked() {
		listener.onEndlessButtonClicked();
	}

	public void onScoreBoardClicked() {
		listener.onScoreBoardClicked();
	}

	@Override
	public void onEarnButtonClicked() {
		// Earn button Unsupported
	}

	@Override
	public void onSettingsButtonClicked() {
		// Settings Button unsupported

	}

	/**
	 * Request code attached to the publish-permission request; results come back through
	 * onActivityResult.
	 */
	private static final int REAUTH_ACTIVITY_CODE = 100;
	// Sets the permissions we want to request from the user.
	private static final List<String> PERMISSIONS = Arrays.asList(
			"publish_actions", "user_friends");
	private static final String PENDING_POST_KEY = "pendingPost";
	private boolean pendingPost = false;

	public boolean isPendingPost() {
		return pendingPost;
	}

	public void setPendingPost(boolean pendingPost) {
		this.pendingPost = pendingPost;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_main_menu,
				container, false);

		leadbordButton = (ImageView) rootView.findViewById(R.id.leaderboardBtn);
		leaderBoardLayout = (RelativeLayout) rootView
				.findViewById(R.id.leaderboardRelLayout);

		// Looked up through the fragment manager, not rootView, so it may be null, which onResume
		// checks before calling it.
		headerFragment = (HeaderFragment) getFragmentManager()
				.findFragmentById(R.id.headerFragment);

		// Fontes
		arcadeTextView = (MagicTextView) rootView
				.findViewById(R.id.arcadeTextView);

		// application is already set here because onCreate runs before onCreateView.
		arcadeTextView.setTypeface(application.getFontStyle());
		// Labels are padded with a space on each side, and updateButtonsLanguage rebuilds them the
		// same way.
		arcadeTextView.setText(" " + getString(R.string.arcadeText) + " ");
		endlessTextView = (MagicTextView) rootView
				.findViewById(R.id.endlessTextView);
		endlessTextView.setTypeface(application.getFontStyle());
		endlessTextView.setText(" " + getString(R.string.endlessText) + " ");
		helpTextView = (MagicTextView) rootView.findViewById(R.id.helpTextView);
		helpTextView.setTypeface(application.getFontStyle());
		helpTextView.setText(" " + getString(R.string.helpText) + " ");
		leaderboardsTextView = (MagicTextView) rootView
				.findViewById(R.id.leaderboardsTextView);
		leaderboardsTextView.setTypeface(application.getFontStyle());
		leaderboardsTextView.setText(" "
				+ getString(R.string.leaderboardsText) + " ");

		// Called after all four text views exist, since it sets their typefaces and visibility.
		personalizeHomeFragment();

		// Each button is looked up and wired only if it is present in the inflated layout; a
		// missing view is skipped instead of throwing.
		ImageView imageButton = (ImageView) rootView.findViewById(R.id.helpBtn);
		if (imageButton != null) {
			imageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onHelpButtonClicked();
				}
			});
		}

		imageButton = (ImageView) rootView.findViewById(R.id.arcadeBtn);
		if (imageButton != null) {
			imageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onArcadeButtonClicked();
				}
			});
		}

		imageButton = (ImageView) rootView.findViewById(R.id.endlessBtn);
		if (imageButton != null) {
			imageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onEndlessButtonClicked();
				}
			});
		}

		imageButton = (ImageView) rootView.findViewById(R.id.leaderboardBtn);
		if (imageButton != null) {
			imageButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onScoreBoardClicked();
				}
			});
		}

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so application and pendingPost survive while the
		// views and headerFragment are rebuilt by onCreateView.
		setRetainInstance(true);
		application = (FindTheDifferenceApplication) getActivity()
				.getApplication();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host activity that does not implement OnMainMenuSelectListener makes this cast throw
		// ClassCastException at attach time.
		listener = (OnMainMenuSelectListener) activity;

	}

	/**
	 * Does nothing for a null session. Otherwise it asks for publish_actions and user_friends with
	 * friends as the default audience, tagged with REAUTH_ACTIVITY_CODE and issued on behalf of
	 * this fragment.
	 */
	void requestPublishPermissions(Session session) {

		if (session != null) {
			session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
					this, PERMISSIONS)
					.setDefaultAudience(SessionDefaultAudience.FRIENDS)
					.setRequestCode(REAUTH_ACTIVITY_CODE));
		}
	}

	void personalizeHomeFragment() {

		Log.v("MainManuFragment", "Personalziing fragment");
		// Permite/proibe acesso ao leaderboard (sem login, nao ha acesso)

		Session session = Session.getActiveSession();
		setTextOnViews();
		// Needs a session that exists and is opened; a closed or missing session hides the
		// leaderboard.
		if (session != null && session.isOpened()) {
			Log.v("MainManuFragment", "Session is opened setting leaderboard button");
			leaderBoardLayout.setVisibility(View.VISIBLE);
			leadbordButton.setVisibility(View.VISIBLE);
			leaderboardsTextView.setVisibility(View.VISIBLE);
			leaderboardsTextView.invalidate();
		} else {
			// The layout and button use GONE to free their space, while the label uses INVISIBLE
			// and keeps its space.
			leaderBoardLayout.setVisibility(View.GONE);
			leadbordButton.setVisibility(View.GONE);
			leaderboardsTextView.setVisibility(View.INVISIBLE);
			leaderboardsTextView.invalidate();
		}
	}

	public void setTextOnViews() {
		leaderboardsTextView.setTypeface(application.getFontStyle());
		arcadeTextView.setTypeface(application.getFontStyle());
		endlessTextView.setTypeface(application.getFontStyle());
		helpTextView.setTypeface(application.getFontStyle());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v("MainManuFragment", "Resuming fragment");

		// Reloads the shared inventory on each return to the menu.
		application.loadInventory();
		// Forwards the resume to the header explicitly so it refreshes along with the menu.
		if (headerFragment != null)
			headerFragment.onResume();
		personalizeHomeFragment();

		// Re-reads the labels so a locale change made while away shows here.
		updateButtonsLanguage();

	}

	/**
	 * getString resolves against the current resource configuration, so the labels follow whatever
	 * locale is active when this runs.
	 */
	public void updateButtonsLanguage() {
		endlessTextView.setText(" " + getString(R.string.endlessText) + " ");
		arcadeTextView.setText(" " + getString(R.string.arcadeText) + " ");
		helpTextView.setText(" " + getString(R.string.helpText) + " ");
		leaderboardsTextView.setText(" "
				+ getString(R.string.leaderboardsText) + " ");
	}
}
