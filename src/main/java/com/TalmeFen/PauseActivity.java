/*
 * Shows the pause screen as its own activity. The "activity" intent extra picks the game it
 * controls: "arcade" acts on the static state of TalmeFenActivity, and any other value acts on
 * SolsaZaActivity. Resuming stores the remaining time in the game activity's static timerLeft,
 * cancels its countdown and sets the application's exutDuringGame flag. Going to the main menu
 * resets coins to the game's starting amount, saves the inventory and finishes the game activity.
 * The isPaused flag keeps music playing when this screen closes through a button, and pauses it
 * when the screen is left another way.
 */
package com.TalmeFen;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.SolsaZa.SolsaZaActivity;
import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;

public class PauseActivity extends Activity implements View.OnClickListener {
    public Activity c;
    public Dialog d;
    public ImageView mainMenu, CloseImageView, resume;
    public TextView title_text;
    /**
     * Read in onCreate from the "activity" extra; onClick calls equals on it, so the starting
     * intent must supply it.
     */
    String activity;
    String message;
    boolean isPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pause_dialog_layout);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        activity = getIntent().getStringExtra("activity");
        title_text = (TextView) findViewById(R.id.pausedGameTitleTextView);
        title_text.setTypeface(((FindTheDifferenceApplication) getApplication()).getFontStyle());
        title_text.setText(getString(R.string.pauseText));

        mainMenu = (ImageView) findViewById(R.id.pausedGameMainMenuImageView);
        mainMenu.setOnClickListener(this);

        CloseImageView = (ImageView) findViewById(R.id.CloseImageView);
        CloseImageView.setOnClickListener(this);

        resume = (ImageView) findViewById(R.id.pausedGameNextImageView);
        resume.setOnClickListener(this);

    }

    public void setText(String mText) {
        title_text.setText(mText);
    }


    @Override
    public void onClick(View v) {
        // Clearing the flag before finishing means onPause will not pause the music on the way
        // back to the game.
        isPaused = false;
        if (((FindTheDifferenceApplication) getApplication()).isSoundOn()) {
            ((FindTheDifferenceApplication) getApplication()).soundPool.play(((FindTheDifferenceApplication) getApplication()).soundIds[0], 1, 1, 1, 0, 1f);
        }

        switch (v.getId()) {
            case R.id.CloseImageView:
                // Finishing here and again inside the resume helper is harmless, because finish on
                // an activity already finishing just closes it.
                finish();
                if (activity.equals("arcade")) {
                    onResumeSelectedArcade();
                } else {
                    onResumeSelectedEndless();
                }
                break;
            case R.id.pausedGameNextImageView:
                if (activity.equals("arcade")) {
                    onResumeSelectedArcade();
                } else {
                    onResumeSelectedEndless();
                }
                break;
            case R.id.pausedGameMainMenuImageView:
                // After the main-menu helper resets coins and finishes the game, the resume helper
                // also runs, storing the time left and setting exutDuringGame.
                if (activity.equals("arcade")) {
                    onMainMenuSelectedArcade();
                } else {
                    onMainMenuSelectedEndless();
                }
                if (activity.equals("arcade")) {
                    onResumeSelectedArcade();
                } else {
                    onResumeSelectedEndless();
                }
                break;
            default:
                break;
        }

    }


    private void onResumeSelectedArcade() {
        // Saving the time left lets the game activity restart its clock from where it stopped once
        // it is visible again.
        TalmeFenActivity.timerLeft = TalmeFenActivity.fragmentHeader.getTimeLeft();
        if (TalmeFenActivity.fragmentHeader != null && TalmeFenActivity.fragmentHeader.countDownTimer != null) {
            TalmeFenActivity.fragmentHeader.countDownTimer.cancel();
        }
        ((FindTheDifferenceApplication) getApplication()).exutDuringGame = true;
        finish();
    }

    private void onResumeSelectedEndless() {
        SolsaZaActivity.timerLeft = SolsaZaActivity.fragmentHeader.getTimeLeft();
        if (SolsaZaActivity.fragmentHeader != null && SolsaZaActivity.fragmentHeader.countDownTimer != null) {
            SolsaZaActivity.fragmentHeader.countDownTimer.cancel();
        }
        ((FindTheDifferenceApplication) getApplication()).exutDuringGame = true;
        finish();
    }

    private void onMainMenuSelectedArcade() {
        if (TalmeFenActivity.fragmentHeader != null && TalmeFenActivity.fragmentHeader.countDownTimer != null) {
            TalmeFenActivity.fragmentHeader.countDownTimer.cancel();
        }
        ((FindTheDifferenceApplication) getApplication()).setCoins(TalmeFenActivity.getStartAmountOfCoins());
        ((FindTheDifferenceApplication) getApplication()).saveInventory();

        TalmeFenActivity.activity.finish();
        finish();
    }

    private void onMainMenuSelectedEndless() {
        if (SolsaZaActivity.fragmentHeader != null && SolsaZaActivity.fragmentHeader.countDownTimer != null) {
            SolsaZaActivity.fragmentHeader.countDownTimer.cancel();
        }
        ((FindTheDifferenceApplication) getApplication()).setCoins(SolsaZaActivity.getStartAmountOfCoins());
        ((FindTheDifferenceApplication) getApplication()).saveInventory();
        ((FindTheDifferenceApplication) getApplication()).setHintHelpsLeft(1);
        ((FindTheDifferenceApplication) getApplication()).setTimeHelpsLeft(1);
        SolsaZaActivity.activity.finish();
        finish();

    }

    /**
     * Without a call to super, the back key leaves this screen open; it only clears isPaused.
     */
    @Override
    public void onBackPressed() {

        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is false after a button press or back key, so music keeps playing; it is true
        // otherwise, for example when the app goes to the background.
        if (isPaused) {
            if (((FindTheDifferenceApplication) getApplication()).mediaPlayer != null) {
                ((FindTheDifferenceApplication) getApplication()).mediaPlayer.pause();
                Log.v("onPause MapActivity", "pauziram muziku");
            }

        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // The first onResume only arms the flag; later ones restart the music if it is on,
        // creating a looping player when none exists.
        if (isPaused) {
            if (((FindTheDifferenceApplication) getApplication()).mediaPlayer != null) {
                if (((FindTheDifferenceApplication) getApplication()).isMusicOn()) {
                    if (!((FindTheDifferenceApplication) getApplication()).mediaPlayer.isPlaying()) {
                        ((FindTheDifferenceApplication) getApplication()).mediaPlayer.start();
                    }
                }

            } else {
                if (((FindTheDifferenceApplication) getApplication()).isMusicOn()) {
                    ((FindTheDifferenceApplication) getApplication()).mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
                    ((FindTheDifferenceApplication) getApplication()).mediaPlayer.setLooping(true);
                    ((FindTheDifferenceApplication) getApplication()).mediaPlayer.start();
                }
            }
        } else {
            isPaused = true;
        }

    }


}
