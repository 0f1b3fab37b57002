/*
 * Backs the member filter screen. init queues a categories request on a WSResponce batch, adds
 * country and state requests only when the singleton repositories hold none, and starts the batch.
 * The screen then reads categories, codes and the retrieving flag as LiveData from the district
 * repository, and reads country and state arrays straight from their repositories, so those arrays
 * are filled only once the batch has delivered them. Default country, state and city come from
 * shared preferences, and chosen filters are written back there by storeFilterOptions or cleared
 * by resetMemberFilterPref.
 */
package com.ElneZa.MemberSuite.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.bean.ValidationDropDown_IAFF;
import com.ElneZa.MemberSuite.repositories.DistrictRepository;
import com.ElneZa.MemberSuite.repositories.FFFMCountryRepository;
import com.ElneZa.MemberSuite.repositories.FFFMStatesRepository;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.List;

public class FireFighterFilterViewModel extends ViewModel {
    /**
     * Each LiveData and array field is overwritten by its getter with the repository's current
     * value, so it only holds the last reference that getter returned.
     */
    private MutableLiveData<List<String>> mCategories;
    private MutableLiveData<List<String>> mCategoryCodes;
    private DistrictRepository mCategoryRepo;
    private MutableLiveData<List<String>> markerCodes;

    private FFFMCountryRepository mCountryRepo;
    private ValidationDropDown_IAFF[] mCountry;
    private FFFMStatesRepository mStateRepo;
    private ValidationDropDown_IAFF[] mStates;

    /**
     * Must run before any other method, since every getter dereferences the repositories assigned
     * here; calling it again queues the categories request again, while countries and states are
     * requested only if still missing.
     */
    public void init(Context context) {
        mCategoryRepo = DistrictRepository.getInstance();
        mCountryRepo = FFFMCountryRepository.getInstance();
        mStateRepo = FFFMStatesRepository.getInstance();

        WSResponce responce = new WSResponce(context);
        responce.AddRequest(mCategoryRepo.loadCategories());
        if (getCountries() == null || getCountries().length == 0) {
            responce.AddRequest(mCountryRepo.retrieveCountries());
        }
        if (getStatesCount() == 0) {
            responce.AddRequest(mStateRepo.retrieveStates());
        }
        // The progress dialog is suppressed only when both countries and states were already
        // loaded, that is when the categories request is the only one queued.
        if (getCountries() != null && getCountries().length > 0 && getStatesCount() > 0)
            responce.showProgressDialog(false);
        else
            responce.showProgressDialog(true);
        responce.Start();
    }

    private int getStatesCount() {
        return mStateRepo.getStatesCount();
    }

    public LiveData<Boolean> isRetrieving() {
        return mCategoryRepo.getIsRetrieving();
    }

    public LiveData<List<String>> getCategories() {
        mCategories = mCategoryRepo.getCategories();
        return mCategories;
    }

    public LiveData<List<String>> getCategoryCodes() {
        mCategoryCodes = mCategoryRepo.getCategoryCodes();
        return mCategoryCodes;
    }

    public LiveData<List<String>> getMarkerCodes() {
        markerCodes = mCategoryRepo.getMarkerCodes();
        return markerCodes;
    }

    public ValidationDropDown_IAFF[] getCountries() {
        mCountry = mCountryRepo.getCountryList();
        return mCountry;
    }

    public String getDefaultCountry() {
        // Stays an empty string when the stored member country has no value.
        String result = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCountry", "")))
            result = AppSharedPref.getString("MemCountry", "");
        // For a stored "USA" in any letter case, returns the first name in the repository's USA
        // list that exists among the loaded countries, so the default matches a list entry; if
        // none matches, the stored value is returned unchanged.
        if (result.equalsIgnoreCase("USA")) {
            String[] usaList = mCountryRepo.getUSAList();
            for (int i = 0; i < usaList.length; i++) {
                if (mCountryRepo.isCountryExist(usaList[i])) {
                    return usaList[i];
                }
            }
        }
        return result;
    }

    // Falls back to the first US country name variant that has states loaded
    public String getCountryForStates(String country) {
        String result = country;
        // Both conditions must hold: a non-US country with no states is returned unchanged, and so
        // is a US name when no listed variant has states.
        if (getStateCount(country) == 0 && CommonFunctions.isUnitedStates(country)) {
            String[] usaList = mCountryRepo.getUSAList();
            for (int i = 0; i < usaList.length; i++) {
                if (getStateCount(usaList[i]) > 0) {
                    return usaList[i];
                }
            }
        }
        return result;
    }

    /**
     * Counts states for one country, unlike the no-argument count init uses to decide whether to
     * request states.
     */
    public int getStateCount(String country) {
        return mStateRepo.getStatesCount(country);
    }

    public ValidationDropDown_IAFF[] getStates(String country) {
        mStates = mStateRepo.getStatesList(country);
        return mStates;
    }

    /**
     * Returns the stored member state, or an empty string when none is stored; getDefaultCity
     * follows the same rule with "MemCity".
     */
    public String getDefaultState() {
        String result = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemState", "")))
            result = AppSharedPref.getString("MemState", "");
        return result;
    }

    public String getDefaultCity() {
        String result = "";
        if (CommonFunctions.HasValue(AppSharedPref.getString("MemCity", "")))
            result = AppSharedPref.getString("MemCity", "");
        return result;
    }

    /**
     * Leaves "MemState", "MemCity" and "MemCountry" as they are, so the getDefault methods still
     * return the member's stored values afterwards.
     */
    public void resetMemberFilterPref() {
        AppSharedPref.putString("MemZip", "");
        AppSharedPref.putString("FFFMCityCode", "");
        AppSharedPref.putString("FFFMState", "");
        AppSharedPref.putString("FFFMCountry", "");
        AppSharedPref.putBoolean("MemRadiusEnabled", false);
        AppSharedPref.putBoolean("MemLocationEnabled", false);
        AppSharedPref.putBoolean("MemZipEnabled", false);
        AppSharedPref.putBoolean("MemCountryEnabled", false);
        AppSharedPref.putString("MemCategory", "");
        AppSharedPref.putBoolean("MemChapterOnly", false);
        AppSharedPref.putString("MemCategoryDesc", "");
        AppSharedPref.putString("MemTitle", "");
        AppSharedPref.putString("MemAddress", "");
        AppSharedPref.putInt("currentSortBy", 0);
    }

    public void clearMemberDirData() {

    }

    /**
     * Writes each selection under the same key that resetMemberFilterPref clears, with the FFFM
     * keys holding city, state and country and the Mem keys holding the rest.
     */
    public void storeFilterOptions(String Name,
                                   String Zip,
                                   String City,
                                   String State,
                                   String Country,
                                   boolean ChapterOnly,
                                   String Address,
                                   String Category,
                                   String CategoryDesc) {
        AppSharedPref.putString("MemTitle", Name);
        AppSharedPref.putString("FFFMCityCode", City);
        AppSharedPref.putString("FFFMState", State);
        AppSharedPref.putString("FFFMCountry", Country);
        AppSharedPref.putBoolean("MemChapterOnly", ChapterOnly);
        AppSharedPref.putString("MemAddress", Address);
        AppSharedPref.putString("MemCategory", Category);
        AppSharedPref.putString("MemCategoryDesc", CategoryDesc);
    }

}
