/*
 * Adjusts the profile fragment for this member view. showContactInfo rebuilds the contact rows
 * from the user's fields, and demographic adds gender and birth date. membershipCategory always
 * treats the member as not multi-affiliated. getContactInfoTextView gives the company and mobile
 * rows their own icon, label colour and actions, and resetFilterOptions also wipes three stored
 * filter preferences after the base reset.
 */
package com.ElneZa.MemberSuite.member;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Member.UserProfileFragment;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

public class UserProfileProxy extends UserProfileFragment {

    @Override
    protected void showContactInfo() {

        // The address is built once from six user fields and then passed like any single contact
        // value.
        String address = CommonFunctions.FormatAddress(User.ADDRESS_1, User.ADDRESS_2, User.CITY, User
                .STATE_PROVINCE, User.ZIP, User.COUNTRY);
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        // Old rows are removed first, so a repeated call rebuilds the list instead of appending to
        // it.
        ll_contact_info.removeAllViews();
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), User.EMAIL);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), User.WORK_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Homephone"), User.HOME_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Mobilephone"), User.MOBILE_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Fax"), User.FAX);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Address"), address);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Company"), User.COMPANY);
        // The section and its divider are shown only when at least one row was added; otherwise
        // their visibility is left as it was.
        if (ll_contact_info.getChildCount() > 0) {
            ll_contact_info.setVisibility(View.VISIBLE);
            ll_contact.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.divider_contact_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void demographic() {

        addMemberShipField(ll_demographic_info, getMessage(getContext(), "APP_Gender"), User.GENDER_DESC);
        // A null birth date shows "---"; otherwise it is formatted with the pattern from
        // getCurrentDateFormat.
        addMemberShipField(ll_demographic_info, getMessage(getContext(), "APP_DOB"), User
                .DISPLAY_BIRTH_DATE != null ? CommonFunctions.convertDateToString(getCurrentDateFormat(),
                User.DISPLAY_BIRTH_DATE) : "---");
    }

    @Override
    protected void membershipCategory(Boolean isMultiAffliate, LinearLayout llfieldtext) {
        // The incoming isMultiAffliate value is ignored and false is always passed to the base
        // implementation.
        super.membershipCategory(false, llfieldtext);
    }

    @Override
    protected View getContactInfoTextView(String label, String value) {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.item_profile_new_member_profile, null);
        ImageView imgItem = v.findViewById(R.id.imgItem);
        TextView tvItem = v.findViewById(R.id.txtText);

        tvItem.setTag("donotchangefont");
        tvItem.setTextColor(Constants.brandcolor);

        // Rows are recognised by comparing the label against the same localized message, so a
        // caller must pass exactly that string for the special handling to apply.
        if (label.equals(getMessage(getContext(), "APP_Company")))
        {
            imgItem.setImageResource(R.drawable.ic_web);
            tvItem.setText(value);
            // Only the label prefix gets the text_label colour; for a label "Company:" characters
            // 0–7 are coloured and the value keeps the brand colour.
            SpannableString ss = new SpannableString(label + " " + value);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, label.length(), 0);
            tvItem.setText(ss);
            return v;
        }
        else if (label.equals(getMessage(getContext(), "APP_Mobilephone")))
        {
            imgItem.setImageResource(R.drawable.ic_call);
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the user's stored mobile number with spaces removed, not the value
                    // passed into this method.
                    String phoneNumber = UserProfileProxy.this.removeSpaces(UserProfileProxy.this.User.MOBILE_PHONE);
                    UserProfileProxy.this.call(phoneNumber);
                }
            });

            tvItem.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // The long-press dialog combines the master organisation name with the user's
                    // company, mobile number, formatted address and email.
                    String masterOrg = UserProfileProxy.this.getOrg("ORG_NAME_MASTER");
                    String OrgAddress = CommonFunctions.FormatAddress(UserProfileProxy.this.User.ADDRESS_1
                            , UserProfileProxy.this.User.ADDRESS_2, UserProfileProxy.this.User.CITY, UserProfileProxy.this.User.STATE_PROVINCE
                            , UserProfileProxy.this.User.ZIP, UserProfileProxy.this.User.COUNTRY);
                    UserProfileProxy.this.showCallDialog(masterOrg, UserProfileProxy.this.User.COMPANY
                            , UserProfileProxy.this.User.MOBILE_PHONE, OrgAddress, UserProfileProxy.this.User.EMAIL);
                    // Consumed, so releasing the long press does not also dial.
                    return true;
                }
            });

            // The mobile row uses the "APP_Mobile" message as its visible prefix instead of the
            // label it was matched on.
            String strValue = getMessage(getContext(), "APP_Mobile");
            SpannableString ss = new SpannableString(strValue + " " + value);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, strValue.length(), 0);
            tvItem.setText(ss);
            return v;
        }
        else
            return super.getContactInfoTextView(label, value);
    }

    @Override
    protected void resetFilterOptions() {
        super.resetFilterOptions();
        resetMemberFilterPref();
    }

    /**
     * Clears the stored filter keys by writing empty strings, not by removing them.
     */
    public void resetMemberFilterPref() {
        AppSharedPref.putString("DupMemFirstName", "");
        AppSharedPref.putString("DupMemLastName", "");
        AppSharedPref.putString("memLocDayLR", "");
    }
}
