/*
 * Plain stand-in for the ad service's banner, which no registry here serves: an empty view that
 * layouts can hold. It loads and shows no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Requests no ad, unlike the real banner.
     */
    public void loadAd(AdRequest adRequest) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // It shows nothing, so it takes no room from the views beside it
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
    }
}
