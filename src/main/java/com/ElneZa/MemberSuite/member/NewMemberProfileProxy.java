/*
 * Extends the member profile fragment with a local-number argument, two modules read from local
 * databases, and a mobile phone contact row. newInstance stores the arguments on this instance,
 * and onCreateView copies LOCAL_NUMBER into a field before the base view is built.
 * initializeUserInfo then uses that field for the MEMBER_LOCATOR lookup. setUserFields, addPhones
 * and getLabelTextView add to the base output for the duplicate directory module and for mobile
 * phones.
 */
package com.ElneZa.MemberSuite.member;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ElneZa.MemberSuite.Databases.MemberLocatorLRDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorProxyDB;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class NewMemberProfileProxy extends NewMemberProfile {
    protected String LOCAL_NUMBER="";
    public static final String DUP_DIRECTORY_MODULE = "DUP_MEMBER_LOCATOR";

    /**
     * This is an instance method that returns this, so the caller creates the fragment first and
     * then sets its arguments.
     */
    public NewMemberProfileProxy newInstance(String ID,boolean isCompany, String module,String mapPins,String LOCAL_NUMBER) {
        Bundle args = new Bundle();
        args.putString("ID", ID);
        args.putBoolean("isCompany", isCompany);
        args.putString("module", module);
        args.putString("mapPins", mapPins);
        args.putString("LOCAL_NUMBER", LOCAL_NUMBER);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A missing LOCAL_NUMBER argument leaves the field at "".
        if (getArguments().getString("LOCAL_NUMBER") != null) {
            LOCAL_NUMBER = getArguments().getString("LOCAL_NUMBER");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected boolean isNotOptOutModule(){

        // The duplicate directory module is treated like the other directory-style modules here.
        return (module.equalsIgnoreCase("MEMBER_LOCATOR") || module.equalsIgnoreCase("DIRECTORY") || module.equalsIgnoreCase("COMPANY_ROSTER") || module.equalsIgnoreCase("EVENT_CONNECT") || module.equalsIgnoreCase(DUP_DIRECTORY_MODULE));
    }

    @Override
    protected void initializeUserInfo(String module){
        // Each module opens its own database, reads one record by MemberID, and closes it.
        // MEMBER_LOCATOR also narrows the lookup by LOCAL_NUMBER, and any other module uses the
        // base lookup.
        if (module.equalsIgnoreCase(DUP_DIRECTORY_MODULE)){
            MemberLocatorLRDB memberLocatorLRDB = new MemberLocatorLRDB(getContext());
            UserConn = memberLocatorLRDB.getFromID(MemberID);
            memberLocatorLRDB.close();
        }else if (module.equalsIgnoreCase("MEMBER_LOCATOR")){
            MemberLocatorProxyDB memberLocatorProxyDB = new MemberLocatorProxyDB(getContext());
            UserConn = memberLocatorProxyDB.getFromID(MemberID,LOCAL_NUMBER);
            memberLocatorProxyDB.close();
        }else {
            super.initializeUserInfo(module);
        }
    }

    @Override
    protected void setUserFields(){
        super.setUserFields();
        if (module.equalsIgnoreCase(DUP_DIRECTORY_MODULE)){
            // Builds the company line from title, company and ID. Example: TITLE "T", COMPANY "C"
            // and ID "42" give "T | C" and then "42" on a new line; with no title and no company,
            // only "42" remains.
            company = (CommonFunctions.HasValue(UserConn.TITLE) ? UserConn.TITLE : "");
            if (CommonFunctions.HasValue(UserConn.COMPANY)) {
                if (CommonFunctions.HasValue(company))
                    company = company + " | " + UserConn.COMPANY;
                else
                    company = UserConn.COMPANY;
            }
            company = (CommonFunctions.HasValue(company) ? (company) + "\n" + UserConn.ID : UserConn.ID);
            if (CommonFunctions.HasValue(company))
                showViewIfValue(company, getView().findViewById(R.id.txtCompany));
        }
    }

    @Override
    protected void addPhones(){
        super.addPhones();
        // The mobile row follows the base phones and is added only when the member has a mobile
        // number.
        if(CommonFunctions.HasValue(UserConn.MOBILE_PHONE))
            addviewIfValue(llContactFields,getMessage(getContext(), "APP_Mobilephone"), UserConn.MOBILE_PHONE);
    }

    @Override
    protected View getLabelTextView(String strLabel, String strText) {
        View vw = super.getLabelTextView(strLabel,strText);
        // The label is matched against the localized mobile phone text, so only the row added in
        // addPhones gets the call icon and handlers.
        if (strLabel.equals(getMessage(getContext(), "APP_Mobilephone")))
        {
            imgItem.setImageResource(R.drawable.ic_call);
            txtText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A tap dials the number with its spaces removed.
                    call(removeSpaces(UserConn.MOBILE_PHONE));
                }
            });
            txtText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    String organizationName = getOrg("ORG_NAME_MASTER");
                    String sAddress = CommonFunctions.FormatAddress(UserConn.ADDRESS_1, UserConn.ADDRESS_2, UserConn.CITY, UserConn.STATE_PROVINCE, UserConn.ZIP, UserConn.COUNTRY);

                    showCallDialog(organizationName, UserConn.COMPANY, UserConn.MOBILE_PHONE, sAddress, UserConn.EMAIL);
                    // Consumed, so releasing the long press does not also call.
                    return true;
                }
            });
        }
        if (strLabel.equals(getMessage(getContext(), "APP_Mobilephone"))){
            // Example: if the mobile message is "Mobile", characters 0 to 6 get the label color
            // and the number after the space keeps the default color.
            String mobileText = getMessage(getContext(), "APP_Mobile");
            SpannableString ss1=  new SpannableString(mobileText+" "+strText);
            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_label)), 0, mobileText.length(), 0); // set color
            txtText.setText(ss1);
        }
        return vw;
    }
}
