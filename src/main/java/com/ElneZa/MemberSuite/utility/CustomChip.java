package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.chip.Chip;

/**
 * A Material chip (the session dates of an event).
 */
public class CustomChip extends Chip {

    public CustomChip(Context context) {
        super(context);
    }

    public CustomChip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
