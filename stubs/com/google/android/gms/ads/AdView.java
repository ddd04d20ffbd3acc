// Stand-in for the ad SDK's banner AdView: a grey box of the banner's size that says "Ad" and loads
// nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    // The ad unit: no ads are fetched, so it isn't kept.
    public void setAdUnitId(String adUnitId) {
    }

    // Sizes the view to the banner size.
    public void setAdSize(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        setWidth(Math.round(size.width * density));
        setHeight(Math.round(size.height * density));
    }

    // Loads an ad: there is none to load.
    public void loadAd(AdRequest request) {
    }

    // Resumes the ad: nothing runs.
    public void resume() {
    }
}
