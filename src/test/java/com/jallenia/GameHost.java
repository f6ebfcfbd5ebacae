package com.jallenia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test starts from: the device a player has (sounds that play, a signed app, a
 * network), the game's static state as a fresh process has it, and small steps to drive screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {

    protected FindTheDifferenceApplication app;

    @Before
    public void device() {
        app = (FindTheDifferenceApplication) RuntimeEnvironment.getApplication();
        giveDevice(app);
        Session.setActiveSession(null);
        FindTheDifferenceApplication.ArcadeScoresByLevel = new ArrayList<>();
        FindTheDifferenceApplication.exitSelected = false;
        FindTheDifferenceApplication.coinsPerGame = 0;
        ArcadeMapActivity.currentLevelGrid = 0;
        app.setChallenge(false);
    }

    /**
     * Tells the host what a device has: the sounds play (each lasts an hour, as the host's player
     * doubles its events each time a looping sound starts over), and the installed app is signed.
     */
    static void giveDevice(Context context) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        info.signatures = new Signature[]{new Signature("0123456789abcdef")};
    }

    /** The next test's application loads its player before @Before runs: log out first. */
    @After
    public void logOut() {
        Session.setActiveSession(null);
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** The next screen that the activity started, or null. */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the dialog's button that reads the label. */
    protected static void press(Dialog dialog, String label) {
        for (Button button : all(dialog.getWindow().getDecorView(), Button.class, new ArrayList<>())) {
            if (label.contentEquals(button.getText())) {
                click(button);
                return;
            }
        }
        throw new AssertionError("No button " + label);
    }

    /** The first view of the type under root. */
    protected static <T extends View> T find(View root, Class<T> type) {
        return all(root, type, new ArrayList<>()).get(0);
    }

    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }
}
