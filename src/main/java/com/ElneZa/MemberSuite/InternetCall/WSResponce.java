/*
 * Batches go to one static worker thread, so batches from every instance run one after another and
 * never in parallel. Within a batch each request is posted as a URL-encoded form, and a reply
 * counts as a success only when it came with HTTP 200 and holds neither error tag. The static busy
 * counter goes up once per batch and once per queued callback, and down as each main-thread task
 * ends; isIdle reads it. Per-request callbacks are posted before the batch's finish task, and the
 * main looper runs them in that order.
 */
package com.ElneZa.MemberSuite.InternetCall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a batch of web-service requests, or file downloads, in order on a background thread.
 * Each reply is stored through its request's table, then the request's callback runs on the main
 * thread; after the last one the batch callback runs.
 */
public class WSResponce {
    public static final int METHOD_POST = 1;

    /**
     * Single-threaded and static, so a Start() from any instance waits until earlier batches are
     * done. As a daemon thread it does not keep the process alive.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "WSResponce");
        t.setDaemon(true);
        return t;
    });
    /**
     * Counts running batches plus callbacks posted but not yet run. For example, a batch of two
     * requests can reach 3: one for the batch and one for each callback.
     */
    private static final AtomicInteger busy = new AtomicInteger();

    private final Context context;
    /**
     * Callbacks and dialog dismissal are posted here because views may only be touched on the main
     * thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<WSRequest> requests = new ArrayList<WSRequest>();
    private final List<String> downloads = new ArrayList<String>();
    private RunnableResponse batchCallback;
    private boolean progress = true;
    private ProgressDialog dialog;

    public WSResponce(Context context) {
        this.context = context;
    }

    /**
     * True when no batch is running or waiting to deliver its callbacks.
     */
    public static boolean isIdle() {
        return busy.get() == 0;
    }

    public void AddRequest(WSRequest request) {
        requests.add(request);
    }

    public int GetReqCount() {
        return requests.size();
    }

    public void SetRunnableResponce(RunnableResponse callback) {
        batchCallback = callback;
    }

    public void showProgressDialog(boolean show) {
        progress = show;
    }

    public void AddDownloadFile(String url) {
        downloads.add(url);
    }

    public void Start() {
        run(progress);
    }

    public void StartInBackGround() {
        run(false);
    }

    private void run(boolean showProgress) {
        // The dialog needs a window, so it is shown only for an Activity that is not finishing.
        // Any other context runs without it.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage(CommonActivity.getMessage(context, "APP_Loading_dots"));
            dialog.setCancelable(false);
            dialog.show();
        }
        // Copied so that requests added after Start() do not change the running batch. The list
        // itself is not cleared, so a later Start() sends every request added so far.
        final List<WSRequest> batch = new ArrayList<WSRequest>(requests);
        busy.incrementAndGet();
        worker.execute(() -> {
            for (WSRequest request : batch) {
                String text = "";
                boolean ok = false;
                try {
                    text = post(request);
                    // A null reply (non-200) or text with either error tag fails, and only a
                    // success is stored in the request's table. If post throws, the callback still
                    // gets "" with false.
                    ok = text != null && !text.contains("<ERROR_CODE>") && !text.contains("<ERROR_MESSAGE>");
                    if (ok && request.database != null) {
                        request.database.StoreResponse(text);
                    }
                } catch (Exception e) {
                    CommonFunctions.DoCatchOperation(e);
                }
                // A request without a callback is still sent, and its reply still stored on
                // success.
                if (request.callback != null) {
                    deliver(request.callback, text == null ? "" : text, ok);
                }
            }
            // finish is posted after every deliver of this batch, so the batch callback runs after
            // all request callbacks.
            finish();
        });
    }

    public void StartDownloadFiles() {
        // Copied so that URLs added later do not change this run.
        final List<String> batch = new ArrayList<String>(downloads);
        busy.incrementAndGet();
        worker.execute(() -> {
            for (String url : batch) {
                try {
                    download(url);
                } catch (Exception e) {
                    CommonFunctions.DoCatchOperation(e);
                }
            }
            finish();
        });
    }

    private void deliver(final RunnableResponse callback, final String text, final boolean ok) {
        // Raised on the worker before posting, so isIdle stays false until this callback has run.
        // The finally lowers it even if the callback throws.
        busy.incrementAndGet();
        main.post(() -> {
            try {
                callback.Response = text;
                callback.isSuccess = ok;
                callback.run();
            } finally {
                busy.decrementAndGet();
            }
        });
    }

    private void finish() {
        // This runs even when every request failed. The batch callback always gets an empty
        // Response with isSuccess true, so only per-request callbacks carry the outcome.
        main.post(() -> {
            try {
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        // the screen is already gone
                    }
                }
                if (batchCallback != null) {
                    batchCallback.Response = "";
                    batchCallback.isSuccess = true;
                    batchCallback.run();
                }
            } finally {
                busy.decrementAndGet();
            }
        });
    }

    /**
     * The reply text; null when the service answers with an HTTP error.
     */
    private static String post(WSRequest request) throws Exception {
        // Parameters are joined in insertion order, since the map is a LinkedHashMap. For example,
        // {a: "x y", b: null} encodes as "a=x+y&b=".
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> p : request.parameters.entrySet()) {
            form.append(form.length() > 0 ? "&" : "")
                    .append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Allows 15 s to connect and 30 s per read. A timeout throws, and the caller's catch
            // handles it.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Only 200 counts. Any other code gives null and no body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void download(String url) throws Exception {
        // The name is the text after the last '/', so "a/b/logo.png" gives "logo.png". With no '/'
        // in the URL the whole text is kept.
        String name = url.substring(url.lastIndexOf('/') + 1);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A non-200 answer skips this file without error, and the batch goes on with the next
            // URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            byte[] data = readAll(connection.getInputStream());
            File file = CommonFunctions.GetCatcheFilePath(name, context);
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop. The stream is closed here, so
        // callers must not use it again.
        while ((n = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return buffer.toByteArray();
    }
}
