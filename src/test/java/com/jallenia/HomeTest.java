/*
 * Tests the launch screen, Home's sound and privacy controls, its native-ad carousel, the exit
 * alert and the finish screen's ads and sharing. Each test starts from the device and the reset
 * static state that GameHost's @Before gives it. A test starts a screen, acts through a click, a
 * dialog button or the main looper, then checks the intent the screen started, the latest dialog
 * or the application's state. A screen change is mostly checked only through the started intent;
 * the next screen is started only where a test needs it.
 */
package com.jallenia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import CustomComponents.AlertInfo;

import com.TalmeFen.TalmeFenFinishedActivity;
import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;
import com.start.AdHelper;
import com.start.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, Home's own controls and its ads carousel. */
public class HomeTest extends GameHost {

    /**
     * The launch intent's data must reach Home unchanged, and nothing is started while the consent
     * dialog is still open.
     */
    @Test
    public void firstStartAsksConsentThenOpensHomeWithTheLink() {
        Intent launch = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://game/?request_ids=1001"));
        StartActivity startActivity = start(StartActivity.class, launch);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(next(startActivity));

        // The click alone runs no posted work; idle() runs what it posted on the main looper
        // before next() reads the started intent.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent home = next(startActivity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(launch.getData(), home.getData());
        assertTrue(startActivity.isFinishing());

        // A later start goes straight on to Home.
        StartActivity again = start(StartActivity.class);
        // The consent answer given above is remembered, so this second start goes to Home with no
        // dialog first.
        assertEquals(HomeActivity.class.getName(), next(again).getComponent().getClassName());
    }

    /**
     * The one Home toggle drives both sound and music, and turning it back on must also restart
     * the application's shared player.
     */
    @Test
    public void soundToggleMutesAndUnmutesSoundsAndMusic() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.soundMainImageView);
        assertFalse(app.isSoundOn());
        assertFalse(app.isMusicOn());
        click(home, R.id.soundMainImageView);
        assertTrue(app.isSoundOn());
        assertTrue(app.isMusicOn());
        assertTrue(app.mediaPlayer.isPlaying());
    }

    /**
     * A positive answer in the consent dialog opened from the privacy link ends Home and starts
     * StartActivity again.
     */
    @Test
    public void privacyPolicyLinkUpdatesConsentAndStartsAgain() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.privacyPolicy);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
        assertEquals(StartActivity.class.getName(), next(home).getComponent().getClassName());
    }

    /**
     * The ad count and step interval come from integer resources, so the test reads them instead
     * of fixing numbers.
     */
    @Test
    public void carouselFillsWithNativeAdsAndStepsUntilTouched() {
        HomeActivity home = start(HomeActivity.class);
        LoopRecyclerViewPager pager = home.findViewById(R.id.native_view);
        assertEquals(View.VISIBLE, home.findViewById(R.id.nativeAdLayout).getVisibility());
        assertEquals(home.getResources().getInteger(R.integer.nativeNo), pager.getAdapter().getItemCount());
        assertEquals(0, pager.getCurrentPosition());
        long step = home.getResources().getInteger(R.integer.nativeScrollTime);
        // Idling one interval plus 500 ms lets one step run: with an interval of 3000 ms the
        // looper idles 3500 ms and the pager moves from 0 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step + 500));
        assertEquals(1, pager.getCurrentPosition());
        // A touch down stops the stepping: two further intervals pass and the position stays at 1.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * step));
        assertEquals(1, pager.getCurrentPosition());

        ArcadeMapActivity map = start(ArcadeMapActivity.class);
        assertEquals(View.VISIBLE, map.findViewById(R.id.nativeAdLayout).getVisibility());
    }

    /**
     * For each screen, being shown registers one receiver on the application; destroying it must
     * unregister it and leave no step scheduled.
     */
    @Test
    public void closedScreensLeaveNoCarouselStepOrLogoutReceiverBehind() {
        for (Class<? extends Activity> screen : Arrays.asList(HomeActivity.class, ArcadeMapActivity.class)) {
            ActivityController<? extends Activity> shown = Robolectric.buildActivity(screen).setup();
            idle();
            assertEquals(1, shadowOf(app).getRegisteredReceivers().size());
            shown.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            // After a minute of idling the looper must hold no task at all, which the shadow
            // reports as Duration.ZERO; the screen name labels a failure.
            assertEquals(screen.getName(), Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
            assertEquals(0, shadowOf(app).getRegisteredReceivers().size());
        }
    }

    @Test
    public void offlineTheCarouselStaysHidden() {
        offline();
        HomeActivity home = start(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.nativeAdLayout).getVisibility());
    }

    /**
     * Back on Home opens an AlertInfo carrying the exit message; its yes view closes it and
     * finishes Home.
     */
    @Test
    public void exitAlertOkEndsTheGame() {
        HomeActivity home = start(HomeActivity.class);
        home.onBackPressed();
        AlertInfo exit = (AlertInfo) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.exitMessage), exit.info_text.getText().toString());
        click(exit.yes);
        assertFalse(exit.isShowing());
        assertTrue(home.isFinishing());
    }

    /**
     * The exit alert's unlockImageView closes it without finishing Home.
     */
    @Test
    public void exitAlertCancelledKeepsTheGameAndLevelsCanStillBeBought() {
        HomeActivity home = start(HomeActivity.class);
        home.onBackPressed();
        AlertInfo exit = (AlertInfo) ShadowDialog.getLatestDialog();
        click(exit.unlockImageView);
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        // Holding exactly the unlock price, choosing level 5 and unlocking leaves 0 coins and one
        // entry in the score list that @Before emptied.
        app.setCoins(FindTheDifferenceApplication.COINS_FOR_UNLOCK_LEVEL);
        ArcadeMapActivity map = start(ArcadeMapActivity.class);
        ArcadeMapActivity.levelSelected(map, 5);
        AlertInfo locked = (AlertInfo) ShadowDialog.getLatestDialog();
        click(locked.unlockImageView);
        assertEquals(0, app.getCoins());
        assertEquals(1, FindTheDifferenceApplication.ArcadeScoresByLevel.size());
        assertFalse(locked.isShowing());
    }

    @Test
    public void finishScreenShowsAnInterstitialAndABannerAndBragsOnFacebook() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.loginBtn);
        // An ad is loaded before the finish screen starts, and that screen then shows it as an
        // AlertDialog marked by the static isInterstitialDisplayed flag.
        AdHelper.getInstance(home).onReload(AdHelper.ACTION_AD_ONLY);
        idle();
        Intent done = new Intent(app, TalmeFenFinishedActivity.class).putExtra("level", 1).putExtra("starsNum", 3);
        TalmeFenFinishedActivity finished = start(TalmeFenFinishedActivity.class, done);

        assertTrue(AdHelper.isInterstitialDisplayed);
        AlertDialog interstitial = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dismissing the interstitial with its positive button must clear the flag.
        interstitial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AdHelper.isInterstitialDisplayed);
        // The banner is the first child of rlAdViewHolder, and its own first child is a TextView
        // reading Ad.
        ViewGroup banner = (ViewGroup) ((ViewGroup) finished.findViewById(R.id.rlAdViewHolder)).getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        // Sending the brag adds exactly COINS_PER_SHARE to the balance read just before the click.
        int coins = app.getCoins();
        click(finished, R.id.bragTextView);
        press(ShadowDialog.getLatestDialog(), "Send");
        assertEquals(coins + FindTheDifferenceApplication.COINS_PER_SHARE, app.getCoins());
    }
}
