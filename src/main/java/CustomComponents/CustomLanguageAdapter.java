/*
 * Builds each language list row from two parallel arrays, the name and flag drawable at the same
 * position, so imageId must be at least as long as language.
 */
package CustomComponents;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.R;

public class CustomLanguageAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] language;
    private final Integer[] imageId;

    public CustomLanguageAdapter(Activity context, String[] language, Integer[] imageId) {
        super(context, R.layout.list_item_languages, language);
        this.context = context;
        this.language = language;
        this.imageId = imageId;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view is ignored. A null parent
        // means the root's XML layout parameters are not applied here.
        View rowView= inflater.inflate(R.layout.list_item_languages, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.countryNameTextView);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.flagImageView);

        txtTitle.setText(language[position]);
        // The typeface is loaded from the assets folder fonts/ for each row, using a file name
        // held in a string resource.
        txtTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/"+context.getString(R.string.fontStyleLanguageList)));
        imageView.setImageResource(imageId[position]);
        return rowView;
    }
}
