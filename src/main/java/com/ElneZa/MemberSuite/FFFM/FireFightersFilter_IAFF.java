/*
 * Lets the user edit a five-part search filter (name, local number, state, district and country)
 * and hands it back to the calling screen through AppSharedPref. The current* fields hold the
 * working values. They are loaded from preferences during setup, edited through dialogs opened
 * from the rows of MemberFilterAdapter, and written back only when Search or Reset All is tapped.
 * State and country choices come from local databases that web requests fill when they are empty
 * or on reset, while the district list comes from a chapter request whose parsed result is kept in
 * memory. After a change the rows are redrawn, by Rebind or by notifyDataSetChanged, since each
 * row reads the current fields when it is drawn.
 */
package com.ElneZa.MemberSuite.FFFM;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.FFFMCountriesDB_IAFF;
import com.ElneZa.MemberSuite.Databases.FFFMStatesDB_IAFF;
import com.ElneZa.MemberSuite.Databases.FireFightersDB_IAFF;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.ChapterInfoBean;
import com.ElneZa.MemberSuite.bean.ValidationDropDown_IAFF;
import com.ElneZa.MemberSuite.parser.ChapterInfoParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class FireFightersFilter_IAFF extends BaseActivity {

    /**
     * Preference keys under which each filter value is saved. The name and local-number keys are
     * also passed to the text-entry dialog, which compares the typed text with the value saved
     * under the same key.
     */
    private static final String SP_FFFM_NAME            = "FFFMName";
    private static final String SP_FFFM_LOCAL_NAME      = "FFFMLocalName";
    private static final String SP_FFFM_CITY_CODE       = "FFFMCityCode";
    private static final String SP_FFFM_CITY_DESC       = "FFFMCityDesc";
    private static final String SP_FFFM_STATE           = "FFFMState";
    private static final String SP_FFFM_STATE_DESC      = "FFFMStateDesc";
    /**
     * The country marker is stored as an int, and -1 means no country chosen; the state picker
     * filters states by this marker.
     */
    private static final String SP_FFFM_COUNTRY_MARKER  = "FFFMCountryMarker";
    private static final String SP_FFFM_COUNTRY_DESC    = "FFFMCountryDesc";
    private static final String SP_FFFM_COUNTRY         = "FFFMCountry";

    private CustomListView            listView;
    private MemberFilterAdapter       adapter;

    private String APP_Hint_Local_Number;
    private String APP_Hint_District;
    private String APP_Hint_Enter_Name;

    /**
     * Set by Reset All, or when a typed value differs from the saved one, and never cleared
     * afterwards. Once it is true, the text-entry dialog accepts an empty value.
     */
    private boolean isFilterChanged = false;

    /**
     * Working filter values shown in the rows. State, district and country each keep a code and a
     * description, and only the description is displayed. An empty string is shown as the
     * APP_Tab_All text.
     */
    private String currentName          = "";
    private String currentLocalName     = "";
    private String currentCityDesc      = "";
    private String currentCityCode      = "";
    private String currentState         = "";
    private String currentStateDesc     = "";
    private String currentCountryDesc   = "";
    private String currentCountry   = "";
    /**
     * Stays -1 until a country is picked, and the state row refuses to open while it is -1.
     */
    private int currentCountryMarker    = -1;

    /**
     * Filled when a picker dialog is first built: the previous list is cleared and then replaced
     * by the list the database returns.
     */
    List<ValidationDropDown_IAFF> stateDropdownList     = new ArrayList<ValidationDropDown_IAFF>();
    List<ValidationDropDown_IAFF> countryDropdownList   = new ArrayList<ValidationDropDown_IAFF>();

    private View footerView;

    /**
     * The country and state dialogs are built once and reused while these fields are non-null.
     * setCountry sets alertState back to null when the marker changes, so the state list is
     * rebuilt for the new country.
     */
    private AlertDialog alertCountry;
    private AlertDialog alertState;
    private AlertDialog alertChapters;

    /**
     * Null until the chapter response has been parsed; the district row does nothing while it is
     * null.
     */
    private ArrayList<ChapterInfoBean> chapterList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_filter);
        // Hint texts are read after the view is set up. getHint reads them only when a text dialog
        // opens, and it looks the message up again if the cached hint is still empty.
        inisializeview();
        APP_Hint_Enter_Name     = getMessage(this, "APP_Hint_Enter_Name");
        APP_Hint_Local_Number   = getMessage(this, "APP_Hint_Local_Number");
        APP_Hint_District       = getMessage(this, "APP_Hint_District");
    }

    /**
     * Sets up the header, footer, back and Reset All controls, starts the reference-data requests,
     * then loads the saved filter and draws the rows.
     */
    private void inisializeview() {
        setHeader(getMessage(this,"APP_Search_Filter"));
        changeFontSize(this);

        listView=findViewById(R.id.LlListView);
        footerView =  getLayoutInflater().inflate(R.layout.footer_button, null);
        TextView txt = footerView.findViewById(R.id.txtSave);
        setBoldTypeface(txt);
        txt.setText(getMessage(this,"APP_Search"));
        txt.setBackgroundColor(Constants.brandcolor);
        // Search saves the working values first, so a caller that sees RESULT_OK reads the new
        // filter from AppSharedPref.
        txt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                storeInSharedPref();
                setResult(RESULT_OK);
                finish();
            }
        });
        listView.addFooterView(footerView);

        TextView backTextView=findViewById(R.id.back);
        View llBackButton=findViewById(R.id.llBackButton);
        llBackButton.setVisibility(View.VISIBLE);
        backTextView.setText(getMessage(this,"APP_Back"));
        // Back closes without saving, so edits made since the last Search or Reset All are dropped
        // and no RESULT_OK is set.
        backTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        TextView txtResetAll = findViewById(R.id.imgSave);
        txtResetAll.setVisibility(View.VISIBLE);
        txtResetAll.setText(getMessage(this,"APP_Reset_ALL"));
        txtResetAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset All clears every working value and saves the empty filter at once. It then
                // calls DeleteAll on FireFightersDB_IAFF, redraws the rows, and requests states,
                // countries and chapters again whatever the databases hold.
                isFilterChanged = true;
                currentName		    = "";
                currentLocalName    = "";
                currentCityCode     = "";
                currentCityDesc     = "";
                currentState        = "";
                currentStateDesc    = "";
                currentCountryMarker= -1;
                currentCountryDesc  = "";
                currentCountry      = "";
                storeInSharedPref();
                FireFightersDB_IAFF db = new FireFightersDB_IAFF(FireFightersFilter_IAFF.this);
                db.DeleteAll();
                Rebind();

                getStateAndCountry(true);

            }
        });

        // The reference-data requests start before the saved values are read. A response that
        // lands before the first Rebind finds adapter null and is skipped, and the later Rebind
        // draws the rows anyway.
        getStateAndCountry(false);

        currentName     = AppSharedPref.getString(SP_FFFM_NAME, "");
        currentLocalName= AppSharedPref.getString(SP_FFFM_LOCAL_NAME, "");
        currentCityCode = AppSharedPref.getString(SP_FFFM_CITY_CODE,"");
        currentCityDesc = AppSharedPref.getString(SP_FFFM_CITY_DESC,"");
        currentState    = AppSharedPref.getString(SP_FFFM_STATE,"");
        currentStateDesc= AppSharedPref.getString(SP_FFFM_STATE_DESC,"");
        currentCountry  = AppSharedPref.getString(SP_FFFM_COUNTRY,"");
        currentCountryMarker = AppSharedPref.getInt(SP_FFFM_COUNTRY_MARKER,-1);
        currentCountryDesc = AppSharedPref.getString(SP_FFFM_COUNTRY_DESC,"");
        // The first adapter is created here, after the working values are loaded, so the rows show
        // the saved filter.
        Rebind();
    }

    /**
     * Writes all nine values. It runs only from Search and Reset All, so edits made in the dialogs
     * live only in the fields until then.
     */
    private void storeInSharedPref() {

        AppSharedPref.putString(SP_FFFM_NAME, currentName);
        AppSharedPref.putString(SP_FFFM_LOCAL_NAME, currentLocalName);
        AppSharedPref.putString(SP_FFFM_CITY_CODE, currentCityCode);
        AppSharedPref.putString(SP_FFFM_CITY_DESC, currentCityDesc);
        AppSharedPref.putString(SP_FFFM_STATE, currentState);
        AppSharedPref.putString(SP_FFFM_STATE_DESC, currentStateDesc);
        AppSharedPref.putString(SP_FFFM_COUNTRY, currentCountry);
        AppSharedPref.putInt(SP_FFFM_COUNTRY_MARKER, currentCountryMarker);
        AppSharedPref.putString(SP_FFFM_COUNTRY_DESC, currentCountryDesc);

    }

    /**
     * A new adapter makes every row call getView again and pick up the current field values.
     */
    private void Rebind() {
        adapter=new MemberFilterAdapter();
        listView.setAdapter(adapter);
    }


    /**
     * Batches the start-up requests into one WSResponce. The state and country requests are added
     * only when their database has no rows or isRefresh is true. performResponce is set as the
     * batch callback to redraw the rows. getState and getCountry are called with false, so they
     * return requests for this batch instead of sending their own.
     */
    private void getStateAndCountry(boolean isRefresh){
        WSResponce responce = new WSResponce(FireFightersFilter_IAFF.this);
        FFFMStatesDB_IAFF stateDB = new FFFMStatesDB_IAFF(FireFightersFilter_IAFF.this);
        if (stateDB.GetCount() == 0 || isRefresh){
            responce.AddRequest(getState(false));
        }
        // Each database handle is opened only to count rows, and it is closed before the next one
        // is opened.
        stateDB.close();
        FFFMCountriesDB_IAFF countryDB = new FFFMCountriesDB_IAFF(FireFightersFilter_IAFF.this);
        if (countryDB.GetCount() == 0 || isRefresh){
            responce.AddRequest(getCountry(false));
        }
        countryDB.close();
        // The chapter request is added every time because the chapters are kept only in memory, so
        // they are fetched again on every setup and reset.
        responce.AddRequest(getChapterInfo());
        responce.SetRunnableResponce(performResponce);
        if (responce.GetReqCount() > 0){
            responce.Start();
        }
    }

    /**
     * With isRefresh false, builds a FFFM_STATE validation-code request with the state database
     * attached and returns it for the caller to batch. With isRefresh true, it sends the same kind
     * of request on its own in the background with performResponce as callback and returns null,
     * so callers must not use the result.
     */
    private WSRequest getState(boolean isRefresh){
        FFFMStatesDB_IAFF stateDB = new FFFMStatesDB_IAFF(FireFightersFilter_IAFF.this);
        if (isRefresh) {
            WSResponce responce = new WSResponce(FireFightersFilter_IAFF.this);
            WSRequest wsRequest=new WSRequest(Constants.WSUrl + "/GetData", "",performResponce,WSResponce.METHOD_POST);
            String params = CommonFunctions.getValidationCodeParam("FFFM_STATE");
            wsRequest.AddParameters("request body",CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes),"",params));
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetdatabaseObj(stateDB);

            responce.AddRequest(wsRequest);
            responce.StartInBackGround();
            return null;

        } else {
            stateDB.DeleteAllBeforeInsert = true;
            // No per-request callback is given; the batch's performResponce redraws the rows.
            WSRequest wsRequest=new WSRequest(Constants.WSUrl + "/GetData", "",null,WSResponce.METHOD_POST);
            String params = CommonFunctions.getValidationCodeParam("FFFM_STATE");
            wsRequest.AddParameters("request body",CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes),"",params));
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetdatabaseObj(stateDB);
            return wsRequest;
        }
    }

    /**
     * Mirrors getState for the FFFM_COUNTRY codes and the country database. With false it returns
     * a request for the caller's batch; with true it sends the request in the background and
     * returns null.
     */
    private WSRequest getCountry(boolean isRefresh){
        FFFMCountriesDB_IAFF countryDB  = new FFFMCountriesDB_IAFF(FireFightersFilter_IAFF.this);
        if (isRefresh) {
            WSResponce responce = new WSResponce(FireFightersFilter_IAFF.this);
            WSRequest wsRequest=new WSRequest(Constants.WSUrl + "/GetData", "",performResponce,WSResponce.METHOD_POST);
            String params = CommonFunctions.getValidationCodeParam("FFFM_COUNTRY");
            wsRequest.AddParameters("request body",CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes),"",params));
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetdatabaseObj(countryDB);

            responce.AddRequest(wsRequest);
            responce.StartInBackGround();

            return null;
        } else {
            countryDB.DeleteAllBeforeInsert = true;
            WSRequest wsRequest=new WSRequest(Constants.WSUrl + "/GetData", "",null,WSResponce.METHOD_POST);
            String params = CommonFunctions.getValidationCodeParam("FFFM_COUNTRY");
            wsRequest.AddParameters("request body",CommonFunctions.getRequestBody(getString(R.string.GetValidationCodes),"",params));
            wsRequest.SetUploadJsonResponce(true);
            wsRequest.SetdatabaseObj(countryDB);
            return wsRequest;
        }
    }
    /**
     * Ignores empty responses and responses containing "ERROR_MESSAGE". Any other response replaces
     * chapterList with what ChapterInfoParser reads; the parser catches its own errors, so a bad
     * payload gives the chapters read up to that point, possibly none.
     */
    private RunnableResponse runnableChapter=new RunnableResponse() {
        @Override
        public void run() {
            try {
                if(CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")){
                    chapterList = new ChapterInfoParser(Response).getChapterList();
                    if(chapterList!=null){
                        chapterList.size();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Builds the chapter request. No database is attached and its response goes to
     * runnableChapter, so chapterList is the only copy of the chapters.
     */
    private WSRequest getChapterInfo() {
        WSRequest wsRequest=new WSRequest(Constants.WSUrl + "/GetData", "",runnableChapter,WSResponce.METHOD_POST);
        String params = CommonFunctions.getChapterInfoParam("");
        wsRequest.AddParameters("request body",CommonFunctions.getRequestBody(getString(R.string.GetChapterInfo, this),"",params));
        wsRequest.SetUploadJsonResponce(true);
        return wsRequest;
    }

    /**
     * Shared callback for the batch and for the background refreshes. adapter is still null before
     * the first Rebind, hence the check.
     */
    RunnableResponse performResponce=new RunnableResponse() {
        @Override
        public void run() {
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onStart() {
        // isCreated comes from the base class. The slide animation is applied on a start while the
        // flag is set, then the flag is cleared so later starts keep the default transition.
        if(isCreated) {
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        }
        isCreated = false;
        super.onStart();
    }

    /**
     * Loads the font from assets on every call. The footer label uses these activity versions,
     * while the adapter has its own overloads.
     */
    public void setTypeface(TextView txt){

        txt.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/futura_medium.otf"));

    }

    public void setBoldTypeface(TextView txt){

        txt.setTypeface(Typeface.create(Typeface.createFromAsset(getAssets(),"fonts/futura_medium.otf"), Typeface.BOLD));

    }

    /**
     * Draws exactly five fixed rows, in this order: name, local number, state, district and
     * country. getItem and getItemId carry no data; each row reads its text from the activity's
     * working fields when it is drawn.
     */
    private class MemberFilterAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so each draw
            // attaches fresh listeners.
            LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.member_filter_item, null);
            TextView txtTitle = convertView.findViewById(R.id.txtTitle);
            TextView txtDesc = convertView.findViewById(R.id.txtDesc);
            // Title text is two sp larger than the description, with a separate base size on
            // tablets.
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, (CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize) + 2);
            txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonActivity.isTablet ? Constants.TabletFontSize : Constants.FontSize);
            setBoldTypeface(txtTitle);
            setTypeface(txtDesc);
            View imgUser = convertView.findViewById(R.id.imgUser);
            imgUser.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    setTitleDesc(txtTitle, txtDesc, "App_FFFM_Name", currentName);
                    // Rows 0 and 1 open a free-text dialog. The index passed along selects which
                    // field getText, getHint and setTitleValue use.
                    setTextEntryOnClick(convertView, SP_FFFM_NAME, 0);
                    break;
                case 1:
                    setTitleDesc(txtTitle, txtDesc, "APP_Local_Number", currentLocalName);
                    setTextEntryOnClick(convertView, SP_FFFM_LOCAL_NAME, 1);
                    break;
                case 2:
                    setTitleDesc(txtTitle, txtDesc, "App_FFFM_State", currentStateDesc);
                    convertView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The state row needs a country first because states are filtered by
                            // its marker. If the state database has no rows, a background fetch
                            // starts instead and no dialog opens; the user taps again once
                            // performResponce has redrawn the list.
                            if (currentCountryMarker != -1) {
                                FFFMStatesDB_IAFF stateDB = new FFFMStatesDB_IAFF(FireFightersFilter_IAFF.this);
                                int stateCount = stateDB.GetCount();
                                stateDB.close();
                                if (stateCount > 0) {
                                    TextView txtDesc = v.findViewById(R.id.txtDesc);
                                    showStates(txtDesc);
                                } else {
                                    // Get states from server
                                    getState(true);
                                }
                            } else {
                                showCustomAlert(CommonActivity.getMessage(FireFightersFilter_IAFF.this, "APP_Enter_Country"));
                            }
                        }
                    });
                    break;
                case 3:
                    setTitleDesc(txtTitle, txtDesc, "App_FFFM_District", currentCityDesc);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // District values come from the in-memory chapter list, so nothing
                            // opens until the chapter response has been parsed.
                            TextView txtDesc = v.findViewById(R.id.txtDesc);
                            showChapters(txtDesc);
                        }
                    });
                    break;
                case 4:
                    setTitleDesc(txtTitle, txtDesc, "App_FFFM_Country", currentCountryDesc);
                    // A touch listener, not a click listener, opens the country list. It runs for
                    // each motion event of a gesture and returns false, so the touch is not
                    // consumed. Repeated show calls within one gesture are absorbed by the
                    // isShowing check in showCountries.
                    convertView.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            FFFMCountriesDB_IAFF cntrDB = new FFFMCountriesDB_IAFF(FireFightersFilter_IAFF.this);
                            int countryCount = cntrDB.GetCount();
                            cntrDB.close();
                            if (countryCount > 0) {
                                TextView txtDesc = v.findViewById(R.id.txtDesc);
                                showCountries(txtDesc);
                            } else {
                                getCountry(true);
                            }
                            return false;
                        }
                    });
                    break;
            }
            return convertView;
        }

        /**
         * These adapter font helpers shadow the activity's methods of the same name, and all of
         * them load the same asset font.
         */
        void setTypeface(TextView txt) {

            txt.setTypeface(Typeface.createFromAsset(FireFightersFilter_IAFF.this.getAssets(),"fonts/futura_medium.otf"));
        }

        void setTypeface(EditText txt) {

            txt.setTypeface(Typeface.createFromAsset(FireFightersFilter_IAFF.this.getAssets(), "fonts/futura_medium.otf"));
        }
        void setTypeface(Button txt) {

            txt.setTypeface(Typeface.createFromAsset(FireFightersFilter_IAFF.this.getAssets(), "fonts/futura_medium.otf"));
        }

        void setBoldTypeface(TextView txt) {
            txt.setTypeface(Typeface.create(Typeface.createFromAsset(FireFightersFilter_IAFF.this.getAssets(), "fonts/futura_medium.otf"), Typeface.BOLD));
        }

        /**
         * Builds the country dialog on first use from the country database and caches it in
         * alertCountry. Code, description and marker are copied into three arrays at the same
         * index, so the tapped position picks matching values: tapping row 2 passes code[2],
         * desc[2] and marker[2] to setCountry.
         */
        private void showCountries(final TextView txtView){
            if(alertCountry==null){
                countryDropdownList.clear();

                FFFMCountriesDB_IAFF countryDB = new FFFMCountriesDB_IAFF(FireFightersFilter_IAFF.this);
                countryDropdownList = countryDB.getValidationDropdownList();

                final String[] code = new String[countryDropdownList.size()];
                final String[] desc = new String[countryDropdownList.size()];
                final Integer[] marker = new Integer[countryDropdownList.size()];

                for(int i=0;i<countryDropdownList.size();i++){
                    code[i]     = countryDropdownList.get(i).CODE;
                    desc[i]     = countryDropdownList.get(i).DESCRIPTION;
                    marker[i]   = countryDropdownList.get(i).MARKER;
                }

                countryDB.close();

                AlertDialog.Builder builder = new AlertDialog.Builder(FireFightersFilter_IAFF.this);
                ListAdapter listAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, desc){
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView txtDesc = view.findViewById(android.R.id.text1);
                        setTypeface(txtDesc);
                        return view;
                    }
                };
                builder.setAdapter( listAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setCountry(code[which],desc[which],marker[which],txtView);
                    }
                });
                alertCountry = builder.create();
            }

            // Shown only when it is not already visible, so calls made while the dialog is open do
            // nothing.
            if(alertCountry!=null && !alertCountry.isShowing())
                alertCountry.show();
        }

        /**
         * Builds the state dialog from the states whose marker matches currentCountryMarker and
         * caches it. setCountry drops the cache when the marker changes, so switching the country
         * marker from 1 to 2 rebuilds the list on the next open.
         */
        private void showStates(final TextView txtView){
            if (alertState == null){
                stateDropdownList.clear();
                FFFMStatesDB_IAFF stateDB = new FFFMStatesDB_IAFF(FireFightersFilter_IAFF.this);
                stateDropdownList = stateDB.getValidationDropdownList(currentCountryMarker);
                final String[] code = new String[stateDropdownList.size()];
                final String[] desc = new String[stateDropdownList.size()];
                final Integer[] markers = new Integer[stateDropdownList.size()];

                for(int i=0;i<stateDropdownList.size();i++){
                    code[i] = stateDropdownList.get(i).CODE;
                    desc[i] = stateDropdownList.get(i).DESCRIPTION;
                    markers[i] = stateDropdownList.get(i).MARKER;
                }
                stateDB.close();
                AlertDialog.Builder builder = new AlertDialog.Builder(FireFightersFilter_IAFF.this);
                ListAdapter listAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, desc){
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        TextView txtDesc = view.findViewById(android.R.id.text1);
                        setTypeface(txtDesc);
                        return view;
                    }
                };
                builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tapped description is shown on the row at once and stored together
                        // with its code; nothing is saved until Search.
                        txtView.setText(desc[which]);
                        currentStateDesc = desc[which];
                        currentState = code[which];
                    }
                });
                alertState = builder.create();
            }

            if (alertState != null && !alertState.isShowing()){
                alertState.show();
            }
        }

        /**
         * Rebuilt on every open from chapterList, so chapters parsed after an earlier tap show on
         * the next one. When a chapter has a name, the label joins code and name: code 12 with
         * name Downtown gives 12 - Downtown.
         */
        private void showChapters(final TextView txtView){
            // Chapters are not available until they have been loaded
            if (chapterList == null) {
                return;
            }
            final String[] code = new String[chapterList.size()];
            final String[] desc = new String[chapterList.size()];

            for(int i=0;i<chapterList.size();i++){
                code[i]=chapterList.get(i).getCHAPTER_CODE();
                desc[i]=chapterList.get(i).getCHAPTER_CODE() + (CommonFunctions.HasValue(chapterList.get(i).getCHAPTER_NAME()) ? " - "+chapterList.get(i).getCHAPTER_NAME() : chapterList.get(i).getCHAPTER_NAME());
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(FireFightersFilter_IAFF.this);
            ListAdapter listAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, desc){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView txtDesc = view.findViewById(android.R.id.text1);
                    setTypeface(txtDesc);
                    return view;
                }
            };
            builder.setAdapter(listAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    txtView.setText(desc[which]);
                    // The combined label is kept as the description, and the bare chapter code as
                    // the filter value.
                    currentCityDesc = desc[which];
                    currentCityCode = code[which];
                }
            });
            alertChapters=builder.create();

            if (alertChapters != null && !alertChapters.isShowing()){
                alertChapters.show();
            }
        }

        /**
         * A different marker invalidates the state selection: the state values are cleared, the
         * cached state dialog is dropped, and the list is redrawn so the state row shows the
         * all-values text. Picking the same country again keeps the chosen state.
         */
        private void setCountry(String code,String desc, int marker, final TextView txtView){
            if (currentCountryMarker != marker){
                currentStateDesc = "";
                currentState = "";
                alertState = null;
                if (adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
            txtView.setText(desc);
            currentCountry = code;
            currentCountryDesc = desc;
            currentCountryMarker = marker;
        }

        /**
         * An empty value is shown as the APP_Tab_All message, which is how the rows show that no
         * filter is set.
         */
        private void setTitleDesc(TextView txtTitle, TextView txtDesc, String titleKey, String desc){
            txtTitle.setText(CommonActivity.getMessage(FireFightersFilter_IAFF.this,titleKey));
            txtDesc.setText(!CommonFunctions.HasValue(desc) ? CommonActivity.getMessage(FireFightersFilter_IAFF.this, "APP_Tab_All") : desc);
        }

        /**
         * Posts to the UI thread so it can be called from any thread. The custom title uses 14 dp
         * padding and 20 sp text. The message and the neutral button (button3) are looked up only
         * after show, once the dialog has built its views, so the font can be applied to them.
         */
        private void showCustomAlert(final String message){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = null;
                    TextView title = new TextView(FireFightersFilter_IAFF.this);
                    title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    int padding = CommonFunctions.convertDpToPixel(14,FireFightersFilter_IAFF.this);
                    title.setPadding(padding, padding, padding, padding);
                    title.setText(CommonActivity.getMessage(FireFightersFilter_IAFF.this,"alertTitle"));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    setTypeface(title);
                    builder = new AlertDialog.Builder(FireFightersFilter_IAFF.this).setCustomTitle(title)
                            .setMessage(message)
                            .setNeutralButton(CommonActivity.getMessage(FireFightersFilter_IAFF.this,"APP_OK"), null);
                    final AlertDialog dialog = builder.show();
                    TextView messageText = dialog.findViewById(android.R.id.message);
                    Button ok = dialog.findViewById(android.R.id.button3);
                    setTypeface(messageText);
                    setTypeface(ok);
                }
            });
        }

        /**
         * Opens a single-line entry prefilled with the field's current value, with the cursor
         * placed at the end.
         */
        private void setTextEntryOnClick(View v,final String KEY_NAME,final int selectedField){
            v.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    final EditText edittext = new EditText(FireFightersFilter_IAFF.this);
                    edittext.setSingleLine();
                    edittext.setHint(getHint(selectedField));
                    edittext.setText(getText(selectedField));
                    edittext.setSelection(edittext.getText().length());

                    AlertDialog.Builder builder = null;
                    TextView title = new TextView(FireFightersFilter_IAFF.this);
                    title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    int padding = CommonFunctions.convertDpToPixel(14,FireFightersFilter_IAFF.this);
                    title.setPadding(padding, padding, padding, padding);
                    title.setText(CommonActivity.getMessage(FireFightersFilter_IAFF.this,"APP_Search_For"));
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    setTypeface(title);
                    setTypeface(edittext);

                    builder = new AlertDialog.Builder(FireFightersFilter_IAFF.this)
                            .setCustomTitle(title)
                            .setMessage("")
                            .setView(edittext)
                            .setPositiveButton(CommonActivity.getMessage(FireFightersFilter_IAFF.this,"APP_Done"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Compares with the value saved under KEY_NAME, not with the
                                    // working field, and ignores case. With nothing saved and no
                                    // earlier change, an empty entry is refused with an alert.
                                    // With Smith saved, an empty entry counts as a change and
                                    // clears the field, while typing smith counts as unchanged but
                                    // is still accepted because it is not empty.
                                    String oldString=AppSharedPref.getString(KEY_NAME, "");

                                    if(!oldString.equalsIgnoreCase(edittext.getText().toString()))
                                    {
                                        isFilterChanged=true;
                                    }

                                    if(CommonFunctions.HasValue(edittext.getText().toString()) || isFilterChanged)
                                    {
                                        MemberFilterAdapter.this.setTitleValue(selectedField,edittext.getText().toString());
                                        // Rebind, rather than notifyDataSetChanged, recreates the
                                        // rows so they show the new value.
                                        Rebind();
                                    }
                                    else
                                    {
                                        ShowAlert(CommonActivity.getMessage(FireFightersFilter_IAFF.this,"enterSomething"));
                                    }
                                }
                            }).setNegativeButton(CommonActivity.getMessage(FireFightersFilter_IAFF.this,"APP_Cancel"), null);

                    final AlertDialog dialog = builder.show();
                    TextView messageText = dialog.findViewById(android.R.id.message);
                    // button1 and button2 are the positive and negative buttons. They exist only
                    // after show, so the font is applied here.
                    Button ok = dialog.findViewById(android.R.id.button1);
                    Button cancel = dialog.findViewById(android.R.id.button2);
                    setTypeface(messageText);
                    setTypeface(ok);
                    setTypeface(cancel);
                }
            });
        }

        /**
         * Only indexes 0 and 1 map to fields; any other index leaves every value unchanged.
         */
        private void setTitleValue(int selectedField,String value){
            switch (selectedField) {
                case 0:
                    currentName = value;
                    break;

                case 1:
                    currentLocalName = value;
                    break;
            }
        }

        /**
         * Returns the working value used to prefill the text dialog, or an empty string for
         * indexes without a text field.
         */
        private String getText(int selectedField){
            switch (selectedField) {
                case 0:
                    return currentName;
                case 1:
                    return currentLocalName;
                default:
                    return "";
            }
        }

        /**
         * Uses the hint cached in onCreate, and looks the message up again when that cached hint
         * is empty.
         */
        private String getHint(int selectedField){
            switch (selectedField) {
                case 0:
                    return CommonFunctions.HasValue(APP_Hint_Enter_Name) ? APP_Hint_Enter_Name :  CommonActivity.getMessage(FireFightersFilter_IAFF.this,"APP_Hint_Enter_Name");
                case 1:
                    return CommonFunctions.HasValue(APP_Hint_Local_Number) ? APP_Hint_Local_Number :  CommonActivity.getMessage(FireFightersFilter_IAFF.this,"APP_Hint_Local_Number");
                case 2:
                    return CommonFunctions.HasValue(APP_Hint_District) ? APP_Hint_District :  CommonActivity.getMessage(FireFightersFilter_IAFF.this,"APP_Hint_District");
                default:
                    return "";
            }
        }
    }
}
