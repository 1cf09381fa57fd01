/*
 * Third start screen: fills the shared start layout with the landline title, description, icon and
 * background colour, hides the skip button, and sends the user to LoginActivity from either button
 * handler.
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

public class StartActivity3 extends AppCompatActivity {

    public FrameLayout frameContainer;
    public TextView titleText, descriptionText;
    public Button skipButton, nextButton;
    public ImageView iconImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        getSupportActionBar().hide();

        frameContainer = (FrameLayout)findViewById(R.id.frame);
        titleText = (TextView)findViewById(R.id.textView);
        descriptionText = (TextView)findViewById(R.id.tvDescription);
        skipButton = (Button)findViewById(R.id.btnSkip);
        nextButton = (Button)findViewById(R.id.btnNext);
        iconImage = (ImageView)findViewById(com.prisavan.R.id.imageView);

        frameContainer.setBackgroundColor(getResources().getColor(R.color.frame_background_3));
        titleText.setText(R.string.landline);
        descriptionText.setText(R.string.landline_description);
        iconImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_landline_white_100dp));
        nextButton.setText(R.string.login_register);

        // The skip button stays in the layout but is hidden, so only the next button is visible on
        // this screen.
        skipButton.setVisibility(View.GONE);

        ViewUtils.applyStyle(nextButton, skipButton);
    }

    /**
     * Calls finish() after startActivity so this screen leaves the back stack and Back from the
     * login screen does not return here.
     */
    public void onNextClick(View view){
        Intent intent = new Intent(StartActivity3.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Goes to the same LoginActivity as onNextClick.
     */
    public void onSkipClick(View view){
        Intent intent = new Intent(StartActivity3.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
