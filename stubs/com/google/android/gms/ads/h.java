// Stand-in for the ad SDK's banner AdView (obfuscated name h): a grey box of the banner's size
// that says "Ad" and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class h extends TextView {
    public h(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    // The ad unit: no ads are fetched, so it isn't kept.
    public void a(String adUnitId) {
    }

    // Sizes the view to the banner size.
    public void a(g size) {
        float density = getResources().getDisplayMetrics().density;
        setWidth(Math.round(size.a * density));
        setHeight(Math.round(size.b * density));
    }

    // Loads an ad: there is none to load.
    public void a(d_2 request) {
    }

    // Resumes the ad: nothing runs.
    public void b() {
    }
}
