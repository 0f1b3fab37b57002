/*
 * Shows the signed-in member's profile and refreshes it after an edit. onCreateView binds the
 * section containers and the edit button, and onViewCreated calls showProfile. showProfile uses
 * getView(), so it only works once the view exists. The edit button starts the client's edit
 * screen under EDIT_PROFILE. A RESULT_OK reloads every section, calls resetFilterOptions, and
 * passes RESULT_OK on to the host activity. Each section is emptied before it is filled, so a
 * reload never stacks rows.
 */
package com.ElneZa.MemberSuite.Member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;
import com.bumptech.glide.Glide;

/**
 * The signed-in member's profile: photo and name, contact rows, demographics and membership, and
 * an edit button. After a saved edit the member is read again from the store and shown anew.
 */
public class UserProfileFragment extends MainFragment {

    /**
     * Request code for the edit screen, checked in onActivityResult. It differs from
     * MemberLocator's PROFILE_REQUEST.
     */
    static final int EDIT_PROFILE = 2015;

    protected UserInfo User;
    protected TextView txt_contact_info;
    protected LinearLayout ll_contact_info;
    protected View ll_contact;
    protected LinearLayout ll_demographic_info;
    LinearLayout ll_membership_info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        View root = inflater.inflate(R.layout.fragment_user_profile, container, false);
        // These views are bound once here and reused on every showProfile call, including the
        // calls made after an edit.
        txt_contact_info = root.findViewById(R.id.txt_contact_info);
        ll_contact_info = root.findViewById(R.id.ll_contact_info);
        ll_contact = root.findViewById(R.id.ll_contact);
        ll_demographic_info = root.findViewById(R.id.ll_demographic_info);
        ll_membership_info = root.findViewById(R.id.ll_membership_info);
        ((TextView) root.findViewById(R.id.txt_demographic_info)).setText(getMessage(getContext(), "APP_Demographics"));
        ((TextView) root.findViewById(R.id.txt_membership_info)).setText(getMessage(getContext(), "APP_Membership"));

        TextView btnEdit = root.findViewById(R.id.btnEditProfile);
        btnEdit.setText(getMessage(getContext(), "APP_Edit_Profile"));
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started from the fragment, not the activity, so the result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(new Intent(getContext(), ClientMappingProxyClass.getEditProfileActivity()), EDIT_PROFILE);
            }
        });
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProfile();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit, or any other request, leaves the profile as it is.
        if (requestCode == EDIT_PROFILE && resultCode == Activity.RESULT_OK) {
            showProfile();
            resetFilterOptions();
            // Sets the host activity's own result. MemberLocator started that activity with
            // PROFILE_REQUEST and fetches its list again when the result is RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Reads the signed-in member from the store and fills every section.
     */
    void showProfile() {
        // The member is read again on every call, so a saved edit shows up here.
        User = getLoggedInUser();
        // With no signed-in member nothing is filled in, and the views keep their previous
        // contents.
        if (User == null)
            return;
        View root = getView();
        ((TextView) root.findViewById(R.id.txtName)).setText(User.FULL_NAME);
        ImageView imgProfile = root.findViewById(R.id.imgProfile);
        // The default member image is the placeholder while Glide loads the picture, and it is
        // also shown when there is no picture.
        if (CommonFunctions.HasValue(User.cPICTURE))
            Glide.with(this).load(User.cPICTURE).placeholder(R.drawable.ic_default_member).into(imgProfile);
        else
            imgProfile.setImageResource(R.drawable.ic_default_member);

        showContactInfo();
        // demographic() and membershipCategory() only add rows, so each section is cleared before
        // it is refilled.
        ll_demographic_info.removeAllViews();
        demographic();
        ll_membership_info.removeAllViews();
        // The base method does not read the false flag.
        membershipCategory(false, ll_membership_info);
    }

    /**
     * One row per contact field that has a value.
     */
    protected void showContactInfo() {
        txt_contact_info.setText(getMessage(getContext(), "APP_Connect_Info"));
        ll_contact_info.removeAllViews();
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Email"), User.EMAIL);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Workphone"), User.WORK_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Homephone"), User.HOME_PHONE);
        addContactInfoIfValue(ll_contact_info, getMessage(getContext(), "APP_Mobilephone"), User.MOBILE_PHONE);
        // For example, if only EMAIL has a value there is one row and the section is shown. If no
        // value exists, the list, its header container and its divider are all hidden.
        boolean hasRows = ll_contact_info.getChildCount() > 0;
        ll_contact_info.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        ll_contact.setVisibility(hasRows ? View.VISIBLE : View.GONE);
        getView().findViewById(R.id.divider_contact_info).setVisibility(hasRows ? View.VISIBLE : View.GONE);
    }

    protected void demographic() {
        addMemberShipField(ll_demographic_info, getMessage(getContext(), "APP_Gender"), User.GENDER_DESC);
        addMemberShipField(ll_demographic_info, getMessage(getContext(), "APP_DOB"),
                CommonFunctions.convertDateToString(getCurrentDateFormat(), User.DISPLAY_BIRTH_DATE));
    }

    /**
     * The member's local and membership dates. The stored profile holds one local per member, so a
     * multi-affiliated member shows the same rows.
     */
    protected void membershipCategory(Boolean isMultiAffliate, LinearLayout llfieldtext) {
        addMemberShipField(llfieldtext, getMessage(getContext(), "APP_Local_Number"), User.LOCAL_NUMBER);
        addMemberShipField(llfieldtext, getMessage(getContext(), "APP_Paid_Thru"),
                CommonFunctions.convertDateToString(getCurrentDateFormat(), User.PAID_THRU));
    }

    /**
     * A row is added only when HasValue accepts the value, so an empty field leaves no blank line.
     */
    protected void addContactInfoIfValue(LinearLayout layout, String label, String value) {
        if (CommonFunctions.HasValue(value))
            layout.addView(getContactInfoTextView(label, value));
    }

    /**
     * A contact row: the label in the label colour, then the value.
     */
    protected View getContactInfoTextView(String label, String value) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_new_member_profile, null);
        // INVISIBLE, not GONE, so the icon still takes up its space and the text lines up.
        v.findViewById(R.id.imgItem).setVisibility(View.INVISIBLE);
        TextView tvItem = v.findViewById(R.id.txtText);
        tvItem.setTextColor(brandcolor);
        SpannableString ss = new SpannableString(label + " " + value);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, label.length(), 0);
        tvItem.setText(ss);
        return v;
    }

    /**
     * A label above its value; an empty value shows "---".
     */
    protected void addMemberShipField(LinearLayout layout, String label, String value) {
        // Inflated against the layout so it takes the parent's layout params, but attachToRoot is
        // false because it is added on the next line.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_profile_field, layout, false);
        ((TextView) v.findViewById(R.id.txtLabel)).setText(label);
        ((TextView) v.findViewById(R.id.txtValue)).setText(CommonFunctions.HasValue(value) ? value : "---");
        layout.addView(v);
    }

    /**
     * Called after a saved edit. The base keeps no filter of its own; client screens clear theirs.
     */
    protected void resetFilterOptions() {
    }
}
