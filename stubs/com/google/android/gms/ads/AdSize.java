// Stand-in for the ad SDK's AdSize: a banner size in dp.
package com.google.android.gms.ads;

public class AdSize {
    // The standard 320x50 dp banner.
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    public AdSize(int widthDp, int heightDp) {
        this.width = widthDp;
        this.height = heightDp;
    }
}
