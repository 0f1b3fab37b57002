/*
 * Checks that a reply marked for JSON storage lands in the FFFMStatesDB_IAFF table, and that a
 * failed fetch leaves that table untouched. Each fetch sends one POST for "TEST_STATES" to the
 * stub through WSResponce and waits for it to finish. The results are then read through a fresh
 * database object.
 */
package com.ElneZa.MemberSuite.Databases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ElneZa.MemberSuite.AppTestBase;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.MosaicApplication;
import com.ElneZa.MemberSuite.bean.ValidationDropDown_IAFF;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;

import org.junit.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.StubError;

public class ServiceStorageTest extends AppTestBase {
    /**
     * The stub's handler returns this same list, so rows added after register are still served.
     */
    private final List<Map<String, String>> states = new ArrayList<>();

    /**
     * LinkedHashMap keeps the keys in the order CODE, DESCRIPTION, MARKER.
     */
    private Map<String, String> state(String code, String description, String marker) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("CODE", code);
        row.put("DESCRIPTION", description);
        row.put("MARKER", marker);
        return row;
    }

    /** Sends one request whose reply is stored in a fresh FFFMStatesDB_IAFF that empties first. */
    private RunnableResponse fetchStates() {
        // The callback is empty. The test reads isSuccess and Response from it once idle returns.
        RunnableResponse callback = new RunnableResponse() {
            @Override
            public void run() {
            }
        };
        FFFMStatesDB_IAFF db = new FFFMStatesDB_IAFF(MosaicApplication.getInstance());
        // With this flag, each successful fetch replaces the table's contents instead of adding to
        // them.
        db.DeleteAllBeforeInsert = true;
        WSRequest request = new WSRequest(Constants.WSUrl + "/GetData", "", callback, WSResponce.METHOD_POST);
        request.AddParameters("request body", CommonFunctions.getRequestBody("TEST_STATES", "", ""));
        request.SetUploadJsonResponce(true);
        request.SetdatabaseObj(db);
        WSResponce responce = new WSResponce(MosaicApplication.getInstance());
        responce.AddRequest(request);
        responce.Start();
        // Blocks until the request and its callback have finished, so the returned callback
        // already holds the result.
        idle();
        return callback;
    }

    @Test
    public void aReplyIsStoredInItsTableAndAnErrorLeavesTheTableAsItWas() {
        stub.register("TEST_STATES", r -> states);
        states.add(state("TX", "Texas", "1"));
        states.add(state("ON", "Ontario", "2"));
        states.add(state("CA", "California", "1"));

        // Of the three rows, two have marker "1" and one has marker "2"; GetStates("1") must
        // return only Texas and California.
        assertTrue(fetchStates().isSuccess);
        FFFMStatesDB_IAFF db = new FFFMStatesDB_IAFF(MosaicApplication.getInstance());
        List<String> usStates = new ArrayList<>();
        for (ValidationDropDown_IAFF s : db.GetStates("1")) {
            usStates.add(s.CODE + " " + s.DESCRIPTION);
        }
        assertEquals(2, usStates.size());
        assertTrue(usStates.contains("TX Texas") && usStates.contains("CA California"));
        assertEquals(3, db.GetCount());

        // Registering again replaces the handler, so the next fetch fails with this message.
        stub.register("TEST_STATES", r -> {
            throw new StubError("service down");
        });
        RunnableResponse failed = fetchStates();
        assertFalse(failed.isSuccess);
        assertTrue(failed.Response.contains("service down"));
        // Three rows and the one marker-"2" row remain, so the failed fetch cleared nothing even
        // though DeleteAllBeforeInsert was set.
        assertEquals(3, db.GetCount());
        assertEquals(1, db.GetStates("2").length);
    }
}
