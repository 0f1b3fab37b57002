/*
 * Filter screen where the user types a first and last name to search by; the names are kept in
 * AppSharedPref under DupMemFirstName and DupMemLastName. initialiseViewNew loads the stored names
 * into the fields. Text watchers copy each edit into CurrentFName and CurrentLName and re-run
 * changeButtonActions, which turns Apply and Reset on or off. Apply saves the trimmed text and
 * finishes with RESULT_OK. Reset clears the fields and saved names and calls deleteAllRecords on
 * MemberLocatorLRDB, but keeps the screen open. Close just finishes.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MemberLocatorLRDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.button.MaterialButton;

public class MemberFilterNew_LR extends BaseActivity {
    private MaterialButton btnApply;
    private CustomEditText edtFName;
    private CustomEditText edtLName;
    private ImageView imgClose;
    private UserInfo loggedInUser;
    private NestedScrollView nestedScrollViewCategory;
    private TextView txtReset;
    protected TextViewPlus txtSearchBy;
    /**
     * These mirror the live text of the two fields, updated by the watchers in Actions;
     * changeButtonActions reads them rather than the views.
     */
    private String CurrentFName = "";
    private String CurrentLName = "";
    private boolean isResetClick = false;
    /**
     * Apply, Reset and Close share this listener, and it hides the keyboard before any action;
     * because changeButtonActions detaches it from Apply and Reset, those branches only run while
     * a name is present.
     */
    private View.OnClickListener clickListenerNew = new View.OnClickListener() {
        public void onClick(View v) {
            MemberFilterNew_LR.this.hideKeyboard();
            if (v == MemberFilterNew_LR.this.btnApply) {
                // The trimmed names are written before finishing, so they are already stored when
                // the caller receives RESULT_OK.
                MemberFilterNew_LR.this.storeInSharedPrefNew();
                // Close finishes without setting a result, so the caller gets the default
                // RESULT_CANCELED.
                MemberFilterNew_LR.this.setResult(RESULT_OK);
                MemberFilterNew_LR.this.finish();
            } else if (v == MemberFilterNew_LR.this.txtReset) {
                // Reset only clears state; the screen stays open.
                MemberFilterNew_LR.this.resetToDefault();
            } else if (v == MemberFilterNew_LR.this.imgClose) {
                MemberFilterNew_LR.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.loggedInUser = getLoggedInUser();
        initialiseViewNew();
    }

    @Override
    public void updateStatusBar() {
        // Only on KitKat is the window allowed to draw under the system bars; from KitKat up, the
        // header is pushed down by the status bar margin and the root is lifted by the navigation
        // bar margin so content is not covered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            RelativeLayout Header = findViewById(R.id.headerId);
            // The casts assume the header sits in a LinearLayout and the root in a FrameLayout;
            // any other parent type throws ClassCastException.
            LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) Header.getLayoutParams();
            headerParams.setMargins(0, AppSharedPref.getStatusBarMargin(), 0, 0);
            Header.setLayoutParams(headerParams);
            Header.setLayoutParams(headerParams);
            LinearLayout rooeView = findViewById(R.id.rootView);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rooeView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, AppSharedPref.getNavigationBarMargin());
            rooeView.setLayoutParams(layoutParams);
        }
    }

    protected void initialiseViewNew() {
        setContentView(R.layout.member_filter_lr);
        setHeader(getMessage(this, "APP_Search_Filter"));
        ChangeHeaderColor();
        // Reset and Close reuse the header's imgSave and imgCLear views, relabelled here.
        this.txtReset = findViewById(R.id.imgSave);
        this.txtReset.setVisibility(View.VISIBLE);
        this.txtReset.setText(getMessage(this, "APP_Reset"));
        this.txtReset.setOnClickListener(this.clickListenerNew);
        this.imgClose = findViewById(R.id.imgCLear);
        this.imgClose.setImageResource(R.drawable.ic_close_white_24dp);
        this.imgClose.setVisibility(View.VISIBLE);
        this.imgClose.setOnClickListener(this.clickListenerNew);
        this.btnApply = findViewById(R.id.btnApply);
        this.btnApply.setBackgroundTintList(ColorStateList.valueOf(Constants.brandcolor));
        this.btnApply.setText(getMessage(this, "APP_Dir_Search_with_Filter"));
        this.btnApply.setOnClickListener(this.clickListenerNew);
        // The stored names must be read before setFName and setLName prefill the fields from them.
        this.CurrentFName = AppSharedPref.getString("DupMemFirstName", "");
        this.CurrentLName = AppSharedPref.getString("DupMemLastName", "");
        this.edtFName = findViewById(R.id.edtFirstName);
        this.edtLName = findViewById(R.id.edtLastName);
        this.txtSearchBy = findViewById(R.id.txtSearchBy);
        this.txtSearchBy.setText(getMessage(this, "App_MemberFilter_Searchby"));
        // Watchers are attached before the prefill, so the setText calls in setFName and setLName
        // already update CurrentFName, CurrentLName and the button state; btnApply and txtReset
        // are assigned above because changeButtonActions uses them.
        Actions();
        setFName();
        setLName();
        // This final call syncs the button state after the prefill; for example, with both stored
        // names empty, Apply and Reset end up dimmed and inert.
        changeButtonActions();
    }

    private void setFName() {
        // An empty stored name shows an empty field with the localized hint.
        this.edtFName.setText(CommonFunctions.HasValue(this.CurrentFName) ? this.CurrentFName : "");
        String FName = getMessage(this, "App_First_Name");
        if (!CommonFunctions.HasValue(FName)) {
            FName = getMessage(this, "App_First_Name");
        }
        this.edtFName.setHint(FName);
    }

    private void setLName() {
        this.edtLName.setText(CommonFunctions.HasValue(this.CurrentLName) ? this.CurrentLName : "");
        String LName = getMessage(this, "App_Last_Name");
        if (!CommonFunctions.HasValue(LName)) {
            LName = getMessage(this, "App_Last_Name");
        }
        this.edtLName.setHint(LName);
    }

    public void Actions() {
        this.edtFName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // This also fires for setText calls made in code, so the prefill and Reset keep
            // CurrentFName in step with the field.
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                MemberFilterNew_LR.this.CurrentFName = charSequence.toString();
                MemberFilterNew_LR.this.changeButtonActions();
            }

            public void afterTextChanged(Editable editable) {
            }
        });
        this.edtLName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                MemberFilterNew_LR.this.CurrentLName = charSequence.toString();
                MemberFilterNew_LR.this.changeButtonActions();
            }

            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void resetToDefault() {
        this.CurrentFName = "";
        this.CurrentLName = "";
        this.edtFName.setText("");
        this.edtFName.setText("");
        this.isResetClick = true;
        // setLName clears the last-name field because CurrentLName is now empty; the setText calls
        // fire the watchers, which dim and detach Apply and Reset.
        setFName();
        setLName();
        MemberLocatorLRDB memberDB = new MemberLocatorLRDB(this);
        memberDB.deleteAllRecords();
        memberDB.close();
        // This runs after the fields are cleared, so it writes empty strings for both names.
        storeInSharedPrefNew();
    }

    private void storeInSharedPrefNew() {
        // The field text is saved, not CurrentFName, and it is trimmed: " Ann " is stored as
        // "Ann".
        AppSharedPref.putString("DupMemFirstName", this.edtFName.getText().toString().trim());
        AppSharedPref.putString("DupMemLastName", this.edtLName.getText().toString().trim());
    }

    public void onStart() {
        // isCreated comes from BaseActivity; the slide transition plays on the first start only,
        // and clearing the flag makes later restarts skip it.
        if (isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        isCreated = false;
        super.onStart();
    }

    private boolean isCategoryNeeded() {
        return CommonFunctions.HasValue(getMessage(this, "APP_Category_ML"));
    }

    // Apply and Reset are only active while a first or last name is entered.
    private void changeButtonActions() {
        // For example, a first name "A" with an empty last name enables both; when both are empty,
        // alpha drops to 0.3 and the listeners are removed, so taps do nothing.
        if (CommonFunctions.HasValue(this.CurrentFName) || CommonFunctions.HasValue(this.CurrentLName)) {
            this.btnApply.setAlpha(1.0f);
            this.btnApply.setOnClickListener(this.clickListenerNew);
            this.txtReset.setAlpha(1.0f);
            this.txtReset.setOnClickListener(this.clickListenerNew);
            return;
        }
        this.btnApply.setAlpha(0.3f);
        this.btnApply.setOnClickListener(null);
        this.txtReset.setAlpha(0.3f);
        this.txtReset.setOnClickListener(null);
    }
}
