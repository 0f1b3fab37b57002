/*
 * The member is read synchronously in onCreateView, by the ID argument, from MemberLocatorProxyDB.
 * onViewCreated fills the view only when a record was found, so an unknown ID leaves the layout as
 * inflated. setUserFields chooses the picture, then rebuilds the contact rows. Each row passes
 * through addviewIfValue, which skips empty values, and getLabelTextView, which colours the label
 * and makes phone rows dial. The protected methods let a subclass change which record is read,
 * which phones are listed and whether opted-out members show contact details.
 */
package com.ElneZa.MemberSuite.Member;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.MemberLocatorProxyDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.bumptech.glide.Glide;

/**
 * The profile of another member, read from the list it was opened from (initializeUserInfo):
 * photo or initials, name, the company line and a row per contact detail.
 */
public class NewMemberProfile extends MainFragment {
    /**
     * Read from the arguments and passed to initializeUserInfo, whose base version does not use
     * it.
     */
    protected String module = "";
    protected String MemberID = "";
    protected UserInfo UserConn;
    /**
     * Set by setUserFields to the member's company, or "" when there is none.
     */
    protected String company = "";
    protected LinearLayout llContactFields;
    /**
     * The icon and text of the row getLabelTextView built last.
     */
    protected ImageView imgItem;
    protected TextView txtText;

    /**
     * Sets the arguments on this instance and returns it.
     */
    public NewMemberProfile newInstance(String ID, boolean isCompany, String module, String mapPins) {
        Bundle args = new Bundle();
        args.putString("ID", ID);
        args.putBoolean("isCompany", isCompany);
        args.putString("module", module);
        args.putString("mapPins", mapPins);
        // setArguments has to run before the fragment is attached, so call this right after
        // construction.
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        // getArguments() must be non-null here, so the fragment has to be set up through
        // newInstance.
        MemberID = getArguments().getString("ID", "");
        module = getArguments().getString("module", "");
        View view = inflater.inflate(R.layout.new_member_profile, container, false);
        llContactFields = view.findViewById(R.id.llContactFields);
        // UserConn is loaded before the view is returned, and onViewCreated depends on it.
        initializeUserInfo(module);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no record for the ID, the inflated layout stays unfilled.
        if (UserConn != null) {
            setUserFields();
        }
    }

    /**
     * Reads the member (MemberID) from the member locator's list, which the company roster shares.
     */
    protected void initializeUserInfo(String module) {
        MemberLocatorProxyDB db = new MemberLocatorProxyDB(getContext());
        UserConn = db.getFromID(MemberID, "");
        // The database is closed right after the single read, and UserConn keeps the values read.
        db.close();
    }

    /**
     * The modules whose profiles show contact details even of a member who opted out of Connect.
     */
    protected boolean isNotOptOutModule() {
        // The base profile returns false, so here an opted-out member's e-mail, phones and address
        // are hidden.
        return false;
    }

    protected void setUserFields() {
        View view = getView();
        ImageView imgProfile = view.findViewById(R.id.imgProfile);
        TextView txtInitials = view.findViewById(R.id.txtInitials);
        // A company without a picture gets the company icon. Any record with a picture loads it
        // through Glide as a circle with a placeholder. Only a non-company member without a
        // picture shows initials.
        if (UserConn.IS_COMPANY_RECORD && !CommonFunctions.HasValue(UserConn.cPICTURE)) {
            imgProfile.setImageResource(R.drawable.ic_company_default);
        } else if (CommonFunctions.HasValue(UserConn.cPICTURE)) {
            Glide.with(this).load(UserConn.cPICTURE).placeholder(R.drawable.ic_default_member).circleCrop().into(imgProfile);
        } else {
            String initials = CommonFunctions.HasValue(UserConn.INITIAL_CHARACTER_NAME) ? UserConn.INITIAL_CHARACTER_NAME : "";
            imgProfile.setVisibility(View.GONE);
            txtInitials.setVisibility(View.VISIBLE);
            txtInitials.setText(initials);
            // The circle's tint comes from MemberInitialColor.getColor for these initials; missing
            // initials are passed as "".
            txtInitials.setBackgroundTintList(ColorStateList.valueOf(MemberInitialColor.getColor(initials)));
        }
        ((TextView) view.findViewById(R.id.txtName)).setText(UserConn.FULL_NAME);
        company = CommonFunctions.HasValue(UserConn.COMPANY) ? UserConn.COMPANY : "";
        showViewIfValue(company, view.findViewById(R.id.txtCompany));

        // Cleared first so that calling setUserFields again does not duplicate rows.
        llContactFields.removeAllViews();
        // Opted-out members lose the e-mail, phone and address rows unless isNotOptOutModule is
        // true. Local number and category below are shown either way.
        if (!UserConn.cOPT_OUT || isNotOptOutModule()) {
            addviewIfValue(llContactFields, getMessage(getContext(), "APP_Email"), UserConn.EMAIL);
            addPhones();
            // The address row is added only when FormatAddress returns a value.
            addviewIfValue(llContactFields, getMessage(getContext(), "APP_Address"), CommonFunctions.FormatAddress(UserConn.ADDRESS_1,
                    UserConn.ADDRESS_2, UserConn.CITY, UserConn.STATE_PROVINCE, UserConn.ZIP, UserConn.COUNTRY));
        }
        addviewIfValue(llContactFields, getMessage(getContext(), "APP_Local_Number"), UserConn.LOCAL_NUMBER);
        addviewIfValue(llContactFields, getMessage(getContext(), "APP_Category"), UserConn.CATEGORY);
    }

    protected void addPhones() {
        addviewIfValue(llContactFields, getMessage(getContext(), "APP_Workphone"), UserConn.WORK_PHONE);
        addviewIfValue(llContactFields, getMessage(getContext(), "APP_Homephone"), UserConn.HOME_PHONE);
    }

    protected void showViewIfValue(String value, TextView textView) {
        if (CommonFunctions.HasValue(value)) {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    protected void addviewIfValue(LinearLayout layout, String label, String value) {
        if (CommonFunctions.HasValue(value)) {
            layout.addView(getLabelTextView(label, value));
        }
    }

    /**
     * A contact row: the label in the label colour, then the value; a phone row dials on a tap.
     */
    protected View getLabelTextView(String strLabel, final String strText) {
        // Inflated without a parent. addView in addviewIfValue attaches it and supplies default
        // layout parameters.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_new_member_profile, null);
        imgItem = row.findViewById(R.id.imgItem);
        txtText = row.findViewById(R.id.txtText);
        txtText.setTag("donotchangefont");
        // The whole text takes brandcolor, then the span below recolours the label part.
        txtText.setTextColor(brandcolor);
        SpannableString text = new SpannableString(strLabel + " " + strText);
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, strLabel.length(), 0);
        txtText.setText(text);
        // Phone rows are recognised only by comparing the label with the localized phone labels,
        // so addPhones must use these keys for its rows to dial. Other rows keep the layout's icon
        // and get no click listener.
        if (strLabel.equals(getMessage(getContext(), "APP_Workphone")) || strLabel.equals(getMessage(getContext(), "APP_Homephone"))) {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call(removeSpaces(strText));
                }
            });
        }
        return row;
    }
}
