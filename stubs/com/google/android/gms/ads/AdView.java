/*
 * Stand-in for the mobile ads service's banner view: the ad service is not rebuilt here. It is a
 * plain, empty View that a layout can hold and code can add; it takes the calls the project makes
 * and loads no advert.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }
}
