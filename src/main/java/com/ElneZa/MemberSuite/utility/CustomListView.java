package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with an optional search field as its header and a message row ("no items") as its
 * footer.
 */
public class CustomListView extends ListView {

    private EditText searchBar;
    private boolean searchBarShown = false;
    private TextView messageView;
    private boolean messageShown = false;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the search field above the rows, or removes it. Its text is kept while it is hidden.
     */
    public void ShowHideSearchBar(boolean show) {
        if (show && !searchBarShown) {
            addHeaderView(getSearchBar(), null, false);
            searchBarShown = true;
        } else if (!show && searchBarShown) {
            removeHeaderView(searchBar);
            searchBarShown = false;
        }
    }

    public void SetSearchText(String text) {
        getSearchBar().setText(text);
    }

    /**
     * Shows msg as the last row of the list, or removes that row when msg is empty.
     */
    public void SetNoItemMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            if (messageShown) {
                removeFooterView(messageView);
                messageShown = false;
            }
            return;
        }
        if (messageView == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            messageView = new TextView(getContext());
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(padding, padding, padding, padding);
        }
        messageView.setText(msg);
        if (!messageShown) {
            addFooterView(messageView, null, false);
            messageShown = true;
        }
    }

    private EditText getSearchBar() {
        if (searchBar == null) {
            searchBar = new EditText(getContext());
            searchBar.setSingleLine(true);
        }
        return searchBar;
    }
}
