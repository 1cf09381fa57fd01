/*
 * Third onboarding slide, showing electricity bill payment on the shared start layout with its own
 * colour, texts and icon. Next opens StartActivity3 and Skip opens login. Each finishes this page
 * first, so Back from the next screen leaves the onboarding chain instead of returning here.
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

public class StartActivity2 extends AppCompatActivity {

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

        // The slide's look comes only from these resource choices; the view lookups above match
        // the other slides.
        frameLayout.setBackgroundColor(getResources().getColor(R.color.frame_background_2));
        titleView.setText(R.string.electricity);
        descriptionView.setText(R.string.electricity_description);
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_flash_on_white_100dp));
        ViewUtils.applyStyle(nextButton, skipButton);
    }

    public void onNextClick(View v) {
        startActivity(new Intent(StartActivity2.this, StartActivity3.class));
        finish();
    }

    /**
     * Skip goes straight to login from any slide in the chain.
     */
    public void onSkipClick(View v){
        startActivity(new Intent(StartActivity2.this, LoginActivity.class));
        finish();
    }

}
