/*
 * Customizes member locator searching and detail navigation. getSearchParams turns the filter
 * values saved in AppSharedPref into one comma-separated criteria string, and isFiltered reports
 * whether any such values are set. showDetail opens a message thread, the user's own profile, or a
 * member profile for the selected record.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.content.Intent;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MemberLocator.MemberLocator;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.member.NewMemberProfileProxy;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class MemberLocatorProxy extends MemberLocator {

    // Builds the comma-separated search criteria from the stored filter values.
    @Override
    protected String getSearchParams() {
        // Criteria are appended in a fixed order, each preceded by a comma once params is
        // non-empty; for example, MemZip "12345" and MemCity "Austin" give
        // "ZIP=%12345,CITY=%Austin". When nothing is stored, an empty string is returned.
        String params = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemZip", ""))) {
            String zip = AppSharedPref.getString("MemZip", "");
            // params is still empty at this point, so ZIP always starts the string.
            if (!CommonFunctions.HasValue(params)) {
                params = "ZIP=%" + zip;
            } else {
                params = params + ",ZIP=%" + zip;
            }
        }
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCity", ""))) {
            String city = AppSharedPref.getString("MemCity", "");
            if (CommonFunctions.HasValue(params)) {
                params = params + ",CITY=%" + city;
            } else {
                params = "CITY=%" + city;
            }
        }
        // country stays "" when no country is stored, so the state step below takes the non-US
        // branch.
        String country = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCountry", ""))) {
            country = AppSharedPref.getString("MemCountry", "USA");
            if (CommonFunctions.HasValue(params)) {
                params = params + ",COUNTRY=%" + country;
            } else {
                params = "COUNTRY=%" + country;
            }
        }

        // For a US country, the stored state is mapped to its code through StatesDB; otherwise the
        // stored state is sent as-is.
        if (CommonFunctions.isUnitedStates(country) && CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            String state = AppSharedPref.getString("MemState", "");
            if (CommonFunctions.HasValue(state)) {
                StatesDB stateDB = new StatesDB(getContext());
                state = stateDB.GetStateCode(state);
                stateDB.close();
            }
            if (CommonFunctions.HasValue(params)) {
                params = params + ",SEARCH_STATE=%" + state;
            } else {
                params = "SEARCH_STATE=%" + state;
            }
        } else if (CommonFunctions.HasValue(AppSharedPref.getString("MemState", ""))) {
            String state = AppSharedPref.getString("MemState", "");
            if (CommonFunctions.HasValue(params)) {
                params = params + ",SEARCH_STATE=%" + state;
            } else {
                params = "SEARCH_STATE=%" + state;
            }
        }

        String category = "";
        // The stored category is only read when isCategoryNeeded() allows it; CATEGORY and
        // LOCAL_NUMBER, unlike the other criteria, carry no % prefix.
        if (isCategoryNeeded()) {
            category = AppSharedPref.getString("MemCategory", "");
        }
        if (CommonFunctions.HasValue(category)) {
            if (CommonFunctions.HasValue(params)) {
                params = params + ",CATEGORY=" + category;
            } else {
                params = "CATEGORY=" + category;
            }
        }
        // The chapter comes from the logged-in user, not from a stored filter; it is added only
        // when the MemChapterOnly flag is set and that user has a chapter.
        boolean isChapterOnly = AppSharedPref.getBoolean("MemChapterOnly", false);
        UserInfo loggedInUser = getLoggedInUser();
        if (isChapterOnly && loggedInUser != null && CommonFunctions.HasValue(loggedInUser.CHAPTER)) {
            String chapter = loggedInUser.CHAPTER;
            if (CommonFunctions.HasValue(chapter)) {
                if (CommonFunctions.HasValue(params)) {
                    params = params + ",CHAPTER=%" + chapter;
                } else {
                    params = "CHAPTER=%" + chapter;
                }
            }
        }

        String localNumber = AppSharedPref.getString("MemLocalNumber", "");
        if (CommonFunctions.HasValue(localNumber)) {
            if (CommonFunctions.HasValue(params)) {
                params = params + ",LOCAL_NUMBER=" + localNumber;
            } else {
                params = "LOCAL_NUMBER=" + localNumber;
            }
        }
        String localName = AppSharedPref.getString("MemLocalName", "");
        if (CommonFunctions.HasValue(localName)) {
            if (CommonFunctions.HasValue(params)) {
                params = params + ",LOCAL_NAME=%" + localName;
            } else {
                params = "LOCAL_NAME=%" + localName;
            }
        }

        // FIRST_NAME is read from the MemTitle key.
        String firstName = AppSharedPref.getString("MemTitle", "");
        if (CommonFunctions.HasValue(firstName)) {
            if (CommonFunctions.HasValue(params)) {
                params = params + ",FIRST_NAME=%" + firstName;
            } else {
                params = "FIRST_NAME=%" + firstName;
            }
        }

        String lastName = AppSharedPref.getString("MemLastName", "");
        if (CommonFunctions.HasValue(lastName)) {
            if (CommonFunctions.HasValue(params)) {
                params = params + ",LAST_NAME=%" + lastName;
            } else {
                params = "LAST_NAME=%" + lastName;
            }
        }

        return params;
    }

    @Override
    public boolean isFiltered() {
        // A non-empty value under any of these five keys counts as filtered even when the parent
        // check reports none.
        return super.isFiltered() || CommonFunctions.HasValue(AppSharedPref.getString("MemLocalNumber", ""))
                || CommonFunctions.HasValue(AppSharedPref.getString("MemTitle", ""))
                || CommonFunctions.HasValue(AppSharedPref.getString("MemLocalName", ""))
                || CommonFunctions.HasValue(AppSharedPref.getString("MemFirstName", ""))
                || CommonFunctions.HasValue(AppSharedPref.getString("MemLastName", ""));
    }

    @Override
    public void showDetail() {
        hidePopupTip();
        // In message mode, the detail is a MessageDetail for user.USERID, titled with the full
        // name and followed by updateCount.
        if (inMessage()) {
            MessageDetail detailFragment = new MessageDetail().newInstance(user.USERID);
            detailFragment.Header = user.FULL_NAME;
            ShowDetailView(detailFragment, detailFragment.Header);
            updateCount();
        } else if(GetUserID().equalsIgnoreCase(user.ID)){
            getActivity().startActivityForResult(new Intent(getContext(), UserProfileActivity.class)
                    .putExtra("HeaderText", getMessage(getContext(), "APP_Profile")),2014);
        }else{
            NewMemberProfileProxy memprofile = new NewMemberProfileProxy().newInstance(user.ID,user.IS_COMPANY_RECORD,"MEMBER_LOCATOR",user.MAP_PINS,user.LOCAL_NUMBER);
            memprofile.Header = getMessage(getContext(), "APP_Details");
            ShowDetailView(memprofile,memprofile.Header);
        }

    }

}
