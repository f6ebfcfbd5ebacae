/*
 * Drives the game's social screens end to end under Robolectric against the in-process Graph
 * store. It covers signing in and out from home and settings, sending and answering challenges,
 * the win, loss and draw payouts, the scoreboard and invite rewards, the friend picker, and the
 * connection alert when offline. Tests start activities through the inherited helpers, click
 * views, then run the main looper (idle, idleFor) so posted Session callbacks and Request answers
 * land before the asserts. The private steps read back what the game did: graph queries the store
 * by path, newAlert reports AlertInfo dialogs shown since its last call, and lastWebDialog and
 * send work the open request dialog.
 */
package com.jallenia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.Helper.PickFriendsActivity;
import com.SolsaZa.EndlessFinishActivity;
import com.SolsaZa.SolsaZaActivity;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import CustomComponents.AlertInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Facebook (stand-in) login and logout, challenges, the scoreboard, invites and the friend picker. */
public class SocialTest extends GameHost {

    /** A new game's score: coinsPerGame is a static that finished games leave behind. */
    @Test
    public void loginOnHomeFetchesTheUserAndShowsTheLeaderboard() {
        // Before sign-in the leaderboard button is hidden; the expected id 100001 and the three
        // friends are whatever the store file holds under "me" and "friends", so editing that file
        // changes these numbers.
        HomeActivity home = start(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.leaderboardBtn).getVisibility());
        click(home, R.id.loginBtn);
        assertTrue(Session.getActiveSession().isOpened());
        assertTrue(app.isLoggedIn());
        assertEquals("100001", app.getCurrentFBUser().getId());
        assertEquals(3, app.getFriends().size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.leaderboardBtn).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.mainMenuFragment).isVisible());
    }

    /**
     * The same loginBtn toggles: the first click signs in and relabels it with the logout text,
     * the second closes the session and puts back the guest name; the game pads these labels with
     * one space on each side, so the padding belongs in the expected strings.
     */
    @Test
    public void settingsLoginShowsTheUserAndLogoutShowsTheGuest() {
        Settings settings = start(Settings.class);
        TextView name = settings.findViewById(R.id.usernameSettingsText);
        Button login = settings.findViewById(R.id.loginBtn);
        click(login);
        assertEquals(" Alex Player ", name.getText().toString());
        assertEquals(" " + settings.getString(R.string.logoutFBtext) + " ", login.getText().toString());

        click(login);
        assertTrue(Session.getActiveSession().isClosed());
        assertEquals(" " + settings.getString(R.string.guest) + " ", name.getText().toString());
        assertEquals(" " + settings.getString(R.string.loginFBtext) + " ", login.getText().toString());
        assertNull(app.getCurrentFBUser());
    }

    @Test
    public void challengeFromEndlessFinishSendsTheScoreToTickedFriends() throws Exception {
        logIn();
        EndlessFinishActivity finish = start(EndlessFinishActivity.class,
                new Intent(app, EndlessFinishActivity.class).putExtra("coinsPerGame", 42));

        click(finish, R.id.challengeTextView);
        // Cancelling posts nothing, so the later send is the store's first added item and gets id
        // 2001, the value GraphStore.nextId starts from each time the store is loaded for an
        // application.
        press(lastWebDialog(), "Cancel");
        assertEquals(finish.getString(R.string.challenge_cancelled), ShadowToast.getTextOfLatestToast());

        click(finish, R.id.challengeTextView);
        // Ticks row 0 of the request dialog, the friend with id 100002; the score travels as a
        // JSON string inside data, hence the quoted "42" taken from the coinsPerGame extra.
        send(0);
        assertEquals(finish.getString(R.string.challenge_sent), ShadowToast.getTextOfLatestToast());
        JSONObject sent = graph("2001");
        assertEquals("{\"score\":\"42\"}", sent.getString("data"));
        assertEquals("100002", sent.getJSONArray("to").getString(0));
    }

    @Test
    public void endlessFinishAsksForMissingPermissionsAndGetsThem() {
        // No login click here: the session is opened directly with user_friends only, so
        // publish_actions is missing and the permission dialog is expected once the posted status
        // callback has run.
        EndlessFinishActivity finish = start(EndlessFinishActivity.class);
        Session.getActiveSession().open(Arrays.asList("user_friends")); // signed in without the right to post
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.additional_permission_needed), shadowOf(ask).getMessage().toString());
        // Accepting must add publish_actions without finishing the screen; idle is needed because
        // the new session state is reported through a posted callback.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        assertFalse(finish.isFinishing());
    }

    @Test
    public void linkedChallengeIsAcceptedPlayedAndAnswered() throws Exception {
        // The link carries request_ids=1001 while signed out, so home first sends the player to
        // the login prompt; the controller is kept so home can be paused and resumed after signing
        // in.
        Intent link = new Intent(app, HomeActivity.class).setData(Uri.parse("https://game/?request_ids=1001"));
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, link).setup();
        idle();
        HomeActivity home = controller.get();
        UserToFbActivity askLogin = start(UserToFbActivity.class, next(home));
        click(askLogin, R.id.userToFbLogin);
        assertTrue(askLogin.isFinishing());

        // Pausing and resuming home is the return from the login screen; after it, with the
        // session open, home's next activity is the challenge screen.
        controller.pause().resume();
        idle();
        Intent request = next(home);
        assertEquals(ChallengeRequestActivity.class.getName(), request.getComponent().getClassName());
        ChallengeRequestActivity challenge = start(ChallengeRequestActivity.class, request);
        assertEquals(" Maria Lopez ", text(challenge, R.id.challengerName));
        assertTrue(text(challenge, R.id.challengeMessageTextVIew).contains("150"));
        // Request 1001 is already gone from the store before any button is pressed, so showing the
        // challenge is what deletes it; graph gives null for the missing id.
        assertNull(graph("1001"));

        click(challenge, R.id.btnAcceptChallenge);
        assertTrue(app.isChallenge());
        SolsaZaActivity game = start(SolsaZaActivity.class, next(challenge));
        // Advancing the main looper by 63 seconds with no taps lets the timed game end on its own;
        // it then hands over to the result screen and clears the challenge flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        Intent over = next(game);
        assertEquals(ChallengeFinishedActivity.class.getName(), over.getComponent().getClassName());
        assertFalse(app.isChallenge());

        int coins = app.getCoins();
        ChallengeFinishedActivity finished = start(ChallengeFinishedActivity.class, over);
        assertEquals(" " + app.getString(R.string.loser) + " ", text(finished, R.id.userStatusTextVIew));
        assertEquals(" " + app.getString(R.string.winner) + " ", text(finished, R.id.challengerStatusTextVIew));
        // Losing pays nothing. The store is reloaded for each new application, so the answer to
        // the challenger is again the first added item, id 2001, with both scores as strings in
        // data.
        assertEquals(coins, app.getCoins());
        press(lastWebDialog(), "Send");
        JSONObject response = graph("2001");
        assertEquals("ChallengeResponse", response.getString("message"));
        assertEquals("{\"scoreuser\":\"1\",\"scorechallenger\":\"150\"}", response.getString("data"));
        assertEquals("100002", response.getJSONArray("to").getString(0));

        click(finished, R.id.shareBrag);
        // The brag opens another web dialog; the TextView found in its content holds the post
        // text, which must end with the lose caption and the challenger's name.
        View content = lastWebDialog().getWindow().getDecorView().findViewById(android.R.id.content);
        String post = find(content, TextView.class).getText().toString();
        assertTrue(post, post.endsWith("\n" + app.getString(R.string.caption_share_fb_lose) + " Maria Lopez"));
    }

    @Test
    public void linkedResponseShowsTheResultWithoutAnsweringBack() {
        logIn();
        HomeActivity home = start(HomeActivity.class,
                new Intent(app, HomeActivity.class).setData(Uri.parse("https://game/?request_ids=1002")));
        // Request 1002 answers an earlier challenge rather than making a new one: home forwards to
        // the result screen with coinsPerGame -1 instead of a played score, shows both stored
        // scores (120 against 200) and opens no dialog to answer back.
        Intent result = next(home);
        assertEquals(-1, result.getIntExtra("coinsPerGame", 0));
        ChallengeFinishedActivity finished = start(ChallengeFinishedActivity.class, result);
        assertEquals(" Ivan Petrov ", text(finished, R.id.challengerName));
        assertEquals(" 120 ", text(finished, R.id.coinsUserTextView));
        assertEquals(" 200 ", text(finished, R.id.coinsChallengerTextView));
        assertEquals(" " + app.getString(R.string.loser) + " ", text(finished, R.id.userStatusTextVIew));
        assertNull(lastWebDialog());
    }

    @Test
    public void challengeWinPaysTheBonusAndADrawPaysNothing() {
        logIn();
        int coins = app.getCoins();
        app.setChallenger(new ChallengerData(150, "Maria Lopez", "100002"));
        // Both the static and the extra are 151, one point above the challenger's 150, which wins
        // and pays the 100-coin bonus with its alert; the later 150 equals the challenger's score,
        // a draw that pays nothing.
        FindTheDifferenceApplication.coinsPerGame = 151;
        ActivityController<ChallengeFinishedActivity> shown = Robolectric.buildActivity(ChallengeFinishedActivity.class,
                new Intent(app, ChallengeFinishedActivity.class).putExtra("coinsPerGame", 151)).setup();
        idle();
        ChallengeFinishedActivity won = shown.get();
        assertEquals(" " + app.getString(R.string.winner) + " ", text(won, R.id.userStatusTextVIew));
        assertEquals(" " + app.getString(R.string.loser) + " ", text(won, R.id.challengerStatusTextVIew));
        assertEquals(coins + 100, app.getCoins());
        assertEquals(app.getString(R.string.bonus_text) + " 100 " + app.getString(R.string.coins), newAlert());

        ChallengeFinishedActivity draw = start(ChallengeFinishedActivity.class,
                new Intent(app, ChallengeFinishedActivity.class).putExtra("coinsPerGame", 150));
        assertEquals(app.getString(R.string.draw), text(draw, R.id.userStatusTextVIew));
        assertEquals(app.getString(R.string.draw), text(draw, R.id.challengerStatusTextVIew));
        assertEquals(coins + 100, app.getCoins());
        assertNull(newAlert());

        // Recreating the won screen runs its setup again; the total staying at coins + 100 shows
        // the bonus is not paid a second time.
        shown.recreate(); // e.g. turned: the bonus stays paid once
        idle();
        assertEquals(coins + 100, app.getCoins());
    }

    @Test
    public void scoreboardListsHighestFirstMarksOwnRowAndPaysInvites() {
        HomeActivity home = logIn();
        click(home, R.id.leaderboardBtn);
        ActivityController<ScoreboardActivity> shown = Robolectric.buildActivity(ScoreboardActivity.class, next(home)).setup();
        idle();
        ScoreboardActivity board = shown.get();
        ListView list = board.findViewById(R.id.leaderboardListView);
        // Expected rows, highest score first; the signed-in user is Alex with 120 in the third
        // row, index 2, and only that row has the own-player text colour and background drawable.
        String[] names = {"Lucy", "Maria", "Alex", "Ivan"};
        String[] scores = {"500", "350", "120", "80"};
        int mine = board.getColor(R.color.textColorMyPlayerLeaderboard);
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.UserFirsNameTextView);
            assertEquals(names[i], name.getText().toString());
            assertEquals(" " + (i + 1) + " ", text(row, R.id.usersNumInScoreboard));
            assertEquals(scores[i], text(row, R.id.coinsLeaderboardTextView));
            assertEquals(i == 2, name.getCurrentTextColor() == mine);
            View background = row.findViewById(R.id.leaderboardItemBackground);
            assertEquals(i == 2, background.getBackground() != null
                    && shadowOf(background.getBackground()).getCreatedFromResId() == R.drawable.leaderboards_score_player);
        }

        int coins = app.getCoins();
        click(board, R.id.leaderboardInviteFriendsImageView);
        // Two friends ticked pay 50, that is 25 each, as the single-friend case in the next test
        // shows.
        send(0, 1);
        assertEquals(coins + 50, app.getCoins());
        shown.pause(); // e.g. the Home key: the music stops with the game
        assertFalse(app.mediaPlayer.isPlaying());
        shown.resume();

        // The session ends while the board shows: invite asks to log in again.
        Session.getActiveSession().closeAndClearTokenInformation();
        click(board, R.id.leaderboardInviteFriendsImageView);
        assertEquals(UserToFbActivity.class.getName(), next(board).getComponent().getClassName());
    }

    @Test
    public void inviteRewardPaysEachFriendOnlyOnce() {
        HomeActivity home = logIn();
        click(home, R.id.leaderboardBtn);
        ScoreboardActivity board = start(ScoreboardActivity.class, next(home));
        int coins = app.getCoins();
        click(board, R.id.leaderboardInviteFriendsImageView);
        // Inviting row 0 twice pays only once: 25, not 50.
        send(0);
        click(board, R.id.leaderboardInviteFriendsImageView);
        send(0);
        assertEquals(coins + 25, app.getCoins());

        // The earn screen keeps the same list: the friend already paid for earns nothing there.
        EarnActivity earn = start(EarnActivity.class);
        ListView offers = earn.findViewById(R.id.listOfOffers);
        // Item 1 of the offers list opens a request dialog; idle runs what the click posts before
        // send reads the dialog.
        offers.performItemClick(null, 1, 1);
        idle();
        send(0);
        assertEquals(coins + 25, app.getCoins());
        assertEquals(earn.getString(R.string.friend_already_invited), ShadowToast.getTextOfLatestToast());
        offers.performItemClick(null, 1, 1);
        idle();
        // Row 0 again earns nothing and row 2 is new, so the total grows by one more 25 to coins +
        // 50.
        send(0, 2);
        assertEquals(coins + 50, app.getCoins());
        assertEquals(earn.getString(R.string.friend_successfully_invited), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendPickerKeepsTheSelectionOnTheApplication() {
        logIn();
        Intent pick = new Intent(app, PickFriendsActivity.class).setData(PickFriendsActivity.FRIEND_PICKER);
        // The picker lists the store's three friends; ticking row 1 and pressing the fragment's
        // button leaves just friend 100003 on the application and finishes the picker.
        PickFriendsActivity picker = start(PickFriendsActivity.class, pick);
        View root = picker.findViewById(R.id.friend_picker_fragment);
        ListView friends = find(root, ListView.class);
        assertEquals(3, friends.getAdapter().getCount());
        tick(friends, 1);
        click(find(root, Button.class));
        List<GraphUser> selected = app.getSelectedUsers();
        assertEquals(1, selected.size());
        assertEquals("100003", selected.get(0).getId());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void offlineSocialActionsShowTheConnectionAlert() {
        String noConnection = app.getString(R.string.error_connection);
        HomeActivity home = start(HomeActivity.class);
        offline();
        // Going offline before the click means login never reaches the store: the alert appears
        // and the session stays unopened; Settings and the challenge button on the endless finish
        // screen then get the same alert.
        click(home, R.id.loginBtn);
        assertEquals(noConnection, newAlert());
        assertFalse(Session.getActiveSession().isOpened());

        Settings settings = start(Settings.class);
        click(settings, R.id.loginBtn);
        assertEquals(noConnection, newAlert());

        EndlessFinishActivity finish = start(EndlessFinishActivity.class);
        click(finish, R.id.challengeTextView);
        assertEquals(noConnection, newAlert());
    }

    @Test
    public void offlineWhileLoggedInShowsTheConnectionAlert() {
        String noConnection = app.getString(R.string.error_connection);
        HomeActivity home = logIn();
        click(home, R.id.leaderboardBtn);
        ScoreboardActivity board = start(ScoreboardActivity.class, next(home));
        offline();
        click(home, R.id.leaderboardBtn);
        assertEquals(noConnection, newAlert());
        // While offline no new activity starts for the leaderboard, and invite opens no dialog.
        assertNull(next(home));
        click(board, R.id.leaderboardInviteFriendsImageView);
        assertEquals(noConnection, newAlert());
        assertNull(lastWebDialog());
        // Started offline, the scoreboard still shows its layout, with an empty list because its
        // scores request comes back with an error.
        ScoreboardActivity empty = start(ScoreboardActivity.class); // its scores request fails
        assertEquals(View.VISIBLE, empty.findViewById(R.id.mainRelLayout).getVisibility());
        assertEquals(0, ((ListView) empty.findViewById(R.id.leaderboardListView)).getAdapter().getCount());

        start(PickFriendsActivity.class,
                new Intent(app, PickFriendsActivity.class).setData(PickFriendsActivity.FRIEND_PICKER));
        // The friend picker's own fetch fails offline, and the toast "Error!!" is expected.
        assertEquals("Error!!", ShadowToast.getTextOfLatestToast());
    }

    // ---- steps ----

    private HomeActivity logIn() {
        HomeActivity home = start(HomeActivity.class);
        click(home, R.id.loginBtn);
        return home;
    }

    /** What the Graph store answers for a path, or null when it has nothing there. */
    private static JSONObject graph(String path) {
        // A one-slot array lets the lambda keep the response; executeAsync only posts the work, so
        // answer[0] stays null until idle runs the main looper. Any error (closed session,
        // offline, unknown or deleted path) leaves getGraphObject null, hence null here.
        Response[] answer = new Response[1];
        new Request(Session.getActiveSession(), path, null, HttpMethod.GET, r -> answer[0] = r).executeAsync();
        idle();
        return answer[0].getGraphObject() == null ? null : answer[0].getGraphObject().getInnerJSONObject();
    }

    /**
     * Index into Robolectric's list of shown dialogs up to which newAlert has already looked;
     * JUnit makes a new instance per test, so it starts at 0 each time.
     */
    private int dialogsSeen;

    /** The text of the first AlertInfo shown since the last call, or null. */
    private String newAlert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        String text = null;
        // Scans only dialogs added since the last call and stops at the first AlertInfo; e.g. with
        // 3 seen and 5 shown it checks indices 3 and 4, then marks all 5 as seen so an old alert
        // is never reported twice.
        for (int i = dialogsSeen; i < shown.size() && text == null; i++) {
            if (shown.get(i) instanceof AlertInfo) {
                text = ((AlertInfo) shown.get(i)).info_text.getText().toString();
            }
        }
        dialogsSeen = shown.size();
        return text;
    }

    private static WebDialog lastWebDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks back from the newest and skips dialogs already dismissed, so a cancelled or sent
        // request dialog is not returned and null means none is open.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof WebDialog && shown.get(i).isShowing()) {
                return (WebDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Ticks friends in the open requests dialog and sends it. */
    private static void send(int... friends) {
        WebDialog requests = lastWebDialog();
        // Uses the ListView found in the dialog's window; the positions are ticked in the given
        // order before Send is pressed.
        ListView list = find(requests.getWindow().getDecorView(), ListView.class);
        for (int friend : friends) {
            tick(list, friend);
        }
        press(requests, "Send");
    }

    private static void tick(ListView list, int position) {
        // The position is also passed as the row id; idle then runs whatever the click posted.
        list.performItemClick(null, position, position);
        idle();
    }
}
