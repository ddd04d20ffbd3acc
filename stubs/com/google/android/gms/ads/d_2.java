// Stand-in for the ad SDK's AdRequest (obfuscated name d_2).
package com.google.android.gms.ads;

public class d_2 {
}
