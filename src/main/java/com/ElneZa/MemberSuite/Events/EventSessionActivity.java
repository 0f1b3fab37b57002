/*
 * Reads every session of the current event from EventSessionDB into a list and shows it through
 * SessionLiveStreamingAdapter, with a day header wherever a row's day differs from the row above.
 * The fragment inflates its layout in onCreateView and fills the list in performOncreate. The same
 * sessions list feeds both the adapter and the dayHeaders decoration, so the decoration's
 * positions match the rows shown. Every day label comes from getDay, which formats the session's
 * begin time.
 */
package com.ElneZa.MemberSuite.Events;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.Adapter.SessionLiveStreamingAdapter;
import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.EventSessionDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.RecyclerSectionItemDecoration;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The sessions of the event (title, time), grouped under a header per day. Despite its name it
 * is a fragment. Header is applied after onCreateView, so a subclass may still change it there;
 * fromTrackModule/trackTitle are set when it is opened from a track.
 */
public class EventSessionActivity extends BaseEventDetailFragment {
    public boolean fromTrackModule = false;
    public String trackTitle = "";
    private TextViewPlus txtMessage;
    private final ArrayList<EventSessions> sessions = new ArrayList<EventSessions>();

    /**
     * Built once per fragment and reused across reloads. Its callbacks read sessions by adapter
     * position.
     */
    private final RecyclerSectionItemDecoration dayHeaders = new RecyclerSectionItemDecoration(100, true, new RecyclerSectionItemDecoration.SectionCallback() {
        @Override
        public boolean isSection(int position) {
            // Only neighbouring rows are compared, so a day gets one header only when its sessions
            // are adjacent. For example, days Mon, Mon, Tue put headers at positions 0 and 2.
            return position == 0 || !getDay(position).equals(getDay(position - 1));
        }

        @Override
        public CharSequence getSectionHeader(int position) {
            return getDay(position);
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Module = "EVENT";
        SubModule = "SESSION";
        trackView("Event-Sessions - " + GetEventCode());
        // Inflated with no parent, so the layout params are set explicitly on the next line.
        View view = inflater.inflate(R.layout.fragment_event_list, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        txtMessage = view.findViewById(R.id.txtMessage);
        return view;
    }

    /**
     * Nothing here is searched, so the header's search icon that list screens get stays hidden.
     */
    @Override
    public void toggleEventButtons() {
        super.toggleEventButtons();
        // Expects the host screen to be present whenever the buttons are toggled.
        getHomeInstance().findViewById(R.id.imgSearch).setVisibility(View.GONE);
    }

    @Override
    protected boolean isAddRecyclerView() {
        return true;
    }

    @Override
    public LinearLayout GetListParantView() {
        return getView().findViewById(R.id.LLlist);
    }

    @Override
    public void performOncreate() {
        super.performOncreate();
        EventSessionDB db = new EventSessionDB(getContext());
        Cursor c = db.getSessions();
        // Cleared first so a repeated performOncreate does not append the same sessions twice.
        sessions.clear();
        if (c != null && c.moveToFirst()) {
            do {
                // The rows are read in the order the cursor returns them, which is the order the
                // day grouping relies on.
                sessions.add(EventSessionDB.cursorToSession(c, EventSessionDB.ReadForList));
            } while (c.moveToNext());
        }
        db.close();

        recyclerView.setAdapter(new SessionLiveStreamingAdapter(sessions, null, brandcolor));
        // Removing before adding keeps a single decoration when performOncreate runs again, so day
        // headers are not drawn twice.
        recyclerView.removeItemDecoration(dayHeaders);
        recyclerView.addItemDecoration(dayHeaders);
        recyclerView.SetNoItemMessage(sessions.isEmpty() ? getMessage(getContext(), "noSession") : "", txtMessage);
    }

    private String getDay(int position) {
        // Yields the weekday name followed by the app's date pattern, in the locale returned by
        // setLocale(). The format is rebuilt on each call.
        SimpleDateFormat format = new SimpleDateFormat("EEEE, " + AppSharedPref.getAppDateFormat(), setLocale());
        EventSessions session = sessions.get(position);
        // Sessions with no begin time all get "#", so consecutive undated rows share one "#"
        // header.
        return session.BEGIN_DATE_TIME == null ? "#" : format.format(session.BEGIN_DATE_TIME);
    }
}
