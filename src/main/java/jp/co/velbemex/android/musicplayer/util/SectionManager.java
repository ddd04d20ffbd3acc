/*
 * Maps a name to a label chosen from its first character: an index label for coarse groups, and a
 * section label per Latin letter or kana row. Patterns are tried in order, and the first match
 * picks the string at the same position, so each pattern array must stay aligned with its string
 * array. Each instance compiles all 52 patterns in its constructor.
 */
package jp.co.velbemex.android.musicplayer.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SectionManager {

    /**
     * Fifteen labels, one per index pattern; the last, Z, is also the fallback.
     */
    private String[] mIndexStrings = {
            "#", "あ", "た", "は", "ら",
            "A", "D", "G", "J", "M", "O", "R", "U", "W", "Z"
    };
    /**
     * Thirty-nine labels for thirty-seven patterns. The last, 他, is the fallback, and ん has no
     * pattern of its own, since ん falls in the わ range.
     */
    private String[] mSectionStrings = {
            "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z",
            "あ", "か", "さ", "た", "な", "は", "ま", "や", "ら", "わ", "ん", "他"
    };

    Pattern[] mIndexPatterns;
    Pattern[] mSectionPatterns;

    public SectionManager() {
        // The first pattern catches ASCII symbols and digits plus everything from § to 〟, which
        // includes accented letters such as é, so "Éclair" gets #. find with ^ tests only the
        // first character; the rest of each regex does not narrow the match.
        mIndexPatterns = new Pattern[]{
                Pattern.compile("^[ -/:-@\\[-\\`\\{-\\~0-9§-〟]+.*"),
                Pattern.compile("^[あ-そア-ソ]+.*"),
                Pattern.compile("^[た-のタ-ノ]+.*"),
                Pattern.compile("^[は-よハ-ヨ]+.*"),
                Pattern.compile("^[ら-んラ-ン]+.*"),
                Pattern.compile("^[A-Ca-c]+.*"),
                Pattern.compile("^[D-Fd-f]+.*"),
                Pattern.compile("^[G-Ig-i]+.*"),
                Pattern.compile("^[J-Lj-l]+.*"),
                Pattern.compile("^[M-Nm-n]+.*"),
                Pattern.compile("^[O-Qo-q]+.*"),
                Pattern.compile("^[R-Tr-t]+.*"),
                Pattern.compile("^[U-Vu-v]+.*"),
                Pattern.compile("^[W-Yw-y]+.*"),
                Pattern.compile("^[Zz]+.*")
        };

        mSectionPatterns = new Pattern[]{
                Pattern.compile("^[ -/:-@\\[-\\`\\{-\\~0-9§-〟]+.*"),
                Pattern.compile("^[Aa]+.*"),
                Pattern.compile("^[Bb]+.*"),
                Pattern.compile("^[Cc]+.*"),
                Pattern.compile("^[Dd]+.*"),
                Pattern.compile("^[Ee]+.*"),
                Pattern.compile("^[Ff]+.*"),
                Pattern.compile("^[Gg]+.*"),
                Pattern.compile("^[Hh]+.*"),
                Pattern.compile("^[Ii]+.*"),
                Pattern.compile("^[Jj]+.*"),
                Pattern.compile("^[Kk]+.*"),
                Pattern.compile("^[Ll]+.*"),
                Pattern.compile("^[Mm]+.*"),
                Pattern.compile("^[Nn]+.*"),
                Pattern.compile("^[Oo]+.*"),
                Pattern.compile("^[Pp]+.*"),
                Pattern.compile("^[Qq]+.*"),
                Pattern.compile("^[Rr]+.*"),
                Pattern.compile("^[Ss]+.*"),
                Pattern.compile("^[Tt]+.*"),
                Pattern.compile("^[Uu]+.*"),
                Pattern.compile("^[Vv]+.*"),
                Pattern.compile("^[Ww]+.*"),
                Pattern.compile("^[Xx]+.*"),
                Pattern.compile("^[Yy]+.*"),
                Pattern.compile("^[Zz]+.*"),
                Pattern.compile("^[ぁ-おァ-オヴヱ]+.*"),
                Pattern.compile("^[か-ごカ-ゴヵヶ]+.*"),
                Pattern.compile("^[さ-ぞサ-ゾ]+.*"),
                Pattern.compile("^[た-どタ-ド]+.*"),
                Pattern.compile("^[な-のナ-ノ]+.*"),
                Pattern.compile("^[は-ぽハ-ポ]+.*"),
                Pattern.compile("^[ま-もマ-モ]+.*"),
                Pattern.compile("^[ゃ-よャ-ヨ]+.*"),
                Pattern.compile("^[ら-ろラ-ロ]+.*"),
                Pattern.compile("^[ゎ-んヮ-ヶ]+.*")
        };
    }

    /**
     * For example, "Beatles" gives A, "さくら" gives あ and "の" gives た, while a key starting with
     * kanji or a full-width letter matches nothing.
     */
    public String getIndexString(String searchKey) {
        for (int index = 0; index < mIndexPatterns.length; index++) {
            Matcher matcher = mIndexPatterns[index].matcher(searchKey);
            if (matcher.find()) {
                return mIndexStrings[index];
            }
        }
        return mIndexStrings[mIndexStrings.length - 1];
    }

    /**
     * There is no range check: only 0 to 14 are valid, and other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public String getIndexStringFromIndex(int index) {
        return mIndexStrings[index];
    }

    /**
     * For example, "ぱ" gives は and "が" gives か, while an empty string or a kanji start gives 他.
     */
    public String getSectionString(String searchKey) {
        for (int index = 0; index < mSectionPatterns.length; index++) {
            Matcher matcher = mSectionPatterns[index].matcher(searchKey);
            if (matcher.find()) {
                return mSectionStrings[index];
            }
        }
        return mSectionStrings[mSectionStrings.length - 1];
    }
}
