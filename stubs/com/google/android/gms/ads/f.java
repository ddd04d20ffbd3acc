// Stand-in for the ad SDK's AdRequest.Builder (obfuscated name f).
package com.google.android.gms.ads;

public class f {
    public d_2 a() {
        return new d_2();
    }
}
