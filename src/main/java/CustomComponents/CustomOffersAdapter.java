/*
 * Supplies the rows of an offers list, giving both texts the application's shared font.
 */
package CustomComponents;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;

import com.jallenia.FindTheDifferenceApplication;
import com.jallenia.R;

import java.util.Locale;

/**
 * Each row reads name, coin label and background from three parallel arrays by the same position.
 * coins and imageId must be at least as long as offers.
 */
public class CustomOffersAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] offers;
    private final Integer[] imageId;
    private final String[] coins;
    private final FindTheDifferenceApplication app;

    public CustomOffersAdapter(Activity context, String[] offers,  String[] coins, Integer[] imageId,FindTheDifferenceApplication app) {
        super(context, R.layout.list_item_offers, offers);
        this.context = context;
        this.offers = offers;
        this.imageId = imageId;
        this.coins=coins;
        this.app=app;
        Locale.getDefault();
        // Runs once, before any row is drawn: applies the application's stored language through
        // setLocale.
        app.setLocale(app.getLanguage());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Each call inflates a fresh row rather than reusing the passed view, so no earlier row's
        // content carries over.
        View rowView= inflater.inflate(R.layout.list_item_offers, null, true);
        AutoResizeTextView txtTitle = (AutoResizeTextView) rowView.findViewById(R.id.offerNameTextView);
        AutoResizeTextView coinsValueTextView = (AutoResizeTextView) rowView.findViewById(R.id.coinValueOfferTextView);
        RelativeLayout relativeLayout = (RelativeLayout) rowView.findViewById(R.id.earnItemRelLayout);
        coinsValueTextView.setTypeface(app.getFontStyle());
        coinsValueTextView.setText(coins[position]);
        txtTitle.setText(offers[position]);
        txtTitle.setTypeface(app.getFontStyle());

        // The offer's picture is the whole row background, taken from imageId at the same
        // position.
        relativeLayout.setBackgroundResource(imageId[position]);

        return rowView;
    }

}
