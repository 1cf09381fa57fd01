// Stand-in for the listener of the CarouselView library (com.jama.carouselview), which no registry
// here serves. Fills one page of the carousel.
package com.jama.carouselview;

import android.view.View;

public interface CarouselViewListener {
    void onBindView(View view, int position);
}
