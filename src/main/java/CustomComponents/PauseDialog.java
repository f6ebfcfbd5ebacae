/*
 * A full-screen pause dialog with two image buttons, main menu and resume, whose clicks are
 * forwarded to the hosting activity through OnPauseSelectListener. Its views exist only after
 * onCreate has run, so setText works only once the dialog has been shown.
 */
package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.R;

public class PauseDialog extends Dialog implements View.OnClickListener {

    private OnPauseSelectListener listener;
    public Activity activity;
    public Dialog d;
    public TextView info_text;
    public ImageView mainMenu;
    public ImageView resume;
    String message;

    public PauseDialog(Activity a, String message_) {
        super(a, R.style.full_screen_dialog);
        this.activity = a;
        message = message_;
        // The host activity must implement OnPauseSelectListener, or this cast throws
        // ClassCastException while the dialog is being built.
        this.listener = (OnPauseSelectListener) activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since Android refuses window feature requests once
        // the content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pause_dialog_layout);
        info_text = findViewById(R.id.pausedGameTitleTextView);
        mainMenu = findViewById(R.id.pausedGameMainMenuImageView);
        mainMenu.setOnClickListener(this);
        resume = findViewById(R.id.pausedGameNextImageView);
        resume.setOnClickListener(this);
    }

    public void setText(String txt) {
        // info_text stays null until onCreate has run.
        info_text.setText(txt);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.pausedGameMainMenuImageView:
                onMainMenuSelected();
                break;
            case R.id.pausedGameNextImageView:
                onResumeSelected();
                break;
            default:
                break;
        }
    }

    private void onResumeSelected() {
        listener.onResumeSelected();
    }

    private void onMainMenuSelected() {
        listener.onMainMenuSelected();
    }

    public interface OnPauseSelectListener {
        void onResumeSelected();

        void onMainMenuSelected();
    }

}
