/*
 * Drives UIListContacts through the engine's own entry points. start builds the Activity, the
 * window and the module. call invokes a jsmethod_ by reflection, with a context whose callback
 * records every result. tap, swipe and touch send synthetic finger events to the window, and
 * settle advances the main looper so queued work finishes before the next step reads views.
 * UIListContactsTest reuses one instance per test and reads results, find and webView directly, so
 * start must run before every other method.
 */
package com.dorrobex.uilistcontactscheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Plays the app engine under Robolectric: an Activity with the engine's stand-in window, and
 * UIListContacts created and called as the engine does. run() takes the calls of the JSON file
 * named by -Dcalls, prints each callback's JSON on a line and draws the window to
 * target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

    /**
     * Every callback in the order it arrived. Tests read the last entry for the newest event;
     * nothing is ever removed.
     */
    final List<JSONObject> results = new ArrayList<JSONObject>();
    UZWebView webView;
    UIListContacts module;

    /** widget:// paths resolve under widgetDir, fs:// under the Activity's files folder. */
    Example start(File widgetDir) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new UZWebView(activity, widgetDir.getPath(), activity.getFilesDir().getPath());
        module = new UIListContacts(webView);
        return this;
    }

    void call(String method, JSONObject params) throws Exception {
        // The delete flag is ignored, so every result is kept and printed, and one call can add
        // several entries.
        UZModuleContext context = new UZModuleContext(webView, params, new UZModuleContext.Callback() {
            @Override
            public void onSuccess(JSONObject result, boolean delete) {
                results.add(result);
                System.out.println(result);
            }
        });
        // The target must be a public method named jsmethod_ plus the name that takes one
        // UZModuleContext. An unknown name throws NoSuchMethodException, and an exception inside
        // the method arrives wrapped in InvocationTargetException.
        UIListContacts.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, context);
        // Settling after each call lets layout and posted work finish, so the next step sees the
        // rows that were built.
        settle();
    }

    void tap(float x, float y) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    void swipe(float x1, float y1, float x2, float y2) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        // Ten equal steps instead of one jump, so the list sees the drag pass its touch slop as a
        // real finger would. For 250 to 50, x runs 230, 210, and so on down to 50.
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        settle();
    }

    /** A finger event at x, y of the window. */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0. Coordinates are window
        // pixels, because the event goes to the window and not to the list.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        webView.getWindow().dispatchTouchEvent(event);
        // Returned to the pool after dispatch, so it must not be used again.
        event.recycle();
    }

    /** Runs posted work, scrolling, animations and image downloads. */
    void settle() throws InterruptedException {
        // Twenty rounds of 50 ms give one second of looper time. The 10 ms sleeps give background
        // threads, such as ImageLoader's downloads, 200 ms of real time to post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    <T extends View> T find(String id) {
        // The id is looked up by resource name. The result is null when no such view is in the
        // window, and the cast to T is unchecked, so a wrong type fails at the caller.
        return webView.getWindow().findViewById(UZResourcesIDFinder.getResIdID(id));
    }

    @Test
    public void run() throws Exception {
        // The calls property must be set, or the File constructor throws NullPointerException.
        File calls = new File(System.getProperty("calls")).getAbsoluteFile();
        start(calls.getParentFile());
        JSONArray steps = new JSONArray(new String(Files.readAllBytes(calls.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            // A step is matched by its first known key in this order. A step with none of these
            // keys is skipped without output.
            if (step.has("method")) {
                JSONObject params = step.optJSONObject("params");
                // A missing params object becomes an empty one, so the method never receives null.
                call(step.getString("method"), params != null ? params : new JSONObject());
            } else if (step.has("tap")) {
                JSONArray at = step.getJSONArray("tap");
                // getInt truncates fractional coordinates, so 40.9 taps at 40.
                tap(at.getInt(0), at.getInt(1));
            } else if (step.has("swipe")) {
                JSONArray at = step.getJSONArray("swipe");
                swipe(at.getInt(0), at.getInt(1), at.getInt(2), at.getInt(3));
            } else if (step.has("clickHeader")) {
                // The header is 0 px high: no finger reaches it, so it is clicked as a view.
                ((ListView) find("list_view")).getChildAt(0).performClick();
                settle();
            }
        }
        // The whole decor view is drawn at its current size. The target folder must already exist,
        // or FileOutputStream throws.
        View window = webView.getActivity().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
