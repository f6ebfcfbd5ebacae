/*
 * Shows a dimmed message dialog over an activity and turns its taps into game actions. The int
 * code picks the title and whether the unlock button shows, or re-skins it as cancel. OK, close
 * and back clear the application's clicked flag and call the static onDialogClosedHandler. In exit
 * mode, marked by the static exitSelected flag, OK finishes the activity instead. The unlock
 * button spends coins on the next level and opens the arcade map.
 */
package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.TalmeFen.LevelArcade;
import com.jallenia.ArcadeMapActivity;
import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;
import com.start.AdHelper;

public class AlertInfo extends Dialog implements View.OnClickListener {
    public Activity activity;
    public Dialog d;
    public ImageView unlockImageView,yes, close;
    public TextView info_text,title_text;
    /**
     * Chooses the layout in onCreate: 0 shows the locked title with the unlock button. 1, 2 and 3
     * set their own titles and hide it. 4 sets the exit title and gives it the cancel image. Any
     * other value keeps the layout's defaults.
     */
    public int code;
    String message;

    /**
     * Only stores its arguments; the views are looked up in onCreate, so setText works only once
     * the dialog has been shown.
     */
    public AlertInfo(Activity context,String message,int dialogPriority) {
        super(context);
        this.activity = context;
        this.code = dialogPriority;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_ok);
        // A transparent window lets the layout's own shape show; dimAmount 0.6 with
        // FLAG_DIM_BEHIND darkens the activity behind to 60%.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getAttributes().dimAmount = 0.6f;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        unlockImageView = (ImageView) findViewById(R.id.unlockImageView);
        unlockImageView.setOnClickListener(this);

        yes = (ImageView) findViewById(R.id.btn_ok);
        yes.setOnClickListener(this);
        close = (ImageView) findViewById(R.id.CloseImageView);
        close.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.pausedGameTitleTextView);
        title_text.setTypeface(((FindTheDifferenceApplication) activity.getApplication()).getFontStyle());

        // For example, code 2 sets the bonus title and removes the unlock button from the layout
        // with GONE.
        switch (code){
            case 0: title_text.setText(activity.getString(R.string.locked)); break;
            case 1: title_text.setText(activity.getString(R.string.error_dialog_title)); unlockImageView.setVisibility(View.GONE);break;
            case 2: title_text.setText(activity.getString(R.string.bonus_title)); unlockImageView.setVisibility(View.GONE); break;
            case 3: title_text.setText(activity.getString(R.string.advideo_dialog_title)); unlockImageView.setVisibility(View.GONE); break;
            case 4: title_text.setText(activity.getString(R.string.exitText));
                unlockImageView.setImageResource(R.drawable.selector_btn_cancel);
                break;
        }
        info_text = (TextView) findViewById(R.id.tekst);
        info_text.setTypeface(((FindTheDifferenceApplication) activity.getApplication()).getFontStyle());
        info_text.setText(message);
    }
    public void setText(String mess){
        info_text.setText(mess);
    }

    @Override
    public void onClick(View v) {
        // Every tap plays the first loaded sound at full volume before its action, but only when
        // sound is enabled.
        if(((FindTheDifferenceApplication)activity.getApplication()).isSoundOn()) {
            ((FindTheDifferenceApplication) activity.getApplication()).soundPool.play(((FindTheDifferenceApplication) activity.getApplication()).soundIds[0], 1, 1, 1, 0, 1f);
        }
        switch (v.getId()) {
            case R.id.btn_ok:
                // In exit mode OK clears the two static flags and ends the activity that showed
                // the alert; no close event fires.
                if(FindTheDifferenceApplication.exitSelected){
                    FindTheDifferenceApplication.exitSelected=false;
                    AdHelper.isInterstitialDisplayed = false;
                    dismiss();
                    activity.finish();
                }else{
                    ((FindTheDifferenceApplication) activity.getApplication()).clicked = false;
                    if(onDialogClosedHandler!=null)onDialogClosedHandler.onDialogClosedEvent();
                    dismiss();
                }
                break;
            case R.id.unlockImageView:
                // When exitSelected is set this button only dismisses, and onStop then clears the
                // flag; otherwise it attempts a purchase.
                if(FindTheDifferenceApplication.exitSelected){
                    dismiss();
                }else{
                    buyLevel();
                }
                break;
            // Same path as back: release the clicked flag, notify the handler, then close.
            case R.id.CloseImageView: ((FindTheDifferenceApplication) activity.getApplication()).clicked = false;
                if(onDialogClosedHandler!=null)onDialogClosedHandler.onDialogClosedEvent();
                dismiss();
                dismiss(); break;
        }
    }

    /**
     * Buys one level when coins are at least COINS_FOR_UNLOCK_LEVEL. With 50 coins and a cost of
     * 30, the level rises by one and coins fall to 20. Equal coins are enough and leave 0.
     * Inventory is saved before the level record is added.
     */
    private void buyLevel() {
        if(FindTheDifferenceApplication.COINS_FOR_UNLOCK_LEVEL<=((FindTheDifferenceApplication)activity.getApplication()).getCoins()) {
            ((FindTheDifferenceApplication) activity.getApplication()).setLevel(((FindTheDifferenceApplication) activity.getApplication()).getLevel()+1);
            ((FindTheDifferenceApplication) activity.getApplication()).setCoins(((FindTheDifferenceApplication) activity.getApplication()).getCoins() - FindTheDifferenceApplication.COINS_FOR_UNLOCK_LEVEL);
            ((FindTheDifferenceApplication) activity.getApplication()).saveInventory();

            // Appends a record for the newly reached level with both other values zero to the
            // shared static list, then persists the list.
            LevelArcade level = new LevelArcade(((FindTheDifferenceApplication)activity.getApplication()).getLevel(),0,0);
            FindTheDifferenceApplication.ArcadeScoresByLevel.add(level);
            ((FindTheDifferenceApplication)activity.getApplication()).SaveUsersLevels();

            Intent i = new Intent(activity, ArcadeMapActivity.class);
            // SINGLE_TOP reuses an ArcadeMapActivity already at the top of the task instead of
            // stacking a second copy.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(i);

            dismiss();
        }else{
            // On too few coins nothing is spent; the dialog stays open and the message is
            // replaced.
            setText("Not enough coins!");
        }

    }

    @Override
    public void onBackPressed() {
        // Dialog's default back handling cancels it; the handler is then notified as with the
        // close button.
        super.onBackPressed();
        ((FindTheDifferenceApplication) activity.getApplication()).clicked = false;
        if (onDialogClosedHandler != null) onDialogClosedHandler.onDialogClosedEvent();
        dismiss();
        dismiss();
    }

    @Override
    protected void onStop() {
        // However the dialog closes, even by a tap beside it, an exit alert left without exiting
        // no longer counts as one, and the screen behind takes taps again.
        super.onStop();
        FindTheDifferenceApplication.exitSelected = false;
        ((FindTheDifferenceApplication) activity.getApplication()).clicked = false;
    }

    /**
     * Callback for the dialog closing by OK outside exit mode, close or back; a purchase or an
     * exit does not fire it.
     */
    public interface DialogClosedEvent {
        void onDialogClosedEvent();
    }
    /**
     * Static, so one handler serves every AlertInfo; assigning it replaces the previous one, and
     * null means no notification.
     */
    public static DialogClosedEvent onDialogClosedHandler;
}
