/*
 * Runs one timed round of a spot-the-difference game. onCreate picks a picture id that differs
 * from the previous round's and reads that picture's difference rectangles from an XML asset. It
 * shows the picture twice and lays a shuffled subset of difference patches over the first copy
 * only. Released taps go to setTouch, where a hit adds coins and time and a miss takes time away.
 * Finding the last difference, by tap or hint, calls playNext, which restarts this activity with a
 * new picture; the header's onFinishedGame callback leads instead to finishGame and a finish
 * screen. The isPaused flag tells onPause and onResume whether leaving the screen is a real
 * interruption whose timer must be saved.
 */
package com.SolsaZa;

import CustomComponents.PictureView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.TalmeFen.GameFooterFragment;
import com.TalmeFen.GameHeaderFragment;
import com.TalmeFen.PauseActivity;
import com.Helper.DifferenceImageItem;
import com.jallenia.ChallengeFinishedActivity;
import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Receives help and pause callbacks from the footer fragment and the game-finished callback from
 * the header fragment. Each round is a new instance, so values shared across rounds or read by
 * other classes live in static fields.
 */
@SuppressLint("ClickableViewAccessibility")
public class SolsaZaActivity extends FragmentActivity implements
        GameFooterFragment.OnFooterSelectListener, GameHeaderFragment.GameFinishedlistener {
	/**
	 * Copied from the application constants in onCreate, in the same units as the header's timer
	 * interval; a hit adds timePerHit and a miss subtracts timePerError.
	 */
	private static long timePerHit;
	private static long timePerError;
	/**
	 * Coin balance at the start of this round, kept static so other classes can read it through
	 * getStartAmountOfCoins.
	 */
	private static int startAmountOfCoins;

	private PictureView Photo1;
	private PictureView Photo2;
	XmlPullParser parser = Xml.newPullParser();
	/**
	 * Factor from the XML coordinates to pixels: screen density, raised further on large screens
	 * in onCreate.
	 */
	float Scale;
	public static Activity activity;

	/**
	 * Time left on the header timer, saved by onPause and restored by onResume when the game was
	 * interrupted.
	 */
	public static long timerLeft;

	/**
	 * Picks the drawables "photo<id>" and "photo<id>_<k>", and the XML photo element whose
	 * differences are loaded.
	 */
	int idRandom = 0;
	private boolean challengeMode = false;
	private int starsWon = 0;
	private int currentNumOfErrors = 0;
	private boolean userUsedHelp = false;
	/**
	 * Set by finishGame when this game beats the stored endless high score, then passed to the
	 * endless finish screen.
	 */
	private boolean heighScore = false;

	private FindTheDifferenceApplication application;

	/**
	 * Differences still to find; counts down from the start value, and reaching zero ends the
	 * round.
	 */
	private int CurrentDifferences;
	/**
	 * Fixed at the start value; each search loop visits number.get(0) to
	 * number.get(maxDifferencesNum - 1), so the XML must list at least that many differences for
	 * the chosen photo.
	 */
	private int maxDifferencesNum;
	/**
	 * Shuffled indices into Differences; the first maxDifferencesNum entries are the differences
	 * used this round.
	 */
	ArrayList<Integer> number = new ArrayList<Integer>();

	/**
	 * True means a pause is a real interruption. Code that opens another activity itself sets it
	 * false first, so onPause skips saving the timer once; onResume then sets it back to true.
	 */
	boolean isPaused = true;

	public static GameHeaderFragment fragmentHeader;
	GameFooterFragment fragmentFooter;

	/**
	 * Rectangles for the chosen photo, in XML order; the pass flag marks one as found.
	 */
	private ArrayList<DifferenceImageItem> Differences;

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arcade_game_activity);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// Cleared before the touch listeners are set, since they ignore taps once it is true.
		GameHeaderFragment.timePast = false;

		Resources r = this.getResources();

		Scale = r.getDisplayMetrics().density;
		activity = this;

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Diagonal in inches. For example, 1200 by 1920 pixels at 240 dpi gives sqrt(5126400),
		// about 2264 pixels, or about 9.4 inches, so Scale is doubled; a 7-inch screen multiplies
		// it by 1.5.
		double diagonalPixels = Math.sqrt(dm.widthPixels * dm.widthPixels
				+ dm.heightPixels * dm.heightPixels);
		double screenInches = diagonalPixels / dm.densityDpi;

		if (screenInches > 9) {
			Scale *= 2;
		} else if (screenInches > 6) {
			Scale *= 1.5;
		}

		application = (FindTheDifferenceApplication) getApplication();
		challengeMode = application.isChallenge();
		CurrentDifferences = application.START_NUMBER_OF_DIFFERENCES;

		LinearLayout CanvasLinearLayout = (LinearLayout) findViewById(R.id.firstRowLinLayout);
		LinearLayout CanvasLinearLayout2 = (LinearLayout) findViewById(R.id.secondRowLinLayout);

		fragmentHeader = (GameHeaderFragment) getSupportFragmentManager()
				.findFragmentById(R.id.headerGameFragment);
		fragmentFooter = (GameFooterFragment) getSupportFragmentManager()
				.findFragmentById(R.id.footerGameFragment);

		// The header displays coinsPerGame, which finishGame and playNext raise by one each.
		fragmentHeader.setCurrentCoins(FindTheDifferenceApplication.coinsPerGame);

		timePerError = FindTheDifferenceApplication.TIME_PER_ERROR;
		timePerHit = FindTheDifferenceApplication.TIME_PER_HIT;

		// Starts from the header's full interval; onPause overwrites this if the game is
		// interrupted.
		timerLeft = fragmentHeader.startTimerInterval;
		fragmentHeader.initForEndless();
		fragmentFooter.setEndlessHelps();

		maxDifferencesNum = CurrentDifferences;

		setStartAmountOfCoins(application.getCoins());

		Random rg = new Random();
		// nextInt(N + 1) yields 0 to N inclusive; the loop redraws until the id differs from the
		// last round's.
		idRandom = rg.nextInt(Integer.parseInt(getString(R.string.NumOfPictures)) + 1);
		while (idRandom == application.lastPhotoShowedId) {
			idRandom = rg
					.nextInt(Integer.parseInt(getString(R.string.NumOfPictures)) + 1);
		}
		application.lastPhotoShowedId = idRandom;

		Differences = new ArrayList<DifferenceImageItem>();
		XmlPullParserFactory pullParserFactory;
		// On a parse or read error the stack trace is printed and the activity goes on with
		// whatever parseXML had added to Differences.
		try {
			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			// The asset stream is closed when the try-with-resources block ends, after parsing
			// completes.
			try (InputStream in_s = getAssets().open("dataFindTheDifference.xml")) {
				parser.setInput(in_s, null);
				parseXML(parser);
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Picture1
		Photo1 = new PictureView(SolsaZaActivity.this, Scale, Differences);
		// Both views get the same Differences list, so a pass flag set through either copy is seen
		// by both.
		Photo2 = new PictureView(SolsaZaActivity.this, Scale, Differences);

		// Picture width=320dp and height-200dp - of course you need to calculate
		// scale (px)
		Photo1.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * Scale + 0.5f),
				(int) (200 * Scale + 0.5f)));

		// Both copies use the same background; the difference patches added below go only on
		// Photo1.
		Photo1.setBackgroundResource(r.getIdentifier("photo" + String.valueOf(idRandom),
				"drawable", this.getPackageName()));

		// Picture width=320dp and height-200dp - of course you need to calculate
		// scale (px)
		Photo2.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * Scale + 0.5f),
				(int) (200 * Scale + 0.5f)));

		Photo2.setBackgroundResource(r.getIdentifier("photo" + String.valueOf(idRandom),
				"drawable", this.getPackageName()));

		// Shuffling the index list makes the chosen subset and its order change each round.
		for (int i = 0; i < Differences.size(); i++)
			number.add(i);
		Collections.shuffle(number);
		for (int i = 0; i < number.size(); i++)
			Log.v("numbers", String.valueOf(number.get(i)));

		// Each patch drawable is numbered from 1 (index + 1) and placed at its rectangle's scaled
		// top-left. Each edge is rounded separately, so with x1 = 10, x2 = 50 and Scale 2 the
		// margin is 20 and the width is 100 - 20 = 80.
		for (int i = 0; i < CurrentDifferences; i++) {
			Log.v("endless br razlika", String.valueOf(CurrentDifferences));
			ImageView img = new ImageView(SolsaZaActivity.this);
			img.setImageResource(r.getIdentifier("photo" + String.valueOf(idRandom) + "_"
					+ String.valueOf(number.get(i) + 1), "drawable",
					this.getPackageName()));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(
					(int) (Differences.get(number.get(i)).x1 * Scale + 0.5f),
					(int) (Differences.get(number.get(i)).y1 * Scale + 0.5f), 0, 0);

			img.setLayoutParams(layoutParams);
			img.getLayoutParams().width = (int) (Differences.get(number.get(i)).x2
					* Scale + 0.5f)
					- (int) (Differences.get(number.get(i)).x1 * Scale + 0.5f);
			img.getLayoutParams().height = (int) (Differences.get(number.get(i)).y2
					* Scale + 0.5f)
					- (int) (Differences.get(number.get(i)).y1 * Scale + 0.5f);

			Photo1.addView(img);

		}
		// Links the two views to each other, so each PictureView holds a reference to its partner.
		Photo1.setView(Photo2);
		Photo2.setView(Photo1);

		CanvasLinearLayout.addView(Photo1);
		CanvasLinearLayout2.addView(Photo2);

		// Returning true on ACTION_DOWN keeps the gesture, so the ACTION_UP that triggers the
		// check is delivered; taps are ignored once timePast is set.
		Photo1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;

				case MotionEvent.ACTION_UP:
					if (!GameHeaderFragment.timePast)
						setTouch(Photo1, event);
					return true;
				}
				return false;
			}
		});

		Photo2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;

				case MotionEvent.ACTION_UP:
					if (!GameHeaderFragment.timePast)
						setTouch(Photo2, event);
					return true;
				}
				return false;
			}
		});

	}

	/**
	 * Checks the tap against this round's rectangles in shuffled order, using strict bounds and
	 * skipping found ones; at most one difference counts per tap. A hit draws circles on both
	 * copies, awards coins, extends the timer and decrements the count. A miss shows a fading
	 * mark, plays the sound at soundIds[2] and counts an error.
	 */
	void setTouch(PictureView v, MotionEvent event) {
		boolean diff = false;
		for (int i = 0; i < maxDifferencesNum; i++) {
			if (event.getX() > Differences.get(number.get(i)).x1 * Scale + 0.5f
					&& event.getX() < Differences.get(number.get(i)).x2 * Scale + 0.5f
					&& event.getY() > Differences.get(number.get(i)).y1 * Scale + 0.5f
					&& event.getY() < (int) (Differences.get(number.get(i)).y2 * Scale + 0.5f)
					&& !Differences.get(number.get(i)).pass) {

				// ako je pogodjeno
				Differences.get(number.get(i)).pass = true;
				v.breakInvalidate = true;
				v.invalidate();
				diff = true;
				DrawHint(number.get(i));
				// Coins are computed from the time left before the hit bonus is added.
				int coinsReceived = CalculateHitCoins(fragmentHeader.currentTimerInterval);
				application.setCoins(application.getCoins() + coinsReceived);
				fragmentHeader.decreaseNumberOfDifferences();
				fragmentHeader.resetTimer(fragmentHeader.currentTimerInterval
						+ timePerHit);
				CurrentDifferences--;
				fragmentHeader.onResume();
				break;
			}
		}
		if (diff == false) {
			DrawHint(event);
			if (application.isSoundOn())
				application.soundPool.play(application.soundIds[2], 1, 1, 1, 0, 1);
			currentNumOfErrors++;
			// The penalty applies only if the remaining time exceeds it: with 5000 left and a
			// penalty of 3000 the timer resets to 2000, while with 2000 left it is unchanged.
			if (fragmentHeader.currentTimerInterval > timePerError)
				fragmentHeader.resetTimer(fragmentHeader.currentTimerInterval
						- timePerError);
		} else if (diff == true) {
			if (application.isSoundOn())
				application.soundPool.play(application.soundIds[5], 1, 1, 1, 0, 1);

			// The timer is cancelled before the restart so it cannot fire for this finished round.
			if (CurrentDifferences == 0) {
				fragmentHeader.countDownTimer.cancel();
				playNext();
			}
		}
	}

	/**
	 * Three tiers based on the header's start interval, using integer division. With a start of
	 * 60000, more than 40000 left gives COINS_HIT, more than 20000 gives COINS_HIT - 2, and
	 * anything else gives COINS_HIT - 4. Time raised above the start by hits stays in the top
	 * tier.
	 */
	private int CalculateHitCoins(long currentTimerInterval) {
		if (currentTimerInterval > fragmentHeader.startTimerInterval * 2 / 3) {
			return FindTheDifferenceApplication.COINS_HIT;
		}
		if (currentTimerInterval > fragmentHeader.startTimerInterval / 3) {
			return FindTheDifferenceApplication.COINS_HIT - 2;
		}
		return FindTheDifferenceApplication.COINS_HIT - 4;
	}

	/**
	 * Stops the timer, counts this round in coinsPerGame and records a new endless high score if
	 * it is exceeded. It then opens the challenge or endless finish screen. isPaused is cleared
	 * first so onPause does not save the timer.
	 */
	private void finishGame() {
		fragmentHeader.countDownTimer.cancel();
		FindTheDifferenceApplication.coinsPerGame++;
		if (FindTheDifferenceApplication.coinsPerGame > application.getHeighscoreEndless()) {
			application.setHeighscoreEndless();
			heighScore = true;
		}

		if (application.isChallenge()) {
			isPaused = false;
			Intent finisIntent = new Intent(SolsaZaActivity.this,
					ChallengeFinishedActivity.class);
			finisIntent.putExtra("coinsPerGame", FindTheDifferenceApplication.coinsPerGame);
			this.startActivity(finisIntent);
			this.finish();
			// Challenge mode is switched off after the finish screen has been started.
			application.setChallenge(false);
		} else {
			isPaused = false;

			Intent finisIntent = new Intent(SolsaZaActivity.this,
					EndlessFinishActivity.class);
			finisIntent.putExtra("coinsPerGame", FindTheDifferenceApplication.coinsPerGame);
			finisIntent.putExtra("heighScore", heighScore);
			this.startActivity(finisIntent);
			this.finish();

		}

	}

	/**
	 * Walks the pull events. idFlag is true only between the start and end of the photo element
	 * whose first attribute equals idRandom. Each x1/x2/y1/y2 end tag parses the latest text
	 * event, which is that element's own content. Each image end tag adds an item from the current
	 * values, so a coordinate missing from an image keeps the previous image's value.
	 */
	private void parseXML(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		int eventType = parser.getEventType();
		boolean idFlag = false;
		int x1 = 0, x2 = 0, y1 = 0, y2 = 0;
		String txt = "";
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String eltName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (!idFlag && eltName.equalsIgnoreCase("photo")) {
					Log.v("Parser", "photo tag starts");
					// Reads the first attribute whatever its name; it must parse as an integer on
					// every photo element, not just the matching one.
					int id = Integer.parseInt(parser.getAttributeValue(0));
					Log.v("Parser", "photo id je" + String.valueOf(id));
					if (idRandom == id)
						idFlag = true;
				} else if (idFlag && eltName.equalsIgnoreCase("image")) {
					Log.v("Parser", "Image tag starts");
				}
				break;

			case XmlPullParser.TEXT:
				txt = parser.getText();
				break;

			case XmlPullParser.END_TAG:
				if (idFlag && eltName.equalsIgnoreCase("photo")) {
					Log.v("Parser", "photo tag ends");
					idFlag = false;
				} else if (idFlag && eltName.equalsIgnoreCase("image")) {
					Log.v("Parser", "image tag ends");
					DifferenceImageItem item = new DifferenceImageItem(x1, y1, x2,
							y2);
					Log.v("PARSED ITEM", String.valueOf(item.x1) + " "
							+ String.valueOf(item.y1) + " "
							+ String.valueOf(item.x2) + " "
							+ String.valueOf(item.y2));
					Differences.add(item);
				} else if (idFlag && eltName.equalsIgnoreCase("x1")) {
					Log.v("Parser", "x1 " + txt);
					x1 = Integer.parseInt(txt);
				} else if (idFlag && eltName.equalsIgnoreCase("x2")) {
					Log.v("Parser", "x2 " + txt);
					x2 = Integer.parseInt(txt);
				} else if (idFlag && eltName.equalsIgnoreCase("y1")) {
					Log.v("Parser", "y1 " + txt);
					y1 = Integer.parseInt(txt);
				} else if (idFlag && eltName.equalsIgnoreCase("y2")) {
					Log.v("Parser", "y2 " + txt);
					y2 = Integer.parseInt(txt);
				}
				break;
			}
			eventType = parser.next();
		}

	}

	/**
	 * Stops the timer and opens the pause screen tagged "endless". Clearing isPaused keeps onPause
	 * from also saving the time and setting exutDuringGame.
	 */
	@Override
	public void onPauseButtonClicked() {
		isPaused = false;
		if (application.isSoundOn())
			application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1);
		fragmentHeader.countDownTimer.cancel();

		Intent pauseIntent = new Intent(SolsaZaActivity.this, PauseActivity.class);
		pauseIntent.putExtra("activity", "endless");
		this.startActivity(pauseIntent);
	}

	/**
	 * Uses a free hint if any are left, otherwise charges COINS_PER_HELP, otherwise plays the
	 * sound at soundIds[2] and shows a toast. The free path refreshes the footer through buyHelps,
	 * and the paid path refreshes the header through onResume.
	 */
	@Override
	public void onHintHelpClicked() {
		if (application.getHintHelpsLeft() > 0) {
			if (application.isSoundOn())
				application.soundPool.play(application.soundIds[7], 1, 1, 1, 0, 1);
			userUsedHelp = true;
			application.hintHelpUsed();
			fragmentFooter.buyHelps();
			showHint();
		} else if (application.getCoins() >= FindTheDifferenceApplication.COINS_PER_HELP) {
			if (application.isSoundOn())
				application.soundPool.play(application.soundIds[7], 1, 1, 1, 0, 1);
			userUsedHelp = true;
			application.setCoins(application.getCoins()
					- FindTheDifferenceApplication.COINS_PER_HELP);
			showHint();
			fragmentHeader.onResume();
		} else {
			if (application.isSoundOn())
				application.soundPool.play(application.soundIds[2], 1, 1, 1, 0, 1);
			Toast.makeText(SolsaZaActivity.this, getString(R.string.notEnoughCoins),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same three-way choice as the hint help, but the effect is adding TIME_PER_HELP to the header
	 * timer.
	 */
	@Override
	public void onTimeHelpClicked() {
		if (application.getTimeHelpsLeft() > 0) {
			if (application.isSoundOn())
				application.soundPool.play(application.soundIds[7], 1, 1, 1, 0, 1);
			userUsedHelp = true;
			application.timeHelpUsed();
			fragmentHeader
					.increaseTimer(FindTheDifferenceApplication.TIME_PER_HELP);
			fragmentFooter.buyHelps();
		} else if (application.getCoins() >= FindTheDifferenceApplication.COINS_PER_HELP) {
			userUsedHelp = true;
			if (application.isSoundOn())
				application.soundPool.play(application.soundIds[7], 1, 1, 1, 0, 1);
			fragmentHeader
					.increaseTimer(FindTheDifferenceApplication.TIME_PER_HELP);
			application.setCoins(application.getCoins()
					- FindTheDifferenceApplication.COINS_PER_HELP);
			fragmentHeader.onResume();
		} else {
			if (application.isSoundOn())
				application.soundPool.play(application.soundIds[2], 1, 1, 1, 0, 1);
			Toast.makeText(SolsaZaActivity.this, getString(R.string.notEnoughCoins),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Once set by discoverDifferences, DrawHint uses the "circle_hint_end" drawable instead of
	 * "circle_hint".
	 */
	boolean discoverAllDifferences = false;

	/**
	 * Reveals the first unfound difference in shuffled order and awards a flat COINS_HIT, whatever
	 * the time left. If that was the last one, the round ends through playNext. Reaching the final
	 * index on a found item means all were already found, so only the sound at soundIds[2] plays.
	 */
	private void showHint() {
		for (int i = 0; i < maxDifferencesNum; i++) {
			if (!Differences.get(number.get(i)).pass) {
				if (application.isSoundOn())
					application.soundPool
							.play(application.soundIds[5], 1, 1, 1, 0, 1);
				Differences.get(number.get(i)).pass = true;
				CurrentDifferences--;
				DrawHint(number.get(i));
				Photo1.breakInvalidate = true;
				Photo1.invalidate();
				application.setCoins(application.getCoins()
						+ FindTheDifferenceApplication.COINS_HIT);
				fragmentHeader.decreaseNumberOfDifferences();
				fragmentHeader.onResume();
				if (CurrentDifferences == 0) {
					fragmentHeader.countDownTimer.cancel();
					playNext();
				}
				break;
			} else if (i == maxDifferencesNum - 1 && application.isSoundOn())
				application.soundPool.play(application.soundIds[2], 1, 1, 1, 0, 1);
		}
	}

	/**
	 * Adds a circle to both copies at the scaled top-left of the given Differences index. The same
	 * layout params object serves both images, which sit in different parents.
	 */
	public void DrawHint(int current) {
		Resources r = this.getResources();

		ImageView img = new ImageView(SolsaZaActivity.this);
		ImageView img2 = new ImageView(SolsaZaActivity.this);
		if (discoverAllDifferences) {
			img.setImageResource(r.getIdentifier("circle_hint_end", "drawable",
					this.getPackageName()));
			img2.setImageResource(r.getIdentifier("circle_hint_end", "drawable",
					this.getPackageName()));
		} else {
			img.setImageResource(r.getIdentifier("circle_hint", "drawable",
					this.getPackageName()));
			img2.setImageResource(r.getIdentifier("circle_hint", "drawable",
					this.getPackageName()));
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins((int) (Differences.get(current).x1 * Scale + 0.5f),
				(int) (Differences.get(current).y1 * Scale + 0.5f), 0, 0);

		img.setLayoutParams(layoutParams);
		img2.setLayoutParams(layoutParams);
		Photo1.addView(img);
		Photo2.addView(img2);
	}

	/**
	 * Places a miss mark at the raw touch coordinates of the tapped view in both copies. It fades
	 * out over 550 ms and stays invisible because of setFillAfter, but the views remain added.
	 */
	public void DrawHint(MotionEvent event) {
		Resources r = this.getResources();
		ImageView img = new ImageView(SolsaZaActivity.this);
		ImageView img2 = new ImageView(SolsaZaActivity.this);
		img.setImageResource(r.getIdentifier("hit_wrong", "drawable",
				this.getPackageName()));
		img2.setImageResource(r.getIdentifier("hit_wrong", "drawable",
				this.getPackageName()));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins((int) event.getX(), (int) event.getY(), 0, 0);

		img.setLayoutParams(layoutParams);
		img2.setLayoutParams(layoutParams);
		Photo1.addView(img);
		Photo2.addView(img2);

		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setFillAfter(true);
		fadeOut.setDuration(550);
		img.startAnimation(fadeOut);
		img2.startAnimation(fadeOut);
	}

	/**
	 * On a normal resume this starts the music if it is on and not playing, creating a looping
	 * player if none exists. When returning from an activity this one opened, it only restores
	 * isPaused. If onPause marked an interruption, the timer restarts from the saved timerLeft.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isPaused) {
			if (application.mediaPlayer != null) {

				if (application.isMusicOn()
						&& !application.mediaPlayer.isPlaying())
					application.mediaPlayer.start();
			} else if (application.isMusicOn()) {
				application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
				application.mediaPlayer.setLooping(true);
				application.mediaPlayer.start();
			}
		} else {
			isPaused = true;
		}

		if (application.exutDuringGame) {
			application.exutDuringGame = false;
			fragmentHeader.countDownTimer.cancel();
			fragmentHeader.resetTimer(timerLeft);
		}

	}

	/**
	 * Only on a real interruption: pauses the music, saves the time left, stops the timer and sets
	 * exutDuringGame so onResume can restore it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isPaused) {
			if (application.mediaPlayer != null)
				application.mediaPlayer.pause();

			if (fragmentHeader != null)
				timerLeft = fragmentHeader.getTimeLeft();
			if (fragmentHeader.countDownTimer != null)
				fragmentHeader.countDownTimer.cancel();
			application.exutDuringGame = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Called by the header fragment; all end-of-game handling is in finishGame.
	 */
	@Override
	public void onFinishedGame() {
		finishGame();
	}

	/**
	 * Starts a fresh instance of this activity, which picks a new picture, and finishes this one.
	 * isPaused is cleared so this instance's onPause does not save the timer.
	 */
	public void playNext() {
		FindTheDifferenceApplication.coinsPerGame++;

		isPaused = false;
		Intent restartIntent = new Intent(this, SolsaZaActivity.class);
		this.startActivity(restartIntent);
		this.finish();
	}

	/**
	 * The back key behaves like the pause button and does not leave the game.
	 */
	@Override
	public void onBackPressed() {
		isPaused = false;
		if (application.isSoundOn())
			application.soundPool.play(application.soundIds[0], 1, 1, 1, 0, 1);
		fragmentHeader.countDownTimer.cancel();

		Intent pauseIntent = new Intent(SolsaZaActivity.this, PauseActivity.class);
		pauseIntent.putExtra("activity", "endless");
		this.startActivity(pauseIntent);
	}

	public static int getStartAmountOfCoins() {
		return startAmountOfCoins;
	}

	public void setStartAmountOfCoins(int startAmountOfCoins) {
		SolsaZaActivity.startAmountOfCoins = startAmountOfCoins;
	}

	// Marks and draws every difference that has not been found yet
	@Override
	public void discoverDifferences() {
		// Repeats once per remaining difference, each pass marking and circling the next unfound
		// one. It does not decrement CurrentDifferences or award coins, so it never reaches
		// playNext. With 3 remaining it runs three passes and marks three differences.
		discoverAllDifferences = true;
		for (int j = CurrentDifferences; j > 0; j--) {
			for (int i = 0; i < maxDifferencesNum; i++) {
				if (!Differences.get(number.get(i)).pass) {
					Differences.get(number.get(i)).pass = true;
					DrawHint(number.get(i));
					Photo1.breakInvalidate = true;
					Photo1.invalidate();
					fragmentHeader.onResume();
					break;
				}
			}
		}
	}
}
