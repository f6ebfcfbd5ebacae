/*
 * Home screen fragment offering guest play, a sound toggle and Facebook login, forwarding each
 * choice to the hosting activity through OnItemSelectedListener. onAttach checks and stores the
 * activity as the listener, and onCreate fetches the shared application object. onCreateView wires
 * the buttons and then calls updateLayout, which runs again on each resume to pick
 * language-specific button images. The instance is retained across configuration changes, so
 * onAttach points the listener at each new activity.
 */
package com.jallenia;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.LoginButton;

import java.util.Arrays;

public class HomeFragment extends Fragment {

	private ImageView guestButton, logo, soundMainImageView;
	private LoginButton loginButton;
	private FindTheDifferenceApplication application;
	private OnItemSelectedListener listener;

	/**
	 * Implemented by the host activity, which onAttach enforces.
	 */
	public interface OnItemSelectedListener {
		public void onGuestButtonSelected();

		public void onFBError(int error);

		public void onSoundButtonSelected();
	}

	public void onGuestButtonSelected() {
		listener.onGuestButtonSelected();
	}

	public void onSoundButtonSelected() {
		listener.onSoundButtonSelected();
	}

	public void onFBError(int error) {
		listener.onFBError(error);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		View rootView = inflater.inflate(R.layout.fragment_home, container,
				false);

		loginButton = (LoginButton) rootView.findViewById(R.id.loginBtn);
		loginButton.setPublishPermissions(Arrays.asList("publish_actions",
				"user_friends"));
		logo = (ImageView) rootView.findViewById(R.id.logoImageView);

		soundMainImageView = (ImageView) rootView
				.findViewById(R.id.soundMainImageView);

		soundMainImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSoundButtonSelected();
			}
		});

		// Pulses the logo with a 1000 ms cycle that repeats indefinitely.
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.pulse);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		logo.startAnimation(anim);

		if (loginButton != null) {
			loginButton.setPublishPermissions(Arrays.asList("publish_actions",
					"user_friends"));
			loginButton.setOnErrorListener(new LoginButton.OnErrorListener() {

				@Override
				public void onError(FacebookException error) {
					// A cancelled login is reported as 0, and every other failure, including a
					// null exception, is reported as 1.
					if (error != null
							&& error instanceof FacebookOperationCanceledException) {
						onFBError(0); // Cancelar?
					} else {
						onFBError(1); // Erro generico?
					}
				}
			});
		}

		guestButton = (ImageView) rootView.findViewById(R.id.guestPlayImageView);

		if (guestButton != null) {
			guestButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onGuestButtonSelected();
				}
			});
		}
		// Runs only after loginButton and guestButton are looked up, because updateLayout sets
		// images on both.
		updateLayout();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance across configuration changes; the fields survive, but the views are
		// rebuilt in onCreateView.
		setRetainInstance(true);

		application = (FindTheDifferenceApplication) getActivity()
				.getApplication();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails early with a ClassCastException naming the activity, rather than on the first
		// click.
		if (!(activity instanceof OnItemSelectedListener)) {
			throw new ClassCastException(activity.toString()
					+ " must implemenet HomeFragment.OnItemSelectedListener");
		}
		listener = (OnItemSelectedListener) activity;

	}

	/**
	 * This runs on create and on every resume. A logged-in user keeps the login button's current
	 * background; otherwise the inventory is reloaded and the background chosen by language. Codes
	 * are "po", "es", "en" and "ru", and anything else falls back to English. A null language
	 * throws NullPointerException.
	 */
	private void updateLayout() {

		String language = application.getLanguage();
		if (application.isLoggedIn()) {
			application.getCurrentFBUser();
		} else {
			application.loadInventory();
			switch (language) {

			case "po":
				loginButton.setBackgroundResource(R.drawable.btn_fb_login_port);
				break;
			case "es":
				loginButton.setBackgroundResource(R.drawable.btn_fb_login_es);
				break;
			case "en":
				loginButton.setBackgroundResource(R.drawable.btn_fb_login);
				break;
			case "ru":
				loginButton.setBackgroundResource(R.drawable.btn_fb_login_ru);
				break;
			default:
				loginButton.setBackgroundResource(R.drawable.btn_fb_login);
			}
		}

		// Runs whether or not the user is logged in, so the play button always follows the current
		// language and falls back to the English image.
		switch (language) {
		case "po":
			guestButton.setImageResource(R.drawable.btn_play_home_port);
			break;
		case "es":
			guestButton.setImageResource(R.drawable.btn_play_home_esp);
			break;
		case "en":
			guestButton.setImageResource(R.drawable.btn_play_home);
			break;
		case "ru":
			guestButton.setImageResource(R.drawable.btn_play_home_ru);
			break;
		default:
			guestButton.setImageResource(R.drawable.btn_play_home);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the images on each return, so a language changed while away shows here.
		updateLayout();
	}

}
