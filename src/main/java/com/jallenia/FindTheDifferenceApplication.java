/*
 * Holds the game's process-wide state (coins, arcade level, sound and music flags, language,
 * Facebook user and friends, per-level arcade scores) and saves it to the "Inventory" and
 * "levelData" shared preferences and to a private object file. Nearly every read and write checks
 * whether a Facebook Session is active and opened, and picks a Facebook key or a guest key from
 * that, so the two kinds of player keep separate coins, levels and scores. onCreate calls
 * loadInventory, which restores language, font and coins, and saveInventory writes them back along
 * with the invited-friend ids. Tuning constants and shared flags are public statics read by other
 * screens.
 */
package com.jallenia;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.TalmeFen.LevelArcade;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class FindTheDifferenceApplication extends Application {

	protected static final String TAG = "find the difference tag";

	private static final String FRIENDS_KEY = "friends";
	private static final String LOGGED_IN_KEY = "logged_in";
	private static final String CURRENT_FB_USER_KEY = "current_fb_user";

	public static final String EMPTY_LIST_OF_LEVELS = "EMPTY";

	/**
	 * Static, so every reader sees the same list; LoadUsersLevels replaces it with a freshly
	 * parsed list and SaveUsersLevels encodes it.
	 */
	public static ArrayList<LevelArcade> ArcadeScoresByLevel = new ArrayList<LevelArcade>();
	public static boolean exitSelected = false;

	public static int NEW_USER_COINS = 100;
	public static int FB_NEW_USER_COINS = 500;
	public static int COINS_BY_INVITE_FRIENDS = 25;
	public static int COINS_HIT = 4;
	public static int COINS_PER_STAR = 5;
	public static int COINS_PER_ERROR = 3;
	public static int COINS_PER_HELP = 100;
	public static int TIME_PER_HIT = 1000;
	public static int TIME_PER_ERROR = 4000;
	public static int TIME_PER_HELP = 5000;
	public static int COINS_FOR_UNLOCK_LEVEL = 1500;
	public static int COINS_BUY_TIME = 8;
	public static int COINS_BUY_HINT = 8;
	public static int COINS_PER_SHARE = 5;
	public static int START_TIME = 60000;
	public static int BONUS_WATCHED_VIDEO = 200;
	public static int TOTAL_NUM_LEVELS = 47;
	public static int TIME_PER_LEVEL_HARDNESS = 10000;

	public static int coinsPerGame;
	public static double screenInches;

	ChallengeResponseData responseData;
	public static int testID;
	public static boolean isPaused = true;

	private boolean loggedIn = false;

	public List<GraphUser> getSelectedUsers() {
		return selectedUsers;
	}

	public void setSelectedUsers(List<GraphUser> selectedUsers) {

		this.selectedUsers = selectedUsers;
	}

	private GraphUser currentFBUser;

	private List<GraphUser> friends;

	private List<GraphUser> selectedUsers;

	/**
	 * -1 stands for no score; setLoggedIn(false) puts it back.
	 */
	private int score = -1;

	Typeface fontType;

	private int coins = 0;
	private String language = "en";

	private boolean musicOn = true;

	private boolean soundOn = true;

	public boolean muted = false;
	public boolean exutDuringGame = false;

	private int timeHelpsLeft = 1;
	private int hintHelpsLeft = 1;

	public static boolean challengeGame;

	private ArrayList<ScoreboardEntry> scoreboardEntriesList;

	private static boolean challengeMode;

	ChallengerData challenger = new ChallengerData();

	public int lastPhotoShowedId = 0;

	ArrayList<String> friendsId = new ArrayList<String>();

	public boolean clicked = false;

	public ArrayList<String> getInvitedFriendsIds() {
		return friendsId;
	}

	public void setInvitedFriendsIds(ArrayList<String> friendsId) {
		this.friendsId = friendsId;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	/**
	 * Reads the stored arcade level for the current kind of player, defaulting to 1. It also
	 * re-reads the "sound" flag and writes it back through setSoundOn, so the field matches
	 * preferences.
	 */
	public int getLevel() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		setSoundOn(settings.getBoolean("sound", true));
		Session session = Session.getActiveSession();
		if ((session != null) && session.isOpened()) {
			return settings.getInt("levelArcadeFbUser", 1);
		}
		return settings.getInt("levelArcadeGuestUser", 1);
	}

	/**
	 * The key is chosen from the session at call time, so a level set while logged out lands in
	 * the guest key and is not seen once a Facebook session is open.
	 */
	public void setLevel(int level) {

		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		SharedPreferences.Editor editor = settings.edit();

		Session session = Session.getActiveSession();
		if ((session != null) && session.isOpened()) {
			editor.putInt("levelArcadeFbUser", level);
			editor.commit();
		} else {
			editor.putInt("levelArcadeGuestUser", level);
			editor.commit();
		}
	}

	public int getCoins() {
		return coins;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	/**
	 * Backed by a static field, so every caller sees the same challenge flag.
	 */
	public boolean isChallenge() {
		return challengeMode;
	}

	public void setChallenge(boolean challenge) {
		challengeMode = challenge;
	}

	/**
	 * Preferences win: the stored flag (default true) overwrites the field and is committed again
	 * before it is returned.
	 */
	public boolean isMusicOn() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		setMusicOn(settings.getBoolean("music", true));
		return musicOn;
	}

	public void setMusicOn(boolean musicOn) {
		this.musicOn = musicOn;
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("music", musicOn);
		editor.commit();
	}

	/**
	 * Same pattern as isMusicOn, using the "sound" key.
	 */
	public boolean isSoundOn() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		setSoundOn(settings.getBoolean("sound", true));
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("sound", soundOn);
		editor.commit();
	}

	public void setChallenger(ChallengerData challenger) {
		this.challenger = challenger;
	}

	public ChallengerData getChallenger() {
		return challenger;
	}

	public void setScoreboardEntriesList(
			ArrayList<ScoreboardEntry> scoreboardEntriesList) {
		this.scoreboardEntriesList = scoreboardEntriesList;
	}

	public ArrayList<ScoreboardEntry> getScoreboardEntriesList() {
		return scoreboardEntriesList;
	}

	public void setLanguage(String lang) {

		this.language = lang;

	}

	public String getLanguage() {

		return language;

	}

	/**
	 * Maps the stored code to a localized display name; any unrecognized code falls back to the
	 * English name.
	 */
	public String getLanguageString() {

		String language = getLanguage();

		if (language.equals("en")) {

			return getString(R.string.english);

		}

		else if (language.equals("po")) {

			return getString(R.string.portuguese);

		}

		else if (language.equals("es")) {

			return getString(R.string.spanish);

		}

		else if (language.equals("ru")) {

			return getString(R.string.russian);

		}

		else
			return getString(R.string.english);

	}





	/**
	 * Replaces the resources' locale only for the four known codes; any other code leaves the
	 * configuration as it was.
	 */
	public void setLocale(String lang) {
		if (lang.equals("en")) {
			Configuration config = new Configuration(getResources()
					.getConfiguration());
			config.locale = Locale.ENGLISH;
			getResources().updateConfiguration(config,
					getResources().getDisplayMetrics());
		} else if (lang.equals("es")) {
			Configuration config = new Configuration(getResources()
					.getConfiguration());
			config.locale = new Locale("es", "ES");
			getResources().updateConfiguration(config,
					getResources().getDisplayMetrics());
		} else if (lang.equals("ru")) {
			Configuration config = new Configuration(getResources()
					.getConfiguration());
			config.locale = new Locale("ru", "RU");
			getResources().updateConfiguration(config,
					getResources().getDisplayMetrics());
		}

		else if (lang.equals("po")) {
			Configuration config = new Configuration(getResources()
					.getConfiguration());
			config.locale = new Locale("po", "PT");
			getResources().updateConfiguration(config,
					getResources().getDisplayMetrics());
		}

	}

	/**
	 * Endless high score for the current kind of player, 0 when nothing has been stored.
	 */
	public int getHeighscoreEndless() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		Session session = Session.getActiveSession();
		if ((session != null) && session.isOpened()) {
			return settings.getInt("fbHighScoreEndless", 0);
		}
		return settings.getInt("guestHighScoreEndless", 0);
	}

	/**
	 * Writes the current coins and coinsPerGame under the Facebook or guest keys; whatever
	 * coinsPerGame holds becomes the high score, with no comparison against the stored value here.
	 */
	public void setHeighscoreEndless() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		SharedPreferences.Editor editor = settings.edit();
		Session session = Session.getActiveSession();
		if ((session != null) && session.isOpened()) {
			editor.putInt("coins", getCoins());
			editor.putInt("fbHighScoreEndless", coinsPerGame);
		} else {
			editor.putInt("guestCoins", getCoins());
			editor.putInt("guestHighScoreEndless", coinsPerGame);
		}
		editor.commit();
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * Logging out clears score, Facebook user and friends; the saved "currentFBuser" name stays in
	 * preferences, so getLastLoggedFbUser still returns it.
	 */
	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
		if (!loggedIn) {
			setScore(-1);
			setCurrentFBUser(null);
			setFriends(null);

		}
	}

	/**
	 * Counts down one use but stops at zero.
	 */
	public void timeHelpUsed() {
		if (timeHelpsLeft != 0) {
			timeHelpsLeft--;
		}
	}

	public void hintHelpUsed() {
		if (hintHelpsLeft != 0) {
			hintHelpsLeft--;
		}
	}

	public int getTimeHelpsLeft() {
		return timeHelpsLeft;
	}

	public int getHintHelpsLeft() {
		return hintHelpsLeft;
	}

	public void setTimeHelpsLeft(int timeHelpsLeft) {
		this.timeHelpsLeft = timeHelpsLeft;
	}

	public void setHintHelpsLeft(int hintHelpsLeft) {
		this.hintHelpsLeft = hintHelpsLeft;
	}

	public GraphUser getCurrentFBUser() {
		return currentFBUser;
	}

	/**
	 * Only a non-null user is saved, as "first last"; passing null clears the field alone.
	 */
	public void setCurrentFBUser(GraphUser currentFBUser) {
		this.currentFBUser = currentFBUser;
		if (currentFBUser != null) {
			SharedPreferences settings = getApplicationContext()
					.getSharedPreferences("Inventory", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("currentFBuser", currentFBUser.getFirstName()
					+ " " + currentFBUser.getLastName());
			editor.commit();
		}
	}

	public String getLastLoggedFbUser() {
		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		// Falls back to the localized guest label when no Facebook name was ever saved.
		return settings.getString("currentFBuser", getString(R.string.guest));
	}

	public List<GraphUser> getFriends() {
		return friends;
	}

	public void setFriends(List<GraphUser> friends) {
		this.friends = friends;
	}

	public int getTotalLevels() {
		return TOTAL_NUM_LEVELS;
	}

	public Typeface getFontStyle() {
		return fontType;
	}

	public void setFontStyle(Typeface fontType) {
		this.fontType = fontType;
	}

	public static String getCurrentFbUserKey() {
		return CURRENT_FB_USER_KEY;
	}

	public static String getFriendsKey() {
		return FRIENDS_KEY;
	}

	public static String getLoggedInKey() {
		return LOGGED_IN_KEY;
	}

	public ArrayList<LevelArcade> getArcadeScoresByLevel() {
		return ArcadeScoresByLevel;
	}

	public void setArcadeScoresByLevel(ArrayList<LevelArcade> theList) {
		ArcadeScoresByLevel = theList;
	}

	/**
	 * Turns each friend into the JSON text of its Graph object, keeping list order; friends must
	 * already be set.
	 */
	public ArrayList<String> getFriendsAsArrayListOfStrings() {

		ArrayList<String> allfriends = new ArrayList<String>();

		for (GraphUser friend : friends) {

			allfriends.add(friend.getInnerJSONObject().toString());
		}

		return allfriends;
	}

	/**
	 * getLevel has already picked the Facebook or guest level; this copies it to the single
	 * "currentLevel" key.
	 */
	public void saveLevelDataToPref() {

		SharedPreferences dataPref = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		SharedPreferences.Editor editor = dataPref.edit();

		editor.putInt("currentLevel", this.getLevel());
		editor.commit();

	}

	/**
	 * Restores the invited-friend ids that saveInventory serialized to the private file; on a read
	 * or class error the stack trace is printed and the current list is kept.
	 */
	private void readList() {

		try (FileInputStream fis = this.openFileInput("IvitedFriends")) {
			ObjectInputStream ois;

			ois = new ObjectInputStream(fis);
			friendsId = (ArrayList<String>) ois.readObject();

			ois.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Encodes each entry as level+score+stars followed by "|". For example, levels 1 (300 points,
	 * 3 stars) and 2 (150 points, 2 stars) give "1+300+3|2+150+2|", stored under the Facebook or
	 * guest key of the "levelData" preferences.
	 */
	public void SaveUsersLevels() {

		SharedPreferences levelPref = getSharedPreferences("levelData", 0);
		SharedPreferences.Editor editor = levelPref.edit();

		StringBuilder levelData = new StringBuilder();
		if (ArcadeScoresByLevel != null && ArcadeScoresByLevel.size() > 0) {

			for (int i = 0; i < ArcadeScoresByLevel.size(); i++) {
				levelData
						.append(ArcadeScoresByLevel.get(i).getLevelNum() + "");
				levelData.append("+");
				levelData.append(ArcadeScoresByLevel.get(i).getLevelScore()
						+ "");
				levelData.append("+");
				levelData.append(String.valueOf(ArcadeScoresByLevel.get(i)
						.getStarsNum()));
				levelData.append("|");

			}

			Session session = Session.getActiveSession();
			if ((session != null) && session.isOpened()) {

				editor.putString("listOfLevelsFbUser",
						levelData.toString());

			} else {
				editor.putString("listOfLevelsGuest", levelData.toString());
			}
			editor.commit();
		} else {

			// An empty or null list marks the current session's entry as empty.
			Session session = Session.getActiveSession();
			editor.putString((session != null) && session.isOpened() ? "listOfLevelsFbUser"
					: "listOfLevelsGuest", EMPTY_LIST_OF_LEVELS);
			editor.commit();
		}

	}

	/**
	 * Rebuilds the list from the current player's stored string; a missing key reads as the EMPTY
	 * marker and leaves the list empty. Tracing "1+300+3|2+150+2|": splitting on "|" drops the
	 * trailing empty piece, leaving two records, and each record splits on "+" into level, score
	 * and stars. A record with fewer than three parts or non-numeric text throws.
	 */
	public void LoadUsersLevels() {
		if (ArcadeScoresByLevel != null) {
			ArcadeScoresByLevel = null;
		}
		ArcadeScoresByLevel = new ArrayList<LevelArcade>();
		SharedPreferences levelPref = getSharedPreferences("levelData", 0);
		String levelData = "";
		Session session = Session.getActiveSession();
		if ((session != null) && session.isOpened()) {

			levelData = levelPref.getString("listOfLevelsFbUser",
					EMPTY_LIST_OF_LEVELS);
		} else {
			levelData = levelPref.getString("listOfLevelsGuest",
					EMPTY_LIST_OF_LEVELS);
		}

		/*
		 * 0 - is level number 1 - is score 2 - is number of stars
		 */

		if (!levelData.equalsIgnoreCase(EMPTY_LIST_OF_LEVELS)) {

			// Pipe and plus are regex metacharacters, hence the escapes.
			String[] orderedTable = levelData.split("\\|");
			for (int i = 0; i < orderedTable.length; i++) {
				// separate level arcade params
				String[] parsedParams = orderedTable[i].split("\\+");
				LevelArcade levelArcade = new LevelArcade(
						Integer.parseInt(parsedParams[0]),
						Integer.parseInt(parsedParams[1]),
						Integer.parseInt(parsedParams[2]));
				ArcadeScoresByLevel.add(levelArcade);
			}
		}
	}

	/**
	 * currentLevel comes from getLevel, and coins go to "coins" or "guestCoins" depending on the
	 * session. After the preferences commit, friendsId is serialized to the private
	 * "IvitedFriends" file that readList reads. An IOException there is only printed, and the
	 * preferences are already saved by then.
	 */
	public void saveInventory() {

		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("currentLevel", getLevel());

		Session session = Session.getActiveSession();
		if ((session != null) && session.isOpened()) {
			editor.putInt("coins", getCoins());
			Log.v("savingINVENTORYFBUser", String.valueOf(getCoins()));
		} else {
			editor.putInt("guestCoins", getCoins());
			Log.v("saving INVENTORY guest", String.valueOf(getCoins()));
		}

		editor.putString("language", getLanguage());

		editor.commit();

		try (FileOutputStream fos = this.openFileOutput("IvitedFriends",
					MODE_PRIVATE)) {
			ObjectOutputStream oos;
			oos = new ObjectOutputStream(fos);
			oos.writeObject(friendsId);

			oos.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called from onCreate, so it runs before other code reads the font or coins. The stored
	 * language falls back to the field's current value, "en" at start.
	 */
	public void loadInventory() {

		screenInches = FindTheDifferenceApplication
				.getScreenSizeInInch(getApplicationContext());

		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("Inventory", 0);

		this.setLanguage(settings.getString("language", getLanguage()));

		// en, po and es share the font named by the fontStyle string under fonts/; ru uses
		// impact.ttf; any other code leaves fontType unchanged.
		if (this.language.equals("en")) {
			fontType = Typeface.createFromAsset(getAssets(), "fonts/"
					+ getString(R.string.fontStyle));
		} else if (this.language.equals("po")) {
			fontType = Typeface.createFromAsset(getAssets(), "fonts/"
					+ getString(R.string.fontStyle));

		} else if (this.language.equals("es")) {
			fontType = Typeface.createFromAsset(getAssets(), "fonts/"
					+ getString(R.string.fontStyle));

		} else if (this.language.equals("ru")) {
			fontType = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");

		}

		Session session = Session.getActiveSession();
		if ((session != null) && session.isOpened()) {

			// When the "firstStart" flag is true, the Facebook player gets FB_NEW_USER_COINS (500)
			// whatever is stored. Otherwise the stored coins are used, with the same default.
			if (settings.getBoolean("firstStart", false)) {
				this.setCoins(FB_NEW_USER_COINS);

			} else {
				setCoins(settings.getInt("coins", FB_NEW_USER_COINS));

			}
			Log.v("LOADING INVENTORY", String.valueOf(getCoins()));
			// Invited-friend ids are restored only for a Facebook session.
			this.readList();
		} else {
			Log.v("LOADING INVENTORY Guest", String.valueOf(getCoins()));

			// Guests are forced into the logged-out state, which also clears score, user and
			// friends. They then get the stored guest coins, or NEW_USER_COINS (100) if none are
			// stored.
			setLoggedIn(false);
			setCoins(settings.getInt("guestCoins", NEW_USER_COINS));

		}

	}

	/**
	 * Diagonal in inches from pixel size and density. For example, 1080x1920 at 480 dpi gives 2.25
	 * by 4.0 inches, and sqrt(5.0625 + 16) is about 4.59.
	 */
	public static double getScreenSizeInInch(Context c) {

		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics out = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(out);

		int width = out.widthPixels;

		int height = out.heightPixels;

		int densityDpi = out.densityDpi;
		// calculate size in inches:
		double widthIn = width / (double) densityDpi;
		double heightIn = height / (double) densityDpi;

		double screenInches = Math.sqrt(Math.pow(widthIn, 2)
				+ Math.pow(heightIn, 2));

		return screenInches;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		loadInventory();

	}

	/**
	 * Returns text for codes 0 to 3; any other code gives an empty string.
	 */
	public static String getErrorReason(int requestErrorReason) {
		String errorReason = "";

		switch (requestErrorReason) {
		case 0:
			errorReason = "Internal error";
			break;
		case 1:
			errorReason = "Invalid request";
			break;
		case 2:
			errorReason = "Network Error";
			break;
		case 3:
			errorReason = "No fill";
			break;

		}

		return errorReason;
	}

	/**
	 * Up to ten streams can play at once on the music stream; the pool is created along with the
	 * application object.
	 */
	public SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	public MediaPlayer mediaPlayer;

	/**
	 * Room for twelve loaded sound ids.
	 */
	public int[] soundIds = new int[12];

	public int START_NUMBER_OF_DIFFERENCES = 5;

	public int BONUS_COINS_ENDLESS = 25;

	public int BONUS_CHALLENGE = 100;

	static boolean IS_SOCIAL = true;

}
