/*
 * Shows a paged list of firefighters that the web service fills into a local FireFightersDB_IAFF
 * table, and also downloads floor-map data and its images once when those tables are empty.
 * Control runs from performOncreate to tabClick. tabClick opens the filter screen, reloads, or
 * calls Bind. getList posts a page request whose callback, performResponce, calls tabClick again
 * so the stored rows get bound. The current page number lives in shared preferences under
 * SP_PAGE_NO, and the filter values live there under the FFFM keys. Scrolling to the end raises
 * that page and appends the next page.
 */
package com.ElneZa.MemberSuite.FFFM;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Adapter.CursorRecyclerViewAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.FFFMFloorMapDB_IAFF;
import com.ElneZa.MemberSuite.Databases.FFFMFloorMapParser_IAFF;
import com.ElneZa.MemberSuite.Databases.FireFightersDB_IAFF;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.FireFighters_IAFF;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.supertooltips.ToolTip;
import com.ElneZa.MemberSuite.supertooltips.ToolTipRelativeLayout;
import com.ElneZa.MemberSuite.supertooltips.ToolTipView;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import org.json.JSONObject;

public class FireFightersListing_IAFF extends BaseEventDetailFragment implements View.OnClickListener {
    /**
     * Shared-preference key handed to the home screen's isNextDay and storeCurrentDay, so the list
     * reloads from page one when a new day is reported.
     */
    public static final String SP_FFFM = "FFFM Day";
    /**
     * Shared-preference key for the last page requested; getPageNo reads it with 1 as default, and
     * resetAll, PerformListSearch and RetryDialog rewrite it.
     */
    private static final String SP_PAGE_NO = "downloadedFFFMPageNo";
    /**
     * Static, so every instance shares it; setPageText prints it as the "of N" part, and Bind sets
     * it from the row data or from performCalc.
     */
    private static int totalPages;
    /**
     * Free-text search key; when it has a value getList adds it as both a FULL_NAME and a
     * LOCAL_NUMBER match, and Bind derives the page total from the local row count instead.
     */
    private String Search = "";
    /**
     * Adapter position Bind scrolls to after rebinding, so the view keeps its place across a
     * reload.
     */
    private int position = 0;
    /**
     * Row count seen at the last Bind; on a load-more Bind uses the old value as the index of the
     * first newly appended row.
     */
    private int totalDownloadedCount = 0;
    /**
     * Page total read from the first row's TOTAL_PAGE column; used for totalPages only when no
     * search key is set.
     */
    private int TOTAL_PAGE = 0;
    private TextView txtPageNo;
    /**
     * True until the first tabClick or onActivityResult, so the filter screen opens automatically
     * at most once.
     */
    private boolean firstTime = true;
    /**
     * Set by performLoadMore before an appending request, read by Bind and RetryDialog, and
     * cleared at the end of every Bind.
     */
    private boolean fromLoadMore = false;
    /**
     * Never set to true in this class, so Bind leaves the page-number bar hidden unless it is
     * changed.
     */
    private boolean isPageNoNeeded = false;
    /**
     * Defaults to true; setFromLeftMenu changes it, and it decides whether the empty list offers
     * the event link and whether onActivityResult restores the header buttons.
     */
    private boolean isFromLeftMenu = true;
    private ImageView imgMore;
    private FireFireterAdapter fffmadapter;
    private Typeface font;
    private boolean isLoading = false;
    /**
     * Lets performResponce show the filter tooltip; showPopupTip clears it and a click on the
     * filter icon sets it again.
     */
    private boolean showFilterToolTip = true;
    private ToolTipView mBlueToolTipView;
    private ToolTipRelativeLayout mToolTipFrameLayout;

    private LinearLayout LLPageNo;
    private TextView txtMessage, txtMessageClick;

    /**
     * Callback for the floor-map request: after the response is stored it reads the image URLs
     * from the floor-map table and queues each for download, starting the downloader only when at
     * least one URL exists. Any exception is swallowed, so a failed download leaves the list
     * screen unaffected.
     */
    private RunnableResponse runFFFMFloorMap = new RunnableResponse() {
        @Override
        public void run() {
            try {
                if (isSuccess) {
                    FFFMFloorMapParser_IAFF floorMapDb = new FFFMFloorMapParser_IAFF(getContext());
                    List<String> urls = floorMapDb.GetImageList();
                    floorMapDb.close();

                    WSResponce rs = new WSResponce(getContext());
                    for (String url : urls) {
                        rs.AddDownloadFile(url);
                    }
                    if (urls.size() > 0) {
                        rs.StartDownloadFiles();
                    }
                    // Clears the response text held by the callback once the images are queued.
                    Response = "";
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Builds the root view, turns off the base class's font resizing, logs a view and an analytics
     * row, and enables ads through the shared preference; the list itself is built later in
     * performOncreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        trackView(AppSharedPref.getSelectedMenu());
        // Inflated with no parent, so the layout params are set by hand on the next line to make
        // the view fill its container.
        View view = inflater.inflate(R.layout.fragment_fire_fighters, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mToolTipFrameLayout = view.findViewById(R.id.ttFrame);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        updateAnalytics();
        return view;
    }

    /**
     * Shows the home header and checks whether the floor-map tables need filling; this runs on
     * each view creation but only sends requests for empty tables.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getHomeInstance().findViewById(R.id.LLHeader).setVisibility(View.VISIBLE);
        getFFFMFloorMap();
    }

    /**
     * Queues a floor-map request only if the floor-map table is empty, and a coordinates request
     * only if the coordinates table is empty, both in one batch. With both tables filled nothing
     * is sent; with one empty, one request goes out.
     */
    private void getFFFMFloorMap() {
        WSResponce rs = new WSResponce(getContext());
        FFFMFloorMapParser_IAFF fdb = new FFFMFloorMapParser_IAFF(getContext());
        FFFMFloorMapDB_IAFF coordinatesDB = new FFFMFloorMapDB_IAFF(getContext());
        if (fdb.GetCount() < 1) {
            rs.AddRequest(AddFFFMFloorMap());
        }
        if (coordinatesDB.GetCount() < 1) {
            rs.AddRequest(AddFFFMFloorMapCoordinates());
        }
        fdb.close();
        coordinatesDB.close();

        if (rs.GetReqCount() > 0) {
            rs.Start();
        }
    }

    /**
     * Builds the floor-map request with body {"ITEM_CODE":"FFFM"}. DeleteAllBeforeInsert makes the
     * stored response replace the table instead of adding to it. runFFFMFloorMap runs when the
     * response arrives.
     */
    WSRequest AddFFFMFloorMap() {
        FFFMFloorMapParser_IAFF fdb = new FFFMFloorMapParser_IAFF(getContext());
        fdb.DeleteAllBeforeInsert = true;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runFFFMFloorMap, WSResponce.METHOD_POST);
        String param = getFLOOR_MAP_IAFF_Param("FFFM");
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFFFMFloorMap, this), "", param));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(fdb);
        return req;
    }

    /**
     * Builds the coordinates request with body {"ITEM_CODE":"FFFM","Image_MapID":"0"}; it has no
     * callback, so only the table write follows the response.
     */
    WSRequest AddFFFMFloorMapCoordinates() {
        FFFMFloorMapDB_IAFF fdb = new FFFMFloorMapDB_IAFF(getContext());
        fdb.DeleteAllBeforeInsert = true;

        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", null, WSResponce.METHOD_POST);
        String param = getMEET_MAP_COORDINATES_IAFF_Param("FFFM", "0");
        req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFFFMFloorMapCoordinates, this), "", param));
        req.SetUploadJsonResponce(true);
        req.SetdatabaseObj(fdb);
        return req;
    }

    /**
     * Serialises a single ITEM_CODE field to JSON text, e.g. "FFFM" gives {"ITEM_CODE":"FFFM"};
     * returns an empty string if JSON building throws.
     */
    public static String getFLOOR_MAP_IAFF_Param(String item_code) {
        try {
            JSONObject requestFor = new JSONObject();
            requestFor.put("ITEM_CODE", item_code);
            return requestFor.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Like getFLOOR_MAP_IAFF_Param but also carries Image_MapID as a string; returns an empty
     * string on a JSON error.
     */
    public static String getMEET_MAP_COORDINATES_IAFF_Param(String item_code, String Image_MapID) {
        try {
            JSONObject requestFor = new JSONObject();
            requestFor.put("ITEM_CODE", item_code);
            requestFor.put("Image_MapID", Image_MapID);
            return requestFor.toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Container the base class places the list in; it needs the fragment's view, so it only works
     * after onCreateView.
     */
    @Override
    public LinearLayout GetListParantView() {
        return getView().findViewById(R.id.LLListEvents);
    }

    /**
     * Search starts over: count reset, page set back to 1, and getList(true) empties the table
     * before the first page of matches is stored.
     */
    @Override
    public void PerformListSearch(String key, boolean Searching) {
        Search = key;
        totalDownloadedCount = 0;
        AppSharedPref.putInt(SP_PAGE_NO, 1);
        getList(true);
    }

    /**
     * Binds the locally stored rows to the RecyclerView and sets up paging and the empty-list
     * messages. It is the last step after each server response (through tabClick) and after a
     * cancelled load-more. Errors are printed and then ignored.
     */
    private void Bind() {
        ChangeFontSize = false;
        try {
            LLPageNo.setVisibility(View.GONE);
            recyclerView.SetNoItemMessage("", txtMessage);
            recyclerView.setFastScrollEnabled(false);
            FireFightersDB_IAFF fireFightersDB = new FireFightersDB_IAFF(getContext());
            Cursor c = fireFightersDB.GetList(Search);
            // On a load-more the old row count is the index of the first new row, e.g. 30 rows
            // before and 60 after scrolls to index 30; otherwise the first visible row is kept.
            if (fromLoadMore) {
                position = totalDownloadedCount;
            } else {
                LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                position = linearLayoutManager.findFirstVisibleItemPosition();
            }
            // Totals come from the first row only, so they rely on the server putting TOTAL_PAGE
            // and TOTAL_COUNT on each row; an empty cursor leaves the previous totals in place.
            if (c != null && c.moveToFirst()) {
                totalDownloadedCount = c.getCount();
                if (isPageNoNeeded) {
                    LLPageNo.setVisibility(View.VISIBLE);
                }
                TOTAL_PAGE = MainDB.getInt(c, "TOTAL_PAGE");
                TOTAL_COUNT = MainDB.getInt(c, "TOTAL_COUNT");
                // With a search key the page total is worked out from the rows held, e.g. 1201
                // rows gives 3; without one the server's TOTAL_PAGE is used.
                if (CommonFunctions.HasValue(Search)) {
                    totalPages = performCalc(totalDownloadedCount);
                } else {
                    totalPages = TOTAL_PAGE;
                }
            }
            // An existing attached adapter gets the new cursor, keeping item views and scroll;
            // otherwise a fresh adapter is created and attached.
            if (fffmadapter != null && recyclerView.getAdapter() != null) {
                fffmadapter.changeCursor(c);
            } else {
                fffmadapter = new FireFireterAdapter(getContext(), c);
                recyclerView.setAdapter(fffmadapter);
            }
            recyclerView.scrollToPosition(position);
            txtMessageClick.setVisibility(View.GONE);
            // Old scroll listeners are removed first so each Bind leaves exactly one load-more
            // listener; without this every rebind would add another and fire duplicate page
            // requests.
            recyclerView.clearOnScrollListeners();
            // The divider is added only once, since repeated Binds would otherwise stack
            // decorations and widen the gaps.
            if (recyclerView.getItemDecorationCount() == 0)
                recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 15.0F, 15.0F));
            recyclerView.addOnScrollListener(new HidingScrollListener() {
                @Override
                public void onHide() {
                }

                @Override
                public void onShow() {
                }

                // Reaching the end of the list asks performLoadMore for the next page.
                @Override
                public void loadMore() {
                    super.loadMore();
                    performLoadMore();
                }
            });
            setTypeface(txtMessage);
            setTypeface(txtMessageClick);
            // An empty result shows "no result" for a search, and "no record" otherwise, with the
            // page bar hidden.
            if (isAdapterNull()) {
                totalDownloadedCount = 0;
                LLPageNo.setVisibility(View.GONE);
                if (CommonFunctions.HasValue(Search)) {
                    String msg = getMessage(getContext(), "APP_No_Result");
                    recyclerView.SetNoItemMessage(msg, txtMessage);
                } else {
                    String msg = getMessage(getContext(), "noRecord");
                    String iafLink = getMessage(getContext(), "AppShowEventLink");
                    // The clickable link is offered only when opened from the left menu and the
                    // AppShowEventLink message is exactly "1".
                    if (isFromLeftMenu() && CommonFunctions.HasDoubleValue(iafLink) && iafLink.equals("1")) {
                        recyclerView.SetNoItemMessage(msg, txtMessage);
                        txtMessageClick.setText(getMessage(getContext(), "App_RedictEvent_FFFM"));
                        txtMessageClick.setVisibility(View.VISIBLE);
                        txtMessageClick.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event code comes from the "FFFM" preference, falling back to
                                // "FFM17", and is also kept in the eventCode field.
                                eventCode = AppSharedPref.getString("FFFM", "FFM17");
                                getHomeInstance().getEventInfoFromServer(eventCode, false);
                            }
                        });
                    } else {
                        recyclerView.SetNoItemMessage(msg, txtMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after the try block so even a failed bind does not leave the next Bind treating
        // itself as a load-more.
        fromLoadMore = false;
    }

    /**
     * Rounds count up to pages of 500 with a minimum of one: 0 gives 1, 500 gives 1, 501 gives 2,
     * 1201 gives 3.
     */
    int performCalc(int count) {
        int pageNo;
        pageNo = count / 500;
        if (count % 500 != 0) {
            pageNo = pageNo + 1;
        } else if (pageNo == 0) {
            pageNo = pageNo + 1;
        }
        return pageNo;
    }

    /**
     * pageNo is the current page; the total comes from the static totalPages. For example, page 2
     * of 5 reads "Page 2 of 5".
     */
    void setPageText(int pageNo) {
        // The view is looked up lazily in case performOncreate has not stored it yet.
        if (txtPageNo == null) {
            txtPageNo = getView().findViewById(R.id.txtPageNo);
        }
        txtPageNo.setText("Page " + pageNo + " of " + FireFightersListing_IAFF.totalPages);
    }

    /**
     * When the list, not a detail view, is showing, the home screen's filter icon is made visible
     * if this fragment is on top of the tab stack. The filled icon is used when any of the five
     * filter preferences checked here holds a value.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!inDetail()) {
            if (getHomeInstance() != null && getHomeInstance().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE && getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof FireFightersListing_IAFF) {
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
            }

            if (CommonFunctions.HasValue(AppSharedPref.getString("FFFMName", ""))
                    || CommonFunctions.HasValue(AppSharedPref.getString("FFFMLocalName", ""))
                    || CommonFunctions.HasValue(AppSharedPref.getString("FFFMCityCode", ""))
                    || CommonFunctions.HasValue(AppSharedPref.getString("FFFMState", ""))
                    || CommonFunctions.HasValue(AppSharedPref.getString("FFFMCountry", ""))) {
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
            } else {
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
            }
        }
    }

    /**
     * Requests the next page only while the last stored row's ROW_NUM is below TOTAL_COUNT, e.g.
     * ROW_NUM 30 of 95 moves page 1 to 2 and appends, while ROW_NUM 95 of 95 does nothing. Empty
     * values count as 0, so an empty total stops paging.
     */
    private void performLoadMore() {
        FireFightersDB_IAFF fireFightersDB = new FireFightersDB_IAFF(getContext());
        FireFighters_IAFF fireFighters = fireFightersDB.GetLastRecord();
        fireFightersDB.close();
        if (fireFighters != null) {
            TOTAL_COUNT = CommonFunctions.HasValue(fireFighters.TOTAL_COUNT) ? Integer.parseInt(fireFighters.TOTAL_COUNT) : 0;
            int row_num = CommonFunctions.HasValue(fireFighters.ROW_NUM) ? Integer.parseInt(fireFighters.ROW_NUM) : 0;
            if (row_num < TOTAL_COUNT) {
                fromLoadMore = true;
                // The page is raised before the request, which is why a cancelled retry in
                // RetryDialog lowers it again.
                AppSharedPref.putInt(SP_PAGE_NO, getPageNo() + 1);
                getList(false);
            }
        }
    }

    /**
     * Called once the view exists: caches the page bar and message views, styles the page text,
     * sets up the hidden more icon, then starts the load flow through tabClick.
     */
    @Override
    public void performOncreate() {
        LLPageNo = getView().findViewById(R.id.LLPageNo);
        txtPageNo = getView().findViewById(R.id.txtPageNo);
        txtMessage = getView().findViewById(R.id.txtMessage);
        txtMessageClick = getView().findViewById(R.id.txtMessageClick);
        setBoldTypeface(txtPageNo);
        imgMore = getView().findViewById(R.id.imgMore);
        imgMore.setImageDrawable(GetDrawable(R.drawable.more_icon, brandcolor));
        imgMore.setOnClickListener(this);
        imgMore.setVisibility(View.GONE);
        tabClick();
    }

    /**
     * Chooses the next step. If the table is empty on the first pass, it opens the filter screen
     * with request code 500. If the home screen reports a new day for SP_FFFM, it resets and
     * reloads from page one. Otherwise it binds the rows already stored. performResponce calls
     * this again after each download.
     */
    private void tabClick() {
        FireFightersDB_IAFF fireFightersDB = new FireFightersDB_IAFF(getContext());
        // The filter screen opens by itself only when the table is empty and this is the first
        // pass. firstTime is cleared here, so an empty result, as of a search that finds nobody,
        // does not open it.
        boolean showFilter = fireFightersDB.GetCount() == 0 && firstTime;
        firstTime = false;
        fireFightersDB.close();
        if (showFilter) {
            startActivityForResult(new Intent(getContext(), FireFighterFilter.class), 500);
        } else {
            if (getHomeInstance().isNextDay(SP_FFFM)) {
                resetAll();
                getList(true);
            } else {
                Bind();
            }
        }
    }

    /**
     * Posts one page request, 30 rows per page, for the page in SP_PAGE_NO. With replace the table
     * is emptied first and marked to be replaced on insert; without it the page is appended. The
     * filter string from getSearchParams is sent, plus the search key if set. performResponce
     * handles the reply. Without a network a retry dialog appears instead.
     */
    public void getList(boolean replace) {
        isLoading = true;
        if (CommonFunctions.checkNetworkRechability(getContext())) {
            FireFightersDB_IAFF db = new FireFightersDB_IAFF(getContext());
            if (replace) {
                db.DeleteAllBeforeInsert = true;
                db.DeleteAll();
            }
            WSResponce rs = new WSResponce(getContext());
            WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", performResponce, WSResponce.METHOD_POST);
            String params = getSearchParams();

            // The search key is added as two alternatives, e.g. filter "STATE=%TX" and key "Smith"
            // give "STATE=%TX, FULL_NAME=%Smith||LOCAL_NUMBER=%Smith".
            if (CommonFunctions.HasValue(Search)) {
                if (CommonFunctions.HasValue(params)) {
                    params += ", FULL_NAME=%";
                } else {
                    params += "FULL_NAME=%";
                }
                params += Search;

                params += "||LOCAL_NUMBER=%" + Search;
            }

            req.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetFallenFireFighters, this), params, "", getPageNo() + "", "30"));
            req.SetUploadJsonResponce(true);
            req.SetdatabaseObj(db);
            rs.AddRequest(req);
            rs.Start();
        } else RetryDialog(getMessage(getContext(), "internetUnavailable"));
    }

    /**
     * Total number of matching records reported by the server; set from the last stored row in
     * performResponce and performLoadMore and shown in the filtered tooltip.
     */
    int TOTAL_COUNT = 0;
    /**
     * Runs after a page response has been stored. On page 1, if no tooltip is showing and showing
     * is allowed, it shows the filter tip: always when unfiltered, and when filtered only if the
     * total exceeds 50. Then it records today for SP_FFFM and calls tabClick, which ends in Bind.
     */
    RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            if ((mBlueToolTipView == null || (mBlueToolTipView != null && !mBlueToolTipView.isShown()))
                    && showFilterToolTip && getPageNo() == 1) {
                boolean isFiltered = isFiltered();
                if (isFiltered) {
                    FireFightersDB_IAFF dbFireFighters_iaff = new FireFightersDB_IAFF(getContext());
                    int totalDbCount = dbFireFighters_iaff.GetCount();
                    FireFighters_IAFF lastRecord = dbFireFighters_iaff.GetLastRecord();
                    dbFireFighters_iaff.close();
                    if (totalDbCount > 0) {
                        // TOTAL_COUNT is read from this response's rows, because its Bind runs
                        // later, inside tabClick.
                        TOTAL_COUNT = CommonFunctions.HasValue(lastRecord.TOTAL_COUNT) ? Integer.parseInt(lastRecord.TOTAL_COUNT) : 0;
                        if (TOTAL_COUNT > 50) {
                            showPopupTip(isFiltered);
                        }
                    }
                } else {
                    showPopupTip(isFiltered);
                }
            }
            // Recording the day before tabClick keeps tabClick from seeing the day change again
            // and starting another reload.
            getHomeInstance().storeCurrentDay(SP_FFFM);
            tabClick();
            isLoading = false;
        }
    };

    /**
     * True when any of the five filter preferences checked here holds a value; getList, the
     * tooltip and analytics follow this result.
     */
    @Override
    public boolean isFiltered() {
        return CommonFunctions.HasValue(AppSharedPref.getString("FFFMName", "")) ||
                CommonFunctions.HasValue(AppSharedPref.getString("FFFMLocalName", "")) ||
                CommonFunctions.HasValue(AppSharedPref.getString("FFFMCityCode", "")) ||
                CommonFunctions.HasValue(AppSharedPref.getString("FFFMState", "")) ||
                CommonFunctions.HasValue(AppSharedPref.getString("FFFMCountryDesc", ""));
    }

    /**
     * The soft keyboard is closed on any click. Only the home screen's filter icon then does
     * something: it hides the tip, allows it to show again, and opens the filter screen with
     * request code 500.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

        if (v.getId() == R.id.imgFilter) {
            hidePopupTip();
            showFilterToolTip = true;
            startActivityForResult(new Intent(getContext(), FireFighterFilter.class), 500);
        }
    }

    /**
     * Clears the search key and row count and sets the stored page back to 1, ready for a
     * replacing getList.
     */
    private void resetAll() {
        Search = "";
        totalDownloadedCount = 0;
        AppSharedPref.putInt(SP_PAGE_NO, 1);
    }

    /**
     * Page number read from shared preferences, so it survives the fragment being recreated; 1
     * when never set.
     */
    public int getPageNo() {
        return AppSharedPref.getInt(SP_PAGE_NO, 1);
    }

    /**
     * Warning dialog for a missing network. Retry repeats the same kind of request, and Cancel for
     * a first load does nothing.
     */
    private void RetryDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getMessage(getContext(), "APP_Warning_dots"));
        builder.setMessage(msg);
        builder.setPositiveButton(getMessage(getContext(), "APP_Retry"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A pending load-more retries as an append; any other load retries as a
                        // full replace.
                        getList(!fromLoadMore);
                    }
                });
        builder.setNegativeButton(getMessage(getContext(), "APP_Cancel"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // A cancelled load-more gives back the page that performLoadMore raised.
                        // Bind puts a new scroll listener, so scrolling to the end asks again.
                        if (fromLoadMore) {
                            AppSharedPref.putInt(SP_PAGE_NO, getPageNo() - 1);
                            fromLoadMore = false;
                            Bind();
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * Opens the detail fragment for the tapped row and hides the bottom navigation;
     * onTabFragmentPresented shows it again on return.
     */
    public void showDetail(FireFighters_IAFF details) {
        FireFightersDetail_IAFF detail = new FireFightersDetail_IAFF().newInstance(details);
        detail.Header = getMessage(getContext(), "APP_Details");
        ShowDetailView(detail, detail.Header);
        getHomeInstance().hideBottomNavigation();
    }

    /**
     * Handles the filter screen's result. OK starts over with the new filters and logs analytics.
     * Any other result reloads only when the table is still empty, and the Bind there shows the
     * empty message while the request runs. Header buttons are restored when not opened from the
     * left menu.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared here too, so returning from the filter screen never makes tabClick open it a
        // second time.
        firstTime = false;
        FireFightersDB_IAFF fireFightersDB = new FireFightersDB_IAFF(getContext());
        int total = fireFightersDB.GetCount();
        fireFightersDB.close();
        if (requestCode == 500 && resultCode == Activity.RESULT_OK) {
            resetAll();
            updateAnalytics();
            getList(true);
        } else {
            if (total < 1) {
                resetAll();
                getList(true);
                Bind();
            }
        }
        if (!isFromLeftMenu()) {
            ShowButtons();
        }
    }

    /**
     * Shows the home screen's filter icon and routes its clicks to this fragment's onClick.
     */
    @Override
    public void ShowButtons() {
        super.ShowButtons();
        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
        getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
    }

    /**
     * Shows the back button in both places when more than one fragment is stacked on the current
     * tab, and hides it otherwise.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().HideBackButton();
        }
    }

    /**
     * True when there is no adapter, no cursor, or the cursor has no rows; Bind uses it to choose
     * the empty-list messages.
     */
    private boolean isAdapterNull() {
        return  fffmadapter == null || fffmadapter.getCursor() == null || fffmadapter.getCursor().getCount() < 1;
    }

    /**
     * Loads the font asset once and caches it in font; setTypeface shares the same cache.
     */
    Typeface getTypeface() {
        if (font == null) {
            font = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/futura_medium.otf");
        }
        return font;
    }

    void setTypeface(TextView textView) {
        if (font == null) {
            font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_medium.otf");
        }
        textView.setTypeface(font);
    }

    /**
     * Loads the font asset again on each call instead of using the cache, then applies a bold
     * style.
     */
    void setBoldTypeface(TextView textView) {
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/futura_medium.otf");
        textView.setTypeface(Typeface.create(font, Typeface.BOLD));
    }

    public boolean isFromLeftMenu() {
        return isFromLeftMenu;
    }

    /**
     * Returns this, so the flag can be set in a chain while the fragment is created.
     */
    public FireFightersListing_IAFF setFromLeftMenu(boolean fromLeftMenu) {
        this.isFromLeftMenu = fromLeftMenu;
        return this;
    }

    /**
     * Cursor-backed adapter for the firefighter rows; each row shows the name, picture and local
     * number, opens the detail view when tapped, and may show a letter header.
     */
    private class FireFireterAdapter extends CursorRecyclerViewAdapter {
        /**
         * Letters that may head a section; a first letter not in this string is shown as "#".
         */
        private String sections = "?ABCDEFGHIJKLMNOPQRSTUVWXYZ";

        public FireFireterAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            setShowSearch(false);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
            FireFireterHolder parentHolder = (FireFireterHolder) holder;
            // The row bean is built from the cursor at its current position, so the header code
            // below must restore that position.
            FireFighters_IAFF fireFighter = FireFightersDB_IAFF.CursorToObj(cursor);

            parentHolder.txtName.setText(fireFighter.FULL_NAME);

            // The picture view ends up visible and the text avatar hidden for every row; Glide
            // loads PICTURE with a circular crop and a placeholder.
            parentHolder.imgUser.setVisibility(View.GONE);
            parentHolder.txtUser.setVisibility(View.GONE);
            parentHolder.imgUser.setVisibility(View.VISIBLE);
            Glide.with(parentHolder.imgUser).load(fireFighter.PICTURE)
                    .placeholder(R.drawable.ic_default_member)
                    .circleCrop()
                    .into(parentHolder.imgUser);

            setTextOrHide(parentHolder.txtAddress, fireFighter.LOCAL_NUMBER);

            setTypeface(parentHolder.txtAddress);
            setTypeface(parentHolder.txtName);

            // The bean is stored as the view tag so the shared click handler knows which
            // firefighter to show.
            parentHolder.rowView.setTag(fireFighter);
            parentHolder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FireFighters_IAFF firefighter = (FireFighters_IAFF) view.getTag();
                    showDetail(firefighter);
                }
            });
            // A section header is due when the first letter differs from the previous row's
            String header = "";
            // Example: rows "Adams", "Allen", "Baker" show "A", nothing, "B"; a row starting "3"
            // shows "#". A row with no sortcolumn never shows a header.
            String currentChar = "";
            String sortcolumn = MainDB.getString(cursor, "sortcolumn");
            boolean showing = false;
            if (CommonFunctions.HasValue(sortcolumn)) {
                sortcolumn = sortcolumn.trim();
                currentChar = sortcolumn.substring(0, 1).toUpperCase();
                currentChar = sections.contains(currentChar) ? currentChar : "#";
                // The cursor is moved back to read the previous row and then forward again;
                // without moveToNext later rows would bind from the wrong position. The first row
                // has no previous one, so it always gets a header.
                if (cursor.moveToPrevious()) {
                    header = MainDB.getString(cursor, "sortcolumn");
                    if (CommonFunctions.HasValue(header)) {
                        header = header.trim();
                        header = header.substring(0, 1).toUpperCase();
                    } else {
                        header = "";
                    }
                    // An empty previous value stays empty because String.contains("") is true, so
                    // the current row then differs and shows its letter.
                    header = sections.contains(header) ? header : "#";
                    cursor.moveToNext();
                    showing = !currentChar.equals(header);
                } else {
                    showing = true;
                }
                header = currentChar;
            }
            // Both branches hide the divider; only the header text differs.
            if (showing) {
                parentHolder.txtListHeader.setText(header);
                parentHolder.llDividerView.setVisibility(View.GONE);
            } else {
                parentHolder.txtListHeader.setText("");
                parentHolder.llDividerView.setVisibility(View.GONE);
            }
        }

        /**
         * Each row is inflated from the directory row layout attached to the parent's params but
         * not added to it; the RecyclerView adds it.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FireFireterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory_fffm, parent, false));
        }

        /**
         * Caches the row's child views so onBindViewHolder avoids repeated lookups.
         */
        class FireFireterHolder extends RecyclerView.ViewHolder {
            public View rowView;
            private LinearLayout llFrame;
            private MaterialButton btnStatus;
            public TextView txtName, txtAddress, txtPending, txtUser;
            private ImageView imgUser;
            public View llDividerView;
            public TextView txtListHeader;

            public FireFireterHolder(View rowView) {
                super(rowView);
                this.rowView = rowView;
                llFrame = rowView.findViewById(R.id.llFrame);
                btnStatus = itemView.findViewById(R.id.btnStatus);

                txtName = rowView.findViewById(R.id.txtTitle);
                txtAddress = rowView.findViewById(R.id.txtAddress);
                txtPending = rowView.findViewById(R.id.txtPending);

                imgUser = rowView.findViewById(R.id.imgUser);
                txtUser = rowView.findViewById(R.id.txtUser);
                llDividerView = rowView.findViewById(R.id.llDividerView);
                txtListHeader = rowView.findViewById(R.id.txtListHeader);
            }
        }
    }

    /**
     * Shows the text when it has a value; otherwise hides the view without clearing it, so a
     * recycled row may keep old text while hidden.
     */
    public void setTextOrHide(TextView textView, String value) {
        if (CommonFunctions.HasValue(value)) {
            textView.setText(value);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a tooltip anchored to the home screen's filter icon inside this fragment's tooltip
     * layout. With filters the message's "[x]" is replaced by the rounded TOTAL_COUNT; without
     * filters a fixed message is used. Both the OK text and a tap on the tip close it.
     */
    private void showPopupTip(boolean isFiltered) {
        // Cleared first so later responses in this session do not show the tip again until the
        // filter icon is clicked.
        showFilterToolTip = false;
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tooltip, null);

        TextViewPlus txtDesc = customView.findViewById(R.id.txtDesc);
        String desc = "";
        if (isFiltered) {
            String tDirectoryCount = CommonFunctions.getRoundedCount(TOTAL_COUNT);
            desc = getMessage(getContext(), "APP_Dir_With_Filter_Alert");
            desc = desc.replace("[x]", tDirectoryCount);
        } else {
            desc = getMessage(getContext(), "APP_Dir_Without_Filter_Alert");
        }
        txtDesc.setText(desc);
        // The tag asks the app's font handling to leave this text's size alone, since it is set
        // explicitly next.
        txtDesc.setTag("donotchangefont");
        txtDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);
        txtDesc.setTypeface(getTypeface());

        ToolTip toolTip;
        TextViewPlus txtDone = customView.findViewById(R.id.txtDone);
        txtDone.setText(getMessage(getContext(), "APP_OK"));
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePopupTip();
            }
        });
        txtDone.setTypeface(getTypeface());
        SetBackground(true, txtDone);
        toolTip = new ToolTip()
                .withContentView(customView)
                .withColor(getResources().getColor(android.R.color.white))
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);
        toolTip.withTypeface(getTypeface());
        View view = getHomeInstance().findViewById(R.id.imgFilter);
        // The returned view is kept so performResponce can check whether a tip is showing and
        // hidePopupTip can remove it.
        mBlueToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, view);
        mBlueToolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                hidePopupTip();
            }
        });

        mToolTipFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the tip and hides its layout; both are null-checked because it can run before any
     * tip was shown.
     */
    private void hidePopupTip() {
        if (mBlueToolTipView != null) {
            mBlueToolTipView.remove();
        }
        if (mToolTipFrameLayout != null) {
            mToolTipFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the view a 5dp rounded background, brand colour when enabled and grey when disabled,
     * and enables or disables it to match.
     */
    private void SetBackground(boolean enabled, View txt) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(enabled ? Constants.brandcolor : Color.parseColor("#999999"));
        gd.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        // setBackground exists only from API 16, so older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            txt.setBackground(gd);
        } else {
            txt.setBackgroundDrawable(gd);
        }
        txt.setEnabled(enabled);
    }

    @Override
    public void OnTabClick(int TabNo) {

    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    /**
     * Tells the base class to create the RecyclerView this fragment binds into.
     */
    @Override
    protected boolean isAddRecyclerView() {
        return true;
    }

    @Override
    protected boolean isThisDuplicateDirectory() {
        return true;
    }
    
    /**
     * Coming back from the detail view restores the bottom navigation and the header buttons that
     * showDetail hid.
     */
    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            getHomeInstance().showBottomNavigation();
            ShowButtons();
        }
    }

    /**
     * Joins the stored filter values into a comma-separated string in fixed order: local number,
     * name, chapter, state, country. Local number is matched exactly; the others carry a "%"
     * prefix. Example: local "123" and state "TX" give "LOCAL_NUMBER=123,STATE=%TX". With no
     * filters it returns an empty string.
     */
    protected String getSearchParams() {
        String params = "";
        String mfirename = AppSharedPref.getString("FFFMName", "");
        String mlocal_number = AppSharedPref.getString("FFFMLocalName", "");
        String mcity = AppSharedPref.getString("FFFMCityCode", "");
        String mstate = AppSharedPref.getString("FFFMState", "");
        String mcountry = AppSharedPref.getString("FFFMCountryDesc", "");

        if (CommonFunctions.HasValue(mlocal_number)) {
            if (CommonFunctions.HasValue(params)) {
                params += ",LOCAL_NUMBER=" + mlocal_number;
            } else {
                params = "LOCAL_NUMBER=" + mlocal_number;
            }
        }
        if (CommonFunctions.HasValue(mfirename)) {
            if (CommonFunctions.HasValue(params)) {
                params += ",FULL_NAME=%" + mfirename;
            } else {
                params = "FULL_NAME=%" + mfirename;
            }
        }
        //The city filter value is sent as the chapter
        if (CommonFunctions.HasValue(mcity)) {
            if (CommonFunctions.HasValue(params)) {
                params += ",CHAPTER=%" + mcity;
            } else {
                params = "CHAPTER=%" + mcity;
            }
        }
        //State
        if (CommonFunctions.HasValue(mstate)) {
            if (CommonFunctions.HasValue(params)) {
                params += ",STATE=%" + mstate;
            } else {
                params = "STATE=%" + mstate;
            }
        }
        //Country
        if (CommonFunctions.HasValue(mcountry)) {
            if (CommonFunctions.HasValue(params)) {
                params += ",COUNTRY=%" + mcountry;
            } else {
                params = "COUNTRY=%" + mcountry;
            }
        }

        return params;
    }

    /**
     * Writes one analytics row per call. With filters the search text is the filter string without
     * "%", e.g. "LOCAL_NUMBER=123,STATE=TX", and the type is FILTER; otherwise the type is CLICK
     * with no text. The time is stamped in GMT.
     */
    @Override
    public void updateAnalytics() {
        boolean isFiltered = isFiltered();
        String search_text = "", search_type = "";
        if (isFiltered) {
            search_text = getSearchParams().replaceAll("%", "");
            search_type = "FILTER";
        } else {
            search_type = "CLICK";
        }
        AnalyticsDB db = new AnalyticsDB(getContext());
        db.InsertAnalytics(Module, "",
                "", "",
                search_type, "",
                CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "",
                (CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : ""),
                search_text, "", Header);
        db.close();
    }

    /**
     * Event code used by the empty-list link and goNxt; both refresh it from the "FFFM" preference
     * first.
     */
    private String eventCode = "FFM17";

    /**
     * Opens the event stored under the "FFFM" preference code. It returns quietly if no local
     * event matches. Otherwise it stores the event's settings in shared preferences, makes this
     * fragment the home screen's events handler, shows the event detail and connect count, and
     * fetches the event from the server. On tablets this fragment is dismissed first.
     */
    @Override
    public void goNxt() {
        eventCode = AppSharedPref.getString("FFFM", "FFM17");
        NewEventInfo eventInfo = new NewEventInfoParser(getContext()).getEventFromMeetingCode(eventCode);
        if (eventInfo == null) {
            return;
        }
        // These preferences must be written before ShowEventDetail, which reads the event settings
        // from them.
        AppSharedPref.putInt("EVENT_TYPE", 2);
        AppSharedPref.putString("EVALUATION_URL", eventInfo.EVALUATION_URL);
        AppSharedPref.putBoolean("MY_SESSION_LOGIN", eventInfo.MY_SESSION_LOGIN);
        AppSharedPref.putBoolean("isREGInEvent", eventInfo.IS_REG);
        AppSharedPref.putString("EventCode", eventInfo.MEETING_CODE);

        ProcessMessage = getMessage(getContext(), "APP_Loading_dots");
        getHomeInstance().events = this;
        Constants.IsWSCalled = false;
        HomeScreen.CurrentModule = 3;
        getHomeInstance().ShowEventDetail();
        if (CommonFunctions.isTablet(getContext())) {
            dismiss();
        }
        getHomeInstance().ShowEventConnectCount();
        getHomeInstance().getEventInfoFromServer(eventCode, false);
    }
}
