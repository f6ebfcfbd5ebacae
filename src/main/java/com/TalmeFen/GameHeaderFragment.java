/*
 * Drives the in-game header: a countdown clock, the number of differences still to find, the coin
 * total and a level label. setLevel picks the start time and difference count from the level band
 * and restarts the clock through resetTimer, which every timer change goes through. When the clock
 * runs out it asks the host activity to reveal the differences, then after a further two seconds
 * reports the game as finished, both through GameFinishedlistener. The application object is
 * fetched in onCreate, which runs before onCreateView, so the view setup can use its font and coin
 * total.
 */
package com.TalmeFen;

import CustomComponents.AutoResizeTextView;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;

public class GameHeaderFragment extends Fragment {

    /**
     * Only one countdown runs at a time: resetTimer cancels and replaces this instance, and other
     * screens cancel it through this public field.
     */
    public CountDownTimer countDownTimer;
    public CountDownTimer helpTimer;
    TextView Timer; //Time - countdown
    TextView Differences; // Differences per level
    AutoResizeTextView Coins; // Num of coins
    TextView Level; // Level
    int currLevel, numOfLevels, numOfDifferences;
    public int startTimerInterval;
    /**
     * The value last reported by onTick, so it can lag the true remaining time by up to one tick
     * of 1000 ms; increaseTimer, decreaseTimer and getTimeLeft all work from it.
     */
    public long currentTimerInterval;
    private FindTheDifferenceApplication application;
    public GameFinishedlistener gameFinishedlistener;
    /**
     * Selects the level label form in updateFragment: true gives "current/total", false gives the
     * coinsPerGame + 1 value.
     */
    boolean talmeFenMode = false;
    /**
     * Static, so it is shared by all header instances and can be read without a fragment
     * reference; onFinish sets it to true.
     */
    public static boolean timePast = false;

    public interface GameFinishedlistener {
        public void onFinishedGame();
        public void discoverDifferences();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_game_header, container,
                false);
        Timer = (TextView) view.findViewById(R.id.gameHeaderTimerTextView);
        Coins = (AutoResizeTextView) view.findViewById(R.id.gameHeaderCoinsTextView);
        Differences = (TextView) view.findViewById(R.id.gameHeaderDifferencesTextView);
        Level = (TextView) view.findViewById(R.id.gameHeaderLevelCurrTextView);

        Timer.setTypeface(application.getFontStyle());
        Coins.setTypeface(application.getFontStyle());
        Differences.setTypeface(application.getFontStyle());
        Level.setTypeface(application.getFontStyle());

        numOfDifferences = application.START_NUMBER_OF_DIFFERENCES;
        startTimerInterval = FindTheDifferenceApplication.START_TIME;


        // onResume runs after this and calls updateFragment, which rewrites the coin text without
        // the leading underscore.
        Coins.setText("_" + String.valueOf(application.getCoins()));
        Differences.setText(String.valueOf(numOfDifferences));

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //This makes sure that the container activity has implemented
//The fragment and will notify of event through listener
        gameFinishedlistener = (GameFinishedlistener) activity;

    }

    /**
     * The level label here is coinsPerGame + 1, so a value of 4 shows "5".
     */
    public void initForEndless() {
        talmeFenMode = false;
        Level.setText(String.valueOf(application.coinsPerGame + 1));
        Log.v("INIT FOR ENDLESS", String.valueOf(application.coinsPerGame));
    }

    /**
     * currLevel and numOfLevels stay 0 until setLevel runs, so calling this first shows "0/0".
     */
    public void initForArcade() {
        talmeFenMode = true;
        Level.setText(String.valueOf(currLevel) + "/" + String.valueOf(numOfLevels));
    }

    /**
     * Integer division groups levels in bands of 12; level 13 gives 13 / 12 = 1, so the clock
     * starts at START_TIME minus one TIME_PER_LEVEL_HARDNESS and one extra difference is required.
     * Levels 48 and above fall to default, which keeps the values already held, and the timer is
     * restarted in every case.
     */
    public void setLevel(int currLevel, int numberOfLevels) {
        this.currLevel = currLevel;
        this.numOfLevels = numberOfLevels;
        Level.setText(String.valueOf(this.currLevel) + "/" + String.valueOf(this.numOfLevels));

        // difficulty rises every 12 levels: less time, more differences
        switch (this.currLevel / 12) {
            case 0:
                startTimerInterval = FindTheDifferenceApplication.START_TIME;
                numOfDifferences = application.START_NUMBER_OF_DIFFERENCES;
                break;
            case 1:
                startTimerInterval = FindTheDifferenceApplication.START_TIME - FindTheDifferenceApplication.TIME_PER_LEVEL_HARDNESS;
                numOfDifferences = application.START_NUMBER_OF_DIFFERENCES + 1;
                break;
            case 2:
                startTimerInterval = FindTheDifferenceApplication.START_TIME - 2 * FindTheDifferenceApplication.TIME_PER_LEVEL_HARDNESS;
                numOfDifferences = application.START_NUMBER_OF_DIFFERENCES + 2;
                break;
            case 3:
                startTimerInterval = FindTheDifferenceApplication.START_TIME - 3 * FindTheDifferenceApplication.TIME_PER_LEVEL_HARDNESS;
                numOfDifferences = application.START_NUMBER_OF_DIFFERENCES + 3;
                break;
            default:
                break;
        }

        resetTimer(startTimerInterval);
    }

    public void onFinishedGame() {
        gameFinishedlistener.onFinishedGame();
    }
    public void discoverDifferences(){gameFinishedlistener.discoverDifferences();}

    /**
     * Cancelling before creating the new timer stops the old one from still ticking or finishing;
     * a negative request is raised to 0, so the new timer finishes almost at once.
     */
    public void resetTimer(long millis) {

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (millis < 0)
            millis = 0;

        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                currentTimerInterval = millisUntilFinished;
                // Once under 10000 ms, the sound plays on every tick while sound is on, so roughly
                // the last ten seconds each play it.
                if (application.isSoundOn()) {
                    if (currentTimerInterval < 10000) {
                        application.soundPool.play(application.soundIds[9], 1, 1, 1, 0, 1f);
                    }
                }

                // Whole seconds, truncated: 45300 ms shows "45".
                Timer.setText(String.valueOf(currentTimerInterval / 1000));
            }

            @Override
            public void onFinish() {
                timePast = true;
                countDownTimer.cancel();
                Timer.setText("00");
                if (application.isSoundOn()) {
                    application.soundPool.play(application.soundIds[8], 1, 1, 1, 0, 1f);
                }
                // The reveal request comes first; the finish callback follows two seconds later
                // through timerForDiscoverAllDifferences.
                discoverDifferences();
                timerForDiscoverAllDifferences(2000);
            }
        };
        countDownTimer.start();
    }
    public void timerForDiscoverAllDifferences(long millis) {
        // helpTimer only delays; its ticks do nothing and its finish reports the end of the game.
        helpTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                onFinishedGame();
            }
        }.start();
    }


    public void increaseTimer(long millis) {


        // Adds to the last ticked value and restarts: 30000 ms left plus 10000 restarts at 40000
        // ms.
        resetTimer(currentTimerInterval + millis);

    }

    public void decreaseTimer(long millis) {

        // The penalty is applied only if time would remain; with 5000 ms left and a 10000 ms
        // penalty, or an equal one, the game ends at once instead.
        if (currentTimerInterval > millis) {
            resetTimer(currentTimerInterval - millis);
        } else {
            onFinishedGame();
            countDownTimer.cancel();
        }

    }

    public void decreaseNumberOfDifferences() {
        numOfDifferences--;
        Differences.setText(String.valueOf(numOfDifferences));
    }

    public int getNumberOfDifferencesLeft() {
        return numOfDifferences;
    }

    public long getTimeLeft() {
        return currentTimerInterval;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the timers and counters through a configuration change
        // instead of rebuilding the fragment.
        setRetainInstance(true);
        application = (FindTheDifferenceApplication) getActivity().getApplication();
    }

    /**
     * Rebuilds all header labels from the fields and the application; onResume calls it so the
     * labels match current state whenever the fragment becomes visible.
     */
    public void updateFragment()
    {
        Coins.setText(String.valueOf(application.getCoins()));
        Differences.setText(String.valueOf(numOfDifferences));
        if(talmeFenMode)
        {
            Level.setText(String.valueOf(currLevel) + "/" + String.valueOf(numOfLevels));
        }
        else {
            Level.setText(String.valueOf(application.coinsPerGame + 1));
        }

        Log.v("UPDATE FRAGMENT", "UPDATED");
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFragment();
    }


    /**
     * Puts "+N" in the level label and restarts the clock at the start interval chosen by the last
     * setLevel, or START_TIME if setLevel was never called.
     */
    public void setCurrentCoins(int curr) {

        Level.setText("+"+String.valueOf(curr));
        resetTimer(startTimerInterval);


    }
}
