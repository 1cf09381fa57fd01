/*
 * Only sets the activity_review layout as its content, with no other setup.
 */
package com.fennotro.ecommerce;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

public class ReviewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
    }
}
