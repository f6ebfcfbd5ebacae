/*
 * Tests the main menu reached as a guest, endless rounds and their finish screen, the earn offers,
 * settings with sound, music and language, and what the application reads back after a restart.
 * Rounds are played for real: each difference is tapped at its layout position, and the round
 * clock is run out by idling the main looper. Coin checks compare with the balance read just
 * before an action, so they hold whatever a login grants. The private steps at the end wrap the
 * shared moves: opening the guest menu, finishing or timing out a round, reading the scoreboard,
 * rebuilding the application on the same storage and reading strings in another language.
 */
package com.jallenia;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SolsaZa.EndlessFinishActivity;
import com.SolsaZa.SolsaZaActivity;
import com.TalmeFen.LevelArcade;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guest play, the endless game and its end, earning coins, settings, help, languages and what a restart keeps. */
public class MenuTest extends GameHost {

    @Test
    public void guestButtonOpensTheMainMenuWithHeaderSettingsEarnAndHelp() {
        HomeActivity home = start(HomeActivity.class);
        FragmentManager fragments = home.getSupportFragmentManager();
        // The main menu fragment starts hidden; the guest button swaps it with the home fragment.
        assertTrue(fragments.findFragmentById(R.id.mainMenuFragment).isHidden());

        click(home, R.id.guestPlayImageView);
        assertTrue(fragments.findFragmentById(R.id.homeFragment).isHidden());
        assertFalse(fragments.findFragmentById(R.id.mainMenuFragment).isHidden());
        // A guest starts with 100 coins, shown padded by a space on each side, and sees no
        // leaderboard row.
        assertEquals(" 100 ", text(home, R.id.coinsTextView));
        assertEquals(View.GONE, home.findViewById(R.id.leaderboardRelLayout).getVisibility());

        click(home, R.id.settingsBtn);
        assertEquals(Settings.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.earnBtn);
        assertEquals(EarnActivity.class.getName(), next(home).getComponent().getClassName());
        click(home, R.id.helpBtn);
        // Settings and earn are checked only by the started intent; help is started from its
        // intent so its image can be read.
        HelpActivity help = start(HelpActivity.class, next(home));
        assertEquals(R.drawable.help_txt, image(help.findViewById(R.id.imgHelp)));
    }

    @Test
    public void endlessRoundsRunUntilTimeOutThenBonusPostedScoreAndBrag() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.loginBtn);
        int coins = app.getCoins();
        click(home, R.id.endlessBtn);
        SolsaZaActivity round = start(SolsaZaActivity.class, next(home));
        // Finding all five differences ends the round and starts the next at level 2; that second
        // round is the one that times out.
        findAllDifferences(round);
        assertTrue(round.isFinishing());
        round = start(SolsaZaActivity.class, next(round));
        assertEquals("2", text(round, R.id.gameHeaderLevelCurrTextView));

        EndlessFinishActivity finish = timeOut(round);
        assertEquals("2", text(finish, R.id.gameFinishedLevelTextView));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.heighScoreImageView).getVisibility());
        assertEquals(" +25", text(finish, R.id.finishedGameEarnedCoins));
        // Five hits pay COINS_HIT each and the new high score pays 25; the brag check below writes
        // the hits as 20, so the two agree only while COINS_HIT is 4.
        assertEquals(coins + 5 * FindTheDifferenceApplication.COINS_HIT + 25, app.getCoins());
        // The level reached, 2, must be the score posted for the logged-in player.
        assertEquals(2, myScoreOnTheScoreboard());

        click(finish, R.id.bragTextView);
        press(ShadowDialog.getLatestDialog(), "Send");
        assertEquals(coins + 20 + 25 + FindTheDifferenceApplication.COINS_PER_SHARE, app.getCoins());
    }

    /**
     * A guest's first round times out at level 1 and pays only the 25 bonus, 100 + 25 = 125; an
     * equal second score hides the high-score image and pays nothing.
     */
    @Test
    public void onlyANewEndlessHighScorePaysTheBonus() {
        HomeActivity home = guestMenu();
        click(home, R.id.endlessBtn);
        EndlessFinishActivity first = timeOut(start(SolsaZaActivity.class, next(home)));
        assertEquals("1", text(first, R.id.gameFinishedLevelTextView));
        assertEquals(View.VISIBLE, first.findViewById(R.id.heighScoreImageView).getVisibility());
        assertEquals(125, app.getCoins());
        // A guest's challenge asks to log in first; with no network, brag says so.
        click(first, R.id.challengeTextView);
        assertEquals(UserToFbActivity.class.getName(), next(first).getComponent().getClassName());
        // Going offline comes after the challenge check; brag then shows the connection error in
        // the game's alert layout.
        offline();
        click(first, R.id.bragTextView);
        assertEquals(app.getString(R.string.error_connection), alertText());

        // The same score again is no new high score.
        click(home, R.id.endlessBtn);
        // home is still the earlier menu; its endless button starts a fresh round while the first
        // finish screen is still open.
        EndlessFinishActivity second = timeOut(start(SolsaZaActivity.class, next(home)));
        assertEquals("1", text(second, R.id.gameFinishedLevelTextView));
        assertEquals(View.GONE, second.findViewById(R.id.heighScoreImageView).getVisibility());
        assertEquals(125, app.getCoins());
    }

    /**
     * Offer rows: 0 shares for 5 coins, 1 invites friends at 25 each, 2 plays a video for 200.
     */
    @Test
    public void earnPaysForShareNewInvitesAndVideoAndNeedsANetwork() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.loginBtn);
        int coins = app.getCoins();
        click(home, R.id.earnBtn);
        // The controller is kept so the screen can be paused at the end.
        ActivityController<EarnActivity> shown = Robolectric.buildActivity(EarnActivity.class, next(home)).setup();
        idle();
        EarnActivity earn = shown.get();

        offer(earn, 0);
        press(ShadowDialog.getLatestDialog(), "Send");
        assertEquals(coins + 5, app.getCoins());

        offer(earn, 1);
        Dialog invite = ShadowDialog.getLatestDialog();
        ListView friends = find(invite.getWindow().getDecorView(), ListView.class);
        // Two checked friends pay 2 × 25 = 50, for a gain of 55 so far.
        friends.setItemChecked(0, true);
        friends.setItemChecked(1, true);
        press(invite, "Send");
        assertEquals(coins + 5 + 2 * 25, app.getCoins());
        assertEquals(app.getString(R.string.friend_successfully_invited), ShadowToast.getTextOfLatestToast());

        offer(earn, 2);
        press(ShadowDialog.getLatestDialog(), "Close");
        assertEquals(coins + 55 + 200, app.getCoins());
        // The video reward is already written to the Inventory preferences, not only held in
        // memory.
        assertEquals(coins + 255, app.getSharedPreferences("Inventory", 0).getInt("coins", 0));

        offline();
        // Offline, the video offer shows the connection error and pays nothing.
        offer(earn, 2);
        assertEquals(app.getString(R.string.error_connection), alertText());
        assertEquals(coins + 255, app.getCoins());
        assertTrue(app.mediaPlayer.isPlaying());
        shown.pause(); // e.g. the Home key: the music stops with the game
        assertFalse(app.mediaPlayer.isPlaying());
    }

    /**
     * With the Facebook app's package installed, the share offer goes out as an activity for
     * result, and only a result whose gesture is post pays.
     */
    @Test
    public void theNativeShareDialogPaysOnlyAPostedStory() {
        click(start(HomeActivity.class), R.id.loginBtn);
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebookApp);
        EarnActivity earn = start(EarnActivity.class);
        int coins = app.getCoins();
        for (String gesture : new String[]{"cancel", "post"}) {
            offer(earn, 0);
            // Each pass answers the share the offer started with didComplete true; only
            // completionGesture differs, so the total gain must be one COINS_PER_SHARE.
            Intent share = shadowOf(earn).getNextStartedActivityForResult().intent;
            shadowOf(earn).receiveResult(share, Activity.RESULT_OK,
                    new Intent().putExtra("didComplete", true).putExtra("completionGesture", gesture));
            idle();
        }
        assertEquals(coins + FindTheDifferenceApplication.COINS_PER_SHARE, app.getCoins());
    }

    @Test
    public void settingsShowTheProfileAndKeepSoundAndMusic() {
        Settings settings = start(Settings.class);
        // A fresh guest shows the guest name padded by spaces, 100 coins and level 1.
        assertEquals(" " + app.getString(R.string.guest) + " ", text(settings, R.id.usernameSettingsText));
        assertEquals("100", text(settings, R.id.coinsSettingsText));
        assertEquals(" 1 ", text(settings, R.id.levelTextView));

        click(settings, R.id.soundOnImageView);
        click(settings, R.id.musicOnImageView);
        assertFalse(app.isSoundOn());
        assertFalse(app.isMusicOn());
        assertFalse(app.mediaPlayer.isPlaying());
        // A second Settings instance reads the stored choices and shows both off images.
        settings = start(Settings.class);
        assertEquals(R.drawable.sounds_off, image(settings.findViewById(R.id.soundOnImageView)));
        assertEquals(R.drawable.music_off, image(settings.findViewById(R.id.musicOnImageView)));
        // Turning music on restarts the player even while sounds stay off.
        click(settings, R.id.musicOnImageView);
        assertTrue(app.mediaPlayer.isPlaying());
        assertEquals(R.drawable.music_on, image(settings.findViewById(R.id.musicOnImageView)));

        // Opened as the restart after a language choice: that one pause keeps the music, later ones stop it.
        ActivityController<Settings> restarted = Robolectric.buildActivity(Settings.class,
                new Intent(app, Settings.class).putExtra("selectionLanguage", true)).setup();
        idle();
        restarted.pause().resume();
        assertTrue(app.mediaPlayer.isPlaying());
        restarted.pause();
        assertFalse(app.mediaPlayer.isPlaying());

        // settings is the second instance, still shown; its language list holds exactly four names
        // in English, Spanish, Portuguese, Russian order.
        click(settings, R.id.languageImageView);
        ListView languages = ShadowDialog.getLatestDialog().findViewById(R.id.listOfLanguages);
        int[] names = {R.string.english, R.string.spanish, R.string.portuguese, R.string.russian};
        assertEquals(names.length, languages.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(app.getString(names[i]), languages.getAdapter().getItem(i));
        }
    }

    @Test
    public void chosenLanguageReachesTextsFontsAndImages() {
        // The arrays line up by index: choosing list row rows[i] must store codes[i], so row 2
        // stores po and selects help_txt_pt, btn_play_home_port and btn_fb_login_port; English
        // comes last, so the test ends on the default choice.
        String[] codes = {"es", "po", "ru", "en"};
        int[] rows = {1, 2, 3, 0};
        int[] help = {R.drawable.help_txt_es, R.drawable.help_txt_pt, R.drawable.help_txt_ru, R.drawable.help_txt};
        int[] play = {R.drawable.btn_play_home_esp, R.drawable.btn_play_home_port, R.drawable.btn_play_home_ru, R.drawable.btn_play_home};
        int[] login = {R.drawable.btn_fb_login_es, R.drawable.btn_fb_login_port, R.drawable.btn_fb_login_ru, R.drawable.btn_fb_login};
        Settings settings = start(Settings.class);
        for (int i = 0; i < codes.length; i++) {
            click(settings, R.id.languageImageView);
            ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listOfLanguages);
            list.performItemClick(null, rows[i], rows[i]);
            idle();
            // A choice finishes Settings and starts a new one, which the loop carries on with.
            assertTrue(settings.isFinishing());
            settings = start(Settings.class, next(settings));

            String code = codes[i];
            assertEquals(code, app.getLanguage());
            assertEquals(" " + localized(code, R.string.sound) + " ", text(settings, R.id.soundTextView));
            // Russian uses impact.ttf; each other code uses the font file named by the fontStyle
            // string.
            Typeface font = Typeface.createFromAsset(app.getAssets(),
                    "fonts/" + (code.equals("ru") ? "impact.ttf" : app.getString(R.string.fontStyle)));
            // The code is the assert message, so a failure names the language.
            assertEquals(code, font, app.getFontStyle());
            assertEquals(code, font, ((TextView) settings.findViewById(R.id.soundTextView)).getTypeface());

            assertEquals(code, help[i], image(start(HelpActivity.class).findViewById(R.id.imgHelp)));
            HomeActivity home = start(HomeActivity.class);
            assertEquals(code, play[i], image(home.findViewById(R.id.guestPlayImageView)));
            // The login button shows its image as a background, so its resource id is read from
            // that drawable.
            assertEquals(code, login[i], shadowOf(home.findViewById(R.id.loginBtn).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void aStoredPortugueseChoiceReachesTheScreensThatApplyItThemselves() {
        // The choice is stored before the finish screen starts; the expected text is read from
        // resources configured for the same po code.
        app.setLanguage("po");
        app.saveInventory();
        EndlessFinishActivity finish = start(EndlessFinishActivity.class);
        assertEquals(localized("po", R.string.shareFB), text(finish, R.id.bragTextView));
    }

    @Test
    public void coinsLevelScoresLanguageSoundAndInvitedFriendsSurviveARestart() {
        // Choices made through the screens and the application are saved, and a new instance on
        // the same storage reads them back: 100 starting coins plus the 200 video reward give 300,
        // list row 1 gives es, sound and music are off, level 3 and two arcade scores.
        Settings settings = start(Settings.class);
        click(settings, R.id.soundOnImageView);
        click(settings, R.id.musicOnImageView);
        click(settings, R.id.languageImageView);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listOfLanguages)).performItemClick(null, 1, 1);
        idle();
        EarnActivity earn = start(EarnActivity.class);
        offer(earn, 2);
        press(ShadowDialog.getLatestDialog(), "Close");
        app.setLevel(3);
        FindTheDifferenceApplication.ArcadeScoresByLevel.add(new LevelArcade(1, 350, 3));
        FindTheDifferenceApplication.ArcadeScoresByLevel.add(new LevelArcade(2, 120, 1));
        // Scores are saved by SaveUsersLevels, apart from saveInventory, and read back only by
        // LoadUsersLevels.
        app.SaveUsersLevels();
        app.getInvitedFriendsIds().add("100002");
        app.saveInventory();

        FindTheDifferenceApplication restarted = restart();
        restarted.LoadUsersLevels();
        assertEquals(300, restarted.getCoins());
        assertEquals(3, restarted.getLevel());
        assertEquals("es", restarted.getLanguage());
        assertFalse(restarted.isSoundOn());
        assertFalse(restarted.isMusicOn());
        // restart() empties the static list before onCreate, so both entries here come from
        // storage.
        assertEquals(2, FindTheDifferenceApplication.ArcadeScoresByLevel.size());
        LevelArcade second = FindTheDifferenceApplication.ArcadeScoresByLevel.get(1);
        assertEquals(Arrays.asList(2, 120, 1), Arrays.asList(second.getLevelNum(), second.getLevelScore(), second.getStarsNum()));

        // Invited friends are read back for a logged-in player.
        click(start(Settings.class), R.id.loginBtn);
        // The invited id is read back only for a logged-in player, so the login comes before this
        // second restart.
        assertEquals(Arrays.asList("100002"), restart().getInvitedFriendsIds());
    }

    // ---- steps

    private HomeActivity guestMenu() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.guestPlayImageView);
        return home;
    }

    /** Taps the centre of each difference drawn on the top picture. */
    private static void findAllDifferences(SolsaZaActivity round) {
        // The top picture is the first child of firstRowLinLayout; its first five children are the
        // difference boxes, placed by their margins.
        ViewGroup top = (ViewGroup) ((ViewGroup) round.findViewById(R.id.firstRowLinLayout)).getChildAt(0);
        for (int i = 0; i < 5; i++) {
            ViewGroup.MarginLayoutParams box = (ViewGroup.MarginLayoutParams) top.getChildAt(i).getLayoutParams();
            // A box's centre: leftMargin 40 and width 60 give x = 40 + 30 = 70.
            float x = box.leftMargin + box.width / 2f, y = box.topMargin + box.height / 2f;
            // Down then up are sent to the picture in its own coordinates, and idle() runs the
            // game's handling before the next tap.
            top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            idle();
        }
    }

    /** Lets the round's minute run out and opens the screen the game starts then. */
    private EndlessFinishActivity timeOut(SolsaZaActivity round) {
        // START_TIME is in milliseconds; idling it plus three seconds passes the round's end, so
        // 60000 ms idles 63 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(FindTheDifferenceApplication.START_TIME / 1000 + 3));
        assertTrue(round.isFinishing());
        return start(EndlessFinishActivity.class, next(round));
    }

    /**
     * Reads app/scores through a Graph request on the active session; idle() runs the callback
     * that fills the one-slot array.
     */
    private int myScoreOnTheScoreboard() {
        Response[] answer = new Response[1];
        Request.newGraphPathRequest(Session.getActiveSession(), "app/scores", response -> answer[0] = response).executeAsync();
        idle();
        JSONArray scores = (JSONArray) answer[0].getGraphObject().getProperty("data");
        for (int i = 0; i < scores.length(); i++) {
            JSONObject entry = scores.optJSONObject(i);
            // Only the entry whose user id matches the current player counts; -1 means none
            // matched.
            if (entry.optJSONObject("user").optString("id").equals(app.getCurrentFBUser().getId())) {
                return entry.optInt("score");
            }
        }
        return -1;
    }

    /** A new application instance on the same device storage, started as the system starts it. */
    private FindTheDifferenceApplication restart() {
        FindTheDifferenceApplication fresh = new FindTheDifferenceApplication();
        // Attaching app's base context gives the new instance the same storage, and the static
        // score list is emptied before onCreate as a new process would have it.
        ReflectionHelpers.callInstanceMethod(Application.class, fresh, "attach",
                ClassParameter.from(Context.class, app.getBaseContext()));
        FindTheDifferenceApplication.ArcadeScoresByLevel = new ArrayList<>();
        fresh.onCreate();
        return fresh;
    }

    private static void offer(EarnActivity earn, int row) {
        ((ListView) earn.findViewById(R.id.listOfOffers)).performItemClick(null, row, row);
        idle();
    }

    private String localized(String code, int id) {
        // The copy leaves app's own configuration unchanged.
        Configuration config = new Configuration(app.getResources().getConfiguration());
        config.setLocale(new Locale(code));
        return app.createConfigurationContext(config).getString(id);
    }

    private static String alertText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tekst)).getText().toString();
    }

    private static int image(View imageView) {
        // The shadow of the drawable records which resource it was created from.
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }
}
