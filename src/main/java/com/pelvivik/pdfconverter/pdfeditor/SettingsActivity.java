/*
 * Shows a toolbar with an up button over a frame that hosts a LanguageSettingsFragment.
 * AppUtils.applyLocale is called before setContentView, ahead of any inflation.
 */
package com.pelvivik.pdfconverter.pdfeditor;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.pdf.utils.AppUtils;

import app.pdf.ui.LanguageSettingsFragment;

import java.util.Random;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applyLocale(this);

        setContentView(R.layout.act_settings);
        Random rand = new Random();
        int rand_int1 = rand.nextInt(3);
        // nextInt(3) yields 0, 1 or 2, so the ad call runs on about one launch in three.
        if(rand_int1==1 || rand_int1==3)AppUtils.showInterstitialAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment fragment = new LanguageSettingsFragment();
        // replace swaps out any fragment already held by frameSettings, so one restored after
        // recreation is not stacked under the new one.
        transaction.replace(R.id.frameSettings, fragment);
        transaction.commit();
    }
}
