/*
 * Shows four option sliders plus vibration and premium buttons, all loaded from OptionsManager
 * when the view is built. Each slider holds a stored fraction scaled to its step count, and save
 * divides progress by max to write the fractions back. Music slider moves change the live volume
 * through MusicBox at once, while sensitivity, volume and angle are stored only when save runs.
 * The vibration button writes its flag immediately and swaps its image. The premium button and the
 * buttons' click sound go through the host, which must be a MenuActivity for the cast to succeed.
 */
package com.selsator.mononen.jazzman.UI;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

/**
 * Options fragment of the menu activity. Shows options that the user
 * can set and the premium version purchase options, if not purchased already.
 */
public class OptionsFragment extends Fragment {

    private SeekBar controlSensitivyBar;
    private SeekBar volumeLevelBar;
    private SeekBar musicLevelBar;
    private SeekBar controlAngleBar;

    private TextView controlSensitivyTextView;
    private TextView volumeTextView;
    private TextView musicTextView;
    private TextView controlAngleTextView;

    private TextView optionVolumeHelpTextView;
    private TextView optionMusicHelpTextView;
    private TextView optionSensitivityHelpTextView;
    private TextView optionAngleHelpTextView;

    private ImageButton premiumButton;
    private ImageButton vibraButton;

    private TextView premiumTextView;
    private TextView vibraTextView;

    private RelativeLayout optionPremiumLayout;

    /**
     * Holds this fragment so the click listeners can pass it to Glide.with; inside an anonymous
     * listener, this refers to the listener instead.
     */
    private OptionsFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ScrollView, or this cast throws.
        ScrollView rootView = (ScrollView) inflater.inflate(R.layout.fragment_options, container, false);

        fragment = this;

        controlSensitivyTextView = (TextView) rootView.findViewById(R.id.optionControlSensitivytextView);
        volumeTextView = (TextView) rootView.findViewById(R.id.optionVolumetextView);
        musicTextView = (TextView) rootView.findViewById(R.id.optionMusictextView);
        controlAngleTextView = (TextView) rootView.findViewById(R.id.optionControlAngletextView);

        optionVolumeHelpTextView = (TextView) rootView.findViewById(R.id.optionVolumeHelpTextView);
        optionMusicHelpTextView = (TextView) rootView.findViewById(R.id.optionMusicHelpTextView);
        optionSensitivityHelpTextView = (TextView) rootView.findViewById(R.id.optionSensitivityHelpTextView);
        optionAngleHelpTextView = (TextView) rootView.findViewById(R.id.optionAngleHelpTextView);

        premiumTextView = (TextView) rootView.findViewById(R.id.optionPremiumtextView);
        vibraTextView= (TextView) rootView.findViewById(R.id.optionVibratextView);

        premiumButton = (ImageButton) rootView.findViewById(R.id.optionPremiumImageButton);
        vibraButton = (ImageButton) rootView.findViewById(R.id.menuVibraOnOffImageButton);

        controlSensitivyBar = (SeekBar) rootView.findViewById(R.id.optionControlSeekBar);
        volumeLevelBar = (SeekBar) rootView.findViewById(R.id.optionVolumeSeekBar);
        musicLevelBar = (SeekBar) rootView.findViewById(R.id.optionMusicSeekBar);
        controlAngleBar = (SeekBar) rootView.findViewById(R.id.optionControlAngleSeekBar);

        optionPremiumLayout = (RelativeLayout) rootView.findViewById(R.id.optionPremiumLayout);

        //Hide premium layout if purchase completed
        if (OptionsManager.getIsPremium()) {
            optionPremiumLayout.setVisibility(View.GONE);
        }

        //Premium button
        Glide.with(this).load(R.drawable.button_8bit_get_premium).into(premiumButton);

        // Vibra on/off button
        if (OptionsManager.getIsVibra()) {
            Glide.with(this).load(R.drawable.button_8bit_vibra_on).into(vibraButton);
        } else {
            Glide.with(this).load(R.drawable.button_8bit_vibra_off).into(vibraButton);
        }

        // Stored options are fractions of the bar maximum, shown on the nearest step: with max
        // 100, a stored 0.11 (0.1099999994 as float) becomes progress 11.
        controlSensitivyBar.setProgress((int) Math.round(OptionsManager.getControlSensitivy()*controlSensitivyBar.getMax()));
        volumeLevelBar.setProgress((int) Math.round(OptionsManager.getVolumeLevel()*volumeLevelBar.getMax()));
        musicLevelBar.setProgress((int) Math.round(OptionsManager.getMusicVolumeLevel()*musicLevelBar.getMax()));
        controlAngleBar.setProgress((int) Math.round(OptionsManager.getControlAngle()*controlAngleBar.getMax()));

        // Each label loads its own copy of the asset font; black text is set only on the option
        // labels, while the help texts below keep their layout color.
        controlSensitivyTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        controlSensitivyTextView.setTextColor(Color.BLACK);
        volumeTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        volumeTextView.setTextColor(Color.BLACK);
        musicTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        musicTextView.setTextColor(Color.BLACK);
        controlAngleTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        controlAngleTextView.setTextColor(Color.BLACK);
        premiumTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        premiumTextView.setTextColor(Color.BLACK);
        vibraTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        vibraTextView.setTextColor(Color.BLACK);

        optionVolumeHelpTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        optionMusicHelpTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        optionSensitivityHelpTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        optionAngleHelpTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));

        //Premium button on click listener
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();
                ((MenuActivity) getActivity()).purchasePremium();
            }
        });

        //Vibra button on click listener
        vibraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();

                // The toggle reads the stored flag, writes its opposite and swaps the image, so
                // the change is stored at once rather than waiting for save.
                if (OptionsManager.getIsVibra()) {
                    OptionsManager.setVibra(false);
                    // Glide gets the fragment, not the listener, so the load is tied to this
                    // fragment's lifecycle.
                    Glide.with(fragment).load(R.drawable.button_8bit_vibra_off).into(vibraButton);

                    Utils.showToast(getActivity(), "Vibration effect is off", Utils.TOAST_TYPE_NORMAL);
                } else {
                    OptionsManager.setVibra(true);
                    Glide.with(fragment).load(R.drawable.button_8bit_vibra_on).into(vibraButton);

                    Utils.showToast(getActivity(), "Vibration effect is on", Utils.TOAST_TYPE_NORMAL);
                }
            }
        });

        // Attached after the initial setProgress calls, so loading the stored music level does not
        // trigger a volume change.
        musicLevelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The float cast avoids integer division: progress 40 of max 100 gives 0.4,
                // whereas 40/100 in ints would give 0; the adding of 0 has no effect.
                double progressLevel = ((float)musicLevelBar.getProgress()+0)/musicLevelBar.getMax();
                // The same level is passed for both arguments, and the value ignores fromUser, so
                // any progress change is applied.
                MusicBox.mp.setVolume((float) progressLevel, (float) progressLevel);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        return rootView;
    }

    /**
     * Saves the options to option manager
     */
    public void save() {
        // The double cast keeps the fraction, e.g. progress 11 of 100 gives 0.11, and rounding in
        // onCreateView turns it back into progress 11.
        double progress = ((double)controlSensitivyBar.getProgress()+0)/controlSensitivyBar.getMax();
        OptionsManager.setControlSensitivy(progress);

        progress = ((double)volumeLevelBar.getProgress()+0)/volumeLevelBar.getMax();
        OptionsManager.setVolumeLevel(progress);

        // The live music volume was already applied by the listener; this line only stores it.
        progress = ((double)musicLevelBar.getProgress()+0)/musicLevelBar.getMax();
        OptionsManager.setMusicVolumeLevel(progress);

        progress = ((double)controlAngleBar.getProgress()+0)/controlAngleBar.getMax();
        OptionsManager.setControlAngle(progress);
    }

}
