/*
 * Maps a member's initials to one of ten fixed colours by summing the characters of the trimmed,
 * upper-cased text modulo ten, so case and surrounding spaces never change the result.
 */
package com.ElneZa.MemberSuite.utility;

import android.graphics.Color;

/**
 * Background colour of a member's initials avatar. The same initials always give the same colour.
 */
public class MemberInitialColor {

    private static final int[] COLORS = {
            Color.parseColor("#E57373"), Color.parseColor("#F06292"), Color.parseColor("#BA68C8"),
            Color.parseColor("#7986CB"), Color.parseColor("#4FC3F7"), Color.parseColor("#4DB6AC"),
            Color.parseColor("#81C784"), Color.parseColor("#FFB74D"), Color.parseColor("#A1887F"),
            Color.parseColor("#90A4AE")
    };

    /**
     * Example: "ab" becomes "AB", giving 65 + 66 = 131 and 131 % 10 = 1, so the second colour.
     * Null and empty text both sum to 0, giving the first colour.
     */
    public static int getColor(String initials) {
        int sum = 0;
        if (initials != null) {
            String text = initials.trim().toUpperCase();
            for (int i = 0; i < text.length(); i++) {
                sum += text.charAt(i);
            }
        }
        return COLORS[sum % COLORS.length];
    }
}
