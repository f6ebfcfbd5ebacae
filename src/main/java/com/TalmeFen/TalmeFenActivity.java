/*
 * Runs one arcade level of a spot-the-difference game. It picks a picture, loads that picture's
 * difference rectangles from an XML asset, overlays a shuffled subset on the top panel and checks
 * taps on either panel against those rectangles. Hits and hints set a rectangle's pass flag, draw
 * circles on both panels, add coins and points and lower the remaining count; misses cost time and
 * count as errors. The header fragment's countdown feeds the listener methods onFinishedGame and
 * discoverDifferences, and the footer triggers the two help actions. Differences, number and Scale
 * must be set in onCreate before any touch or callback uses them.
 */
package com.TalmeFen;

import CustomComponents.PictureView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.Helper.DifferenceImageItem;
import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("ClickableViewAccessibility")
public class TalmeFenActivity extends FragmentActivity implements GameFooterFragment.OnFooterSelectListener, GameHeaderFragment.GameFinishedlistener
{
	/**
	 * Read from the "levelVal" extra, 0 if missing; finishGame treats it as 1-based and indexes
	 * the score list with levelValue-1.
	 */
	private int levelValue;
	/**
	 * Screen density times a size factor; it converts XML rectangle coordinates into pixels for
	 * both panel size and touch tests.
	 */
	float Scale;
	private InterstitialAd interstitial;
	public static GameHeaderFragment fragmentHeader;
	GameFooterFragment fragmentFooter;
	public static Activity activity;
	private FindTheDifferenceApplication application;
	/**
	 * Differences still to find; counts down on hits and hints, and reaching 0 ends the level.
	 */
	private int CurrentDifferences;
	/**
	 * Fixed total chosen for this level; every loop over number stops here.
	 */
	private int maxDifferencesNum;
	
	private PictureView Photo1;
	private PictureView Photo2;
	XmlPullParser parser = Xml.newPullParser();
	/**
	 * Selects both the drawable family "photo{id}" and the matching photo element in the XML.
	 */
	int idRandom=0;
	/**
	 * All rectangles of the chosen picture in XML order, each with a pass flag meaning already
	 * found or revealed.
	 */
	private ArrayList<DifferenceImageItem> Differences;
	/**
	 * One free use of each help; after that, each use costs coins.
	 */
	private int TimeHelpLeft = 1;
	private int HintHelpLeft = 1;
	private int currentPoints = 0;
	private int starsWon = 0;
	private int currentNumOfErrors = 0;
	private boolean userUsedHelp = false;
	
	
	/**
	 * Set only when this attempt creates or raises the stored score for the level.
	 */
	private boolean heighScore =false;
	private boolean levelFailed = false;
	/**
	 * True means the next onPause is an outside interruption; it is set false just before this
	 * activity opens its own pause or finish screen.
	 */
	boolean isPaused = true;
	/**
	 * Static time left, saved in onPause and restored in onResume.
	 */
	static long timerLeft;
	private static long timePerHit;
	private static long timePerError;
	
	@SuppressLint("ClickableViewAccessibility") @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arcade_game_activity);
		
		fragmentHeader.timePast = false;
		
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		Intent intent = getIntent();
		
		// Level 0 results if the extra is absent.
		levelValue = intent.getIntExtra("levelVal", 0);
		
		Scale = this.getResources().getDisplayMetrics().density;
		
		activity = this;
		
		//provjeri rezoluciju uredaja
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Diagonal pixels over dpi gives inches; e.g. 1280x800 at 160 dpi is about 1509 px, or 9.4
		// inches, so a density of 1.0 becomes a Scale of 2.0. Panels and rectangles scale
		// together, so overlays and touch tests stay aligned.
		double diagonalPixels = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels * metrics.heightPixels);
		double screenInches = diagonalPixels / metrics.densityDpi;
		
		if(screenInches>9)
			Scale = Scale * 2;
		else if(screenInches>6)
			Scale = (float) (Scale * 1.5);
		
		application = (FindTheDifferenceApplication)getApplication();
		CurrentDifferences = application.START_NUMBER_OF_DIFFERENCES; 
				
		// dohvati linearlayout u kojem bodu bili ImageViews slike za nadi
		// razlike
		LinearLayout firstRow = (LinearLayout) findViewById(R.id.firstRowLinLayout);
		LinearLayout secondRow = (LinearLayout) findViewById(R.id.secondRowLinLayout);

		// navigacija prema headeru i footeru
		fragmentHeader = (GameHeaderFragment) getSupportFragmentManager().findFragmentById(
				R.id.headerGameFragment);
		
		fragmentFooter = (GameFooterFragment) getSupportFragmentManager().findFragmentById(
				R.id.footerGameFragment);
		
		//initArcadeLevel
		fragmentHeader.setLevel(levelValue, application.getTotalLevels());
		
		timePerError = FindTheDifferenceApplication.TIME_PER_ERROR;
		timePerHit = FindTheDifferenceApplication.TIME_PER_HIT;
		
		timerLeft = fragmentHeader.startTimerInterval;
		
		fragmentHeader.initForArcade();
		
		// svakih 12 levela jedna razlika vise
		switch(levelValue/12)
		{
		// Integer division bands the levels: 12-23 add one, 24-35 add two, 36-47 add three; levels
		// below 12 and from 48 up keep the base count. E.g. level 30 gives 30/12=2, so two more.
		case 1:
			CurrentDifferences++;
			break;
		case 2:
			CurrentDifferences = CurrentDifferences + 2;
			break;
		case 3:
			CurrentDifferences = CurrentDifferences + 3;
			break;
		default:
			break;
		}
		
		// Snapshot of the total before CurrentDifferences starts counting down.
		maxDifferencesNum = CurrentDifferences;
		
		//inicijaliziraj broj novcica usera
		this.setStartAmountOfCoins(application.getCoins());
		
		//nasumice odaberi ID slike
    	Random random = new Random();
    	// nextInt(n+1) gives 0 through NumOfPictures inclusive.
    	idRandom =random.nextInt(Integer.parseInt(getString(R.string.NumOfPictures))+1);
    	
    	// Level 1 always uses picture 0; other levels re-roll until the id is non-zero and differs
    	// from the last picture shown, which the application keeps between levels.
    	if(levelValue!=1)
    	{
	    	while(true)
	    	{
	    		if(idRandom==0 || idRandom == application.lastPhotoShowedId )
	    			idRandom =random.nextInt(Integer.parseInt(getString(R.string.NumOfPictures))+1);
		    	else
		    		break;
	    	}
	    	application.lastPhotoShowedId = idRandom;
    	}
    	else
    		idRandom = 0;
		
		// Must exist before parseXML, which appends to it.
		Differences = new ArrayList<DifferenceImageItem>();
		// On a parse or IO error only the stack trace is printed, and Differences keeps whatever
		// was parsed before the error, possibly nothing.
		try
		{
			// Parserfactory
			XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
					.newInstance();
			XmlPullParser parser = xmlFactoryObject.newPullParser();
			// The asset stream is closed when parsing ends, whether or not it throws.
			try (InputStream stream = this.getAssets().open("dataFindTheDifference.xml")) {
				parser.setInput(stream, null);
				parseXML(parser);
			}
		} catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// Both panels receive the same Differences list object.
		Photo1 = new PictureView(this, Scale, Differences);
		Photo2 = new PictureView(this, Scale, Differences);
		
		// A 320x200 area scaled to pixels; adding 0.5f before the int cast rounds to nearest.
		Photo1.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * Scale + 0.5f),(int) (200 * Scale + 0.5f)));
		int resID = getResources().getIdentifier("photo"+String.valueOf(idRandom), "drawable", getPackageName());
		Photo1.setBackgroundResource(resID);
		Photo2.setLayoutParams(new ViewGroup.LayoutParams((int) (320 * Scale + 0.5f),(int) (200 * Scale + 0.5f)));
		int resID2 = getResources().getIdentifier("photo"+String.valueOf(idRandom), "drawable", getPackageName());
		Photo2.setBackgroundResource(resID2);
		
		// razlike u slici koje gledas
		// ovo ti ubaci slucajne razlike u slike
		//set Differences za level

		for (int i = 0; i < Differences.size(); i++)
		{
			// Indices 0..size-1 of Differences, shuffled next so each play shows a random subset
			// of the picture's differences.
			number.add(i);
		}

		Collections.shuffle(number);

		// Only the first CurrentDifferences shuffled indices get an overlay, and only on Photo1,
		// which is what makes the two panels differ there. Drawable photo{id}_{k} belongs to
		// rectangle k-1 in XML order.
		for (int i = 0; i < CurrentDifferences; i++)
		{
			ImageView temp = new ImageView(this);
			Log.v("razlika: ", "photo" + String.valueOf(idRandom) + "_" + String.valueOf(number.get(i)+1));
			int resID3 = getResources().getIdentifier(
					"photo" + String.valueOf(idRandom) + "_" + String.valueOf(number.get(i) + 1),
					"drawable", getPackageName());
			temp.setImageResource(resID3);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins((int) (Differences.get(number.get(i)).x1 * Scale + 0.5f),
					(int) (Differences.get(number.get(i)).y1 * Scale + 0.5f), 0, 0);

			temp.setLayoutParams(params);
			// Size is the difference of the rounded scaled corners, so the overlay covers the
			// rectangle; e.g. x1=10, x2=40 at Scale 1.5 gives margin 15 and width 60-15=45.
			temp.getLayoutParams().width =  (int) (Differences.get(number.get(i)).x2 * Scale + 0.5f) -  (int) (Differences.get(number.get(i)).x1 * Scale + 0.5f);
			temp.getLayoutParams().height =  (int) (Differences.get(number.get(i)).y2 * Scale + 0.5f) -  (int) (Differences.get(number.get(i)).y1 * Scale + 0.5f);
			Photo1.addView(temp);

		}
		Photo1.setView(Photo2);
		Photo2.setView(Photo1);

		firstRow.addView(Photo1);
		secondRow.addView(Photo2);
		
		Photo1.setOnTouchListener(new View.OnTouchListener()
		{	//Photo1
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				// Consuming ACTION_DOWN is needed to receive the ACTION_UP where the tap is
				// judged.
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					
					// Taps are ignored once the header's timePast flag is set.
					if(fragmentHeader.timePast == false)
					{
						setTouch(Photo1, event);
					}
					
					return true;

				default:
					return false;

				}

			}
		});
		Photo2.setOnTouchListener(new View.OnTouchListener()
		{	//Photo2
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					
					if(fragmentHeader.timePast == false)
					{
						setTouch(Photo2, event);
					}
					
	
					return true;
	
				default:
					return false;
	
				}
	
	
			}
		});
		
	}

	/**
	 * Shuffled permutation of Differences indices whose first maxDifferencesNum entries are this
	 * level's differences. As a field initializer it exists before onCreate fills it.
	 */
	ArrayList<Integer> number = new ArrayList<Integer>();

	/**
	 * Tests the tap, in the touched panel's own coordinates, against each unfound rectangle of the
	 * level, so either panel works. Bounds are strict, so a tap exactly on an edge is a miss, and
	 * only the first match counts.
	 */
	void setTouch(PictureView panel, MotionEvent event)
	{
		boolean hit = false;
		
		for (int i = 0; i < maxDifferencesNum; i++)
		{
			// vec pronadene razlike se preskacu
			if (event.getX() > Differences.get(number.get(i)).x1 * this.Scale + 0.5f
					&& event.getX() < Differences.get(number.get(i)).x2 * this.Scale + 0.5f
					&& event.getY() > Differences.get(number.get(i)).y1 * this.Scale + 0.5f
					&& event.getY() < (int) (Differences.get(number.get(i)).y2 * this.Scale + 0.5f)
					&& !Differences.get(number.get(i)).pass)
			{
				// Setting pass first keeps later taps, hints and discoverDifferences from handling
				// this rectangle again.
				Differences.get(number.get(i)).pass = true;
				
			    panel.breakInvalidate=true;    
				panel.invalidate();
				DrawHint(number.get(i));
				
				// Coins depend on remaining time through CalculateHitCoins, but points always add
				// the full COINS_HIT.
				int coins = CalculateHitCoins(fragmentHeader.currentTimerInterval);
		        application.setCoins(application.getCoins()+coins);
				
				this.currentPoints+=FindTheDifferenceApplication.COINS_HIT;
				fragmentHeader.decreaseNumberOfDifferences();
				//dodaj sekunde
				fragmentHeader.resetTimer(fragmentHeader.currentTimerInterval+this.timePerHit);
				CurrentDifferences--;
				
				fragmentHeader.onResume();
				
				hit=true;
				break;
			}
		}
		if (hit)
		{
        	if(application.isSoundOn())
        		application.soundPool.play(application.soundIds[5], 1f, 1f, 1, 0, 1f);
        	
        	// Reaching zero finishes the level at once as a success.
        	if(CurrentDifferences==0)
				finishGame();
			
		}
		else {
			DrawHint(event);
			
			if(application.isSoundOn())
            	application.soundPool.play(application.soundIds[2], 1f, 1f, 1, 0, 1f);
			
			// Error count feeds the star grading in getStarsBonus.
			currentNumOfErrors++;
			if(fragmentHeader!=null)
			{
				// The penalty applies only if it leaves time above zero; e.g. with 3000 left and a
				// penalty of 5000 the timer is unchanged.
				if(fragmentHeader.currentTimerInterval>this.timePerError)
					fragmentHeader.resetTimer(fragmentHeader.currentTimerInterval-this.timePerError);
				
			}
		}
	}
	/**
	 * Pays by thirds of the start interval; with a start of 60000, 45000 left pays COINS_HIT,
	 * 30000 pays COINS_HIT-2 and 10000 pays COINS_HIT-4. Exactly two thirds falls in the middle
	 * tier.
	 */
	private int CalculateHitCoins(long timeLeft) {
		int temp;
		
		if( timeLeft > (fragmentHeader.startTimerInterval*2/3))
			temp = FindTheDifferenceApplication.COINS_HIT;
		else if (timeLeft > fragmentHeader.startTimerInterval/3 )
			temp = FindTheDifferenceApplication.COINS_HIT-2;
		else
			temp = FindTheDifferenceApplication.COINS_HIT-4;
					
		return temp;
	}

	private void finishGame()
	{
		// Stops and clears the header countdown before grading; onPause checks for null before
		// cancelling it.
		if(fragmentHeader.countDownTimer!=null)
			fragmentHeader.countDownTimer.cancel();
		
		fragmentHeader.countDownTimer = null;
		
		//if new level add it to User levels list
		
		this.getStarsBonus();
		
		// Existing record for this level: stars and score are each raised only if better, and
		// heighScore is set only when the score rises. A failed level changes no record.
		if(FindTheDifferenceApplication.ArcadeScoresByLevel!=null && this.levelValue<=FindTheDifferenceApplication.ArcadeScoresByLevel.size() && !this.levelFailed)
		{
			if(this.starsWon > FindTheDifferenceApplication.ArcadeScoresByLevel.get(this.levelValue-1).getStarsNum())
				FindTheDifferenceApplication.ArcadeScoresByLevel.get(this.levelValue-1).setStarsNum(this.starsWon);
			if(this.currentPoints > FindTheDifferenceApplication.ArcadeScoresByLevel.get(this.levelValue-1).getLevelScore())
			{
				FindTheDifferenceApplication.ArcadeScoresByLevel.get(this.levelValue-1).setLevelScore(this.currentPoints);
				this.heighScore=true;
			}
			Log.v("onFinished", "level je:"+String.valueOf(this.levelValue)+ " stars:" +String.valueOf(this.starsWon) + " current points:"+ String.valueOf(this.currentPoints));
		}
		else if(!this.levelFailed)
		{
			// No stored record for this level yet, so this attempt's level, points and stars are
			// appended.
			LevelArcade nova = new LevelArcade(this.levelValue, this.currentPoints, this.starsWon);
			FindTheDifferenceApplication.ArcadeScoresByLevel.add(nova);
			this.heighScore=true;
			Log.v("onFinished Novi", "level je:"+String.valueOf(this.levelValue)+ " stars:" +String.valueOf(this.starsWon) + " current points:"+ String.valueOf(this.currentPoints));
		}
		
		// Levels are saved on every finish, failed or not.
		application.SaveUsersLevels();
		
		// Cleared so the onPause caused by leaving skips saving time and setting exutDuringGame.
		isPaused = false;
		
		Intent intent = new Intent(this, TalmeFenFinishedActivity.class);
		intent.putExtra("level", this.levelValue);
		intent.putExtra("heighScore", this.heighScore);
		intent.putExtra("levelFailed", this.levelFailed);
		intent.putExtra("starsNum", this.starsWon);
		// Bonus coins are stars times COINS_PER_STAR; 0 stars gives no bonus.
		intent.putExtra("bonus", this.starsWon*FindTheDifferenceApplication.COINS_PER_STAR);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Grades a completed level: no help and no errors gives 3; no help and 1-2 errors gives 2;
	 * help with no errors, or no help with 3-5 errors, gives 1; anything else, such as help with
	 * one error or six errors, gives 0. Differences still left mean a failed level with 0 stars.
	 */
	private void getStarsBonus()
	{
		if(this.CurrentDifferences==0)
		{
			if(!this.userUsedHelp && this.currentNumOfErrors==0) 
			{
				this.starsWon = 3;
			}
			else if((!this.userUsedHelp&& this.currentNumOfErrors<=2) && this.currentNumOfErrors>0) 
			{
				this.starsWon = 2;
			}
			else if((this.userUsedHelp && this.currentNumOfErrors==0) || (!this.userUsedHelp && this.currentNumOfErrors<=5 && this.currentNumOfErrors>=3)) 
			{
				this.starsWon = 1;
			}			
			else 
			{
				this.starsWon = 0;
			}
		}
		else
		{
			levelFailed = true;
			this.starsWon = 0;
		}
		
		// The star bonus is passed as "bonus" to the finish screen, which credits it once; the
		// coins won by hits are saved here.
		application.saveInventory();
		
	}

	/**
	 * Keeps only the photo element whose first attribute equals idRandom. Inside it each closing
	 * x1, y1, x2 or y2 tag stores the last text seen, and each closing image tag appends a
	 * rectangle from the current four values. Values are not reset between images, so an image
	 * lacking a coordinate reuses the previous one. The first attribute must parse as an int.
	 */
	private void parseXML(XmlPullParser parser) throws XmlPullParserException,
			IOException
	{
		int eventType = parser.getEventType();
		boolean rightPhoto = false;

		String name = "";
		String text = "";
		int x1, y1, x2, y2;
		x1 = y1 = x2 = y2 = 0;

		while (eventType != XmlPullParser.END_DOCUMENT)
		{

			// getName returns null for TEXT events; name is only read in the tag cases.
			name = parser.getName();

			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if (rightPhoto == false)
					if (name.equalsIgnoreCase("photo"))
					{
						Log.v("Parser", "photo tag starts");
						int temp = Integer.parseInt(parser
								.getAttributeValue(0));
						Log.v("Parser", "photo id je" + String.valueOf(temp));
						if (idRandom == temp)
						{
							rightPhoto = true;
						}
					}

				if (rightPhoto == true && name.equalsIgnoreCase("image"))
				{
					Log.v("Parser", "image tag starts");
				}

				break;

			case XmlPullParser.TEXT:
				// Whitespace between tags also replaces text, but each coordinate's closing tag
				// directly follows its own text.
				text = parser.getText();
				break;

			case XmlPullParser.END_TAG:
				if (rightPhoto == true && name.equalsIgnoreCase("photo"))
				{
					Log.v("Parser", "photo tag ends");
					// After the matching photo closes, collection stops.
					rightPhoto = false;
				} else if (rightPhoto == true && name.equalsIgnoreCase("image"))
				{
					Log.v("Parser", "image tag ends");
					DifferenceImageItem item = new DifferenceImageItem(x1, y1,
							x2, y2);
					Log.v("PARSED ITEM",
							"" + String.valueOf(item.x1) + " "
									+ String.valueOf(item.y1) + " "
									+ String.valueOf(item.x2) + " "
									+ String.valueOf(item.y2));
					Differences.add(item);

				} else if (rightPhoto == true && name.equalsIgnoreCase("x1"))
				{
					Log.v("Parser", "x1 " + text);
					x1 = Integer.parseInt(text);
				} else if (rightPhoto == true && name.equalsIgnoreCase("x2"))
				{
					Log.v("Parser", "x2 " + text);
					x2 = Integer.parseInt(text);
				} else if (rightPhoto == true && name.equalsIgnoreCase("y1"))
				{
					Log.v("Parser", "y1 " + text);
					y1 = Integer.parseInt(text);
				} else if (rightPhoto == true && name.equalsIgnoreCase("y2"))
				{
					Log.v("Parser", "y2 " + text);
					y2 = Integer.parseInt(text);
				}

				break;
			}
			eventType = parser.next();
		}

	}
	
	@Override
	public void onPauseButtonClicked()
	{
		// A false isPaused makes the coming onPause leave music and exutDuringGame alone; the
		// countdown is cancelled here instead.
		isPaused = false;
		// open pause activity
		if(application.isSoundOn())
			application.soundPool.play(application.soundIds[0], 1f, 1f, 1, 0, 1f);
		
		this.fragmentHeader.countDownTimer.cancel();
		
		Intent intent = new Intent(this, PauseActivity.class);
		intent.putExtra("activity", "arcade");
		startActivity(intent);
	}

	@Override
	public void onHintHelpClicked()
	{
		// The first hint is free; after that each costs COINS_PER_HELP coins and the same in
		// points. Any use sets userUsedHelp, which caps the grade at 1 star.
		if (HintHelpLeft > 0)
		{
			if(application.isSoundOn())
				application.soundPool.play(application.soundIds[0], 1f, 1f, 1, 0, 1f);
			
			this.userUsedHelp = true;
			HintHelpLeft--;
			fragmentFooter.buyHint(HintHelpLeft);
			showHint();
		}
		else
		{
			if (application.getCoins() >= FindTheDifferenceApplication.COINS_PER_HELP)
			{
				if(application.isSoundOn())
					application.soundPool.play(application.soundIds[7], 1f, 1f, 1, 0, 1f);
				
				this.userUsedHelp = true;
				application.setCoins(application.getCoins() - FindTheDifferenceApplication.COINS_PER_HELP);
				currentPoints -= FindTheDifferenceApplication.COINS_PER_HELP;
				showHint();
				fragmentHeader.onResume();
			} else
			{
				if(application.isSoundOn())
					application.soundPool.play(application.soundIds[2], 1f, 1f, 1, 0, 1f);
				Toast.makeText(this, getString(R.string.notEnoughCoins),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onTimeHelpClicked()
	{
		// Same free-then-paid scheme as hints, adding TIME_PER_HELP to the timer.
		if (TimeHelpLeft > 0)
		{
			if(application.isSoundOn())
				application.soundPool.play(application.soundIds[0], 1f, 1f, 1, 0, 1f);
			
			this.userUsedHelp = true;
			TimeHelpLeft--;
			fragmentHeader.increaseTimer(FindTheDifferenceApplication.TIME_PER_HELP);
			fragmentFooter.buyTimer(TimeHelpLeft);
		}
		else
		{
			if (application.getCoins() >= FindTheDifferenceApplication.COINS_PER_HELP)
			{
				if(application.isSoundOn())
					application.soundPool.play(application.soundIds[7], 1f, 1f, 1, 0, 1f);
				
				this.userUsedHelp = true;
				fragmentHeader.increaseTimer(FindTheDifferenceApplication.TIME_PER_HELP);
				application.setCoins(application.getCoins() - FindTheDifferenceApplication.COINS_PER_HELP);
				currentPoints -= FindTheDifferenceApplication.COINS_PER_HELP;
				fragmentHeader.onResume();
			} else
			{
				if(application.isSoundOn())
					application.soundPool.play(application.soundIds[2], 1f, 1f, 1, 0, 1f);
				Toast.makeText(this, getString(R.string.notEnoughCoins),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reveals the first unfound difference in shuffled order and credits it like a hit with full
	 * COINS_HIT but no added time; it may end the level. If all are found, nothing happens.
	 */
	private void showHint()
	{
		for (int i = 0; i < maxDifferencesNum; i++)
		{
			if (!Differences.get(number.get(i)).pass)
			{
				Differences.get(number.get(i)).pass = true;
				this.CurrentDifferences--;

				DrawHint(number.get(i));

				Photo1.breakInvalidate = true;
				Photo1.invalidate();
				
		        application.setCoins(application.getCoins()+FindTheDifferenceApplication.COINS_HIT);
		        
		        this.currentPoints+=FindTheDifferenceApplication.COINS_HIT;
		        
		        fragmentHeader.decreaseNumberOfDifferences();
		        
		        fragmentHeader.onResume();
		        
		        if(CurrentDifferences ==0)
				{
		        	this.fragmentHeader.countDownTimer.cancel();
		        	finishGame();
				}
				
				break;

			}
		}
	}
	
	/**
	 * Set by discoverDifferences so later circles use the end-of-level drawable.
	 */
	boolean discoverAllDifferences= false;

	/**
	 * Draws a circle at the rectangle's scaled top-left corner on both panels; the two views share
	 * one LayoutParams, so both sit at the same offset.
	 */
	public void DrawHint(int i)
	{
		ImageView temp = new ImageView(this);
		ImageView temp2 = new ImageView(this);
		
		if(this.discoverAllDifferences)
		{
			int resID = getResources().getIdentifier("circle_hint_end", "drawable", getPackageName());
			temp.setImageResource(resID);
			int resID2 = getResources().getIdentifier("circle_hint_end", "drawable", getPackageName());
			temp2.setImageResource(resID2);
		}
		else
		{
			int resID = getResources().getIdentifier("circle_hint", "drawable",getPackageName());
			temp.setImageResource(resID);
			int resID2 = getResources().getIdentifier("circle_hint", "drawable",getPackageName());
			temp2.setImageResource(resID2);
		}
		
		

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) (Differences.get(i).x1 * Scale + 0.5f),
				(int) (Differences.get(i).y1 * Scale + 0.5f), 0, 0);

		temp.setLayoutParams(params);
		temp2.setLayoutParams(params);
		
		Photo1.addView(temp);
		Photo2.addView(temp2);
	}
	
	/**
	 * Places a miss mark with its top-left at the tap point on both panels and fades both from
	 * opaque to clear over 550 ms; fill-after keeps them invisible, but the views stay attached.
	 */
	public void DrawHint(MotionEvent event)
	{
		ImageView temp = new ImageView(this);
		ImageView temp2 = new ImageView(this);
		
		int resID = getResources().getIdentifier("hit_wrong", "drawable",getPackageName());
			temp.setImageResource(resID);
			int resID2 = getResources().getIdentifier("hit_wrong", "drawable",getPackageName());
			temp2.setImageResource(resID2);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) (event.getX()),
				(int) (event.getY()) , 0, 0);

		temp.setLayoutParams(params);
		temp2.setLayoutParams(params);
		
		Photo1.addView(temp);
		Photo2.addView(temp2);
		
		AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation.setFillAfter(true);
		fadeOutAnimation.setDuration(550);

		temp.startAnimation(fadeOutAnimation);
		temp2.startAnimation(fadeOutAnimation);
	}
	
	@Override
	protected void onResume()
	{
	   super.onResume();
	   
	   // An interruption recorded by onPause restarts the countdown from the saved timerLeft.
	   if(application.exutDuringGame)
	   {
		   application.exutDuringGame = false;
		   this.fragmentHeader.countDownTimer.cancel();
		   this.fragmentHeader.resetTimer(this.timerLeft);
	   }
	   
	   // Music starts, or is created looping, only after an outside interruption; otherwise the
	   // one-shot false flag set before opening the pause screen is reset here.
	   if(isPaused)
	   {
			if(application.mediaPlayer!=null)
			{
				if(application.isMusicOn() && !application.mediaPlayer.isPlaying())
				{
					application.mediaPlayer.start();
					
				}
			}
			else
			{
				if(application.isMusicOn())
				{
			        application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
			        application.mediaPlayer.setLooping(true);
			        application.mediaPlayer.start();
				}
				
			}
		}
		else
		{
			isPaused=true;
		}
	}
	
	@Override 
	protected void onStop()
	{
		super.onStop();
	}
	
	@Override 
	protected void onPause()
	{
		super.onPause();
		// Only an outside interruption saves the time left, pauses music, cancels the countdown
		// and sets exutDuringGame for onResume.
		if(this.isPaused)
		{
			if(application.mediaPlayer!=null)
			{
				application.mediaPlayer.pause();
				Log.v("onPause MapActivity", "pauziram muziku");
			}
			
			if(fragmentHeader!=null)
			{
				timerLeft = fragmentHeader.getTimeLeft();
			}
			
			if(fragmentHeader.countDownTimer!=null)
				fragmentHeader.countDownTimer.cancel();
			application.exutDuringGame = true;
		}
		
	}

	/**
	 * finishGame judges pass or fail from CurrentDifferences, so a call while differences remain
	 * counts as a failed level.
	 */
	@Override
	public void onFinishedGame() {
		this.finishGame();
	}
	
	@Override
	public void onBackPressed() 
	{
		// Back opens the pause screen like the pause button instead of leaving.
		isPaused = false;
		// open pause activity
		if(application.isSoundOn())
			application.soundPool.play(application.soundIds[0], 1f, 1f, 1, 0, 1f);
		
		this.fragmentHeader.countDownTimer.cancel();
		
		Intent intent = new Intent(this, PauseActivity.class);
		intent.putExtra("activity", "arcade");
		startActivity(intent);
	}

	/**
	 * The field is static, so this returns the coin count stored when the latest level started.
	 */
	public static int getStartAmountOfCoins()
	{
		return startAmountOfCoins;
	}

	public void setStartAmountOfCoins(int startAmountOfCoins)
	{
		this.startAmountOfCoins = startAmountOfCoins;
	}

	private static int startAmountOfCoins;
	
	/**
	 * Marks every unfound difference among the level's first maxDifferencesNum with the end circle
	 * without changing CurrentDifferences, coins or points, so no finish follows. i advances only
	 * past found entries; a just-marked entry is skipped on the next pass. E.g. three differences
	 * with the second found: index 0 is marked, i moves to 1 then 2, index 2 is marked, and the
	 * local count reaching 0 ends the loop.
	 */
	@Override
	public void discoverDifferences()
	{
		discoverAllDifferences = true;
		
		// oznaci preostale razlike bez mijenjanja broja preostalih razlika
		int currentDiffs = this.CurrentDifferences;
		int i=0;
		while(true)
		{
			if(currentDiffs>0)
			{
				if(i<maxDifferencesNum)
				{
					if (!Differences.get(number.get(i)).pass)
					{
						Differences.get(number.get(i)).pass = true;
		
						DrawHint(number.get(i));
		
						currentDiffs--;
						
						Photo1.breakInvalidate = true;
						Photo1.invalidate();
						
						fragmentHeader.onResume();
					}
					else
					{
						i++;
					}
				}
				else
				{
					break;
				}
			}
			else
			{
				break;
			}
				
		}
	}

}
