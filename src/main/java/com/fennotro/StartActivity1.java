/*
 * Second onboarding slide, using the shared start layout with its own background colour, title,
 * text and icon for DTH recharge. Next goes to the electricity slide and Skip goes to login. Both
 * finish this page, so the slides are not kept on the back stack. Unlike the first slide, it
 * writes no preference.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ViewUtils;

public class StartActivity1 extends AppCompatActivity {

    public FrameLayout frameLayout;
    public TextView titleView, descriptionView;
    public Button skipButton, nextButton;
    public ImageView iconView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getSupportActionBar().hide();

        frameLayout = findViewById(R.id.frame);
        titleView = findViewById(R.id.textView);
        descriptionView = findViewById(R.id.tvDescription);
        skipButton = findViewById(R.id.btnSkip);
        nextButton = findViewById(R.id.btnNext);
        iconView = findViewById(com.prisavan.R.id.imageView);

        // Only the colour, the two texts and the icon differ from the other slides; the view ids
        // are the same because the layout is shared.
        frameLayout.setBackgroundColor(getResources().getColor(R.color.frame_background_1));
        titleView.setText(R.string.dth_recharge);
        descriptionView.setText(R.string.dth_description);
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_tv_white_100dp));
        ViewUtils.applyStyle(nextButton, skipButton);
    }

    public void onNextClick(View v) {
        startActivity(new Intent(StartActivity1.this, StartActivity2.class));
        finish();
    }

    /**
     * Skip jumps to login and ends the onboarding chain.
     */
    public void onSkipClick(View v){
        startActivity(new Intent(StartActivity1.this, LoginActivity.class));
        finish();
    }

}
