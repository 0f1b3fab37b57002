/*
 * Shows an event's live-stream sessions as a list grouped under time headers, filtered either by
 * one date picked from a horizontal chip row or by a term typed into the home activity's shared
 * search bar. loadSessionDates fills sessionDates and settles selectedDateIndex. RebindData then
 * queries sessions for that date, or for Search, which overrides the date, and feeds the adapter,
 * the section decoration and the empty-message view. performOncreate, PerformListSearch, chip taps
 * and goNxt re-run this pair or RebindData alone, so dates must be loaded before RebindData
 * indexes them. Tapping a session opens its virtual URL in a web view.
 */
package com.ElneZa.MemberSuite.Events;

import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ElneZa.MemberSuite.Adapter.SessionLiveStreamingAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.TabStacker.TabStacker;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapHelper;
import com.ElneZa.MemberSuite.gravitysnaphelper.GravitySnapRecyclerView;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.CustomChip;
import com.ElneZa.MemberSuite.utility.MySwipeRefreshLayout;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EventSessionLiveStreamList extends BaseEventDetailFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SessionLiveStreamingAdapter.OnLiveStreamSessionClickListner {
    private TextViewPlus txtMessage;
    private TextViewPlus imgCancel;
    private LinearLayout llHeader;
    private LinearLayout LLSearch;
    private ImageView imgSearch;
    private View LLHeader;
    private ImageView imgSearchBar;

    /**
     * True when the adapter held no sessions after the last RebindData; it disables
     * pull-to-refresh and picks the empty-list message.
     */
    private boolean ShowError;

    /**
     * An index into sessionDates. It is -1 until a default date has been picked, and
     * loadSessionDates picks one only while it is -1.
     */
    int selectedDateIndex = -1;
    /**
     * Horizontal chip row of session dates, hidden while a search is active and shown again by
     * loadSessionDates.
     */
    protected GravitySnapRecyclerView recyclerViewDate;
    private List<Date> sessionDates = new ArrayList<>();
    protected DateSelectAdapter dateSelectAdapter;
    MySwipeRefreshLayout swipeContainer;
    protected SessionLiveStreamingAdapter liveStreamingAdapter;
    /**
     * Reused list that RebindData clears and refills in place; getSectionName reads it by
     * position, so headers follow the rows currently loaded.
     */
    protected ArrayList<EventSessions> sessionsArrayList = new ArrayList<>();
    private TextViewPlus txtCancelSearch;
    private EditText et_search;
    /**
     * Kept so onTabFragmentPresented can reattach the same handler to the shared EditText, and so
     * the bar's magnifier can call it directly.
     */
    private TextView.OnEditorActionListener searchAction;
    /**
     * Header text shared by every row during a search; loaded once in onViewCreated.
     */
    private String APP_Search_Result;

    /**
     * Draws a header above each row that isListSection marks as a new section, using
     * getSectionName for its text.
     */
    RecyclerSectionItemDecoration sectionItemDecoration = new RecyclerSectionItemDecoration(100, true, new RecyclerSectionItemDecoration.SectionCallback() {
        @Override
        public boolean isSection(int position) {
            return isListSection(position);
        }

        @Override
        public CharSequence getSectionHeader(int position) {
            return getSectionName(position);
        }
    });

    /**
     * Stores the title under "header" in this instance's arguments and returns the same instance,
     * so it is called on a freshly built fragment rather than creating one.
     */
    public EventSessionLiveStreamList newinstance(String headerTitle) {
        Bundle args = new Bundle();
        args.putString("header", headerTitle);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's returned view is not used; this method returns its own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        AppSharedPref.putBoolean(AppSharedPref.showAdds, true);
        Module = "EVENT";
        trackView("Event-Sessions-Live-Stream - " + GetEventCode());
        SubModule = "SESSION";
        // Inflated without a parent, so the root's layout params are replaced by MATCH_PARENT on
        // both axes on the next line.
        View view = inflater.inflate(R.layout.fragment_live_stream_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        llHeader = view.findViewById(R.id.llHeader);
        ChangeFontSize = false;
        // The search icon, search bar and cancel text belong to the home activity, not this
        // layout. Their listeners are replaced here whenever this fragment builds its view, and
        // again whenever it is presented (onTabFragmentPresented).
        imgSearch = getHomeInstance().findViewById(R.id.imgSearch);
        txtCancelSearch = getHomeInstance().findViewById(R.id.txtCancelSearch);
        LLSearch = getHomeInstance().findViewById(R.id.LLSearch);
        imgMenu = getHomeInstance().findViewById(R.id.imgMenu);

        imgSearch.setOnClickListener(this);

        txtCancelSearch.setText(getMessage(getContext(), "APP_Cancel"));
        txtCancelSearch.setOnClickListener(this);

        ((RelativeLayout.LayoutParams) LLSearch.getLayoutParams()).width = ViewGroup.LayoutParams.MATCH_PARENT;
        ((RelativeLayout.LayoutParams) LLSearch.getLayoutParams()).setMargins(CommonFunctions.convertDpToPixel(10.0f, getContext()), 0, CommonFunctions.convertDpToPixel(10.0f, getContext()), 0);
        LLSearch.setLayoutParams(LLSearch.getLayoutParams());
        LinearLayout LLSearchBar = LLSearch.findViewById(R.id.LLSearchBar);

        // mutate gives this view its own drawable state, so painting it white does not recolour
        // other views sharing the same background.
        GradientDrawable drawable = (GradientDrawable) LLSearchBar.getBackground().mutate();
        drawable.setColor(Color.WHITE);
        ViewCompat.setBackground(LLSearchBar, drawable);

        et_search = LLSearch.findViewById(R.id.et_search);

        et_search.setTextColor(Color.BLACK);
        et_search.setHintTextColor(ContextCompat.getColor(getContext(), R.color.search_hint_color));
        et_search.setOnEditorActionListener(searchAction = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Search, Done and Go all count as submit. An empty field shows a toast; a
                // non-empty one re-runs the search only when the trimmed text differs from Search,
                // so submitting "fire " while Search is "fire" does nothing. These keys return
                // true so the editor does not handle them further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    if (CommonFunctions.HasValue(et_search.getText().toString())) {
                        HideKeyBoard();
                        if (!Search.equalsIgnoreCase(et_search.getText().toString().trim())) {
                            Search = et_search.getText().toString().trim();
                            PerformListSearch(Search, false);

                        }
                    } else {
                        Toast.makeText(getContext(), MainDB.getMessage(getContext(), "enterSomething"), Toast.LENGTH_SHORT).show();
                    }
                    HideKeyBoard();
                    return true;
                }
                return false;
            }
        });
        et_search.setHint(MainDB.getMessage(getContext(), "APP_Search"));
        et_search.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        imgSearchBar = LLSearch.findViewById(R.id.imgSearchBar);
        imgSearchBar.setOnClickListener(this);

        recyclerViewDate = view.findViewById(R.id.recyclerViewDate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDate.setLayoutManager(layoutManager);
        recyclerViewDate.setItemAnimator(new DefaultItemAnimator());
        // The snap helper centres the chip it snaps to instead of aligning it to the padding.
        GravitySnapHelper snapHelper = recyclerViewDate.getSnapHelper();
        snapHelper.setSnapToPadding(false);
        snapHelper.setGravity(Gravity.CENTER, true);
        dateSelectAdapter = new DateSelectAdapter();
        recyclerViewDate.setAdapter(dateSelectAdapter);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(this);
        swipeContainer.setColorSchemeColors(brandcolor);
        txtMessage = view.findViewById(R.id.txtMessage);

        // The fragment starts with the bar hidden and only the header search icon shown.
        showSearchBar(false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        APP_Search_Result = getMessage(MosaicApplication.getInstance(), "APP_Search_Result");
        super.onViewCreated(view, savedInstanceState);

        setHeader(Header);
    }

    @Override
    public void performOncreate() {
        super.performOncreate();
        ChangeFontSize = false;
        // Dates come first because RebindData reads sessionDates at selectedDateIndex.
        loadSessionDates();
        RebindData();
    }

    @Override
    public void PerformListSearch(String Search, boolean fromClose) {
        this.Search = Search;
        // Clearing the search reloads dates, which shows the chip row again, and rebinds on the
        // selected date; a non-empty term hides the row and rebinds on Search alone. The parent's
        // handling runs last.
        if (!CommonFunctions.HasValue(Search)) {
            loadSessionDates();
            RebindData();
        } else {
            recyclerViewDate.setVisibility(View.GONE);
            RebindData();
        }
        super.PerformListSearch(Search, fromClose);
    }

    void loadSessionDates() {
        EventSessionDB eventSessionDB = new EventSessionDB(getContext());
        sessionDates = eventSessionDB.FetchAllDatesForLiveStream();
        eventSessionDB.close();
        // A default is chosen only on the first load with dates: the first date whose
        // CommonFunctions.daysBetween from now is not negative, or index 0 if none is. With
        // results -2, 0, 3 the index becomes 1. Later reloads keep the user's choice.
        if (sessionDates.size() > 0 && selectedDateIndex == -1) {
            selectedDateIndex = 0;
            int i = 0;

            for (Date d : sessionDates) {
                if (CommonFunctions.daysBetween(new Date(), d) >= 0) {
                    selectedDateIndex = i;
                    break;
                }
                i++;
            }
        }


        // Undoes the hide applied when a search started.
        recyclerViewDate.setVisibility(View.VISIBLE);

        // Clamps the index when the date list has shrunk: index 4 with 3 dates becomes 2. With no
        // dates it becomes min(x, -1) = -1, which RebindData avoids by checking isEmpty before
        // indexing.
        selectedDateIndex = Math.min(selectedDateIndex, sessionDates.size() - 1);

        dateSelectAdapter.notifyDataSetChanged();
        recyclerViewDate.scrollToPosition(selectedDateIndex);
    }


    private void RebindData() {

        EventSessionDB eventSessionDB = new EventSessionDB(getContext());
        // With a search term, or with no dates, the date filter is empty and the query relies on
        // Search; otherwise the selected date is passed in yyyy-MM-dd form.
        String selectedDate = sessionDates.isEmpty() || CommonFunctions.HasValue(Search) ? "" : CommonFunctions.convertDateToString("yyyy-MM-dd", sessionDates.get(selectedDateIndex));
        Cursor cursor = eventSessionDB.getLiveStreamSession(Search, selectedDate);

        sessionsArrayList.clear();

        // A null or empty cursor leaves the list empty. cursorToSession already fills the
        // virtual-session columns; the lines below read them again.
        if (cursor != null && cursor.moveToFirst()) {
            do {

                EventSessions session = EventSessionDB.cursorToSession(cursor, EventSessionDB.ReadForList);

                session.VIRTUAL_URL = MainDB.getString(cursor, "VIRTUAL_URL");
                session.VIRTUAL_URL_SOURCE = MainDB.getString(cursor, "VIRTUAL_URL_SOURCE");
                session.IS_VIRTUAL = MainDB.getBoolean(cursor, "IS_VIRTUAL");

                sessionsArrayList.add(session);

            } while (cursor.moveToNext());

        }
        eventSessionDB.cursorDeactivate(cursor);
        eventSessionDB.close();
        recyclerView.setIndexBarVisibility(false);
        // The existing adapter is reused only if it exists and recyclerView still has an adapter
        // set; otherwise a new one is built on sessionsArrayList and attached.
        if (liveStreamingAdapter != null && recyclerView.getAdapter() != null) {
            liveStreamingAdapter.update(sessionsArrayList);
            liveStreamingAdapter.notifyDataSetChanged();
        } else {
            liveStreamingAdapter = new SessionLiveStreamingAdapter(sessionsArrayList, this, brandcolor);
            recyclerView.setAdapter(liveStreamingAdapter);
        }

        sectionItemDecoration.setPaddingBottom((int) CommonFunctions.dp2px(Resources.getSystem(), 5));
        // Removing before adding keeps a single copy of the decoration, since RebindData runs many
        // times on the same recyclerView.
        recyclerView.removeItemDecoration(sectionItemDecoration);
        recyclerView.addItemDecoration(sectionItemDecoration);


        // With no rows the message is APP_No_Result during a search and noSession otherwise; with
        // rows an empty string clears it.
        ShowError = liveStreamingAdapter.getItemCount() == 0;

        swipeContainer.setEnabled(!ShowError);

        if (ShowError) {
            String noDataMsg = CommonFunctions.HasValue(Search) ? getMessage(getContext(), "APP_No_Result") : getMessage(getContext(), "noSession");
            recyclerView.SetNoItemMessage(noDataMsg, txtMessage);
        } else {
            recyclerView.SetNoItemMessage("", txtMessage);
        }
    }

    /**
     * Row 0 always opens a section; a later row opens one when its name differs from the row
     * above. Start times 09:00, 09:00, 10:30 give headers at rows 0 and 2, while a search gives a
     * single header at row 0.
     */
    private boolean isListSection(int position) {
        return position == 0
                || !getSectionName(position).equals(getSectionName(position - 1));
    }

    /**
     * Outside a search the name is the session's start time in HH:mm or hh:mma, chosen by
     * is24HourFormat and formatted in the setLocale locale; during a search it is
     * APP_Search_Result. An out-of-range position, an empty name or "000" becomes "#", so position
     * - 1 from row 0 is handled.
     */
    private String getSectionName(int position) {

        String sectionName = "";

        if (position < sessionsArrayList.size() && position >= 0) {
            EventSessions session = sessionsArrayList.get(position);
            if (!CommonFunctions.HasValue(Search)) {
                String format = is24HourFormat() ? "HH:mm" : "hh:mma";
                SimpleDateFormat dateFormat = new SimpleDateFormat(format, setLocale());
                sectionName = dateFormat.format(session.BEGIN_DATE_TIME);
            } else {
                sectionName = APP_Search_Result;
            }

        }

        if (sectionName.equals("000") || !CommonFunctions.HasValue(sectionName)) {
            sectionName = "#";
        }

        return sectionName;
    }

    @Override
    protected boolean isAddRecyclerView() {
        return true;
    }

    @Override
    public LinearLayout GetListParantView() {
        // Needs this fragment's view to exist, since it searches the LLlist container inside it.
        return getView().findViewById(R.id.LLlist);
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click, whichever control was tapped.
        HideKeyBoard();
        switch (v.getId()) {
            case R.id.txtCancelSearch: {
                showSearchBar(false);
                et_search.setText("");
                // Search is reset and the list rebuilt only when a search was active; with
                // fromClose true, PerformListSearch then reloads dates and shows the chip row.
                if (CommonFunctions.HasValue(Search)) {
                    HideKeyBoard();
                    Search = "";
                    PerformListSearch(Search, true);
                }
                break;
            }

            case R.id.imgSearchBar:
                // the bar's magnifier searches as the keyboard's search key does
                searchAction.onEditorAction(et_search, EditorInfo.IME_ACTION_SEARCH, null);
                break;

            case R.id.imgSearch: {
                showSearchBar(true);
                // The reopened bar is prefilled with the active term, which is empty when no
                // search is running.
                et_search.setText(Search);
                break;
            }
        }
    }

    @Override
    public void onTabFragmentPresented(TabStacker.PresentReason reason) {
        imgSearch.setOnClickListener(this);
        imgSearchBar.setOnClickListener(this);
        txtCancelSearch.setOnClickListener(this);
        et_search.setOnEditorActionListener(searchAction);
        super.onTabFragmentPresented(reason);
    }

    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Acts only while this fragment is on top of the tab stack: with the bar hidden and no
        // search running it shows the header icon; otherwise it keeps the bar open, so an active
        // search stays visible.
        if (getHomeInstance().mTabStacker.getCurrentTopFragment() instanceof EventSessionLiveStreamList) {
            if (LLSearch.getVisibility() == View.GONE && !CommonFunctions.HasValue(Search)) {
                showSearchOption();
            } else {
                showSearchBar(true);
            }
        }
    }

    private void showSearchOption() {
        imgSearch.setVisibility(View.VISIBLE);
        imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
    }

    /**
     * Showing hides the back button and header icon and tints the bar's magnifier; hiding restores
     * the white header icon and shows the menu button when the current tab name is empty, the back
     * button otherwise.
     */
    private void showSearchBar(boolean show) {
        if (show) {
            LLSearch.setVisibility(View.VISIBLE);
            txtCancelSearch.setVisibility(View.VISIBLE);
            imgSearchBar.setVisibility(View.VISIBLE);
            imgSearchBar.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(R.color.btn_option_2)).mutate());
            getHomeInstance().HideBackButton();
            imgSearch.setVisibility(View.GONE);
        } else {
            LLSearch.setVisibility(View.GONE);
            txtCancelSearch.setVisibility(View.GONE);
            imgSearchBar.setVisibility(View.GONE);
            imgSearch.setImageDrawable(GetDrawable(R.drawable.ic_search, getResources().getColor(android.R.color.white)).mutate());
            if(getHomeInstance().mTabStacker.getCurrentTabName().equalsIgnoreCase("")) {
                getHomeInstance().ShowMenuButton();
            } else {
                getHomeInstance().ShowBackButton();
            }
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goNxt() {
        // Stops the refresh spinner started in onRefresh, then reloads dates and sessions.
        super.goNxt();
        swipeContainer.setRefreshing(false);
        performOncreate();
    }

    @Override
    public void onRefresh() {
        swipeContainer.setRefreshing(true);
        // The spinner is set here and stopped in goNxt, where the list is also reloaded.
        GetInfo(getContext(), true);
    }

    @Override
    public void onSessionClick(EventSessions eventSession) {
        // Sessions without a virtual URL ignore taps.
        if (CommonFunctions.HasValue(eventSession.VIRTUAL_URL))
            openURLInWebView(eventSession.VIRTUAL_URL);
    }

    /**
     * Takes its row count and chip text from sessionDates and its checked state from
     * selectedDateIndex, so notifyDataSetChanged after either changes keeps the chips in step.
     */
    private class DateSelectAdapter extends RecyclerView.Adapter<DateSelectAdapter.DateSelectHolder> {
        @NonNull
        @Override
        public DateSelectAdapter.DateSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DateSelectHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_date, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DateSelectAdapter.DateSelectHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return sessionDates.size();
        }

        private class DateSelectHolder extends RecyclerView.ViewHolder {
            CustomChip customChip;

            public DateSelectHolder(@NonNull View itemView) {
                super(itemView);
                customChip = itemView.findViewById(R.id.chip_date);
            }

            void bind(int pos) {
                // Dates are shown in the setLocale locale; the checked state is set before
                // setChipDrawable, which reads it to choose the stroke width.
                SimpleDateFormat format = new SimpleDateFormat("EEE, MMMM dd", setLocale());
                customChip.setText(format.format(sessionDates.get(pos)));
                customChip.setChecked(selectedDateIndex == pos);
                setChipDrawable(customChip);
                customChip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already selected chip re-checks it, so one date always stays
                        // selected. Another chip moves selectedDateIndex, redraws every chip, scrolls to it
                        // and reloads that date's sessions.
                        if (selectedDateIndex == pos) {
                            customChip.setChecked(true);
                        } else {
                            selectedDateIndex = pos;
                            notifyDataSetChanged();
                            recyclerViewDate.scrollToPosition(pos);
                            selectSessionBydate();
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears LastID and detail, then reloads sessions for the newly selected date without
     * reloading the date list.
     */
    private void selectSessionBydate() {
        LastID = "";
        detail = null;
        RebindData();
    }

    /**
     * Background and stroke colours come from checked-state colour lists, but the stroke width is
     * fixed at bind time from isChecked: 0dp when checked, 1dp otherwise, so it changes only when
     * the row is rebound.
     */
    private void setChipDrawable(Chip chip) {
        ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
        chipDrawable.setChipBackgroundColor(CommonFunctions.getColorStateListChecked(brandcolor, Color.WHITE));
        if (chip.isChecked()) {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_0);
        } else {
            chipDrawable.setChipStrokeWidthResource(R.dimen.dp_1);
        }
        chipDrawable.setChipStrokeColor(CommonFunctions.getColorStateListChecked(Color.TRANSPARENT, Color.parseColor("#1e000000")));
    }
}
