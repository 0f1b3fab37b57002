/*
 * Shows a member directory as a paged list or a map, backed by a local MemberLocatorLRDB cache.
 * getList fills that cache through a POST to the /GetData web service, and Bind reads it back
 * ordered by the chosen sort and filtered by the search text. Paging state lives partly in shared
 * preferences (page number, sort and last fetch day under the SP_ keys) and partly in fields such
 * as currentPage, TOTAL_PAGE and position, so resetAll must run before a fresh first-page fetch. A
 * successful reply runs performResponce, which reopens the list tab and so rebinds, and may show a
 * tooltip pointing at the filter icon. The filter screen is started for result with request code
 * 500, and its result resets sort and search and refetches; row and map-marker taps set the user
 * field and open a profile or a message thread through showDetail.
 */
package com.ElneZa.MemberSuite.memberlocator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Connect.MessageDetail;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.Databases.MemberLocatorLRDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.Member.NewMemberProfile;
import com.ElneZa.MemberSuite.Member.UserProfileActivity;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.UserInfo;
import com.ElneZa.MemberSuite.supertooltips.ToolTip;
import com.ElneZa.MemberSuite.supertooltips.ToolTipRelativeLayout;
import com.ElneZa.MemberSuite.supertooltips.ToolTipView;
import com.ElneZa.MemberSuite.utility.AndroidLog;
import com.ElneZa.MemberSuite.utility.BaseConnectDetailFragment;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.DividerItemDecoration;
import com.ElneZa.MemberSuite.utility.HidingScrollListener;
import com.ElneZa.MemberSuite.utility.MapMarker;
import com.ElneZa.MemberSuite.utility.MemberInitialColor;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.SearchListner;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment driving the list, map and message tabs over the cached members; CurrentTab, a
 * base-class field, decides which branch Bind, showDetail and the adapter take.
 */
public class MemberLocator_LR extends BaseConnectDetailFragment implements View.OnClickListener {
    /**
     * Shared-preference keys: the stored sort code, the page number sent as PAGE_NUM on the next
     * request, and the day stamp written after a successful fetch.
     */
    public static final String SP_CURRENT_SORT = "currentSortByLR", SP_PAGE_NO = "downloadedMLPageNoLR", SP_MEMLOC = "memLocDayLR";
    /**
     * Static, so the total shown in the "Page x of y" label is shared by every instance of this
     * fragment; Bind sets it.
     */
    private static int totalPages;
    protected final String TAG = MemberLocator_LR.class.getSimpleName();
    /**
     * Rows last read from the cache by Bind, in display order; the section decoration and
     * isDiffSection index into it, so it must stay the list the adapter was built over.
     */
    protected ArrayList<UserInfo> memberArrayList;
    /**
     * Set just before a next-page fetch and cleared at the end of Bind; while true, Bind scrolls
     * to the first newly loaded row and a retry does not clear the cache.
     */
    protected boolean fromLoadMore;
    /**
     * True while a request started by getList is in flight; performLoadMore refuses to start
     * another until performResponce clears it.
     */
    protected boolean isLoading;
    /**
     * Set by performResponce when a reply is empty or carries ERROR_MESSAGE.
     */
    protected boolean isErrorFound;
    protected boolean shouldShowSort = true;
    /**
     * Tab indexes compared with CurrentTab and passed to OnTabClick and savePosition.
     */
    private final int ListTab = 0, MapTab = 1, MessageTab = 2;
    /**
     * Current text search; while it is non-empty, load more is disabled and the page total is
     * computed from the downloaded rows instead of TOTAL_PAGE.
     */
    private String Search = "";
    /**
     * Sort codes sent as SORT and stored under SP_CURRENT_SORT; CurrentShort is only the fallback
     * when nothing is stored yet (see getCurrentSortBy).
     */
    private int ByTitle = 0, ByCategory = 2, ByDist = 1, CurrentShort = 0;
    /**
     * showFilterToolTip allows one tooltip showing until the filter screen is opened again;
     * isFilterStarted stops the filter screen from being launched twice before its result arrives.
     */
    private boolean showFilterToolTip = true, firstTime = true, isFilterStarted = false, goToList = true;
    private boolean isPageNoNeeded = true, isTabChanged = false;
    /**
     * Tooltip layer and the tooltip last shown on it; performResponce checks the latter so a
     * second tooltip is not stacked over a visible one.
     */
    private ToolTipRelativeLayout mToolTipFrameLayout;
    private ToolTipView mBlueToolTipView;
    AbsListView.OnScrollListener srollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            if (listview != null && listview.getFirstVisiblePosition() >= 0 && !isAdapterNull()) {
                setPageText(performCalc(listview.getFirstVisiblePosition() + 1));
            }
        }
    };
    /**
     * Paging state: limit is the page size in rows (500), position the row to scroll to after a
     * rebind, msgPosition the saved message-list row, and prevTab the tab last left, read by
     * savePosition.
     */
    private int TOTAL_PAGE = 0, position = 0, totalDownloadedCount = 0, TOTAL_COUNT = 0, limit = 500, offset = 0, currentPage = 1, msgPosition = 0, prevTab = 0;
    private LinearLayout LLTab, LLMap, LLPageNo;
    private TextView txtMessage, txtPageNo;
    private ImageView imgMore;
    private UserInfo user;
    private MemberAdapter memberAdapter;
    /**
     * Callback for replies to getList calls made without a keyword; it runs when the request
     * completes, with Response holding the raw reply text.
     */
    RunnableResponse performResponce = new RunnableResponse() {
        @Override
        public void run() {
            isLoading = false;
            // A non-empty reply without ERROR_MESSAGE counts as success; the day stamp is stored
            // so later list-tab opens can rebind from the cache instead of refetching.
            if (CommonFunctions.HasValue(Response) && !Response.contains("ERROR_MESSAGE")) {
                getHomeInstance().storeCurrentDay(SP_MEMLOC);
                // TOTAL_PAGE is read from the reply text as a string, before any rebind.
                String strPage = CommonFunctions.GetFieldFromXML(Response, "TOTAL_PAGE");
                // Reopening the list tab rebinds from the cache when OnTabClick takes its rebind
                // branch, so the TOTAL_COUNT checked below then reflects the rows just stored.
                tabClick();
                // Offered only on page 1, when no tooltip is showing and showFilterToolTip is
                // still set. With a filter it needs more than 50 matches, e.g. TOTAL_COUNT 120
                // shows it and 40 does not; without a filter it needs a TOTAL_PAGE that is present
                // and not "1".
                if ((mBlueToolTipView == null || (mBlueToolTipView != null && !mBlueToolTipView.isShown())) && showFilterToolTip && getPageNo() == 1) {
                    boolean isFiltered = isFiltered();
                    if (isFiltered) {
                        if (TOTAL_COUNT > 50) {
                            showPopupTip(isFiltered);
                        }
                    } else if (CommonFunctions.HasValue(strPage) && !strPage.equals("1")) {
                        showPopupTip(isFiltered);
                    }
                }

            } else {
                // On failure the message is shown only when no rows are held; an active search
                // picks the no-result text, otherwise the no-record text.
                isErrorFound = true;
                if (memberArrayList == null || (memberArrayList != null && memberArrayList.size() == 0)) {
                    txtMessage.setVisibility(View.VISIBLE);
                    String msg = CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result") : getMessage(getContext(), "noRecord");
                    txtMessage.setText(msg);
                } else {
                    txtMessage.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Sets the base-class flag isMemberRestrictedModule at construction, before any lifecycle
     * method runs.
     */
    public MemberLocator_LR() {
        isMemberRestrictedModule = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns the ads preference off before the base onCreate runs.
        AppSharedPref.putBoolean(AppSharedPref.showAdds, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with no parent, so the layout params are set by hand to fill the parent; the
        // tab strip stays hidden, the message text size follows the tablet flag, and each view
        // creation writes one analytics row.
        super.onCreateView(inflater, container, savedInstanceState);
        ChangeFontSize = false;
        trackView(AppSharedPref.getSelectedMenu());
        View view = inflater.inflate(R.layout.member_locator_lr, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LLTab = view.findViewById(R.id.llTabEvents);
        LLTab.setVisibility(View.GONE);
        txtMessage = view.findViewById(R.id.txtMessage);
        txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, isTablet ? Constants.TabletFontSize : Constants.FontSize);
        mToolTipFrameLayout = view.findViewById(R.id.ttFrame);
        updateAnalytics();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the tooltip content, anchors it to the home screen's filter icon and shows the
     * tooltip layer. Clearing showFilterToolTip first keeps later replies from showing it again.
     * With a filter, [x] in the text is replaced by the rounded TOTAL_COUNT.
     */
    private void showPopupTip(boolean isFiltered) {
        showFilterToolTip = false;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tooltip, null);
        TextViewPlus desc = view.findViewById(R.id.txtDesc);
        String message;
        if (isFiltered) {
            String strCount = CommonFunctions.getRoundedCount(TOTAL_COUNT);
            message = getMessage(getContext(), "APP_Dir_With_Filter_Alert").replace("[x]", strCount);
        } else {
            message = getMessage(getContext(), "APP_Dir_Without_Filter_Alert");
        }
        desc.setText(message);
        desc.setTag("donotchangefont");
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.FontSize);

        TextViewPlus done = view.findViewById(R.id.txtDone);
        done.setText(getMessage(getContext(), "APP_OK"));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopupTip();
            }
        });
        // The OK label gets the brand-colored rounded background and stays enabled.
        SetBackground(true, done);

        ToolTip toolTip = new ToolTip()
                .withContentView(view)
                .withColor(getResources().getColor(android.R.color.white))
                .withAnimationType(ToolTip.AnimationType.FROM_TOP);

        // The anchor is looked up on the host activity, so the home screen must be attached with
        // its filter icon present.
        mBlueToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip, getHomeInstance().findViewById(R.id.imgFilter));
        mBlueToolTipView.setOnToolTipViewClickedListener(new ToolTipView.OnToolTipViewClickedListener() {
            @Override
            public void onToolTipViewClicked(ToolTipView toolTipView) {
                hidePopupTip();
            }
        });

        mToolTipFrameLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the tooltip and hides its layer; both may still be null before the first showing, so
     * each is checked.
     */
    private void hidePopupTip() {
        if (mBlueToolTipView != null) {
            mBlueToolTipView.remove();
        }
        if (mToolTipFrameLayout != null) {
            mToolTipFrameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public LinearLayout GetListParantView() {
        // List container for the base class, looked up in this fragment's view on each call.
        return getView().findViewById(R.id.LLListEvents);
    }

    @Override
    public void PerformListSearch(String search, boolean isOnKeyboardSearch) {
        // Only the cached rows are re-read; a text search makes no web request.
        Search = search;
        Bind();
    }

    /**
     * Tells whether the row at position starts a new category by comparing its capitalized,
     * trimmed CATEGORY with the row above, e.g. "Sales " and "Sales" count as one section. Needs
     * position of at least 1; isSection calls it only past row 0.
     */
    private boolean isDiffSection(int position) {
        String currentName = CommonFunctions.capitalizeFirstLetterOfEachWord(memberArrayList.get(position).CATEGORY).trim();
        String oldName = CommonFunctions.capitalizeFirstLetterOfEachWord(memberArrayList.get(position - 1).CATEGORY).trim();
        return !currentName.equals(oldName);
    }

    @Override
    public void performOncreate() {
        // Runs once the base class has set up recyclerView and the view; it wires decorations and
        // paging, then opens the list tab directly when the base class reports no tabs.
        recyclerView.setFastScrollEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 15f, 15f));
        // Section headers appear only while sorting by category: at row 0 and wherever the
        // category changes. Other sorts get no headers and an empty header text.
        RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(100, true, new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                return getCurrentSortBy() == ByCategory && (position == 0 || isDiffSection(position));
            }

            @Override
            public CharSequence getSectionHeader(int position) {
                return getCurrentSortBy() == ByCategory ? CommonFunctions.capitalizeFirstLetterOfEachWord(memberArrayList.get(position).CATEGORY).trim() : "";
            }
        });
        recyclerView.addItemDecoration(sectionItemDecoration);
        recyclerView.addOnScrollListener(new HidingScrollListener() {
            @Override
            public void onHide() {
            }

            @Override
            public void onShow() {
            }

            @Override
            public void loadMore() {
                super.loadMore();
                // Reaching the end of the list asks for the next page; performLoadMore does
                // nothing during a search, while a request runs, or on the last page.
                performLoadMore();
            }
        });
        goToList = true;
        LLMap = getView().findViewById(R.id.LLMap);
        LLPageNo = getView().findViewById(R.id.LLPageNo);
        imgMore = getView().findViewById(R.id.imgMore);
        // The more icon and the page label stay hidden until Bind has rows to show.
        imgMore.setVisibility(View.GONE);
        txtPageNo = getView().findViewById(R.id.txtPageNo);
        txtPageNo.setVisibility(View.GONE);
        getMessage(getContext(), "APP_HideMap_DIR");
        // With no tab strip the list tab is opened at once, which either fetches or rebinds.
        if (NoOfTabs == 0) {
            Tabclicked = true;
            OnTabClick(ListTab);
        }
        updateCount();
    }

    /**
     * Requests the next page into the cache without clearing it. The new page number goes to
     * SP_PAGE_NO before getList because getParams reads PAGE_NUM from there, e.g. page 2 of
     * TOTAL_PAGE 4 sends PAGE_NUM 3, and on page 4 nothing happens.
     */
    protected void performLoadMore() {
        if (getPageNo() < TOTAL_PAGE && !CommonFunctions.HasValue(Search) && !isLoading) {
            AndroidLog.e("Member Locator", "Load More...");
            fromLoadMore = true;
            AppSharedPref.putInt(SP_PAGE_NO, getPageNo() + 1);
            getList(false, "");
        }
    }

    @Override
    public void PerformLogout() {
        // Hides the page bar and drops the scroll hook, then deletes every cached member before
        // the base logout runs, so the next login starts from an empty cache.
        if (LLPageNo != null) {
            LLPageNo.setVisibility(View.GONE);
        }
        if (listview != null) {
            listview.ShowHideSearchBar(false);
            listview.setOnScrollListener(null);
        }
        MemberLocatorLRDB db = new MemberLocatorLRDB(getContext());
        db.deleteAllRecords();
        db.close();
        super.PerformLogout();
    }

    @Override
    public void PerformLoginLogout() {
        super.PerformLoginLogout();
    }

    @Override
    public void PerformLogin() {
        // After the base login, and only when a user ID is now present, paging is reset with the
        // search kept and page 1 is fetched into a cleared cache.
        super.PerformLogin();
        if (CommonFunctions.HasValue(GetUserID())) {
            resetAll(false);
            getList(true, "");

        }
    }

    /**
     * Launches the filter screen for result 500 at most once until onActivityResult clears
     * isFilterStarted. Any tooltip is hidden and showFilterToolTip re-armed so the next reply may
     * show it again; the "Directory" preference is set to "1" before the launch.
     */
    private void startMemberFilter() {
        hidePopupTip();
        if (!isFilterStarted) {
            isFilterStarted = true;
            showFilterToolTip = true;
            AppSharedPref.putString("Directory", "1");
            Intent intent = new Intent(getContext(), MemberFilterNew_LR.class);
            startActivityForResult(intent, 500);
        }
    }

    void tabClick() {
        // Reopens the list tab as if tapped, setting the base-class Tabclicked flag first.
        Tabclicked = true;
        OnTabClick(ListTab);
    }

    private void updateCount() {
        // Asks the home screen to show its alert count again.
        getHomeInstance().showAlertCount();
    }

    /**
     * Rebuilds the list from the cache. Outside the message tab it re-reads all cached rows in the
     * stored sort order and search, picks the scroll target, reads the totals from row 0 and
     * updates the page label. It then creates a fresh adapter and shows either the rows or an
     * empty message. Without a user ID it does nothing.
     */
    public void Bind() {
        if (!CommonFunctions.HasValue(GetUserID())) {
            return;
        }

        ChangeFontSize = false;
        try {
            isLoading = false;
            LLPageNo.setVisibility(View.GONE);
            // Any load-more footer left on the list view is removed; paging here comes from the
            // recycler's scroll listener.
            TextView footer = getView().findViewById(R.id.txtLoadMore);
            if (footer != null) {
                if (listview != null) {
                    listview.removeFooterView(footer);
                }
            }

            // In the message tab memberArrayList is not re-read; the adapter below is built over
            // the rows already held.
            if (!inMessage()) {
                MemberLocatorLRDB memberLrDB = new MemberLocatorLRDB(MosaicApplication.getInstance());
                // Sort code to column: category orders by CATEGORY, distance by DISTANCE, and
                // title or any other code passes an empty order.
                String orderBy = getCurrentSortBy() == ByCategory ? "CATEGORY" : getCurrentSortBy() == ByDist ? "DISTANCE" : "";
                memberArrayList = memberLrDB.GetList(Search, orderBy);
                memberLrDB.close();
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                // Scroll target: after load more, the first new row, e.g. with 500 rows held
                // before page 2 arrives the list scrolls to row 500; after a tab switch, the row
                // savePosition kept; otherwise the first visible row, so a plain rebind keeps the
                // place.
                if (fromLoadMore) {
                    position = totalDownloadedCount;
                } else if (!isTabChanged) {
                    position = layoutManager.findFirstVisibleItemPosition();
                }

                if (memberArrayList != null && memberArrayList.size() > 0) {
                    // totalDownloadedCount becomes the row count, so the next load more knows
                    // where its rows start.
                    totalDownloadedCount = memberArrayList.size();
                    // The page bar shows only in the list tab.
                    if (CurrentTab == ListTab && isPageNoNeeded) {
                        LLPageNo.setVisibility(View.VISIBLE);
                    }
                    // Totals travel on every row, so row 0 is read. A non-numeric TOTAL_COUNT
                    // throws, and the outer catch logs it and skips the rest of this block,
                    // including the adapter. updateCount and the flag resets below still run.
                    TOTAL_COUNT = Integer.parseInt(memberArrayList.get(0).TOTAL_COUNT);
                    // When row 0 has no TOTAL_PAGE, the previous TOTAL_PAGE is kept.
                    if (CommonFunctions.HasValue(memberArrayList.get(0).TOTAL_PAGE)) {
                        TOTAL_PAGE = Integer.parseInt(memberArrayList.get(0).TOTAL_PAGE);
                    }
                    // With a search, totalPages counts pages of matching rows, e.g. 730 matches
                    // give performCalc(730) = 2; without one it is the server's TOTAL_PAGE.
                    if (CommonFunctions.HasValue(Search)) {
                        totalPages = performCalc(totalDownloadedCount);
                    } else {
                        totalPages = TOTAL_PAGE;
                    }

                    // Before the rows are laid out none is visible yet: the label then shows the first page.
                    setPageText(performCalc(Math.max(0, layoutManager.findFirstVisibleItemPosition()) + 1));
                }
            }

            // A new adapter is made on each call; its search callback stores the text and rebinds,
            // the same path as PerformListSearch.
            memberAdapter = new MemberAdapter(getContext(), new SearchListner() {
                @Override
                public void onSearch(String searchText, boolean isClosed) {
                    MemberLocator_LR.this.Search = searchText;
                    Bind();
                }
            }, GetDrawable(R.drawable.ic_plus_new, brandcolor), GetDrawable(R.drawable.ic_comment_new, brandcolor), isOptOut(), isConnectLicenced(), Glide.with(this), memberArrayList);
            recyclerView.setAdapter(memberAdapter);
            // Empty result: outside the message tab the paging counters return to page 1. During a
            // search the no-result text shows and the adapter stays attached; without one the
            // no-record text shows and the adapter is detached.
            if (isAdapterNull()) {
                if (!inMessage()) {
                    offset = 0;
                    totalDownloadedCount = 0;
                    currentPage = 1;
                    LLPageNo.setVisibility(View.GONE);
                }
                String msg = "";
                if (CommonFunctions.HasValue(Search)) {
                    msg = getMessage(getContext(), "APP_No_Result");
                } else {
                    msg = getMessage(getContext(), "noRecord");
                    recyclerView.setAdapter(null);
                }
                txtMessage.setText(msg);
                txtMessage.setVisibility(View.VISIBLE);
                imgMore.setVisibility(View.GONE);
            } else {
                // Rows present: the scroll target chosen above is restored and the more icon
                // shown.
                recyclerView.scrollToPosition(position);
                txtMessage.setVisibility(View.GONE);
                imgMore.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        updateCount();
        // Both one-shot flags are cleared here so each affects only this rebind.
        fromLoadMore = false;
        isTabChanged = false;
    }

    // 1-based page number for the given item count (for a row, its index + 1), with a page
    // holding `limit` items
    int performCalc(int totalCount) {
        // E.g. with limit 500: 1000 gives 2, 1001 gives 3, and 0 gives 1 because a zero page is
        // raised to 1.
        int page = totalCount / limit;
        if (((totalCount % limit) != 0) || (page == 0)) {
            page = page + 1;
        }
        return page;
    }

    /**
     * Writes "Page n of totalPages" and makes currentPage follow the label; the map tab uses
     * currentPage to choose which 500 rows to plot. The label is looked up again when
     * performOncreate has not stored it yet.
     */
    void setPageText(int currentPage) {
        if (txtPageNo == null) {
            txtPageNo = getView().findViewById(R.id.txtPageNo);
        }
        txtPageNo.setText("Page " + currentPage + " of " + totalPages);
        txtPageNo.setVisibility(View.VISIBLE);
        this.currentPage = currentPage;
    }

    @Override
    public void onResume() {

        // performOptout runs before the base onResume and rebinds unless the message tab is open
        // for an opted-out user. Outside a detail view the home filter icon is then shown, filled
        // when a name filter is stored.
        performOptout();
        super.onResume();

        if (!inDetail()) {
            if (getHomeInstance() != null && getHomeInstance().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE) {
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
            }
            if (isFiltered()) {
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
            } else {
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
            }
        }
    }

    @Override
    public boolean isFiltered() {
        // A filter counts as active when the first- or last-name filter preference holds a value;
        // the title preference DupMemTitle is not checked.
        return CommonFunctions.HasValue(AppSharedPref.getString("DupMemFirstName", "")) || CommonFunctions.HasValue(AppSharedPref.getString("DupMemLastName", ""));
    }

    @Override
    public void toggleEventButtons() {
        // Same filter-icon update as onResume, then the menu button when the tab stack holds at
        // most one fragment, otherwise the back buttons.
        super.toggleEventButtons();

        if (!inDetail()) {
            if (getHomeInstance() != null && getHomeInstance().findViewById(R.id.imgFilter).getVisibility() != View.VISIBLE) {
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
            }
            if (isFiltered()) {
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter_filled_new);
            } else {
                ((ImageView) getHomeInstance().findViewById(R.id.imgFilter)).setImageResource(R.drawable.ic_filter);
            }
        }
        if (getHomeInstance().mTabStacker.getCurrentTabSize() <= 1) {
            getHomeInstance().ShowMenuButton();
        } else {
            ShowBackButtonInBoth();
        }
    }

    @Override
    public boolean performBack() {
        // In the message tab the list is rebound before the base back runs. On the map tab with
        // fewer than 3 back-stack entries the detail is closed by hand: stack cleared, list
        // container shown again, header restored (defaulting to the DIRECTORY header) and the map
        // reloaded; returning true reports the back press as handled.
        if (inDetail()) {
            if (inMessage()) {
                Bind();
                return super.performBack();
            } else if (CurrentTab == MapTab && getBackStackEntryCount() < 3) {
                ClearStack();
                HomeScreen.LLTabDetail.setVisibility(View.GONE);
                HomeScreen.LLTabList.setVisibility(View.VISIBLE);
                if (!CommonFunctions.HasValue(Header)) {
                    Header = getHeader("DIRECTORY");
                }
                setHeader(Header);
                OnTabClick(MapTab);
                return true;
            } else {
                return super.performBack();
            }
        } else {
            return super.performBack();
        }
    }

    /**
     * For an opted-out user in the message tab, the search bar and scroll hook are removed and the
     * opt-out text shows instead of rows; any other case rebinds.
     */
    private void performOptout() {
        if (isOptOut() && inMessage()) {
            listview.ShowHideSearchBar(false);
            String msg = getMessage(getContext(), "optOutForConnect");
            listview.SetNoItemMessage(msg);
            listview.setOnScrollListener(null);
        } else {
            Bind();
        }
    }

    @Override
    public void refreshPage() {
        // Base refresh first, then a rebind from the cache.
        super.refreshPage();
        Bind();
    }

    private TextView getLoadMoreFooter() {
        TextView txtLoadMore = CommonFunctions.getCoustomTextviewbold(getContext());
        txtLoadMore.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        txtLoadMore.setPadding(CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(15, getContext()), CommonFunctions.convertDpToPixel(15, getContext()));
        txtLoadMore.setGravity(Gravity.CENTER);
        txtLoadMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        txtLoadMore.setText(getMessage(getContext(), "APP_LoadMore"));
        txtLoadMore.setTextColor(brandcolor);
        txtLoadMore.setId(R.id.txtLoadMore);
        txtLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromLoadMore = true;
                AppSharedPref.putInt(SP_PAGE_NO, getPageNo() + 1);
                getList(false, "");
            }
        });
        return txtLoadMore;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Registered on the home filter icon by ShowButtons; the keyboard is hidden on any click.
        HideKeyBoard();
        if (v.getId() == R.id.imgFilter) {
            startMemberFilter();
        }
    }

    @Override
    public void onMenuClick(int id) {
        // Each sort option clears the base-class LastID before switching sort.
        super.onMenuClick(id);
        switch (id) {
            case R.id.sortbydist:
                LastID = "";
                performDistSort();
                break;
            case R.id.sortbytitle:
                LastID = "";
                performTitleSort();
                break;

            case R.id.btnCategory:
                LastID = "";
                performCategorySort();
                break;
        }
    }

    public void performDistSort() {
        // Refetches only if distance is not already the stored sort, then closes the options popup
        // when one is open.
        resetAllBeforeWSCall(ByDist, false);
        if (pwMore != null) {
            pwMore.dismiss();
        }
    }

    public void performTitleSort() {
        // Same as performDistSort, for the title sort.
        resetAllBeforeWSCall(ByTitle, false);
        if (pwMore != null) {
            pwMore.dismiss();
        }
    }

    public void performCategorySort() {
        // Same as performDistSort, for the category sort.
        resetAllBeforeWSCall(ByCategory, false);
        if (pwMore != null) {
            pwMore.dismiss();
        }
    }

    /**
     * On a sort change, CurrentShort is written before resetAll so that resetAll stores the new
     * code; page 1 is then fetched into a cleared cache. Picking the current sort again does
     * nothing.
     */
    private void resetAllBeforeWSCall(int curentShort, boolean clearSearch) {
        if (getCurrentSortBy() != curentShort) {
            CurrentShort = curentShort;
            resetAll(clearSearch);
            getList(true, "");
        }
    }

    /**
     * Returns paging to page 1 in the fields and in SP_PAGE_NO and stores CurrentShort as the
     * sort, so callers set CurrentShort first. With clearSearch the search text and the list's
     * search box are emptied too.
     */
    private void resetAll(boolean clearSearch) {
        if (clearSearch) {
            Search = "";
            if (listview != null) {
                listview.SetSearchText("");
            }
        }
        goToList = true;
        offset = 0;
        totalDownloadedCount = 0;
        TOTAL_COUNT = 0;
        currentPage = 1;
        position = 0;

        AppSharedPref.putInt(SP_PAGE_NO, 1);
        AppSharedPref.putInt(SP_CURRENT_SORT, CurrentShort);
    }

    public int getPageNo() {
        // The page number lives in preferences, so it outlives the fragment and defaults to 1.
        return AppSharedPref.getInt(SP_PAGE_NO, 1);
    }

    private int getCurrentSortBy() {
        // The stored sort wins; CurrentShort only applies when none has been stored, e.g. before
        // the first resetAll.
        return AppSharedPref.getInt(SP_CURRENT_SORT, CurrentShort);
    }

    /**
     * Offers to repeat a getList that found no network. Retry clears the cache unless a load more
     * was running, so the pages already held are kept; Id goes back in as the keyword.
     */
    private void RetryDialog(String msg, final String Id) {
        String title = getMessage(getContext(), "APP_Warning_dots");

        showAlertWithTwoButton(title, msg, getMessage(getContext(), "APP_Retry"),
                getMessage(getContext(), "APP_Cancel"), new CustomDialog.AlertTwoButtonListener() {
                    @Override
                    public void onPositiveButtonClick(Dialog dialog) {
                        dialog.dismiss();
                        getList(fromLoadMore ? false : true, CommonFunctions.HasValue(Id) ? Id : "");
                    }

                    @Override
                    public void onNegativeButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Opens the entry held in user, which a row tap or marker tap sets just before. In list or
     * map, the signed-in user's own record opens UserProfileActivity through the activity with
     * request 2014, and anyone else opens the profile fragment for that ID. In the message tab it
     * opens the message thread for USERID and refreshes the alert count.
     */
    public void showDetail() {
        hidePopupTip();
        if (!inMessage()) {
            if (GetUserID().equalsIgnoreCase(user.ID)) {
                getActivity().startActivityForResult(new Intent(getContext(), UserProfileActivity.class).putExtra("HeaderText", getMessage(getContext(), "APP_Profile")), 2014);
            } else {
                NewMemberProfile memberProfile = ClientMappingProxyClass.getMemberProfileFragment().newInstance(user.ID, user.IS_COMPANY_RECORD, "DUP_MEMBER_LOCATOR", user.MAP_PINS);
                memberProfile.Header = getMessage(getContext(), "APP_Details");
                ShowDetailView(memberProfile, memberProfile.Header);
            }

        } else {
            MessageDetail msgDetail = new MessageDetail().newInstance(user.USERID);
            msgDetail.Header = user.FULL_NAME;
            LoadDetailFragment(msgDetail);
            updateCount();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result clears isFilterStarted and reads the cached row count first, so the
        // branches below know whether the cache is empty.
        super.onActivityResult(requestCode, resultCode, data);
        firstTime = false;
        isFilterStarted = false;
        MemberLocatorLRDB memberLocatorDB = new MemberLocatorLRDB(getContext());
        int storedCount = memberLocatorDB.GetCount();
        memberLocatorDB.close();

        switch (requestCode) {
            case 2013:
            case 2014:
                // A successful profile or detail result resets paging to page 1 without refetching
                // here.
                if (resultCode == Activity.RESULT_OK) {
                    offset = 0;
                    totalDownloadedCount = 0;
                    TOTAL_COUNT = 0;
                    currentPage = 1;
                    AppSharedPref.putInt(SP_PAGE_NO, 1);
                    if (listview != null) {
                        listview.setOnScrollListener(null);
                    }
                }
                break;
        }

        // Filter result: sort returns to title and search is cleared. A fetch follows when the
        // filter was accepted or the cache is empty; a cancel with cached rows leaves the list as
        // it is, although the paging preferences are reset. One analytics row records the filter
        // state.
        if (requestCode == 500) {
            CurrentShort = ByTitle;
            resetAll(true);
            if (resultCode == Activity.RESULT_OK || (resultCode != Activity.RESULT_OK && storedCount < 1)) {
                getList(true, "");
            }
            updateAnalytics();
        } else if (storedCount < 1) {
            CurrentShort = ByTitle;
            resetAll(true);
            Bind();
        }
    }

    @Override
    public void OnTabClick(int pos) {
        switch (pos) {
            case ListTab:
                // A detail fragment on top is popped before the list shows.
                if (getBackStackEntryCount() > 0) {
                    popBackStackImmediate();
                }
                imgMore.setVisibility(View.VISIBLE);
                LLMap.setVisibility(View.GONE);

                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);

                savePosition(ListTab);
                MemberLocatorLRDB db = new MemberLocatorLRDB(getContext());
                // Without a stored day stamp the cache is emptied first, so the count below is 0.
                if (!CommonFunctions.HasValue(AppSharedPref.getString(SP_MEMLOC)))
                    db.DeleteAll();
                int count = db.GetCount();
                db.close();
                // CurrentShort is synced with the stored sort before the branches below.
                CurrentShort = getCurrentSortBy();
                // A fresh fetch happens only when the cache is empty, both stored coordinates are
                // still "0" and no fetch stored today's stamp: an empty reply is shown, not fetched
                // again. Otherwise a day change refetches, or the cache is rebound.
                if (count == 0 && AppSharedPref.getString("Memlng", "0").equals("0") && AppSharedPref.getString("Memlat", "0").equals("0")
                        && getHomeInstance().isNextDay(SP_MEMLOC)) {
                    resetAll(false);
                    getList(true, "");
                } else if (getHomeInstance().isNextDay(SP_MEMLOC)) {
                    // 3 is none of ByTitle (0), ByDist (1) or ByCategory (2). It becomes the
                    // stored sort, is sent as SORT, and makes Bind order by "". The refetch runs
                    // each new day, also when 3 is already stored.
                    CurrentShort = 3;
                    resetAll(true);
                    getList(true, "");
                } else {
                    Bind();
                }
                break;

            case MapTab:
                LLPageNo.setVisibility(View.GONE);
                imgMore.setVisibility(View.GONE);
                LLMap.setVisibility(View.VISIBLE);

                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.GONE);

                savePosition(MapTab);
                MemberLocatorLRDB memberLrDB = new MemberLocatorLRDB(getContext());
                // The map plots only the page the list label shows: offset = (currentPage - 1) ×
                // 500, e.g. page 3 plots rows 1000 to 1499 of the cached search result.
                offset = ((currentPage - 1) * limit);
                List<UserInfo> pageMembers = memberLrDB.GetListObj(Search, limit, offset);
                memberLrDB.close();
                // Any earlier map is removed before the new marker fragment loads into LLMap.
                RemoveMap();
                MapMarker mapMarker = new MapMarker();
                // A marker tap carries the member's UserInfo and opens it the same way as a row
                // tap.
                mapMarker.SetInfoClickListener(new MapMarker.InfoClickListner() {
                    @Override
                    public void onClick(Object marker) {
                        user = (UserInfo) marker;
                        showDetail();
                    }
                });
                mapMarker.setRadislist(pageMembers);
                mapMarker.Header = Header;
                LoadFragment(R.id.LLMap, mapMarker, false);
                break;

            case MessageTab:
                if (getBackStackEntryCount() > 0) {
                    popBackStackImmediate();
                }
                LLPageNo.setVisibility(View.GONE);
                imgMore.setVisibility(View.GONE);
                LLMap.setVisibility(View.GONE);
                getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
                // Search is cleared when entering the message tab; performOptout then rebinds or
                // shows the opt-out text.
                Search = "";
                listview.SetSearchText("");
                savePosition(MessageTab);
                performOptout();
                break;

        }
    }

    /**
     * Records the place in the tab being left and marks the switch. Leaving the list for message
     * or map stores its first visible row in position; leaving message for list or map stores the
     * list view's first row in msgPosition; a -1 (nothing visible) becomes 0. isTabChanged then
     * stops the next Bind from reading position again.
     */
    private void savePosition(int tab) {
        if (recyclerView != null) {
            if (tab == MessageTab && prevTab != MapTab && prevTab != MessageTab ||
                    tab == MapTab && prevTab == ListTab) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                position = layoutManager.findFirstVisibleItemPosition() >= 0 ? layoutManager.findFirstVisibleItemPosition() : 0;
            } else if ((tab == ListTab && prevTab != MapTab && prevTab != ListTab) ||
                    (tab == MapTab && prevTab == MessageTab))
                msgPosition = listview.getFirstVisiblePosition() >= 0 ? listview.getFirstVisiblePosition() : 0;
        }
        isTabChanged = true;
        prevTab = tab;
    }

    /**
     * Starts a web request for one page of members; without a network it only opens the retry
     * dialog. isClear empties the cache before the request, and the cache object goes with the
     * request with UpdateByID set. A keyword sends the reply to the base-class connectWS instead
     * of performResponce and goes out as SEARCH_ID.
     */
    public void getList(boolean isClear, String keyword) {
        if (!CommonFunctions.checkNetworkRechability(getContext())) {
            String msg = getMessage(getContext(), "internetUnavailable");
            RetryDialog(msg, keyword);
            return;
        }
        isLoading = true;
        MemberLocatorLRDB db = new MemberLocatorLRDB(getContext());
        if (isClear) {
            db.DeleteAllBeforeInsert = true;
            db.DeleteAll();
        }
        db.UpdateByID = true;
        WSResponce ws = new WSResponce(getContext());
        RunnableResponse runnableResponse = CommonFunctions.HasValue(keyword) ? connectWS : performResponce;
        WSRequest req = new WSRequest(Constants.WSUrl + "/GetData", "", runnableResponse, WSResponce.METHOD_POST);
        JSONObject params = new JSONObject();
        // Both overloads fill the same JSON object: location, sort and page fields first, then the
        // category and name filters.
        getParams(keyword, params);

        getParams(params);
        req.AddParameters("request body", getRequestBody(getSearch(keyword), params));
        req.SetUploadJsonResponce(true);
        req.SetReadResponse(true);
        req.SetdatabaseObj(db);
        ws.AddRequest(req);
        ws.Start();
    }

    /**
     * Adds an empty CATEGORY and the stored first- and last-name filters, either of which may be
     * empty.
     */
    protected void getParams(JSONObject jsonObject) {
        try {
            jsonObject.put("CATEGORY", "");
            String FirstName = AppSharedPref.getString("DupMemFirstName", "");
            String LastName = AppSharedPref.getString("DupMemLastName", "");

            jsonObject.put("FNAME", FirstName);
            jsonObject.put("LNAME", LastName);
        } catch (JSONException e) {
            AndroidLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Combines the GetActiveMembers resource string, the search text and the JSON parameters into
     * the request body.
     */
    protected String getRequestBody(String search, JSONObject jsonObject) {
        return CommonFunctions.getRequestBody(getResourceString(R.string.GetActiveMembers, this), search, jsonObject.toString());
    }

    /**
     * RADIUS -1 and coordinates "0" are fixed values and NAME is the stored title filter; SORT and
     * PAGE_NUM come from preferences, so callers write those before getList.
     */
    private void getParams(String ID, JSONObject jsonObject) {
        String Name = AppSharedPref.getString("DupMemTitle", "");
        try {
            jsonObject.put("RADIUS", "-1");
            jsonObject.put("CURRENT_LAT", "0");
            jsonObject.put("CURRENT_LONG", "0");
            jsonObject.put("NAME", Name);
            jsonObject.put("SORT", getCurrentSortBy() + "");
            jsonObject.put("PAGE_NUM", getPageNo() + "");
            jsonObject.put("SEARCH_ID", CommonFunctions.HasValue(ID) ? ID : "");
            jsonObject.put("CITY", "");
            jsonObject.put("STATE", "");
            jsonObject.put("COUNTRY", "");
            jsonObject.put("ZIP", "");
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    @Override
    public void ShowButtons() {
        getHomeInstance().findViewById(R.id.imgFilter).setVisibility(View.VISIBLE);
        getHomeInstance().findViewById(R.id.imgFilter).setOnClickListener(this);
        if (getHomeInstance().mTabStacker.getCurrentTabSize() > 1) {
            ShowBackButtonInBoth();
        } else {
            getHomeInstance().HideBackButton();
        }
        super.ShowButtons();
    }

    @Override
    public LinearLayout GetTabView() {
        return null;
    }

    public boolean inMessage() {
        return (CurrentTab == MessageTab);
    }

    private boolean isCategoryNeeded() {
        return CommonFunctions.HasValue(getMessage(getContext(), "APP_Category_ML"));
    }

    /**
     * True when there is no adapter or no row; Bind and the scroll listener use it as the empty
     * test.
     */
    private boolean isAdapterNull() {
        return !(memberAdapter != null && memberArrayList != null && memberArrayList.size() >= 1);
    }

    /**
     * Rounded 5 dp background, brand color when enabled and grey when disabled, and the view's
     * enabled state follows. setBackground needs API 16, so older versions go through
     * setBackgroundDrawable.
     */
    private void SetBackground(boolean isEnable, View button) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(isEnable ? Constants.brandcolor : Color.parseColor("#999999"));

        shape.setCornerRadius(CommonFunctions.convertDpToPixel(5, getContext()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            button.setBackground(shape);
        else
            button.setBackgroundDrawable(shape);
        button.setEnabled(isEnable);
    }

    /**
     * Chooses the connect control for one row. Both controls are hidden first because rows are
     * recycled, and nothing shows when CONNECT_ID is 0. For a contact or a request-based
     * connection, CONNECT_ICON_COLOR 1 shows a Message button that opens the thread, 2 the Pending
     * label, and 3 a Connect button that sends a request; other members get the Message label and
     * icon.
     */
    public void setConnectIcon(MaterialButton btnConnect, UserInfo userInfo, TextView txtPending, int position, Drawable sendConnectionRequestDrawable, Drawable sendMessageDrawable) {
        btnConnect.setVisibility(View.GONE);
        txtPending.setVisibility(View.GONE);
        if (userInfo.CONNECT_ID != 0) {
            if ((userInfo.IS_MYCONTACT) || userInfo.cCONNECT_THRO_REQUEST) {
                if (userInfo.CONNECT_ICON_COLOR == 1) {
                    btnConnect.setVisibility(View.VISIBLE);
                    btnConnect.setText(getMessage(getContext(), "APP_Message"));
                    btnConnect.setBackgroundColor(Color.WHITE);
                    btnConnect.setIcon(sendMessageDrawable);
                    btnConnect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The display name joins whichever name parts exist, e.g. only
                            // LAST_NAME gives " Lee" with a leading space.
                            String name = "";
                            if (CommonFunctions.HasValue(userInfo.FIRST_NAME))
                                name = userInfo.FIRST_NAME;
                            if (CommonFunctions.HasValue(userInfo.LAST_NAME))
                                name += " " + userInfo.LAST_NAME;
                            // Without an ID a null detail is passed on.
                            MessageDetail detail = CommonFunctions.HasValue(userInfo.ID) ? new MessageDetail().newInstance(userInfo.ID) : null;
                            ShowDetailView(detail, name);
                        }
                    });

                } else if (userInfo.CONNECT_ICON_COLOR == 2) {
                    txtPending.setVisibility(View.VISIBLE);
                    txtPending.setText(HomeScreen.getMessage(getContext(), "APP_Pending"));
                } else if (userInfo.CONNECT_ICON_COLOR == 3) {
                    btnConnect.setVisibility(View.VISIBLE);
                    btnConnect.setText(getMessage(getContext(), "APP_Connect"));
                    btnConnect.setBackgroundColor(Color.WHITE);
                    btnConnect.setIcon(sendConnectionRequestDrawable);
                    btnConnect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendConnectRequest(userInfo.ID);
                        }
                    });
                }
            } else {
                btnConnect.setVisibility(View.VISIBLE);
                btnConnect.setText(getMessage(getContext(), "APP_Message"));
                btnConnect.setIcon(sendMessageDrawable);
                btnConnect.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Search text for the request body; this class always sends an empty one.
     */
    protected String getSearch(String ID) {
        return "";
    }

    @Override
    public void SetListView() {
        super.SetListView();
        recyclerView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected boolean isAddRecyclerView() {
        return true;
    }

    @Override
    protected boolean isThisDuplicateDirectory() {
        return true;
    }

    /**
     * Joins the name filters as "FIRST_NAME=a,LAST_NAME=b"; an empty part is left out, and with no
     * filter the result is "".
     */
    protected String getSearchParams() {
        String OptionSearch = "";
        String FName = AppSharedPref.getString("DupMemFirstName", "");
        String LName = AppSharedPref.getString("DupMemLastName", "");

        if (CommonFunctions.HasValue(FName)) {
            if (!CommonFunctions.HasValue(OptionSearch)) {
                OptionSearch = "FIRST_NAME=" + FName;
            } else {
                OptionSearch += ",FIRST_NAME=" + FName;
            }
        }

        if (CommonFunctions.HasValue(LName)) {
            if (!CommonFunctions.HasValue(OptionSearch)) {
                OptionSearch = "LAST_NAME=" + LName;
            } else {
                OptionSearch += ",LAST_NAME=" + LName;
            }
        }

        return OptionSearch;
    }

    /**
     * Maps categories 1 to 9 to drawables m1 to m9; any other value returns 0.
     */
    public int getCategoryIcon(int cat) {
        int resourceId = 0;
        switch (cat) {
            case 1:
                resourceId = R.drawable.m1;
                break;
            case 2:
                resourceId = R.drawable.m2;
                break;
            case 3:
                resourceId = R.drawable.m3;
                break;
            case 4:
                resourceId = R.drawable.m4;
                break;
            case 5:
                resourceId = R.drawable.m5;
                break;
            case 6:
                resourceId = R.drawable.m6;
                break;
            case 7:
                resourceId = R.drawable.m7;
                break;
            case 8:
                resourceId = R.drawable.m8;
                break;
            case 9:
                resourceId = R.drawable.m9;
                break;
        }
        return resourceId;
    }

    @Override
    public void updateAnalytics() {
        String selectedText = "";
        String searchFor = "";
        String searchGroup = isFiltered() ? "FILTER" : "CLICK";
        if (isFiltered()) {
            selectedText = getSearchParams();
            selectedText = selectedText.replaceAll("%", "");
        }
        AnalyticsDB analyticsDB = new AnalyticsDB(getContext());
        analyticsDB.InsertAnalytics(Module, "", "", "", searchGroup, "", CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss"), "", CommonFunctions.HasValue(Constants.selected_source) ? Constants.selected_source : "", selectedText, searchFor, Header);
        analyticsDB.close();
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        super.onTabFragmentPresented(reason);
        if (reason == TabStacker.PresentReason.BACK) {
            getHomeInstance().showBottomNavigation();
            toggleEventButtons();
            setHeader(Header);
        }
    }

    private String getDistanceHeader(int distance) {
        if (distance <= 10) {
            return "0 - 10 miles";
        } else if (distance <= 20) {
            return "11 - 20 miles";
        } else if (distance <= 30) {
            return "21 - 30 miles";
        } else if (distance <= 40) {
            return "31 - 40 miles";
        } else if (distance <= 50) {
            return "41 - 50 miles";
        } else if (distance <= 60) {
            return "51 - 60 miles";
        } else if (distance <= 70) {
            return "61 - 70 miles";
        } else if (distance <= 80) {
            return "71 - 80 miles";
        } else if (distance <= 90) {
            return "81 - 90 miles";
        } else if (distance <= 100) {
            return "91 - 100 miles";
        }
        return "";
    }

    /**
     * Adapter over the list Bind passes in; every position uses the item_directory row.
     */
    private class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyViewHolder> implements SectionIndexer {
        private Context mContext;
        private SearchListner searchListner;
        private ArrayList<UserInfo> userInfoArrayList;
        private AlphabetIndexer mAlphabetIndexer;
        private boolean isOptOut, isConnectLicenced;
        private Drawable sendConnectionRequestDrawable, sendMessageDrawable;
        private RequestManager glideRequestManager;

        /**
         * Icons and the opt-out and licence flags are captured when Bind builds the adapter, so a
         * change to them shows only after the next rebind.
         */
        public MemberAdapter(Context mContext, SearchListner searchListner, Drawable sendConnectionRequestDrawable, Drawable sendMessageDrawable, boolean isOptOut, boolean isConnectLicenced, RequestManager glideRequestManager,
                             ArrayList<UserInfo> userInfoArrayList) {
            this.mContext = mContext;
            this.searchListner = searchListner;
            this.userInfoArrayList = userInfoArrayList;
            this.isOptOut = isOptOut;
            this.isConnectLicenced = isConnectLicenced;
            this.sendConnectionRequestDrawable = sendConnectionRequestDrawable;
            this.sendMessageDrawable = sendMessageDrawable;
            this.glideRequestManager = glideRequestManager;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_directory, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            UserInfo userInfo = userInfoArrayList.get(position);

            holder.txtName.setText(userInfo.FULL_NAME);

            holder.imgUser.setVisibility(View.GONE);
            holder.txtUser.setVisibility(View.GONE);
            // Company records show their picture unless it is missing or the generic
            // no-image-person.png, in which case the default company icon shows.
            if (userInfo.IS_COMPANY_RECORD) {
                holder.imgUser.setVisibility(View.VISIBLE);
                if (CommonFunctions.HasValue(userInfo.cPICTURE)) {
                    if (!userInfo.cPICTURE.endsWith("/no-image-person.png")) {
                        glideRequestManager.load(userInfo.cPICTURE).into(holder.imgUser);
                    } else {
                        glideRequestManager.load(R.drawable.ic_company_default).into(holder.imgUser);
                    }
                } else {
                    glideRequestManager.load(R.drawable.ic_company_default).into(holder.imgUser);
                }
            } else {
                // People get their initials on a color picked from those initials, or their photo
                // cropped to a circle with a default placeholder.
                if (userInfo.IS_SHOW_INITIAL_CHARACTER_NAME) {
                    holder.txtUser.setVisibility(View.VISIBLE);
                    holder.txtUser.setBackgroundTintList(ColorStateList.valueOf(MemberInitialColor.getColor(userInfo.INITIAL_CHARACTER_NAME)));
                    holder.txtUser.setText(userInfo.INITIAL_CHARACTER_NAME);
                } else {
                    holder.imgUser.setVisibility(View.VISIBLE);
                    glideRequestManager.load(userInfo.cPICTURE).placeholder(R.drawable.ic_default_member).circleCrop().into(holder.imgUser);
                }
            }

            // The connect control is updated only outside the message tab, for users who have not
            // opted out and hold a Connect licence.
            if (!inMessage() && !isOptOut && isConnectLicenced) {
                setConnectIcon(holder.btnStatus, userInfo, holder.txtPending, position, sendConnectionRequestDrawable, sendMessageDrawable);
            }
            setTextOrHide(holder.txtAddress, userInfo.LIST_LINE_2, inMessage());

            // The row keeps its UserInfo as a tag; a tap copies it into the fragment's user field
            // and opens the detail.
            holder.rowView.setTag(userInfo);
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user = (UserInfo) v.getTag();
                    showDetail();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives 0 rows.
            return userInfoArrayList != null && userInfoArrayList.size() > 0 ? userInfoArrayList.size() : 0;
        }

        @Override
        public Object[] getSections() {
            return mAlphabetIndexer == null ? null : mAlphabetIndexer.getSections();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            return mAlphabetIndexer == null ? 0 : mAlphabetIndexer.getSectionForPosition(position);
        }

        private class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
            private EditText et_search;
            private ImageView imgClose, imgSearch;
            private boolean isSearched = false;

            public SearchHeaderViewHolder(View itemView) {
                super(itemView);

                et_search = itemView.findViewById(R.id.et_search);
                imgClose = itemView.findViewById(R.id.imgClose);
                imgSearch = itemView.findViewById(R.id.imgSearch);
                if (CommonFunctions.HasValue(Search)) {
                    et_search.setText(Search);
                    imgClose.setVisibility(View.VISIBLE);
                } else {
                    imgClose.setVisibility(View.GONE);
                }
                imgSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PerformSearch();
                    }
                });
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isSearched = false;
                        et_search.setText("");
                        if (searchListner != null) {
                            searchListner.onSearch(et_search.getText().toString(), true);
                        }
                    }
                });
                et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE ||
                                actionId == EditorInfo.IME_ACTION_GO) {
                            PerformSearch();
                            return true;
                        }
                        return false;
                    }
                });
                et_search.setHint(MainDB.getMessage(mContext, "APP_Search"));

                et_search.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.toString().length() == 1) {
                            imgClose.setVisibility(View.VISIBLE);
                        } else if (s.toString().length() == 0) {
                            if (!isSearched) {
                                imgClose.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            void HideKeyBord() {
                try {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                        imm.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    et_search.clearFocus();
                    imgClose.requestFocus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            void PerformSearch() {

                isSearched = true;

                if (CommonFunctions.HasValue(et_search.getText().toString())) {
                    HideKeyBord();
                    if (searchListner != null)
                        searchListner.onSearch(et_search.getText().toString().trim(), false);
                } else {
                    Toast.makeText(mContext, MainDB.getMessage(mContext, "enterSomething"), Toast.LENGTH_SHORT).show();
                }
                HideKeyBord();
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtName, txtAddress, txtPending;
            public View rowView;
            private LinearLayout llFrame;

            private MaterialButton btnStatus;

            private ImageView imgUser;
            public TextView txtUser;

            /**
             * Looks up the row views once per holder so binding does not search the layout again.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                this.rowView = itemView;
                llFrame = rowView.findViewById(R.id.llFrame);
                btnStatus = itemView.findViewById(R.id.btnStatus);
                txtName = rowView.findViewById(R.id.txtTitle);
                txtAddress = rowView.findViewById(R.id.txtAddress);
                txtPending = rowView.findViewById(R.id.txtPending);


                imgUser = rowView.findViewById(R.id.imgUser);
                txtUser = rowView.findViewById(R.id.txtUser);
            }
        }
    }
}
