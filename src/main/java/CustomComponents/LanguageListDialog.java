/*
 * Shows a transparent dialog listing four languages with flags. Tapping a row stores a language
 * code in the application, closes the dialog and calls back the activity that opened it.
 */
package CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;

public class LanguageListDialog extends Dialog {
    public Activity activity;
    public Dialog d;
    private ListView listOfLanguages;
    /**
     * Order must match the languages array and the position switch below, since all three are
     * indexed by the same row position.
     */
    Integer[] imageId = {
            R.drawable.flag1,
            R.drawable.flag2,
            R.drawable.flag3,
            R.drawable.flag4
    };
    private FindTheDifferenceApplication app;
    String[] languages;
    private OnLanguageSelectListener listener;

    public LanguageListDialog(Activity context,FindTheDifferenceApplication app) {
        super(context,R.style.Theme_Transparent);
        this.activity = context;
        this.app=app;
        languages=new String[] {
            app.getString(R.string.english),
            app.getString(R.string.spanish),
            app.getString(R.string.portuguese),
            app.getString(R.string.russian)
        };
        // The opening activity must implement OnLanguageSelectListener; otherwise this cast throws
        // when the dialog is constructed.
        listener=(OnLanguageSelectListener)context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lagnuage_dialog_layout);
        listOfLanguages = (ListView)findViewById(R.id.listOfLanguages);

            CustomLanguageAdapter adapter = new CustomLanguageAdapter(activity, languages, imageId);
            listOfLanguages.setAdapter(adapter);
            listOfLanguages.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {

                Log.v("onItemClick", "You Clicked at " +languages[position]);
                // Rows 0 to 3 store the codes "en", "es", "po" and "ru". Any other position leaves
                // the language unchanged but still closes the dialog and fires the callback.
                switch(position){
                    case 0:app.setLanguage("en");break;
                    case 1:app.setLanguage("es");break;
                    case 2:app.setLanguage("po");break;
                    case 3:app.setLanguage("ru");break;
                }
                // The dialog is dismissed first, so the listener runs after it has begun to close.
                dismiss();
                OnLanguageListItemSelected();
            }
          private void OnLanguageListItemSelected(){
            listener.OnLanguageListItemSelected();
        }
        });
    }

    //call back
    public interface OnLanguageSelectListener{
        void OnLanguageListItemSelected();
    }
}
