/*
 * Builds the in-game footer bar with the time-help, hint-help and sound buttons, and relays their
 * taps to the host activity through OnFooterSelectListener, which onAttach captures from the
 * activity. The shared FindTheDifferenceApplication supplies the font, the remaining help counts,
 * the music flag and the one MediaPlayer, so the footer and other screens read and change the same
 * state. The counter methods write into text views that onCreateView creates, so they may only be
 * called after the view exists.
 */
package com.TalmeFen;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;

public class GameFooterFragment extends Fragment {


    /**
     * Set in onAttach; each forwarding method below dereferences it without a check, so taps
     * before attach would fail.
     */
    private OnFooterSelectListener listener;
    private ImageView TimerHelpImageView, HintHelpImageView, SoundImageView;
    private TextView TimerHelpTextView, HintHelpTextView;
    /**
     * Fetched in onCreateView, so setMusic and the counter methods depend on the view having been
     * created first.
     */
    FindTheDifferenceApplication application;

    public interface OnFooterSelectListener {
        public void onPauseButtonClicked();
        public void onHintHelpClicked();
        public void onTimeHelpClicked();
    }

    /**
     * Each of these three methods only forwards to the host activity, which decides what a pause,
     * hint or time help does.
     */
    public void onPauseButtonClicked()
    {
        listener.onPauseButtonClicked();
    }

    public void onHintHelpClicked() {
        listener.onHintHelpClicked();
    }

    public void onTimeHelpClicked() {
        listener.onTimeHelpClicked();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_game_footer, container,
                false);
        application = (FindTheDifferenceApplication) getActivity().getApplication();
        TimerHelpImageView = (ImageView)view.findViewById(R.id.gameArcadeFooterTime);
        HintHelpImageView = (ImageView)view.findViewById(R.id.gameArcadeFooterHint);
        SoundImageView = (ImageView)view.findViewById(R.id.gameArcadeFooterSound);
        TimerHelpTextView = (TextView)view.findViewById(R.id.TimeHelpLeftTextView);
        HintHelpTextView = (TextView)view.findViewById(R.id.HintHelpLeftTextView);
        TimerHelpTextView.setTypeface(application.getFontStyle());
        HintHelpTextView.setTypeface(application.getFontStyle());

        // The sound icon is wired to the pause callback, not to setMusic, so tapping it asks the
        // host to pause the game.
        SoundImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPauseButtonClicked();
            }
        });

        HintHelpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHintHelpClicked();
            }
        });

        TimerHelpImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeHelpClicked();
            }
        });



        return view;
    }

    /**
     * Flips the application-wide music flag and makes the shared player match it: turning off
     * pauses an existing player, and turning on resumes a stopped player or, if none exists yet,
     * creates a looping one from game_music_bg and starts it.
     */
    protected void setMusic() {

        if (application.isMusicOn()) {
            application.setMusicOn(false);
            if (application.mediaPlayer != null) {
                application.mediaPlayer.pause();
            }
        } else {
            application.setMusicOn(true);
            if (application.mediaPlayer != null) {
                // Starting only when not already playing avoids restarting a player that is
                // running.
                if (!application.mediaPlayer.isPlaying())
                    application.mediaPlayer.start();
            } else {
                application.mediaPlayer = MediaPlayer.create(getActivity(), R.raw.game_music_bg);
                application.mediaPlayer.setLooping(true);
                application.mediaPlayer.start();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //This makes sure that the container activity has implemented
//The fragment and will notify of event through listener
        listener = (OnFooterSelectListener) activity;

    }

    /**
     * Shows the remaining count, or "+" when it is zero to invite buying more: 3 shows "3", 0
     * shows "+". Negative counts are shown as numbers.
     */
    public void buyTimer(int timeHelpsLeft)
    {
        if(timeHelpsLeft!=0)
        {
            TimerHelpTextView.setText(String.valueOf(timeHelpsLeft));
        }
        else {
            TimerHelpTextView.setText("+");
        }
    }
    public void buyHint(int hintHelpsLeft)
    {
        if(hintHelpsLeft!=0)
        {
            HintHelpTextView.setText(String.valueOf(hintHelpsLeft));
        }
        else {
            HintHelpTextView.setText("+");
        }
    }
    /**
     * Same zero-to-"+" rule as buyTimer and buyHint, but reads both counts from the application
     * instead of taking them as arguments, so it refreshes both labels at once.
     */
    public void buyHelps() {
        if(application.getTimeHelpsLeft()!=0)
        {
            TimerHelpTextView.setText(String.valueOf(application.getTimeHelpsLeft()));
        }
        else
        {
            TimerHelpTextView.setText("+");
        }
        if(application.getHintHelpsLeft()!=0)
        {
            HintHelpTextView.setText(String.valueOf(application.getHintHelpsLeft()));
        }
        else {
            HintHelpTextView.setText("+");
        }
    }

    /**
     * Produces exactly the same labels as buyHelps from the same application counts.
     */
    public void setEndlessHelps()
    {
        if(application.getTimeHelpsLeft()!=0)
        {
            TimerHelpTextView.setText(String.valueOf(application.getTimeHelpsLeft()));
        }
        else
        {
            TimerHelpTextView.setText("+");
        }
        if(application.getHintHelpsLeft()!=0)
        {
            HintHelpTextView.setText(String.valueOf(application.getHintHelpsLeft()));
        }
        else {
            HintHelpTextView.setText("+");
        }
    }
}
