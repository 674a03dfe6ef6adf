package com.fennora.sdk.sen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fennora.sdk.R;
import com.fennora.sdk.data.CampaignOffer;
import com.fennora.sdk.data.Offer;
import com.fennora.sdk.data.OfferBundle;
import com.fennora.sdk.utils.SenLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad wall screen: one row per wall offer (icon, app name, reward), the cover offers first and
 * the video offers after them. Opening it tells the game's AdWallListener through SenManager; a
 * tap on a row goes to SenManager's offer click, which follows the click URL to the store; a tap on
 * a row's reward plays the offer's ad, whose reward earns the offer (shown unavailable then).
 */
public class OfferWallActivity extends Activity {

    private static final String TAG = "OfferWall";

    private static final String EXTRA_PLACEMENT_ID = "placement_id";
    private static final String EXTRA_USER_ID = "user_id";
    private static final String EXTRA_AD_WALL_ID = "ad_wall_id";
    private static final String EXTRA_UUID = "uuid";

    /** The uuid kind of the ad wall, as AdStatStore counts them. */
    private static final int FORMAT_AD_WALL = 1;
    /** The click flag and ad type the wall sends with an offer click. */
    private static final String CLICK_FLAG_WALL = "3";
    private static final String AD_TYPE_WALL = "3";

    /** The offers handed over by open, since they do not go into an Intent. */
    private static List<CampaignOffer> pendingOffers;

    private String placementId;
    private String wallType = "";
    private final List<CampaignOffer> offers = new ArrayList<>();
    private OfferAdapter adapter;

    /**
     * Opens the wall of the placement. userId is the game's user id, adWallId the placement's ad
     * wall id and uuid the uuid of this show; either list may be null.
     */
    public static void open(Context context, String placementId, String userId, String adWallId, String uuid,
                            ArrayList<CampaignOffer> coverList, ArrayList<CampaignOffer> videoList) {
        List<CampaignOffer> all = new ArrayList<>();
        if (coverList != null) {
            all.addAll(coverList);
        }
        if (videoList != null) {
            all.addAll(videoList);
        }
        pendingOffers = all;
        Intent intent = new Intent(context, OfferWallActivity.class);
        intent.putExtra(EXTRA_PLACEMENT_ID, placementId);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_AD_WALL_ID, adWallId);
        intent.putExtra(EXTRA_UUID, uuid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pendingOffers != null) {
            offers.addAll(pendingOffers);
            pendingOffers = null;
        }
        Intent intent = getIntent();
        placementId = intent.getStringExtra(EXTRA_PLACEMENT_ID);
        String uuid = intent.getStringExtra(EXTRA_UUID);
        SenLogger.d(TAG, "open wall " + placementId + " adWallId=" + intent.getStringExtra(EXTRA_AD_WALL_ID)
                + " user=" + intent.getStringExtra(EXTRA_USER_ID) + " offers=" + offers.size());

        setContentView(R.layout.activity_offer_wall);
        findViewById(R.id.offer_wall_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = findViewById(R.id.offer_wall_list);
        adapter = new OfferAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onOfferClick(offers.get(position).getOffer(), position);
            }
        });

        // The wall type is the placement's style name, "" when it has none; the rows do not
        // animate in.
        OfferBundle style = SenManager.getInstance().getOfferStyle(placementId);
        wallType = style != null ? style.getStyleName() : "";
        SenManager.getInstance().notifyAdWallOpened(placementId, getResources().getConfiguration().orientation, uuid, wallType, 0);
    }

    /** Back from an offer's ad: an offer earned meanwhile shows its reward as unavailable. */
    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    /**
     * The click goes through handleOfferClick in the form OfferManager uses for a play icon
     * click: the click URL in clickUrl, the store URL in appstoreUrl, and no
     * preloaded jump URL, so SenManager resolves the click URL and opens the store.
     */
    private void onOfferClick(Offer offer, int position) {
        SenLogger.d(TAG, "offer click " + offer.getCampaignid() + " at " + position);
        SenManager.getInstance().handleOfferClick("", placementId, offer.getCampaignid(), offer.getOfferid(),
                offer.getAdClickUrl(), offer.getAppstore_url(), position, CLICK_FLAG_WALL, "", AD_TYPE_WALL, false,
                FORMAT_AD_WALL, offer.getNewSessionId(), offer.getReq_id(), false, offer.getAbClickUrl(),
                offer.getAbClickTaskJson(), "", null, offer);
    }

    /** Rows of icon, app name and reward ("amount unit"). */
    private class OfferAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return offers.size();
        }

        @Override
        public Object getItem(int position) {
            return offers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(OfferWallActivity.this).inflate(R.layout.item_offer_wall, parent, false);
            Offer offer = offers.get(position).getOffer();
            ((TextView) row.findViewById(R.id.offer_name)).setText(offer.getWallTitle());
            String reward = TextUtils.isEmpty(offer.getAdCurrencyAmount()) ? ""
                    : offer.getAdCurrencyAmount() + " " + offer.getAdCurrencyUnit();
            TextView rewardView = row.findViewById(R.id.offer_reward);
            rewardView.setText(reward);
            // The reward plays the offer's ad as an ad wall show; its reward marks the offer earned.
            final CampaignOffer campaignOffer = offers.get(position);
            final int place = position;
            rewardView.setEnabled(!campaignOffer.isEarned());
            rewardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    campaignOffer.show(OfferWallActivity.this, placementId, false, wallType, 0, 0, place, FORMAT_AD_WALL, 1, null);
                }
            });
            ImageView icon = row.findViewById(R.id.offer_icon);
            if (!TextUtils.isEmpty(offer.getWallIcon())) {
                ImageLoader.getInstance().displayImage(offer.getWallIcon(), icon);
            } else {
                icon.setImageDrawable(null);
            }
            return row;
        }
    }
}
