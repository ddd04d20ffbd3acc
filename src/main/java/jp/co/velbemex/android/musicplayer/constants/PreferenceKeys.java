/*
 * Key strings for stored preferences on sample use, the sample dialog and license agreement.
 */
package jp.co.velbemex.android.musicplayer.constants;

public class PreferenceKeys {
    public static final String USE_SAMPLE = "USE_SAMPLE";
    public static final String SHOW_SAMPLE_DIALOG = "SHOW_SAMPLE_DIALOG";
    public static final String LICENSE_AGREEMENT = "LICENSE_AGREEMENT";
}
