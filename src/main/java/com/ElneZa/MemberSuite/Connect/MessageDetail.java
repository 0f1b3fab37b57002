/*
 * Shows the conversation between the signed-in member and one other member as a column of text
 * views. newInstance puts the other member's ID into the fragment arguments, onCreateView reads it
 * back and finds the views, and performOncreate posts a request carrying both IDs. The XML answer
 * goes to showMessages, which turns each ITEM into a row: end-aligned in the brand colour when the
 * signed-in member sent it, start-aligned otherwise. When no rows result, the no-record text is
 * shown instead.
 */
package com.ElneZa.MemberSuite.Connect;

import android.os.Bundle;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.Databases.MainDB;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.MainFragment;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages the signed-in member and one other member exchanged, oldest first: the own ones on
 * the right, the other member's on the left.
 */
public class MessageDetail extends MainFragment {
    /**
     * The other member's ID taken from the arguments; "" when none was given.
     */
    private String otherId = "";
    private LinearLayout llMessages;
    private TextView txtMessage;

    /**
     * Sets the other member (an ID or a user ID) on this instance and returns it.
     */
    public MessageDetail newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        setArguments(args);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Read from the arguments here rather than kept from newInstance, because the arguments
        // are restored when the fragment is recreated.
        otherId = getArguments() != null ? getArguments().getString("userId", "") : "";
        View view = inflater.inflate(R.layout.message_detail, container, false);
        llMessages = view.findViewById(R.id.llMessages);
        txtMessage = view.findViewById(R.id.txtMessage);
        return view;
    }

    @Override
    public void performOncreate() {
        String params = "";
        try {
            // The request body carries the signed-in member as ID and the other member as WITH_ID.
            params = new JSONObject().put("ID", GetUserID()).put("WITH_ID", otherId).toString();
        } catch (Exception e) {
            // If building the JSON fails, the request still goes out, with empty parameters.
            CommonFunctions.DoCatchOperation(e);
        }
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", new RunnableResponse() {
            @Override
            public void run() {
                // The answer can arrive after the fragment has been removed; using its views or
                // context then would fail, so a late answer is dropped.
                if (isAdded()) {
                    // A failed call passes an empty string, which yields no items and so shows the
                    // no-record text.
                    showMessages(isSuccess ? Response : "");
                }
            }
        }, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody(getResourceString(R.string.GetMemberMessages, this), "", params));
        request.SetUploadJsonResponce(true);
        WSResponce responce = new WSResponce(getContext());
        responce.AddRequest(request);
        responce.Start();
    }

    private void showMessages(String xml) {
        // Removes the rows of an earlier load so a second answer does not repeat them.
        llMessages.removeAllViews();
        String me = GetUserID();
        int padding = CommonFunctions.convertDpToPixel(8, getContext());
        List<Map<String, String>> messages = readItems(xml);
        for (Map<String, String> message : messages) {
            // A message whose SENDERID is missing or differs from the signed-in member counts as
            // the other member's.
            boolean own = me.equals(message.get("SENDERID"));
            TextView text = new TextView(getContext());
            // Message text, then on a second line the send time in the app's date format followed
            // by 24-hour time.
            text.setText(message.get("MESSAGE") + "\n" + CommonFunctions.convertDateToString(getCurrentDateFormat() + " HH:mm",
                    MainDB.parseDate(message.get("SENT_DATE"))));
            text.setGravity(own ? Gravity.END : Gravity.START);
            text.setTextColor(own ? brandcolor : getResources().getColor(R.color.textLabel));
            text.setPadding(padding, padding, padding, padding);
            llMessages.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        txtMessage.setText(getMessage(getContext(), "noRecord"));
        // The text is set every time but shown only when no message was read.
        txtMessage.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The fields of each ITEM of a service response.
     */
    private static List<Map<String, String>> readItems(String xml) {
        // Collects each ITEM's child elements as name-to-text pairs; tags before the first ITEM
        // are skipped, and any later non-ITEM tag goes into the newest item.
        List<Map<String, String>> items = new ArrayList<Map<String, String>>();
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("ITEM")) {
                    items.add(new HashMap<String, String>());
                } else if (event == XmlPullParser.START_TAG && !items.isEmpty()) {
                    // nextText leaves the parser on the element's end tag, so the loop's next call
                    // carries on after it.
                    items.get(items.size() - 1).put(parser.getName(), parser.nextText());
                }
            }
        } catch (Exception e) {
            // A parse error stops reading; the items read up to that point are still returned.
            CommonFunctions.DoCatchOperation(e);
        }
        return items;
    }
}
