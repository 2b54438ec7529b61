package com.mibeza.mybeatplusapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.concurrent.FutureTask;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.robolectric.Robolectric;

/** Starts MainActivity and talks to its plug-ins through Cordova's bridge, as the web page does. */
class Bridge {
    final MainActivity activity;
    private final WebView webView;
    private final int secret;
    private final ExposedJsApi api;
    private int callbackId;

    Bridge() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        webView = (WebView) content.getChildAt(0);
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView,
                "file:///android_asset/www/index.html", "", "gap_init:0", result);
        secret = Integer.parseInt(result.getStringResult());
        api = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
    }

    /** Runs one action and returns what the bridge answers at once, e.g. "9 S01 cb1 t". */
    String exec(String service, String action, String argsJson) throws Exception {
        return api.exec(secret, service, action, "cb" + (++callbackId), argsJson);
    }

    /** Runs one action on another thread, as the WebView's JavaBridge thread calls the plug-ins. */
    String execOffMainThread(String service, String action, String argsJson) throws Exception {
        FutureTask<String> task = new FutureTask<>(() -> exec(service, action, argsJson));
        new Thread(task, "JavaBridge").start();
        return task.get();
    }

    /** Runs one action with these arguments; returns its answer without length and callback id, e.g. "S01 t". */
    String call(String service, String action, Object... args) throws Exception {
        String[] answer = exec(service, action, new JSONArray(Arrays.asList(args)).toString()).split(" ", 4);
        return answer[1] + " " + answer[3];
    }

    /** Runs the main looper, then returns the answers sent since the last call. */
    String later() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        return api.retrieveJsMessages(secret, false);
    }
}
