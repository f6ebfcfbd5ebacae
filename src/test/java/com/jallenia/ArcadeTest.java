/*
 * Robolectric tests that drive the arcade screens the way a player would: they start the map or a
 * level, tap points on the top picture, click the footer helps, move the main looper's clock, and
 * read back the shown text, drawable resource names, coins and the level strings kept in the
 * levelData preferences. Difference boxes come from the layout margins of the photo patches on the
 * top picture, so taps land by geometry. Each test sets its own coins or level data first, then
 * checks both the screen and what was saved for each player.
 */
package com.jallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.TalmeFen.PauseActivity;
import com.TalmeFen.TalmeFenActivity;
import com.TalmeFen.TalmeFenFinishedActivity;
import com.facebook.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import CustomComponents.LevelsGridAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The arcade: the level map, playing, pausing and finishing a level, and the rules under them. */
public class ArcadeTest extends GameHost {

    /** A point of level 1's picture (photo 0) outside every difference box. */
    private static final float MISS_X = 160, MISS_Y = 100;

    @Test
    public void mapShowsFourPagesOfTwelveLevelsAndOpensTheFirst() {
        // setup() takes the map through create, start and resume, and the controller is kept so
        // the test can later stop and restart it.
        ActivityController<ArcadeMapActivity> shown = Robolectric.buildActivity(ArcadeMapActivity.class).setup();
        idle();
        ArcadeMapActivity map = shown.get();
        ViewPager pager = map.findViewById(R.id.pager);
        View prev = map.findViewById(R.id.PreviewImageView), next = map.findViewById(R.id.NextImageView);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(12, grid(map).getChildCount());
        assertEquals("lvl_unlocked_0", cell(grid(map), 0));
        assertEquals("lvl_locked", cell(grid(map), 11));
        assertEquals(View.GONE, prev.getVisibility());

        // Three next clicks move from page 0 to page 3, the last page, where the next arrow is
        // hidden and the first cell is already locked.
        for (int i = 0; i < 3; i++) click(next);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.VISIBLE, prev.getVisibility());
        assertEquals("lvl_locked", cell(grid(map), 0));
        for (int i = 0; i < 3; i++) click(prev);
        assertEquals(View.GONE, prev.getVisibility());

        // Position 0 opens level 1 as levelVal, so grid positions count from zero and levels from
        // one.
        pick(map, 0);
        Intent game = next(map);
        assertEquals(TalmeFenActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("levelVal", 0));

        // The level stops the map; back on it, a logout still closes it.
        shown.pause().stop().restart().start().resume();
        // idle() delivers the broadcast before isFinishing is checked.
        app.sendBroadcast(new Intent("com.package.ACTION_LOGOUT"));
        idle();
        assertTrue(map.isFinishing());
    }

    @Test
    public void lockedLevelIsBoughtForExactly1500Coins() {
        // Exactly the price: 1500 coins buy the locked level and leave 0, both in the app and
        // under guestCoins in the Inventory preferences.
        app.setCoins(1500);
        ArcadeMapActivity map = start(ArcadeMapActivity.class);
        pick(map, 5);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.locked), text(buy, R.id.pausedGameTitleTextView));
        assertEquals(app.getString(R.string.messageLevelLocked), text(buy, R.id.tekst));
        click(buy.findViewById(R.id.unlockImageView));
        assertFalse(buy.isShowing());
        assertEquals(0, app.getCoins());
        assertEquals(0, inventory().getInt("guestCoins", -1));
        // Buying restarts the map, so a fresh map is started to read the new grid, where level 2
        // is open and level 3 is still locked.
        assertEquals(ArcadeMapActivity.class.getName(), next(map).getComponent().getClassName());
        ArcadeMapActivity again = start(ArcadeMapActivity.class);
        assertEquals("lvl_unlocked_0", cell(grid(again), 1));
        assertEquals("lvl_locked", cell(grid(again), 2));

        // One coin short: the dialog stays open, its text changes to notEnoughCoins and no coins
        // are taken.
        app.setCoins(1499);
        pick(again, 2);
        Dialog locked = ShadowDialog.getLatestDialog();
        click(locked.findViewById(R.id.unlockImageView));
        assertEquals(app.getString(R.string.notEnoughCoins), text(locked, R.id.tekst));
        assertTrue(locked.isShowing());
        assertEquals(1499, app.getCoins());
        // The player taps beside the alert, which closes it; the map must answer again.
        locked.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idle();
        assertFalse(locked.isShowing());
        // Position 1, which is level 2 and now open, must start a game with levelVal 2.
        pick(again, 1);
        Intent opened = next(again);
        assertNotNull("the map ignores every level once its alert was closed by a tap beside it", opened);
        assertEquals(2, opened.getIntExtra("levelVal", 0));
    }

    @Test
    public void levelDataIsKeptPerPlayerAndTheMapShowsItsStars() {
        // Entries are separated by "|", and each one starts with the level and ends with its
        // stars: levels 1 to 4 have 3, 2, 1 and 0 stars, and levels 5 to 13 have 3 each.
        StringBuilder guest = new StringBuilder("1+20+3|2+16+2|3+12+1|4+8+0|");
        for (int level = 5; level <= 13; level++) guest.append(level).append("+20+3|");
        app.getSharedPreferences("levelData", 0).edit().putString("listOfLevelsGuest", guest.toString()).commit();
        ArcadeMapActivity map = start(ArcadeMapActivity.class);
        GridView first = grid(map);
        // Cell drawables end in the page and then the star count, and a level with 0 stars has no
        // star suffix.
        assertEquals("lvl_unlocked_0_3", cell(first, 0));
        assertEquals("lvl_unlocked_0_2", cell(first, 1));
        assertEquals("lvl_unlocked_0_1", cell(first, 2));
        assertEquals("lvl_unlocked_0", cell(first, 3));
        click(map, R.id.NextImageView);
        GridView second = grid(map);
        // Page 1 starts at level 13 with 3 stars; level 14, the one after the last saved level, is
        // open without stars, and level 15 is locked.
        assertEquals("lvl_unlocked_1_3", cell(second, 0));
        assertEquals("lvl_unlocked_1", cell(second, 1));
        assertEquals("lvl_locked", cell(second, 2));
        assertEquals(" 14 ", text(second.getChildAt(1), R.id.levelNumTextView));

        // A Facebook player keeps levels of its own.
        ArcadeMapActivity.currentLevelGrid = 0;
        click(start(HomeActivity.class), R.id.loginBtn);
        assertTrue(Session.getActiveSession().isOpened());
        ArcadeMapActivity fbMap = start(ArcadeMapActivity.class);
        assertEquals("lvl_unlocked_0", cell(grid(fbMap), 0));
        assertEquals("lvl_locked", cell(grid(fbMap), 1));
        // A run of level 1 with no misses and no help earns 3 stars, saved only under the Facebook
        // key, while the guest string stays as it was written.
        assertEquals(3, finish(play(1), 0, false).getIntExtra("starsNum", -1));
        assertEquals("1+20+3|", saved("listOfLevelsFbUser"));
        assertEquals(guest.toString(), saved("listOfLevelsGuest"));
    }

    @Test
    public void aGuestsFailedLevelLeavesTheFacebookPlayersLevels() {
        // The Settings login button toggles: the first click logs in and the second logs out.
        Settings settings = start(Settings.class);
        click(settings, R.id.loginBtn);
        finish(play(1), 0, false);
        click(settings, R.id.loginBtn); // logs out
        start(ArcadeMapActivity.class); // the guest's levels: none yet
        TalmeFenActivity game = play(1);
        // Waiting past the timer plus 3 s lets the level run out and end as failed.
        wait(seconds(game) + 3);
        assertTrue(next(game).getBooleanExtra("levelFailed", false));
        assertEquals("1+20+3|", saved("listOfLevelsFbUser"));
    }

    @Test
    public void playingPaysHitsChargesMissesAndSellsHelp() {
        app.setCoins(100);
        TalmeFenActivity game = play(1);
        // Level 1 of 47 starts with 5 differences and at least 59 s on the clock.
        assertEquals("1/47", text(game, R.id.gameHeaderLevelCurrTextView));
        assertEquals("5", text(game, R.id.gameHeaderDifferencesTextView));
        int time = seconds(game);
        assertTrue(time >= 59);
        assertEquals(5, patches(game).size());

        // A miss leaves the count as it is, costs 4 s and puts one hit_wrong mark on the lower
        // picture.
        tap(game, MISS_X, MISS_Y);
        assertEquals("5", text(game, R.id.gameHeaderDifferencesTextView));
        assertEquals(time - 4, seconds(game));
        assertEquals(1, marks(game, R.id.secondRowLinLayout, "hit_wrong"));

        // A hit at full time pays 4 coins (104) and circles the difference on the lower picture;
        // the clock reads time − 3, one second back after the miss.
        tap(game, patches(game).get(0));
        assertEquals("4", text(game, R.id.gameHeaderDifferencesTextView));
        assertEquals(time - 3, seconds(game));
        assertEquals(104, app.getCoins());
        assertEquals(1, marks(game, R.id.secondRowLinLayout, "circle_hint"));

        // The hint finds a difference and pays 4 like a hit (108), and its counter then shows "+",
        // so the next hint has to be bought.
        click(game, R.id.gameArcadeFooterHint); // the free hint
        assertEquals("3", text(game, R.id.gameHeaderDifferencesTextView));
        assertEquals("+", text(game, R.id.HintHelpLeftTextView));
        assertEquals(108, app.getCoins());
        click(game, R.id.gameArcadeFooterHint); // a bought one: -100, and the hit pays
        assertEquals("2", text(game, R.id.gameHeaderDifferencesTextView));
        // 108 − 100 + 4 = 12, and three circles now mark the top picture.
        assertEquals(12, app.getCoins());
        assertEquals(3, marks(game, R.id.firstRowLinLayout, "circle_hint"));
        // With 12 coins a third hint is refused with a toast and nothing is found.
        click(game, R.id.gameArcadeFooterHint);
        assertEquals(app.getString(R.string.notEnoughCoins), ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(game, R.id.gameHeaderDifferencesTextView));

        click(game, R.id.gameArcadeFooterTime); // the free time help: +5 s
        // time − 3 + 5 = time + 2.
        assertEquals(time + 2, seconds(game));
        assertEquals("+", text(game, R.id.TimeHelpLeftTextView));
        // The toast is reset so that the next check only sees the refusal of the second, paid time
        // help.
        ShadowToast.reset();
        click(game, R.id.gameArcadeFooterTime);
        assertEquals(app.getString(R.string.notEnoughCoins), ShadowToast.getTextOfLatestToast());
        // Two seconds on the clock bring it back to the start time.
        wait(2);
        assertEquals(time, seconds(game));

        Intent done = finish(game, 0, false);
        assertTrue(game.isFinishing());
        assertEquals(TalmeFenFinishedActivity.class.getName(), done.getComponent().getClassName());
        assertFalse(done.getBooleanExtra("levelFailed", true));
        assertEquals(0, done.getIntExtra("starsNum", -1)); // help and a miss
    }

    @Test
    public void pauseStopsTheClockAndMainMenuGivesBackTheLevelsCoins() {
        app.setCoins(100);
        // Built with a controller so that pause and resume can be driven by hand.
        ActivityController<TalmeFenActivity> controller = Robolectric.buildActivity(TalmeFenActivity.class,
                new Intent(app, TalmeFenActivity.class).putExtra("levelVal", 1)).setup();
        idle();
        TalmeFenActivity game = controller.get();
        tap(game, patches(game).get(0));
        assertEquals(104, app.getCoins());
        int time = seconds(game);

        // The sound footer button pauses the game and opens PauseActivity, tagged as arcade.
        click(game, R.id.gameArcadeFooterSound);
        PauseActivity pause = paused(game, controller);
        assertEquals(app.getString(R.string.pauseText), text(pause, R.id.pausedGameTitleTextView));
        // Five seconds while paused leave the timer unchanged.
        wait(5);
        assertEquals(time, seconds(game));
        click(pause, R.id.pausedGameNextImageView);
        assertTrue(pause.isFinishing());
        controller.resume();
        wait(2);
        assertEquals(time - 2, seconds(game));

        // Back also pauses, and Main Menu then closes both screens and takes back the 4 coins the
        // hit paid, saving 100.
        game.onBackPressed();
        PauseActivity again = paused(game, controller);
        click(again, R.id.pausedGameMainMenuImageView);
        assertTrue(again.isFinishing());
        assertTrue(game.isFinishing());
        assertEquals(100, app.getCoins());
        assertEquals(100, inventory().getInt("guestCoins", -1));
    }

    @Test
    public void finishedLevelShowsStarsAndBonusAndIsSavedOnTheMap() {
        app.setCoins(100);
        TalmeFenActivity game = play(1);
        List<Rect> boxes = patches(game);
        // A hit pays by the time left: 4 above two thirds of the start time, 2 above one third, else 0.
        tap(game, boxes.get(0));
        assertEquals(104, app.getCoins());
        // At 30 s left, between one and two thirds of a start time of at least 59 s, the next hit
        // pays 2 (106).
        wait(seconds(game) - 30);
        assertEquals(30, seconds(game));
        tap(game, boxes.get(1));
        assertEquals(106, app.getCoins());
        // The last three differences are found with 10 s left.
        wait(seconds(game) - 10);
        tap(game, boxes.get(2));
        tap(game, boxes.get(3));
        tap(game, boxes.get(4));
        assertEquals(106, app.getCoins()); // no pay under a third of the time

        // The fifth hit ends the level with 3 stars for no misses or help, a bonus of 15, and
        // level 1 saved with 3 stars.
        Intent done = next(game);
        assertEquals(3, done.getIntExtra("starsNum", -1));
        assertEquals(15, done.getIntExtra("bonus", -1));
        assertEquals("1+20+3|", saved("listOfLevelsGuest"));
        ActivityController<TalmeFenFinishedActivity> shown = Robolectric.buildActivity(TalmeFenFinishedActivity.class, done).setup();
        idle();
        TalmeFenFinishedActivity finished = shown.get();
        for (int star : new int[]{R.id.finishedGameStar1, R.id.finishedGameStar2, R.id.finishedGameStar3})
            assertEquals("finish_game_star", image(finished.findViewById(star)));
        assertEquals(" " + app.getString(R.string.finishedSuccesfull) + " ", text(finished, R.id.finishedGameTitleTextView));
        assertEquals("+ 15", text(finished, R.id.finishedGameEarnedCoins)); // 3 stars x 5, credited once
        // 100 to start, plus 4 and 2 from hits, plus the 15 bonus, makes 121.
        assertEquals(100 + 6 + 15, app.getCoins());
        assertEquals(" " + app.getCoins() + " ", text(finished, R.id.gameFinishedTotalCoinsTextView));
        assertEquals(app.getCoins(), inventory().getInt("guestCoins", -1));
        finished = shown.recreate().get(); // e.g. turned: the bonus stays credited once
        idle();
        assertEquals(100 + 6 + 15, app.getCoins());
        wait(5);
        ImageView badge = finished.findViewById(R.id.heighScoreImageView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("new_highscore_en", image(badge));

        // Next opens level 2 and Reload opens level 1, after which this screen is finishing, so
        // Close is checked on a new copy.
        click(finished, R.id.finishedGameNextImageView);
        assertEquals(2, next(finished).getIntExtra("levelVal", 0));
        click(finished, R.id.finishedGameReloadImageView);
        assertEquals(1, next(finished).getIntExtra("levelVal", 0));
        assertTrue(finished.isFinishing());
        TalmeFenFinishedActivity closed = start(TalmeFenFinishedActivity.class, done);
        click(closed, R.id.CloseImageView);
        assertTrue(closed.isFinishing());

        // Back on the map, the saved entry shows as 3 stars and opens level 2.
        ArcadeMapActivity map = start(ArcadeMapActivity.class);
        assertEquals("lvl_unlocked_0_3", cell(grid(map), 0));
        assertEquals("lvl_unlocked_0", cell(grid(map), 1));
    }

    @Test
    public void starsFollowMissesAndHelpAndTheBestResultIsKept() {
        // Stars by misses: 2 misses give 2 stars, 3 give 1, and 6 give 0 while still counting as a
        // success; a hint with no misses gives 1.
        Intent two = finish(play(1), 2, false);
        assertEquals(2, two.getIntExtra("starsNum", -1));
        // The first finish beats an empty record, so it carries heighScore.
        assertTrue(two.getBooleanExtra("heighScore", false));
        assertEquals(1, finish(play(1), 3, false).getIntExtra("starsNum", -1));
        Intent none = finish(play(1), 6, false);
        assertEquals(0, none.getIntExtra("starsNum", -1));
        assertFalse(none.getBooleanExtra("levelFailed", true));
        Intent helped = finish(play(1), 0, true);
        assertEquals(1, helped.getIntExtra("starsNum", -1));
        assertFalse(helped.getBooleanExtra("heighScore", true));
        // Later, worse runs leave the saved best at 2 stars.
        assertEquals("1+20+2|", saved("listOfLevelsGuest"));
    }

    @Test
    public void tapsCountStrictlyInsideABoxAndTimeOutRevealsTheRest() {
        TalmeFenActivity game = play(1);
        int time = seconds(game);
        Rect box = patches(game).get(0);
        // Taps on the left and top edges count as misses, so a box's own edges are not inside it.
        tap(game, box.left, box.exactCenterY());
        tap(game, box.exactCenterX(), box.top);
        assertEquals("5", text(game, R.id.gameHeaderDifferencesTextView));
        assertEquals(2, marks(game, R.id.firstRowLinLayout, "hit_wrong"));
        // One pixel in is a hit: two misses at 4 s each and one hit giving back 1 s leave time −
        // 7.
        tap(game, box.left + 1, box.top + 1);
        assertEquals("4", text(game, R.id.gameHeaderDifferencesTextView));
        assertEquals(time - 7, seconds(game));

        wait(time - 6); // the clock runs out, and the game ends 2 s later
        assertEquals("00", text(game, R.id.gameHeaderTimerTextView));
        // The four unfound differences are shown with circle_hint_end once the time is up.
        assertEquals(4, marks(game, R.id.secondRowLinLayout, "circle_hint_end"));
        assertNull(next(game));
        tap(game, MISS_X, MISS_Y); // too late: not counted
        assertEquals(2, marks(game, R.id.firstRowLinLayout, "hit_wrong"));

        wait(2);
        Intent failed = next(game);
        assertTrue(failed.getBooleanExtra("levelFailed", false));
        assertEquals(0, failed.getIntExtra("starsNum", -1));
        // A failed run keeps the guest's level list at its empty value.
        assertEquals(FindTheDifferenceApplication.EMPTY_LIST_OF_LEVELS, saved("listOfLevelsGuest"));
        TalmeFenFinishedActivity finished = start(TalmeFenFinishedActivity.class, failed);
        assertEquals(" " + app.getString(R.string.finishedFailed) + " ", text(finished, R.id.finishedGameTitleTextView));
        // A failure hides the next-level button and shows the failed title with empty stars.
        assertEquals(View.GONE, finished.findViewById(R.id.finishedGameHolderNextImageView).getVisibility());
        assertEquals("lvl_failed", image(finished.findViewById(R.id.title_bg)));
        assertEquals("finish_game_star_empty", image(finished.findViewById(R.id.finishedGameStar1)));
    }

    // --- steps

    private TalmeFenActivity play(int level) {
        // Starts the level through the same levelVal extra the map uses.
        return start(TalmeFenActivity.class, new Intent(app, TalmeFenActivity.class).putExtra("levelVal", level));
    }

    /** Misses, maybe a hint, then taps every difference still open; the finish screen's intent. */
    private Intent finish(TalmeFenActivity game, int misses, boolean hint) {
        // The misses come first so they count against the stars before the remaining hits end the
        // level.
        for (int i = 0; i < misses; i++) tap(game, MISS_X, MISS_Y);
        if (hint) click(game, R.id.gameArcadeFooterHint);
        // open() skips differences that are already circled, such as one found by the hint, so
        // each difference is tapped once.
        for (Rect box : open(game)) tap(game, box);
        return next(game);
    }

    private PauseActivity paused(TalmeFenActivity game, ActivityController<TalmeFenActivity> controller) {
        // The game's last started intent is the pause screen, tagged as coming from the arcade;
        // pausing the game's controller first plays the game losing the foreground.
        Intent intent = next(game);
        assertEquals("arcade", intent.getStringExtra("activity"));
        controller.pause();
        return start(PauseActivity.class, intent);
    }

    private String saved(String levelsKey) {
        // Returns the raw level string, or null when the key was never written.
        return app.getSharedPreferences("levelData", 0).getString(levelsKey, null);
    }

    private SharedPreferences inventory() {
        return app.getSharedPreferences("Inventory", 0);
    }

    private static int seconds(Activity game) {
        // The timer shows whole seconds as text, for example "00" at the end, so it parses to an
        // int.
        return Integer.parseInt(text(game, R.id.gameHeaderTimerTextView));
    }

    private static void wait(int seconds) {
        // Moves the paused main looper's clock forward and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void tap(Activity game, float x, float y) {
        View top = picture(game, R.id.firstRowLinLayout);
        // A down and an up at the same point make one tap on the top picture, and idle() then runs
        // whatever the tap posted.
        top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static void tap(Activity game, Rect box) {
        tap(game, box.exactCenterX(), box.exactCenterY());
    }

    private static ViewGroup picture(Activity game, int row) {
        // The first child of each row is its picture, which holds the photo, the patches and the
        // marks.
        return (ViewGroup) ((ViewGroup) game.findViewById(row)).getChildAt(0);
    }

    /** The altered patches on the top picture: where the player sees the differences in play. */
    private static List<Rect> patches(Activity game) {
        List<Rect> boxes = new ArrayList<>();
        ViewGroup top = picture(game, R.id.firstRowLinLayout);
        for (int i = 0; i < top.getChildCount(); i++) {
            View patch = top.getChildAt(i);
            // Only children drawn from a photo resource are patches; circles and miss marks have
            // other names.
            if (image(patch).startsWith("photo")) {
                RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) patch.getLayoutParams();
                // Margins 40,30 and a size of 50×20 give Rect(40, 30, 90, 50).
                boxes.add(new Rect(at.leftMargin, at.topMargin, at.leftMargin + at.width, at.topMargin + at.height));
            }
        }
        return boxes;
    }

    /** The patches with no found-circle at their corner yet. */
    private static List<Rect> open(Activity game) {
        List<Rect> open = patches(game);
        ViewGroup top = picture(game, R.id.firstRowLinLayout);
        for (int i = 0; i < top.getChildCount(); i++) {
            View mark = top.getChildAt(i);
            RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) mark.getLayoutParams();
            // A circle sitting at a patch's top-left corner marks that difference as found.
            if (image(mark).equals("circle_hint"))
                open.removeIf(box -> box.left == at.leftMargin && box.top == at.topMargin);
        }
        return open;
    }

    private static int marks(Activity game, int row, String name) {
        ViewGroup picture = picture(game, row);
        int count = 0;
        for (int i = 0; i < picture.getChildCount(); i++)
            if (image(picture.getChildAt(i)).equals(name)) count++;
        return count;
    }

    private static String image(View view) {
        // A view that is not an ImageView, or has no drawable, gives an empty name, which matches
        // none of the checked names.
        if (!(view instanceof ImageView) || ((ImageView) view).getDrawable() == null) return "";
        // Robolectric records the resource id a drawable was created from, and 0 or less means it
        // did not come from a resource.
        int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
        return id <= 0 ? "" : view.getResources().getResourceEntryName(id);
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }


    /** The level grid of the map's current page, laid out. */
    private static GridView grid(ArcadeMapActivity map) {
        // One second lets the pager lay out its pages.
        wait(1);
        ViewPager pager = map.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.gridView);
            // The pager keeps neighbouring pages as children, so the grid is found by its
            // adapter's page number and not by child order.
            if (((LevelsGridAdapter) grid.getAdapter()).get_PageNum() == pager.getCurrentItem()) return grid;
        }
        throw new AssertionError("no grid for page " + pager.getCurrentItem());
    }

    private static String cell(GridView grid, int position) {
        return image(grid.getChildAt(position).findViewById(R.id.image));
    }

    private static void pick(ArcadeMapActivity map, int position) {
        GridView grid = grid(map);
        // performItemClick runs the grid's item listener as a real tap would.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle();
    }
}
