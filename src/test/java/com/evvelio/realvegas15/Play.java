package com.evvelio.realvegas15;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.view.View;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// The app's start: plays the page's part from the file that -Dcalls names, a line at a time. Its
// name keeps it out of the normal test run, and it asserts nothing.
@RunWith(RobolectricTestRunner.class)
public class Play {

  @Test
  public void play() throws Exception {
    ShadowLog.stream = System.out;
    // No -DofferId leaves the extra null, as when the intent carries none.
    Intent intent = new Intent().putExtra("offerId", System.getProperty("offerId"));
    ActivityController<MainActivity> controller =
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    MainActivity activity = controller.get();
    Utils page = (Utils) shadowOf(activity.webView).getJavascriptInterface("Dpcb");
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      System.out.println("> " + line);
      if (line.equals("back")) {
        activity.onBackPressed();
      } else if (line.equals("resume")) {
        controller.pause().resume();
      } else {
        page.call(line);
      }
      // Lets the advertising-id thread post its answer before the looper runs.
      Thread.sleep(100);
      idleMainLooper();
      System.out.println("  web view " + shows(activity.webView) + ", loading view "
          + shows(activity.loadingView) + (activity.isFinishing() ? ", activity closed" : ""));
    }
  }

  String shows(View view) {
    return view.getVisibility() == View.VISIBLE ? "shows" : "hidden";
  }
}
