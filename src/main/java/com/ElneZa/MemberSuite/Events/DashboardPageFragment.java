package com.ElneZa.MemberSuite.Events;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ElneZa.MemberSuite.Databases.EventMoreDetailDB;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.EventMoreDetail;
import com.ElneZa.MemberSuite.bean.NewEventInfo;
import com.ElneZa.MemberSuite.parser.NewEventInfoParser;
import com.ElneZa.MemberSuite.utility.BaseEventDetailFragment;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.TextViewPlus;

import java.util.ArrayList;

/**
 * The event's dashboard: the items of the event fetched last. It shows what is stored when it
 * opens and again when HomeScreen calls goNxt() after a fetch. A tap opens the item's screen.
 */
public class DashboardPageFragment extends BaseEventDetailFragment {
    private TextViewPlus txtMessage;
    private final ArrayList<EventMoreDetail> items = new ArrayList<EventMoreDetail>();
    private DashboardAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Module = "EVENT";
        trackView("Event-Dashboard - " + GetEventCode());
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
        Bind();
    }

    /**
     * Called by HomeScreen once the event, its items and its sessions are stored.
     */
    @Override
    public void goNxt() {
        super.goNxt();
        if (getView() != null) {
            Bind();
        }
    }

    private void Bind() {
        NewEventInfoParser eventDb = new NewEventInfoParser(getContext());
        NewEventInfo event = eventDb.getEventFromMeetingCode(GetEventCode());
        eventDb.close();
        // The event's title heads the dashboard once the event is known.
        if (event != null && CommonFunctions.HasValue(event.TITLE)) {
            Header = event.TITLE;
            if (getHomeInstance() != null && getHomeInstance().mTabStacker.getCurrentTopFragment() == this) {
                setHeader(Header);
            }
        }

        EventMoreDetailDB db = new EventMoreDetailDB(getContext());
        items.clear();
        items.addAll(db.getItems());
        db.close();
        // The adapter is reused only while it is attached: a view built again has a new list.
        if (adapter != null && recyclerView.getAdapter() != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new DashboardAdapter();
            recyclerView.setAdapter(adapter);
        }
        recyclerView.SetNoItemMessage(items.isEmpty() ? getMessage(getContext(), "noRecord") : "", txtMessage);
    }

    /**
     * Opens the screen of an item type that this base knows; the client's subclass handles others
     * (WALL_OF_HONOR) before calling this.
     */
    void ShowDetail(String ContentType, EventMoreDetail item) {
        if (ContentType.equalsIgnoreCase("SESSIONS")) {
            ShowDetailView(new EventSessionActivityProxy(), item.Title);
        } else if (ContentType.equalsIgnoreCase("LIVE_STREAM")) {
            ShowDetailView(new EventSessionLiveStreamList().newinstance(item.Title), item.Title);
        }
    }

    private class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ItemHolder> {
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_dashboard, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            final EventMoreDetail item = items.get(position);
            holder.txtTitle.setText(item.Title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LastID = item.ID;
                    ShowDetail(item.Type, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            final TextView txtTitle;

            ItemHolder(View itemView) {
                super(itemView);
                txtTitle = itemView.findViewById(R.id.txtTitle);
            }
        }
    }
}
