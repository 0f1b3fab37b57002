package com.ElneZa.MemberSuite.InternetCall;

import com.ElneZa.MemberSuite.Databases.MainDB;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call of the web service: its address, form parameters, the table that stores the reply and
 * the callback that runs after it.
 */
public class WSRequest {
    final String url;
    final RunnableResponse callback;
    final int method;
    final Map<String, String> parameters = new LinkedHashMap<String, String>();
    MainDB database;
    boolean jsonRequest;
    boolean readResponse;

    public WSRequest(String url, String action, RunnableResponse callback, int method) {
        this.url = url;
        this.callback = callback;
        this.method = method;
    }

    public void AddParameters(String name, String value) {
        parameters.put(name, value);
    }

    /**
     * The parameters are JSON text (the reply stays XML).
     */
    public void SetUploadJsonResponce(boolean json) {
        jsonRequest = json;
    }

    public void SetdatabaseObj(MainDB db) {
        database = db;
    }

    /**
     * The reply text always reaches the callback; this only records that the caller reads it.
     */
    public void SetReadResponse(boolean read) {
        readResponse = read;
    }
}
