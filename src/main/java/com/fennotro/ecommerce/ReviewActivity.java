package com.fennotro.ecommerce;

import android.os.Bundle;

import b.b.c.i_2;

import com.fennotro.instant_pe_india.R;

/**
 * Shows the activity_review layout opened from product details.
 */
public class ReviewActivity extends i_2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
    }
}
