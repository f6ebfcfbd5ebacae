package com.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Asks whether ads may be personalised and keeps the answer. After a choice the activity, when it
 * is a ConsentListener, gets consentUpdated().
 */
public class ConsentAds {

    private static final String PERSONALIZED = "personalized";

    Activity activity;

    public interface ConsentListener {
        void consentUpdated();
    }

    public ConsentAds(Activity activity) {
        this.activity = activity;
    }

    /**
     * With closable true the dialog can also be closed, leaving the kept choice unchanged.
     */
    public void showMyConsentDialog(boolean closable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Ads")
                .setMessage("Ads keep this game free. May they be personalised for you?")
                .setCancelable(closable)
                .setPositiveButton("Personalised ads", choice(true))
                .setNegativeButton("Non-personalised ads", choice(false));
        if (closable) {
            builder.setNeutralButton("Close", null);
        }
        builder.show();
    }

    private DialogInterface.OnClickListener choice(final boolean personalized) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                prefs(activity).edit().putBoolean(PERSONALIZED, personalized).commit();
                if (activity instanceof ConsentListener) {
                    ((ConsentListener) activity).consentUpdated();
                }
            }
        };
    }

    static boolean isChosen(Context context) {
        return prefs(context).contains(PERSONALIZED);
    }

    /**
     * Ads stay non-personalised until personalised ones are chosen.
     */
    static boolean isPersonalized(Context context) {
        return prefs(context).getBoolean(PERSONALIZED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ConsentAds", 0);
    }
}
