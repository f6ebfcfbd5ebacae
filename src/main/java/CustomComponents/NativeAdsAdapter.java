/*
 * Shows a list of unified native ads in RecyclerView rows, one ad per position. The view holder
 * looks up the row's views once. The bind step copies the ad's headline, call to action, price and
 * body into those views, sets or clears the icon, registers each view with the
 * UnifiedNativeAdView, and attaches the ad last.
 */
package CustomComponents;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallenia.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

public class NativeAdsAdapter extends RecyclerView.Adapter<NativeAdsAdapter.NativeAdItemHolder> implements View.OnClickListener {

    ArrayList<UnifiedNativeAd> nativeAds;
    Activity activity;

    public NativeAdsAdapter(Activity activity, ArrayList<UnifiedNativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        this.activity = activity;
    }

    @Override
    public NativeAdItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        return new NativeAdItemHolder(LayoutInflater.from(activity).inflate(R.layout.native_main, parent, false));
    }

    @Override
    public void onBindViewHolder(NativeAdItemHolder holder, final int position) {
        // The icon view is registered first because getIconView() is read back from the ad view a
        // few lines below.
        holder.holder.setIconView(holder.icon);

        UnifiedNativeAd ad = nativeAds.get(position);

        holder.title.setText(ad.getHeadline());
        holder.button.setText(ad.getCallToAction());
        // The price goes into the view named social, which is also registered as the price view
        // further down.
        holder.social.setText(ad.getPrice());
        holder.body.setText(ad.getBody());
        // Ads without an icon clear the view, so a recycled row doesn't show the previous ad's icon.
        if (ad.getIcon() != null)
            ((ImageView) holder.holder.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
        else
            ((ImageView) holder.holder.getIconView()).setImageDrawable(null);

        holder.holder.setHeadlineView(holder.title);
        holder.holder.setBodyView(holder.body);
        holder.holder.setPriceView(holder.social);
        holder.holder.setCallToActionView(holder.button);

        // The ad is attached only after every asset view has been registered with the
        // UnifiedNativeAdView, as the Mobile Ads SDK expects.
        holder.holder.setNativeAd(ad);

    }

    @Override
    public int getItemCount() {
        // The constructor keeps the caller's list rather than a copy, so changes to it need a
        // notify call on this adapter.
        return nativeAds.size();
    }

    @Override
    public void onClick(View view) {
    }

    class NativeAdItemHolder extends RecyclerView.ViewHolder {

        UnifiedNativeAdView holder;
        ImageView icon;
        TextView title;
        TextView social;
        TextView button;
        TextView body;

        public NativeAdItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.adIcon);
            button = itemView.findViewById(R.id.adButton);
            social = itemView.findViewById(R.id.adSocial);
            body = itemView.findViewById(R.id.adBody);
            title = itemView.findViewById(R.id.adTitle);
            // The root container that the asset views are registered with and the ad is attached
            // to.
            holder = itemView.findViewById(R.id.adHolder);
        }

    }
}
