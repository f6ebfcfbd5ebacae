/*
 * Shows the coin balance in the screen header and passes taps on its settings and earn buttons to
 * the host activity, which must implement OnSettingsSelectListener. onAttach takes the activity as
 * listener, onCreate caches the application, and onCreateView then builds the views through Init,
 * which needs that application for the font and animations. onResume rewrites the coin text, so a
 * balance changed on another screen shows when the fragment comes back.
 */
package com.jallenia;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class HeaderFragment extends Fragment {

	private OnSettingsSelectListener listener;
	private FindTheDifferenceApplication application;
	ImageView raysImageView;
	ImageView lightCoinsImageView;
	ImageView coinsImageView;
	TextView coinsTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate the layout
		View v = inflater
				.inflate(R.layout.fragment_header, container, false);
		Init(v);

		ImageView settingsBtn = (ImageView) v.findViewById(R.id.settingsBtn);
		if (settingsBtn != null) {
			settingsBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					onSettingsButtonClicked();
				}
			});
			// The earn button is looked up and wired only when a settings button was found.
			ImageView earnBtn = (ImageView) v.findViewById(R.id.earnBtn);
			if (earnBtn != null) {
				earnBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						onEarnButtonClicked();
					}
				});
			}
		}

		return v;
	}

	public void onEarnButtonClicked() {
		listener.onEarnButtonClicked();
	}

	public void onSettingsButtonClicked() {
		listener.onSettingsButtonClicked();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(false);
		// Set here because onCreate runs before onCreateView, where Init reads application.
		application = ((FindTheDifferenceApplication) getActivity()
				.getApplication());

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement the listener
		// interface.
		this.listener = (OnSettingsSelectListener) activity;
	}

	public interface OnSettingsSelectListener {

		// called from settings button
		public void onSettingsButtonClicked();

		// called from earn button
		public void onEarnButtonClicked();
	}

	@Override
	public void onResume() {
		super.onResume();
		personalizeFragment();
	}
	

	private void personalizeFragment() {
		coinsTextView.setTypeface(application.getFontStyle());

		if (application.isLoggedIn()) {
			coinsTextView.setText(" " + String.valueOf(application.getCoins())
					+ " ");

		} else {
			coinsTextView.setText(" " + String.valueOf(application.getCoins())
					+ " ");
		}
	}

	
	public void Init(View v){
		// set up views and coin animations
				coinsTextView = (TextView) v.findViewById(R.id.coinsTextView);
				coinsTextView.setTypeface(application.getFontStyle());		
			
				
				
				// The rays and the light-coin sparkle start hidden and appear only once the coin
				// bounce finishes.
				raysImageView = (ImageView) v.findViewById(R.id.raysBtn);
				raysImageView.setVisibility(View.INVISIBLE);
				lightCoinsImageView = (ImageView) v
						.findViewById(R.id.lightCoinsImageView);
				lightCoinsImageView.setVisibility(View.INVISIBLE);

				lightCoinsImageView
						.setBackgroundResource(R.drawable.animation_coin_star);
				final Animation raysAnimation = AnimationUtils.loadAnimation(
						application, R.anim.animation_ray);
				// Keeps the rays at their final animated state instead of snapping back.
				raysAnimation.setFillAfter(true);
				raysAnimation.setFillEnabled(true);

				coinsImageView = (ImageView) v.findViewById(R.id.coins);

				Animation coinsAnimation = AnimationUtils.loadAnimation(
						application, R.anim.animation_bounce_coins);
				// The bounce waits 700 ms before it starts.
				coinsAnimation.setStartOffset(700);
				coinsImageView.startAnimation(coinsAnimation);

				coinsAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						raysImageView.setVisibility(View.VISIBLE);
						lightCoinsImageView.setVisibility(View.VISIBLE);

						raysImageView.startAnimation(raysAnimation);
					}
				});

				// The sparkle frame animation starts at once while its view is still invisible, so
				// it is already running when the view is revealed.
				AnimationDrawable lightCoinsAnimation = (AnimationDrawable) lightCoinsImageView
						.getBackground();
				lightCoinsAnimation.start();
	}
}
