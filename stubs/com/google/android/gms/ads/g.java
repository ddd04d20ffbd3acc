// Stand-in for the ad SDK's AdSize (obfuscated name g): a banner size in dp.
package com.google.android.gms.ads;

public class g {
    // The standard 320x50 dp banner.
    public static final g g = new g(320, 50);

    final int a;
    final int b;

    public g(int widthDp, int heightDp) {
        this.a = widthDp;
        this.b = heightDp;
    }
}
