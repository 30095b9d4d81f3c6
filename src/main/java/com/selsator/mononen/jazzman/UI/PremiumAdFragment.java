/*
 * Fills a speech bubble with an offer to buy the premium version. The yes button calls the host's
 * purchasePremium, and the no button calls its hideSpeechBubble. Both buttons and the price lookup
 * cast the activity to MenuActivity. The price from getPremiumPrice is put into the second text
 * when it is non-null and non-empty, both when the view is built and each time the fragment
 * becomes visible. A price missing at creation can therefore appear on a later visibility change.
 */
package com.selsator.mononen.jazzman.UI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

/**
 * Ad fragment that shows in the speech bubble
 * Invites the user to purchase premium version of the game
 */
public class PremiumAdFragment extends Fragment {

    private ImageButton adNo;
    private ImageButton adYes;

    private TextView adText1;
    private TextView adText2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView rootView = (ScrollView) inflater.inflate(R.layout.fragment_premium_ad, container, false);

        adText1 = (TextView) rootView.findViewById(R.id.premiumAd1TextView);
        adText2 = (TextView) rootView.findViewById(R.id.premiumAd2TextView);

        adText1.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        adText2.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));

        adYes = (ImageButton) rootView.findViewById(R.id.premiumAdYesImageButton);
        adNo = (ImageButton) rootView.findViewById(R.id.premiumAdNoImageButton);

        //Yes button to accept the purchase
        Glide.with(this).load(R.drawable.button_8bit_get_premium).into(adYes);

        //No button to refuse the purchase
        Glide.with(this).load(R.drawable.button_8bit_no_thanks).into(adNo);

        //Yes button on click listener
        adYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();
                ((MenuActivity) getActivity()).purchasePremium();
            }
        });

        //No button on click listener
        adNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();
                ((MenuActivity) getActivity()).hideSpeechBubble();
            }
        });

        //Show the premium price if it is known
        String price = ((MenuActivity) getActivity()).getPremiumPrice();

        // A null or empty price leaves the layout's own text in place.
        if (price != null && price.length() > 0) {
            //Update price
            adText2.setText("Get full version of the game by clicking below! (Price: " + price + ")");
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The price is looked up on every visibility change, visible or not, but the text is only
        // rewritten when the fragment is becoming visible.
        String price = ((MenuActivity) getActivity()).getPremiumPrice();

        if (isVisibleToUser && price != null && price.length() > 0) {
            //Update price
            adText2.setText("Get full version of the game by clicking below! (Price: " + price + ")");
        }
    }

}
