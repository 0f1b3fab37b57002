/*
 * Supplies the data for the member filter screen. init queues a request for the category codes
 * and, only while the states table is empty, requests for countries and states; retrieving flips
 * to false in the batch's final callback. The category reply is parsed into three index-aligned
 * LiveData lists. Countries and states are read from StatesDB on each call, and each call opens
 * and closes its own connection. The chosen filter lives in "Mem*" preferences: storeFilterOptions
 * writes them, resetMemberFilterPref blanks them, and clearMemberDirData empties the locator's
 * stored list so that it is fetched again.
 */
package com.ElneZa.MemberSuite.viewmodels;

import android.content.Context;
import android.util.Xml;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.MemberLocatorProxyDB;
import com.ElneZa.MemberSuite.Databases.StatesDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * State of the member locator's filter (MemberFilterNewProxy): the member categories, the
 * countries and their states from the service, and the filter kept in the "Mem*" preferences that
 * MemberLocatorProxy builds its search from.
 */
public class MemberFilterViewModel extends ViewModel {
    private static final String CATEGORY_TYPE = "MEMBER_CATEGORY";

    /**
     * Starts as true, so observers treat the screen as loading until init's final callback runs.
     */
    private final MutableLiveData<Boolean> retrieving = new MutableLiveData<Boolean>(true);
    /**
     * The lists start empty so observers never see null. Index i in categories, categoryCodes and
     * markerCodes always describes the same item.
     */
    private final MutableLiveData<List<String>> categories = new MutableLiveData<List<String>>(new ArrayList<String>());
    private final MutableLiveData<List<String>> categoryCodes = new MutableLiveData<List<String>>(new ArrayList<String>());
    private final MutableLiveData<List<String>> markerCodes = new MutableLiveData<List<String>>(new ArrayList<String>());

    /**
     * Asks the service for the categories and, the first time, for the countries and states;
     * isRetrieving() turns false once they have arrived.
     */
    public void init(Context context) {
        WSResponce responce = new WSResponce(context);
        responce.AddRequest(CommonFunctions.getValidationCodesRequest(CATEGORY_TYPE, null, new RunnableResponse() {
            @Override
            public void run() {
                // A failed category request publishes nothing, so the three lists keep their
                // earlier values (empty at first).
                if (isSuccess) {
                    readCategories(Response);
                }
            }
        }));
        StatesDB statesDB = new StatesDB(context);
        // The count is read and the connection closed before anything is queued. Each of the
        // COUNTRY and STATE requests then gets its own StatesDB, which receives that reply.
        boolean statesStored = statesDB.GetCount() > 0;
        statesDB.close();
        if (!statesStored) {
            responce.AddRequest(CommonFunctions.getValidationCodesRequest(StatesDB.COUNTRY, new StatesDB(context), null));
            responce.AddRequest(CommonFunctions.getValidationCodesRequest(StatesDB.STATE, new StatesDB(context), null));
        }
        // The progress dialog is shown only when countries and states are being fetched, which
        // happens only while the table is empty.
        responce.showProgressDialog(!statesStored);
        responce.SetRunnableResponce(new RunnableResponse() {
            @Override
            public void run() {
                // LiveData.setValue must run on the main thread, so this relies on the final
                // callback being delivered there.
                retrieving.setValue(false);
            }
        });
        // All requests and the final callback are registered before Start, so none of them is
        // missed.
        responce.Start();
    }

    /**
     * The DESCRIPTION, CODE and MARKER of each code, into the three index-aligned lists.
     */
    private void readCategories(String xml) {
        // Each ITEM start tag appends an empty slot to all three lists, which keeps them the same
        // length. A field missing from an item stays "".
        List<String> names = new ArrayList<String>(), codes = new ArrayList<String>(), markers = new ArrayList<String>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Example: <ITEM><CODE>A</CODE><DESCRIPTION>Active</DESCRIPTION></ITEM> gives
                // names ["Active"], codes ["A"] and markers [""].
                if (parser.getName().equals("ITEM")) {
                    names.add("");
                    codes.add("");
                    markers.add("");
                } else if (!names.isEmpty()) {
                    List<String> list = parser.getName().equals("DESCRIPTION") ? names : parser.getName().equals("CODE") ? codes
                            : parser.getName().equals("MARKER") ? markers : null;
                    if (list != null) {
                        // nextText reads the element's text content. It fills the current item's
                        // slot, and a repeated tag within one item overwrites the earlier value.
                        list.set(list.size() - 1, parser.nextText());
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error returns before anything is published, so partial results are
            // discarded and the previous lists stay.
            CommonFunctions.DoCatchOperation(e);
            return;
        }
        categories.setValue(names);
        categoryCodes.setValue(codes);
        markerCodes.setValue(markers);
    }

    public LiveData<Boolean> isRetrieving() {
        return retrieving;
    }

    public LiveData<List<String>> getCategories() {
        return categories;
    }

    public LiveData<List<String>> getCategoryCodes() {
        return categoryCodes;
    }

    public LiveData<List<String>> getMarkerCodes() {
        return markerCodes;
    }

    public String[] getCountries() {
        // Uses the application context, so no caller context is needed. A connection is opened and
        // closed on every call.
        StatesDB db = new StatesDB(MosaicApplication.getInstance());
        String[] countries = db.getCountries();
        db.close();
        return countries;
    }

    public String[] getStates(String country) {
        StatesDB db = new StatesDB(MosaicApplication.getInstance());
        String[] states = db.getStates(country);
        db.close();
        return states;
    }

    /**
     * Counts by loading the whole array of states for the country.
     */
    public int getStateCount(String country) {
        return getStates(country).length;
    }

    /**
     * The country whose states to offer: the given one, or for a US name without states of its
     * own, the US name that has them.
     */
    public String getCountryForStates(String country) {
        // If the given country is a US name with no states stored, this returns the first entry of
        // USA_NAMES that has states. Otherwise, including when no US name has states, it returns
        // the input unchanged.
        if (getStateCount(country) == 0 && CommonFunctions.isUnitedStates(country)) {
            for (String usa : CommonFunctions.USA_NAMES) {
                if (getStateCount(usa) > 0) {
                    return usa;
                }
            }
        }
        return country;
    }

    public String getDefaultCountry() {
        // Returns "" when no filter has been stored.
        return AppSharedPref.getString("MemCountry", "");
    }

    public String getDefaultState() {
        return AppSharedPref.getString("MemState", "");
    }

    public String getDefaultCity() {
        return AppSharedPref.getString("MemCity", "");
    }

    /**
     * Clears every filter value the member locator searches by.
     */
    public void resetMemberFilterPref() {
        // Blanks MemFirstName, MemLocalName, MemLocalNumber and MemZip as well, although
        // storeFilterOptions never writes them, and sets MemChapterOnly to false rather than
        // blanking it.
        for (String key : new String[]{"MemTitle", "MemFirstName", "MemLastName", "MemLocalName", "MemLocalNumber", "MemCity",
                "MemState", "MemCountry", "MemZip", "MemAddress", "MemCategory", "MemCategoryDesc"}) {
            AppSharedPref.putString(key, "");
        }
        AppSharedPref.putBoolean("MemChapterOnly", false);
    }

    /**
     * Drops the member locator's stored list, so that it is fetched again for the new filter.
     */
    public void clearMemberDirData() {
        // Deletes every stored row, then closes the connection.
        MemberLocatorProxyDB db = new MemberLocatorProxyDB(MosaicApplication.getInstance());
        db.DeleteAll();
        db.close();
    }

    /**
     * The first name is written under "MemTitle". Keys not passed here, such as MemZip, keep
     * whatever value they had before.
     */
    public void storeFilterOptions(String firstName, String city, String state, String country, boolean chapterOnly, String address,
                                   String categoryCodes, String categoryDesc) {
        AppSharedPref.putString("MemTitle", firstName);
        AppSharedPref.putString("MemCity", city);
        AppSharedPref.putString("MemState", state);
        AppSharedPref.putString("MemCountry", country);
        AppSharedPref.putBoolean("MemChapterOnly", chapterOnly);
        AppSharedPref.putString("MemAddress", address);
        AppSharedPref.putString("MemCategory", categoryCodes);
        AppSharedPref.putString("MemCategoryDesc", categoryDesc);
    }
}
