/*
 * First onboarding slide, showing the mobile recharge page on the shared start layout. Next moves
 * on to the DTH slide and Skip goes straight to login. onCreate also stores is_first_app_open as
 * false in app_open_pref. That write happens as soon as this page is created, whether or not the
 * user goes through the rest of the slides.
 */
package com.fennotro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ViewUtils;

public class StartActivity extends AppCompatActivity {

    public FrameLayout frameLayout;
    public TextView titleView, descriptionView;
    public Button skipButton, nextButton;
    public ImageView iconView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // The action bar is hidden so the slide fills the screen.
        getSupportActionBar().hide();

        frameLayout = findViewById(R.id.frame);
        titleView = findViewById(R.id.textView);
        descriptionView = findViewById(R.id.tvDescription);
        skipButton = findViewById(R.id.btnSkip);
        nextButton = findViewById(R.id.btnNext);
        iconView = findViewById(com.prisavan.R.id.imageView);

        frameLayout.setBackgroundColor(getResources().getColor(R.color.frame_background));
        titleView.setText(R.string.mobile_data_recharge);
        descriptionView.setText(R.string.mobile_description);
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_android_white_100dp));
        ViewUtils.applyStyle(nextButton, skipButton);

        SharedPreferences sharedPreferences = getSharedPreferences("app_open_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor appOpenEditor = sharedPreferences.edit();
        appOpenEditor.putBoolean("is_first_app_open", false);
        // commit writes synchronously, so the flag is stored before the user can leave this page.
        appOpenEditor.commit();
    }

    /**
     * Each handler takes the clicked View and finishes this slide after starting the next screen,
     * so Back from there does not reopen it.
     */
    public void onNextClick(View v) {
        startActivity(new Intent(StartActivity.this, StartActivity1.class));
        finish();
    }

    public void onSkipClick(View v){
        startActivity(new Intent(StartActivity.this, LoginActivity.class));
        finish();
    }

}
