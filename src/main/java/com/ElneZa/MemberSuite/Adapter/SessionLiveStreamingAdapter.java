/*
 * Shows event sessions in a RecyclerView, one inflated row per session. onBindViewHolder reads the
 * session at the row's position from the list the adapter holds, formats its times in the device's
 * clock style and passes taps to the optional listener. update swaps in a new list, and
 * getItemCount always reads whichever list is current.
 */
package com.ElneZa.MemberSuite.Adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventSessions;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.util.ArrayList;

/**
 * Session rows: title, time span and, when known, the stream's source in the brand colour.
 * A tap on a row goes to the listener (none for a list without actions).
 */
public class SessionLiveStreamingAdapter extends RecyclerView.Adapter<SessionLiveStreamingAdapter.SessionHolder> {

    /**
     * Receives the session whose row was tapped.
     */
    public interface OnLiveStreamSessionClickListner {
        void onSessionClick(EventSessions eventSession);
    }

    private ArrayList<EventSessions> sessions;
    private final OnLiveStreamSessionClickListner listener;
    private final int brandColor;

    public SessionLiveStreamingAdapter(ArrayList<EventSessions> sessions, OnLiveStreamSessionClickListner listener, int brandColor) {
        this.sessions = sessions;
        this.listener = listener;
        this.brandColor = brandColor;
    }

    /**
     * Only replaces the reference; RecyclerView redraws the rows after the adapter is notified of
     * the change.
     */
    public void update(ArrayList<EventSessions> sessions) {
        this.sessions = sessions;
    }

    @NonNull
    @Override
    public SessionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_stream_session, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SessionHolder holder, int position) {
        final EventSessions session = sessions.get(position);
        // The device's 12/24-hour setting picks the pattern, so a start at a quarter past two in
        // the afternoon shows as 14:15 or as 02:15 PM.
        String pattern = DateFormat.is24HourFormat(holder.itemView.getContext()) ? "HH:mm" : "hh:mm a";
        String time = CommonFunctions.convertDateToString(pattern, session.BEGIN_DATE_TIME);
        // Without an end time the row shows the start time alone.
        if (session.END_DATE_TIME != null) {
            time += " - " + CommonFunctions.convertDateToString(pattern, session.END_DATE_TIME);
        }
        holder.txtTitle.setText(session.TITLE);
        holder.txtTime.setText(time);
        holder.txtSource.setText(session.VIRTUAL_URL_SOURCE);
        holder.txtSource.setTextColor(brandColor);
        // GONE rather than INVISIBLE, so a row without a source leaves no empty space for it.
        holder.txtSource.setVisibility(CommonFunctions.HasValue(session.VIRTUAL_URL_SOURCE) ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this position's session, so a recycled row never
        // reports the session it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSessionClick(session);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return sessions == null ? 0 : sessions.size();
    }

    /**
     * Looks up the three text views once per inflated row, so binding does not search the view
     * tree each time.
     */
    static class SessionHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle, txtTime, txtSource;

        SessionHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtSource = itemView.findViewById(R.id.txtSource);
        }
    }
}
