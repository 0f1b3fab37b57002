package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewParent;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The edit text of the profile form. Its error is shown on the enclosing TextInputLayout.
 */
public class CustomInputEditText extends TextInputEditText {

    public CustomInputEditText(Context context) {
        super(context);
    }

    public CustomInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the message as the error of the enclosing TextInputLayout, or of this field when it
     * has none. A null or empty message clears the error.
     */
    public void setErrorMessage(String message) {
        String error = TextUtils.isEmpty(message) ? null : message;
        TextInputLayout layout = getInputLayout();
        if (layout != null) {
            layout.setError(error);
        } else {
            setError(error);
        }
    }

    /**
     * A change of the text clears the field's error.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        TextInputLayout layout = getInputLayout();
        if (layout != null ? layout.getError() != null : getError() != null) {
            setErrorMessage(null);
        }
    }

    private TextInputLayout getInputLayout() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof TextInputLayout) {
                return (TextInputLayout) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
