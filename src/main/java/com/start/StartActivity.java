package com.start;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jallenia.HomeActivity;

/**
 * The launcher. On the first start it asks for the ads consent, then it opens HomeActivity with
 * the link the app was opened with (a challenge's request_ids) and finishes.
 */
public class StartActivity extends Activity implements ConsentAds.ConsentListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ConsentAds.isChosen(this)) {
            startHome();
        } else {
            new ConsentAds(this).showMyConsentDialog(false);
        }
    }

    @Override
    public void consentUpdated() {
        startHome();
    }

    private void startHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }
}
