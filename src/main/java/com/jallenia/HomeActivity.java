/*
 * Runs the game's start screen, which switches between a login page and a main menu. Both pages
 * are fragments placed in the layout, and menu choices open other screens. onCreate sets the
 * locale, music, sounds, ads and the first visible fragment. onResume and onResumeFragments then
 * pick the fragment again from the Facebook session state and the stored skip-login flag, and the
 * session callback fetches the user and friends once a session opens. The music player and sound
 * ids live on the application object and are shared with other screens. The static isPaused flag
 * tells onPause whether to stop the music, and app links carrying request ids are routed to
 * challenge screens and then deleted.
 */
package com.jallenia;

import CustomComponents.AlertInfo;
import CustomComponents.NativeAdsAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.SolsaZa.SolsaZaActivity;
import com.Helper.InternetHelper;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.start.AdHelper;
import com.start.ConsentAds;
import com.start.StartActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends FragmentActivity implements HomeFragment.OnItemSelectedListener, HeaderFragment.OnSettingsSelectListener,
        MainMenuFragment.OnMainMenuSelectListener, AdHelper.AdsListener, ConsentAds.ConsentListener {
    /**
     * Set when the exit dialog is raised and cleared again on every resume.
     */
    boolean backPressed = false;
    /**
     * Holds the last id taken from the request_ids query parameter of the link that launched this
     * screen.
     */
    String requestId;
    /**
     * Drives the native-ad carousel. A null value means no rotation loop is running, which is what
     * lets animateNative start a new one.
     */
    Handler animateLoopHandler;
    Runnable animateCallback;
    BroadcastReceiver logoutReceiver;
    /**
     * Starts true and is set false after the first redirect to the login screen, so a logged-out
     * user arriving by link is sent there only once per activity instance.
     */
    private boolean challengeAccepted = true;
    /**
     * Assigned the same array object as the application's soundIds, so initSoundPool fills the
     * shared array. Index 0 holds the click sound that the menu handlers play.
     */
    int[] soundIds;
    /**
     * Static so that onSoundButtonSelected reaches the icon through the class; the clouds are set
     * in onCreate and animated by setAnimations.
     */
    public static ImageView soundMainImageView, cloud2, cloud1;
    LoopRecyclerViewPager mRecyclerView;
    /**
     * Static and initially true. Menu handlers set it false just before opening another screen, so
     * onPause leaves the music playing across that switch, and the next onResume sets it back to
     * true.
     */
    static boolean isPaused = true;
    /**
     * When set, the next onResume clears it and calls the main menu fragment's onResume by hand so
     * the menu can redraw itself.
     */
    static boolean isLanguageChanged;
    /**
     * Holds the dialog built by the most recent onFBError call; it is reset to null before each
     * choice so that an unknown code shows nothing.
     */
    public static AlertInfo errorAlert;
    /**
     * Also called directly by setLocale with a configuration holding only the new locale. Updating
     * the base context's resources makes later string and layout lookups use that language.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies the new configuration (language) to the resources
        getBaseContext().getResources().updateConfiguration(newConfig,
                getBaseContext().getResources().getDisplayMetrics());
    }

    /*******************
     * FACEBOOK SDK METHODS
     ********************/

    private static final int FRAGMENT_COUNT = 2; //number of fragments we're using
    /**
     * Bundle key for the flag written in onSaveInstanceState and read back in onCreate after
     * recreation.
     */
    private static final String USER_SKIPPED_LOGIN_KEY = "user_skipped_login";

    // Indexes of our fragments
    private static final int HOME = 0;
    /**
     * Indices into fragments; showFragment shows the fragment at the given index and hides the
     * other one.
     */
    private static final int MAINMENU = 1;

    /**
     * A array for all the fragments we're using
     */
    private Fragment[] fragments = new Fragment[FRAGMENT_COUNT];

    /**
     * this variable keeps track of when we're resumed so that we know it's safe to show fragments
     */
    private boolean isResumed = false;

    /**
     * A pointer to the fragment manager which handles al fragment transactions
     */
    protected FragmentManager fragmentManager;

    /**
     * Records when the user is skipping the Facebook login
     */
    private boolean userSkippedLogin = false;


    /**
     * Passes this activity's lifecycle events to the Facebook SDK, which reports session changes
     * through callback. Each lifecycle method below forwards its event to it.
     */
    private UiLifecycleHelper uiHelper;


    /**
     * The Session.StatusCallback is for getting session state changes.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
        // On every session change the visible fragment is updated first; then, if the session is
        // open, the user and friend list are requested.
        @Override
        public void call(Session session,
                         SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);

            Log.v("CURRENT SESSION STATE", session.getState().name());
            if (session != null && session.isOpened()) {
                fetchDataAndLogin(session);
            }
        }
    };

    /**
     * onCreate method that is called on the creation of Home activity
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Order matters here. The locale is set before setContentView so inflated text uses it,
        // the fragments are looked up only after the layout exists, and uiHelper is created before
        // the SDK can report any session change.
        super.onCreate(savedInstanceState);

        //BroadcastReceiver that receives the logout command and finishes this activity
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("com.package.ACTION_LOGOUT");
        logoutReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("onReceive", "Logout in progress");
                finish();
            }
        };
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // activity. Any broadcast of the logout action closes the screen.
        registerReceiver(logoutReceiver, logoutFilter);


        //generating key hash
        try {
            // Hashes each signing certificate with SHA and logs the digest Base64-encoded. A
            // missing package or algorithm is swallowed, and onCreate carries on.
            for (Signature signature : getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("TEMPTAGHASH KEY:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {

        } catch (NoSuchAlgorithmException e) {

        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Music starts only when it is switched on and no player exists yet, so returning to this
        // screen does not start a second player over the first.
        if (((FindTheDifferenceApplication) getApplication()).isMusicOn() && ((FindTheDifferenceApplication) getApplication()).mediaPlayer == null) {
            Log.v("onCreate Home Activity", "starting music");
            ((FindTheDifferenceApplication) getApplication()).mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
            ((FindTheDifferenceApplication) getApplication()).mediaPlayer.setLooping(true);
            ((FindTheDifferenceApplication) getApplication()).mediaPlayer.start();
        }

        //load the inventory at the start of the application
        ((FindTheDifferenceApplication) getApplication()).loadInventory();

        //SETTING LANGUAGE
        String currentLanguage = ((FindTheDifferenceApplication) getApplication()).getLanguage();
        setLocale(currentLanguage);

        soundIds = ((FindTheDifferenceApplication) getApplication()).soundIds;
        // Fills twelve slots of soundIds, so the application's array must hold at least twelve
        // entries.
        initSoundPool();

        Log.v("ON onCreate", String.valueOf(userSkippedLogin));
        // Restores state after the activity is recreated. If a logged-in user has lost the friend
        // list or the current user, the user is rebuilt from the JSON text saved by
        // onSaveInstanceState. Malformed JSON is ignored and the user stays unset.
        if (savedInstanceState != null) {

            userSkippedLogin = savedInstanceState.getBoolean(USER_SKIPPED_LOGIN_KEY);
            Log.v("ON onCreate", "preskocio login " + String.valueOf(userSkippedLogin));
            if (((FindTheDifferenceApplication) getApplication()).isLoggedIn() && (((FindTheDifferenceApplication) getApplication()).getFriends() == null || ((FindTheDifferenceApplication) getApplication()).getCurrentFBUser() == null)) {
                try {
                    String newCurrentFBUser = savedInstanceState.getString(FindTheDifferenceApplication.getCurrentFbUserKey());
                    if(newCurrentFBUser != null){
                    ((FindTheDifferenceApplication) getApplication()).setCurrentFBUser(GraphObject.Factory.create(new JSONObject(newCurrentFBUser), GraphUser.class));}
                    Log.v("ON CREATE", "Done...");
                } catch (JSONException e) {
                }
            }
        }
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity);




        cloud1 = (ImageView) findViewById(R.id.cloudImageView1);
        cloud2 = (ImageView) findViewById(R.id.cloudImageView2);
        // Starts the endless drifting of both clouds; it needs cloud1 and cloud2 found first.
        setAnimations();

        // Requests native ads, with the count taken from a resource. Results arrive later through
        // nativeLoaded or nativeFailed.
        AdHelper adHelper = AdHelper.getInstance(this);
        adHelper.initializeAdMobNative(this, getResources().getInteger(R.integer.nativeNo));

        // Set Privacy policy onclick

        adjustPrivacyPolicyText();


        // setting sound image view
        soundMainImageView = (ImageView) findViewById(R.id.soundMainImageView);
        // The icon mirrors the application's muted flag.
        if (!((FindTheDifferenceApplication) getApplication()).muted) {
            soundMainImageView.setImageResource(R.drawable.sound_on);

        } else {
            soundMainImageView.setImageResource(R.drawable.sound_off);
        }

        fragmentManager = getSupportFragmentManager();


        // Both fragments come from the layout. All of them are hidden first, so that showFragment
        // then leaves exactly one visible.
        fragments[HOME] = fragmentManager.findFragmentById(R.id.homeFragment);
        fragments[MAINMENU] = fragmentManager.findFragmentById(R.id.mainMenuFragment);

        // A stored true value opens the main menu directly; false, the default, shows the login
        // page.
        userSkippedLogin = getPreferences(MODE_PRIVATE).getBoolean("userSkippedLogin", false);

        FragmentTransaction transaction = fragmentManager.beginTransaction();


        for (int i = 0; i < fragments.length; i++) {
            transaction.hide(fragments[i]);
        }
        transaction.commit();

        if (!userSkippedLogin) {
            showFragment(HOME, false);
        } else {
            showFragment(MAINMENU, false);
        }

        //To remember if a user has skipped a login and avoid going back to Home activity every time
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        // The flag is written as true whichever page was chosen above. onResumeFragments writes
        // false again whenever a session is open.
        editor.putBoolean("userSkippedLogin", true);
        editor.commit();

    }

    /**
     * Sets the JVM default locale and pushes a configuration containing only that locale through
     * onConfigurationChanged. For example, a stored language of "fr" makes later resource lookups
     * choose French strings wherever the app provides them.
     */
    private void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        onConfigurationChanged(config);
    }

    /**
     * onResume method that is called on the resume of Home activity
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clears backPressed on every resume.
        backPressed = false;

        // Runs only after isLanguageChanged was set to true; it is cleared first so the refresh
        // happens once.
        if (isLanguageChanged) {
            isLanguageChanged = false;
            fragments[MAINMENU].onResume();
        }

        // A false isPaused means this screen was left through a menu handler, so the music never
        // stopped and the flag is only reset. Otherwise the music resumes if it is on but not
        // playing, or a new looping player is created if none exists.
        if (isPaused){


            if(((FindTheDifferenceApplication) getApplication()).mediaPlayer!=null){
                // check if music is started (player is not null) then play or notthe music depending on settings
                if (((FindTheDifferenceApplication) getApplication()).isMusicOn() && !((FindTheDifferenceApplication) getApplication()).mediaPlayer.isPlaying() ) {
                    ((FindTheDifferenceApplication) getApplication()).mediaPlayer.start();
                }

            }else{
                // here we want to start the music if music is turned on
                if(((FindTheDifferenceApplication) getApplication()).isMusicOn()){
                    Log.v("MUSICA", "starting music onResume Home Activity");
                    ((FindTheDifferenceApplication) getApplication()).mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
                    ((FindTheDifferenceApplication) getApplication()).mediaPlayer.setLooping(true);
                    ((FindTheDifferenceApplication) getApplication()).mediaPlayer.start();
                }
            }

        } else {
            isPaused = true;
        }

        uiHelper.onResume();
        isResumed = true;

        // Three cases follow. A link with an open session loads the linked request. A link without
        // an open session opens the login screen, but only while challengeAccepted is still true.
        // Anything else, including no link at all, shows the main menu.
        Uri intentUri = getIntent().getData();

        if (intentUri != null && Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
            // The App Link carries request ids - fetch the data of the last one
            String requestIdParam = intentUri.getQueryParameter("request_ids");
            if (requestIdParam != null) {

                // With request_ids "111,222,333" the split gives three ids and "333" is kept; a
                // value without commas is kept as it is.
                String[] requestIds = requestIdParam.split(",");
                requestId = requestIds[requestIds.length - 1];

                getRequestData(requestId);

            }
        } else if (intentUri != null && (Session.getActiveSession() == null || !Session.getActiveSession().isOpened())
                && challengeAccepted) {


            AskUserToLogin();
            challengeAccepted = false;


        } else {
            showFragment(MAINMENU, false);
        }

    }

    /**
     * onPause method that is called on the pause of Home activity
     */
    @Override
    public void onPause() {
        // Music pauses only while isPaused is true, that is, when the screen is left in some way
        // other than a menu handler, such as the home button.
        super.onPause();

        uiHelper.onPause();
        isResumed = false;

        if (isPaused && ((FindTheDifferenceApplication) getApplication()).mediaPlayer != null) {
            ((FindTheDifferenceApplication) getApplication()).mediaPlayer.pause();
            Log.v("MUSICA", "pauzirao muziku homeActivity");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("onStop", "usao u onStop");

    }
    /**
     * onDestroy method that is called on the destruction of Home activity
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the SDK helper and the logout receiver, then cancels the carousel loop so it stops
        // reposting.
        uiHelper.onDestroy();
        unregisterReceiver(logoutReceiver);
        // The carousel's self-reposting rotation ends with the screen.
        if (animateLoopHandler != null)
            animateLoopHandler.removeCallbacks(animateCallback);

        // Releases the shared player and sets it to null, so the next onCreate or onResume builds
        // a fresh one.
        if(((FindTheDifferenceApplication) getApplication()).mediaPlayer != null){
            ((FindTheDifferenceApplication) getApplication()).mediaPlayer.release();
            ((FindTheDifferenceApplication) getApplication()).mediaPlayer = null;
        }
    }

    /**
     * onActivityResult method that is called when the Home activity returns from another activity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the SDK finish login or dialog flows that were started from this screen; dialog
        // errors are ignored.
        uiHelper.onActivityResult(requestCode, resultCode, data, new FacebookDialog.Callback() {
            @Override
            public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
            }

            @Override
            public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
                Log.i("Activity", "Success!");
            }
        });
    }

    /**
     * onSaveInstanceState method that is called to save activity data
     *
     * @param outState
     */

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // SDK state is saved before this activity's own values. The current user's JSON text is
        // stored only when a session is open and a user is loaded, and onCreate parses it back.
        uiHelper.onSaveInstanceState(outState);

        // The value stored under the skip key is the application's logged-in state.
        outState.putBoolean(USER_SKIPPED_LOGIN_KEY, ((FindTheDifferenceApplication) getApplication()).isLoggedIn());
        if (Session.getActiveSession().isOpened() && ((FindTheDifferenceApplication) getApplication()).getCurrentFBUser() != null) {
            outState.putString(FindTheDifferenceApplication.getCurrentFbUserKey(), ((FindTheDifferenceApplication) getApplication()).getCurrentFBUser().getInnerJSONObject().toString());
            Log.v("ON STATE SAVE INSTANCE", "the code used to save the current logged-in Facebook user in onSaveInstanceState is");

        }

        super.onSaveInstanceState(outState);

    }

    /**
     * A method that is triggered when the Home activity is resumed
     */
    @Override
    protected void onResumeFragments() {
        // Runs after the fragments resume and picks the visible one. With an open session it shows
        // the main menu and clears the skip flag in memory and in preferences. With a skipped
        // login it shows the main menu and marks the application logged in. Otherwise it shows the
        // login page and marks it logged out.
        super.onResumeFragments();
        Session session = Session.getActiveSession();

        if (session != null && session.isOpened()) {
            // if the session is already open, try to show the main menu page
            Log.v("onResumeFragments", "");
            showFragment(MAINMENU, false);
            userSkippedLogin = false;
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.putBoolean("userSkippedLogin", userSkippedLogin);
            editor.commit();
            Log.v("ON GUEST SELECTION", String.valueOf(userSkippedLogin));


        } else if (userSkippedLogin) {
            // if the user skipped login, we go to the main menu page
            ((FindTheDifferenceApplication) getApplication()).setLoggedIn(true);
            showFragment(MAINMENU, false);

            Log.v("ON GUEST SELECTION", String.valueOf(userSkippedLogin));
        } else {
            // otherwise present the splash screen and ask the user to login, unless the user explicitly skipped.
            ((FindTheDifferenceApplication) getApplication()).setLoggedIn(false);
            showFragment(HOME, false);
        }
    }

    /**
     * called when the App's Facebook session state changes
     *
     * @param session
     * @param state
     * @param exception
     */
    private void onSessionStateChange(Session session,
                                      SessionState state, Exception exception) {
        // when the main activity is resumed, update the UI
        if (isResumed) {
            // Acts only between onResume and onPause, which is when isResumed is true. The
            // back-stack count is read once before the loop, so each existing entry is popped
            // once.
            fragmentManager = getSupportFragmentManager();

            // get the number of fragments in the backstack
            int backStackSize = fragmentManager.getBackStackEntryCount();

            // pop all the fragments from the backstack
            for (int i = 0; i < backStackSize; i++) {
                fragmentManager.popBackStack();
            }

            // OPENED marks the user logged in and shows the menu. Any closed state logs out and
            // shows the login page. Other states only clear the back stack.
            if (session != null && state.equals(SessionState.OPENED)) {
                ((FindTheDifferenceApplication) getApplication()).setLoggedIn(true);
                showFragment(MAINMENU, false);
            } else if (state.isClosed()) {
                ((FindTheDifferenceApplication) getApplication()).setLoggedIn(false);
                showFragment(HOME, false);
            }
        }
    }

    /**
     * method that initializes sounds
     */
    void initSoundPool() {

        // Each slot stores the id returned by the application's SoundPool, and the third argument
        // is the load priority, 1 to 12 by slot. Slots 4 and 5 load the same clip.
        soundIds[0] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.click, 1);
        soundIds[1] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.highscore_bonus, 2);
        soundIds[2] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.missed_hit, 3);
        soundIds[3] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.level_locked, 4);
        soundIds[4] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.difference_found, 5);
        soundIds[5] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.difference_found, 6);
        soundIds[6] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.finish_level_succesfull, 7);
        soundIds[7] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.buy_time_hint, 8);
        soundIds[8] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.timer_stop, 9);
        soundIds[9] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.timer_tick, 10);
        soundIds[10] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.finish_level_succesfull_endless, 11);
        soundIds[11] = ((FindTheDifferenceApplication) getApplication()).soundPool.load(this, R.raw.star, 12);

    }

    /*******************
     * HELPER METHODS
     ********************/
    private void showFragment(int fragmentIndex, boolean addToBackStack) {
        // The chosen fragment's onResume is called by hand before it is shown so it can refresh
        // its content, and every other fragment is hidden. For example, showFragment(MAINMENU,
        // false) hides index 0 and shows index 1 without adding a back-stack entry.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == fragmentIndex) {
                fragments[i].onResume();
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * method that handles selecting login on guest
     */
    @Override
    public void onGuestButtonSelected() {
        // Persists the skip flag so later starts and onResumeFragments go straight to the main
        // menu. The guest's coins come from their own preferences file, defaulting to
        // NEW_USER_COINS for a first-time guest.
        userSkippedLogin = true;
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putBoolean("userSkippedLogin", userSkippedLogin);
        editor.commit();
        Log.v("ON GUEST SELECTION", String.valueOf(userSkippedLogin));
        ((FindTheDifferenceApplication) getApplication()).setLoggedIn(false);

        SharedPreferences guestCoins = getSharedPreferences("guestCoins",
                Context.MODE_PRIVATE);
        int currentGuestCoins = guestCoins.getInt("guestCoins", FindTheDifferenceApplication.NEW_USER_COINS);
        ((FindTheDifferenceApplication) getApplication()).setCoins(currentGuestCoins);

        Log.v("ON GUEST SELECTION", "Gost sada ima " + String.valueOf(((FindTheDifferenceApplication) getApplication()).getCoins()) + " coina");
        showFragment(MAINMENU, false);
    }

    /**
     * Method for
     * fetching user data and logging in
     *
     * @param session
     */
    private void fetchDataAndLogin(final Session session) {
        // Sends two independent asynchronous requests. Each callback drops its result if the
        // active session changed in the meantime, so a stale login cannot overwrite a newer one.
        // An error on /me shows an alert, while an error on the friend list is silently dropped.
        if (session != null && session.isOpened()) {

            // make request to the /me API
            Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                // callback after Graph API response with user object
                @Override
                public void onCompleted(GraphUser user,
                                        com.facebook.Response response) {
                    if (response.getError() != null) {
                        AlertInfo fbRequestError = new AlertInfo(HomeActivity.this, getResources().getString(R.string.error_getting_fb_data), 1);

                        fbRequestError.show();

                    } else if (session == Session.getActiveSession()) {

                        // Stores the user, reloads the inventory and then shows the menu.
                        Log.v("COMPLETED REQUEST", "COMPLETED!");
                        ((FindTheDifferenceApplication) getApplication()).setCurrentFBUser(user);

                        Log.v("fetchDataAndLogin", " prosledjena sesija u saveUserToParse je:  " + String.valueOf(session.isOpened()));
                        ((FindTheDifferenceApplication) getApplication()).loadInventory();
                        showFragment(MAINMENU, false);
                    }
                }
            });

            Request request = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
                @Override
                public void onCompleted(List<GraphUser> users,
                                        Response response) {

                    if (response.getError() != null) {

                    } else if (session == Session.getActiveSession()) {
                        ((FindTheDifferenceApplication) getApplication()).setFriends(users);

                    }
                }
            });
            request.executeAsync();
        }
    }

    /**
     * Method for
     * checking newly invited friends and returning an array containing their id's
     *
     * @param values
     * @return
     */
    public ArrayList<String> getSelectedFriednsInvitation(Bundle values) {

        ((FindTheDifferenceApplication) getApplication()).loadInventory();

        // Reads ids under the keys to[0], to[1] and so on until the first missing key. Each id
        // that is non-empty and not already in the list is added and earns
        // COINS_BY_INVITE_FRIENDS. For example, to[0]=A (new), to[1]=B (already listed) and to[2]
        // absent give one bonus, and the loop then stops.
        ArrayList<String> friendsAlreadyInvitedForBonus = ((FindTheDifferenceApplication) getApplication()).getInvitedFriendsIds();


        if (values != null) {
            String tempToId = "";
            int i = 0;

            do {
                //For multiple friend Requests
                tempToId = (values.getString("to[" + i + "]"));
                if (TextUtils.isEmpty(tempToId) || friendsAlreadyInvitedForBonus.contains(tempToId)) {
                    i++;
                } else {
                    friendsAlreadyInvitedForBonus.add(tempToId);
                    // adds 25 coins for each friend to invite
                    ((FindTheDifferenceApplication) getApplication()).setCoins(((FindTheDifferenceApplication) getApplication()).getCoins() + FindTheDifferenceApplication.COINS_BY_INVITE_FRIENDS);
                    i++;
                }
            } while (tempToId != null);
        }
        return friendsAlreadyInvitedForBonus;
    }

    // Method for clouds animation
    public void setAnimations() {


        // The duration is fixed at 10 seconds whatever the XML says. Infinite reverse repeats make
        // each cloud drift back and forth, and setFillAfter keeps the final position.
        Animation cloudAnim2 = AnimationUtils.loadAnimation(this, R.anim.animation_cloud2);
        cloudAnim2.setDuration(10000);
        cloudAnim2.setRepeatCount(Animation.INFINITE);
        cloudAnim2.setRepeatMode(Animation.REVERSE);
        cloudAnim2.setFillAfter(true); // Needed to keep the result of the animation
        cloud2.startAnimation(cloudAnim2);

        Animation cloudAnim1 = AnimationUtils.loadAnimation(this, R.anim.animatioin_cloud1);
        cloudAnim1.setDuration(10000);
        cloudAnim1.setRepeatCount(Animation.INFINITE);
        cloudAnim1.setRepeatMode(Animation.REVERSE);
        cloudAnim1.setFillAfter(true); // Needed to keep the result of the animation
        cloud1.startAnimation(cloudAnim1);


    }

    @Override
    public void onFBError(int error) {
        // check if internet is available
        if (!InternetHelper.isNetworkAvailable(getApplicationContext())) {
            // if there is no internet connection
            errorAlert = null;
            // The alert appears only when no network is available. Code 0 shows the connection
            // message, 1 shows the generic one, and any other code shows nothing.
            if (error == 0) {
                errorAlert = new AlertInfo(this, getResources().getString(R.string.error_connection), 1);
            } else if (error == 1) {
                errorAlert = new AlertInfo(this, getResources().getString(R.string.error_other), 1);
                // if there is some other problem with connection
            }

            if (errorAlert != null) {
                errorAlert.show();
            }
        }
    }

    @Override
    public void onSettingsButtonClicked() {
        // With isPaused false, the music keeps playing while the settings screen is open.
        isPaused = false;
        // The click sound plays only when sounds are on. The arguments mean full volume on both
        // channels, priority 1, no loop and normal rate.
        if (((FindTheDifferenceApplication) getApplication()).isSoundOn()) {
            ((FindTheDifferenceApplication) getApplication()).soundPool.play(soundIds[0], 1.0f, 1.0f, 1, 0, 1.0f);
        }
        Intent settingsIntent = new Intent(this, Settings.class);
        startActivity(settingsIntent);
    }

    @Override
    public void onHelpButtonClicked() {
        overridePendingTransition(R.anim.hold, R.anim.hold);
        isPaused = false;
        if (((FindTheDifferenceApplication) getApplication()).isSoundOn()) {
            ((FindTheDifferenceApplication) getApplication()).soundPool.play(soundIds[0], 1.0f, 1.0f, 1, 0, 1.0f);
        }
        Intent helpIntent = new Intent(this, HelpActivity.class);

        startActivity(helpIntent);
    }

    @Override
    public void onEarnButtonClicked() {
        isPaused = false;
        if (((FindTheDifferenceApplication) getApplication()).isSoundOn()) {
            ((FindTheDifferenceApplication) getApplication()).soundPool.play(soundIds[0], 1.0f, 1.0f, 1, 0, 1.0f);
        }
        Intent helpIntent = new Intent(this, EarnActivity.class);
        startActivity(helpIntent);
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    public void onArcadeButtonClicked() {
        if (((FindTheDifferenceApplication) getApplication()).isSoundOn()) {
            ((FindTheDifferenceApplication) getApplication()).soundPool.play(soundIds[0], 1.0f, 1.0f, 1, 0, 1.0f);
        }
        isPaused = false;
        // Hides the main menu before opening the map; onResume or onResumeFragments shows it again
        // when the user comes back.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.hide(fragments[MAINMENU]);
        transaction.commit();
        Intent helpIntent = new Intent(this, ArcadeMapActivity.class);
        startActivity(helpIntent);
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    public void onEndlessButtonClicked() {
        isPaused = false;
        if (((FindTheDifferenceApplication) getApplication()).isSoundOn()) {
            ((FindTheDifferenceApplication) getApplication()).soundPool.play(soundIds[0], 1.0f, 1.0f, 1, 0, 1.0f);
        }
        Intent endlessLevelIntent = new Intent(this, SolsaZaActivity.class);
        startActivity(endlessLevelIntent);
        overridePendingTransition(R.anim.hold, R.anim.hold);
    }

    @Override
    public void onScoreBoardClicked() {
        // Opens the scoreboard only when a network is available; otherwise a connection alert is
        // shown and isPaused is left unchanged.
        if (InternetHelper.isNetworkAvailable(getApplicationContext())) {

            isPaused = false;
            Intent scoreboardIntent = new Intent(this, ScoreboardActivity.class);
            startActivity(scoreboardIntent);
        } else {
            AlertInfo noConnection = new AlertInfo(this, getResources().getString(R.string.error_connection), 1);
            noConnection.show();
        }
    }


    /**
     * method for getting request data from other user
     *
     * @param requestId
     */
    private void getRequestData(String requestId) {
        // The linked request is read from the Graph API. A message equal to "ChallengeResponse"
        // that carries data opens the finished-challenge screen. Any other message with data opens
        // the challenge-request screen. JSON errors are only printed, and the consumed request is
        // deleted either way.
        final Uri intentUri = getIntent().getData();
        // You can use the requestIDs to fetch the request details.
        Request request = new Request(Session.getActiveSession(), requestId, null, HttpMethod.GET, new Request.Callback() {
            @Override
            public void onCompleted(Response response) {

                // response will contain an object containing the request data.
                GraphObject object = response.getGraphObject();

                if (object != null) {

                    //check if it is response toa challenge or a challenge itself (MESSAGE "ChallengeResponse").
                    try {
                        if (object.getProperty("message") != null && object.getProperty("message").toString().equals("ChallengeResponse")) {
                            if (object.getProperty("data") != null) {

                                // If Challenge response - get data and go to ChallengeFinishedActivity
                                JSONObject data = new JSONObject((String) object.getProperty("data"));

                                String challenger = data.getString("scoreuser");
                                String challenged = data.getString("scorechallenger");
                                JSONObject user = (JSONObject) object.getProperty("from");
                                String userName = user.getString("name");
                                String userId = user.getString("id");
                                //start activity for challenge

                                Intent challengeFinishedIntent = new Intent(HomeActivity.this, ChallengeFinishedActivity.class);
                                // The scores are handed over through the application's
                                // responseData, with the scorechallenger value passed first and
                                // scoreuser second, followed by the sender's name and id.
                                challengeFinishedIntent.putExtra("coinsPerGame", -1);
                                ((FindTheDifferenceApplication) getApplication()).responseData = new ChallengeResponseData(Integer.parseInt(challenged), Integer.parseInt(challenger), userName, userId);

                                startActivity(challengeFinishedIntent);
                            }
                        } else {

                            // If Challenge - get data and go to ChallengeRequestActivity
                            if (object.getProperty("data") != null) {
                                JSONObject data = new JSONObject((String) object.getProperty("data"));
                                String score = data.getString("score");
                                JSONObject user = (JSONObject) object.getProperty("from");
                                String userName = user.getString("name");
                                String userId = user.getString("id");

                                // The sender id, name and parsed score travel as extras on this
                                // intent.
                                Intent challengeRequestIntent = new Intent(HomeActivity.this, ChallengeRequestActivity.class);

                                Bundle requestFromUserData = new Bundle();
                                requestFromUserData.putString("id", userId);
                                requestFromUserData.putString("sender", userName);
                                requestFromUserData.putInt("score", Integer.parseInt(score));

                                challengeRequestIntent.putExtras(requestFromUserData);

                                HomeActivity.this.startActivity(challengeRequestIntent);


                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // Get the request id from the Intent object and delete the consumed request


                if (intentUri != null) {

                    // The last linked id is deleted using the recipient form: request id, an
                    // underscore, then the current user's id, for example "333_42". This step is
                    // skipped when no user is loaded, and delete errors are only logged.
                    String requestIdParam = intentUri.getQueryParameter("request_ids");
                    String[] requestIds = requestIdParam.split(",");

                    final String requestId = requestIds[requestIds.length - 1];


                    if (((FindTheDifferenceApplication) getApplication()).getCurrentFBUser() != null) {
                        Request req = new Request(Session.getActiveSession(), requestId + "_" + ((FindTheDifferenceApplication) getApplication()).getCurrentFBUser().getId(), new Bundle(), HttpMethod.DELETE, new Request.Callback() {
                            @Override
                            public void onCompleted(Response response) {
                                FacebookRequestError error = response.getError();
                                if (error != null) {
                                    // something went bad. a batched delete will delete all or none.
                                    Log.v("deleting", "Deleting consumed Request failed: " + error.getErrorMessage());
                                } else {
                                    Log.v("deleting", "Consumed Request deleted");
                                }
                            }
                        });
                        Request.executeBatchAsync(req);
                    }

                }


            }
        });
        Request.executeBatchAsync(request);
    }

    private void AskUserToLogin() {


        // Sends a logged-out user who arrived through a link to the login screen.
        Intent userToFBIntent = new Intent(this, UserToFbActivity.class);

        startActivity(userToFBIntent);
    }

    @Override
    public void onBackPressed() {

        // Back does not close the screen directly. It raises the exit confirmation dialog and sets
        // the application's exitSelected flag.
        backPressed = true;

        FindTheDifferenceApplication.exitSelected = true;

        AlertInfo exitAlert = new AlertInfo(this, getString(R.string.exitMessage), 4);

        exitAlert.show();
    }

    @Override
    public void onSoundButtonSelected() {
        // One button drives both sound effects and music. Muting turns both off and pauses the
        // player. Unmuting turns both on and resumes the player, or creates a looping one if none
        // exists. The icon and the muted flag are updated last.
        FindTheDifferenceApplication application = (FindTheDifferenceApplication) getApplication();
        if (!application.muted) {
            application.setSoundOn(false);

            if (application.isMusicOn()) {
                application.setMusicOn(false);
                if ((application.mediaPlayer != null)) {
                    application.mediaPlayer.pause();
                }

            }

            HomeActivity.soundMainImageView.setImageResource(R.drawable.sound_off);
            application.muted = true;
        } else {
            application.setSoundOn(true);
            application.setMusicOn(true);

            if (application.mediaPlayer != null) {
                if (!application.mediaPlayer.isPlaying()){
                    application.mediaPlayer.start();
                }

            } else {
                application.mediaPlayer = MediaPlayer.create(this, R.raw.game_music_bg);
                application.mediaPlayer.setLooping(true);
                application.mediaPlayer.start();
            }

            HomeActivity.soundMainImageView.setImageResource(R.drawable.sound_on);
            application.muted = false;
        }
    }

    @Override
    public void nativeLoaded() {
        // Called when the ads requested in onCreate are ready; the carousel is then built or
        // refreshed.
        nativeAdsSetup();
        Log.e("TEST", "Native loaded");
    }

    @Override
    public void nativeFailed() {
        Log.e("TEST", "Native failed");
    }

    private void nativeAdsSetup() {
        // The first call configures the pager: horizontal layout, low trigger and fling factors,
        // multi-page fling, a touch listener, and the ad container made visible and opaque. Later
        // calls only swap in a fresh adapter built from the current ad list. Either way, rotation
        // is then requested.
        mRecyclerView = (LoopRecyclerViewPager) findViewById(R.id.native_view);
        if (mRecyclerView != null && mRecyclerView.getAdapter() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(HomeActivity.this, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setTriggerOffset(0.1f);
            mRecyclerView.setFlingFactor(0.1f);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(new NativeAdsAdapter(HomeActivity.this, AdHelper.getInstance(this).getAdMobNativeAds()));
            mRecyclerView.setSinglePageFling(false);
            // stop the automatic scrolling once the user touches the ads
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch stops the rotation and nulls the handler, and returning false
                    // leaves the touch to the pager. With the handler null, the next
                    // nativeAdsSetup call can start rotation again.
                    if (animateLoopHandler != null)
                        animateLoopHandler.removeCallbacks(animateCallback);
                    animateLoopHandler = null;
                    return false;
                }
            });
            findViewById(R.id.nativeAdLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.nativeAdLayout).setAlpha(1f);
        } else {
            mRecyclerView.setAdapter(new NativeAdsAdapter(HomeActivity.this, AdHelper.getInstance(HomeActivity.this).getAdMobNativeAds()));

        }


        // The delay between moves comes from a resource, in milliseconds.
        animateNative(getResources().getInteger(R.integer.nativeScrollTime));

    }

    public void animateNative(final long scrollItemTimeInMillisec) {
        // A loop starts only if none is running, so repeated calls never stack runnables. Each
        // tick moves one item and reposts itself. With 5 items, position 4 jumps back to 0 without
        // animation, while position 2 scrolls smoothly to 3.
        if (animateLoopHandler == null) {
            animateCallback = new Runnable() {

                @Override
                public void run() {
                    if (mRecyclerView.getCurrentPosition() == mRecyclerView.getAdapter().getItemCount() - 1) {
                        mRecyclerView.scrollToPosition(0);
                    } else {

                        mRecyclerView.smoothScrollToPosition((mRecyclerView.getCurrentPosition() + 1) % mRecyclerView.getAdapter().getItemCount());
                    }
                    animateLoopHandler.postDelayed(this, scrollItemTimeInMillisec);

                }
            };
            animateLoopHandler = new Handler();
            animateLoopHandler.postDelayed(animateCallback, scrollItemTimeInMillisec);
        }
    }

    // used for adjusting the text of privacy policy, making it underlined and clickable
    private void adjustPrivacyPolicyText(){
        TextView privacyPolicyTextView = (TextView) findViewById(R.id.privacyPolicy);
        // Adds the underline flag to the existing paint flags. Tapping the text reopens the
        // ad-consent dialog.
        privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConsentAds(HomeActivity.this).showMyConsentDialog(true);
            }
        });
    }

    @Override
    public void consentUpdated() {
        // After consent changes, this screen closes and the start screen opens with a fade, so
        // startup runs again under the new consent.
        finish();
        startActivity(new Intent(this, StartActivity.class));
        overridePendingTransition(
                 android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
