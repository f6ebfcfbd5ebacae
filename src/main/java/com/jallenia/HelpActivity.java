/*
 * Shows a help image chosen by the stored language and keeps the application's shared looping
 * background music in step with this screen. The isPaused flag decides on each pause whether
 * leaving this screen should pause the music. The header buttons and back press clear it so the
 * music keeps playing, and onResume sets it back to true.
 */
package com.jallenia;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

public class HelpActivity extends FragmentActivity implements
		HeaderFragment.OnSettingsSelectListener {
	float mx, my;
	ImageView imgHelp;
	ListView listOfOffers;
	FindTheDifferenceApplication application;
	TextView HelpTextView;
	/**
	 * True means the next onPause pauses the shared music. It is set to false just before
	 * navigation that should keep the music playing.
	 */
	boolean isPaused = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.help_activity);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		application = (FindTheDifferenceApplication) getApplication();

		imgHelp = (ImageView) findViewById(R.id.imgHelp);

		// Atualiza nossa base de inventário.
		application.loadInventory();

		// Sets the default locale and the resource configuration before any later resource
		// lookups. The image below is picked by an explicit switch, and a code other than the four
		// listed leaves the layout's image unchanged.
		setLocale(application.getLanguage());
		switch (application.getLanguage()) {
		case "po":
			imgHelp.setImageResource(R.drawable.help_txt_pt);
			break;
		case "es":
			imgHelp.setImageResource(R.drawable.help_txt_es);
			break;
		case "en":
			imgHelp.setImageResource(R.drawable.help_txt);
			break;
		case "ru":
			imgHelp.setImageResource(R.drawable.help_txt_ru);
			break;
		}

	}

	@Override
	public void onSettingsButtonClicked() {
		isPaused = false;
	}

	@Override
	public void onEarnButtonClicked() {
		isPaused = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isPaused) {
			if (application.mediaPlayer != null)
				application.mediaPlayer.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When the flag was cleared, music is left alone on this resume and the flag is set again.
		// Otherwise the music restarts if it is enabled, and the looping player is created on
		// first use.
		if (isPaused) {
			if (application.mediaPlayer != null) {
				if (application.isMusicOn()
						&& !application.mediaPlayer.isPlaying())
					application.mediaPlayer.start();
			} else if (application.isMusicOn()) {
				application.mediaPlayer = MediaPlayer
						.create(HelpActivity.this, R.raw.game_music_bg);
				application.mediaPlayer.setLooping(true);
				application.mediaPlayer.start();
			}
		} else
			isPaused = true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isPaused = false;
	}

	private void setLocale(String lang) {

		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Log.v("LOCALE", Locale.getDefault().toString());
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		onConfigurationChanged(config);

	}

	@Override
	public void onConfigurationChanged(Configuration conf) {
		super.onConfigurationChanged(conf);
		getBaseContext().getResources().updateConfiguration(conf,
				getBaseContext().getResources().getDisplayMetrics());
	}
}
