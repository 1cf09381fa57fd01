package app.core.listeners;

import android.view.View;
import android.widget.ImageView;

import com.fennotro.ui.EcommerceFragment;
import com.jama.carouselview.CarouselViewListener;

import java.util.ArrayList;

import app.api.AppUtils;

/**
 * Fills each page of the shop's slider with its image (a path on the media server).
 */
public class CarouselClickListener implements CarouselViewListener {
    public final EcommerceFragment fragment;
    public final ArrayList<String> sliderImages;

    public CarouselClickListener(EcommerceFragment fragment, ArrayList<String> sliderImages) {
        this.fragment = fragment;
        this.sliderImages = sliderImages;
    }

    @Override
    public void onBindView(View view, int position) {
        AppUtils.loadMediaImage(fragment.requireContext(), (ImageView) view, sliderImages.get(position));
    }
}
