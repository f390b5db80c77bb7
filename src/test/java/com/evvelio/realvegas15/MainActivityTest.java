/*
 * Drives MainActivity under Robolectric, building it with an optional start intent and passing
 * JSON calls to the Utils object the web view holds as "Dpcb", as the page would. Each test then
 * checks which view shows, whether the activity finishes, which URL loaded, and the last script
 * the web view evaluated.
 */
package com.evvelio.realvegas15;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

// Starts the app and calls its bridge as the page does.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  ActivityController<MainActivity> controller;
  MainActivity activity;
  ShadowWebView web;

  void start(Intent intent) {
    // setup runs create, start and resume, so the page is loading and the bridge is registered
    // before any test step.
    controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
    activity = controller.get();
    web = shadowOf(activity.webView);
  }

  // Returns what the app last sent to the page, once what the call posted has run.
  String call(String json) {
    ((Utils) web.getJavascriptInterface("Dpcb")).call(json);
    // Without idling, work the call posted would not have run yet, and the last script would be
    // older or null.
    idleMainLooper();
    return web.getLastEvaluatedJavascript();
  }

  boolean shows(View view) {
    return view.getVisibility() == View.VISIBLE;
  }

  @Test
  public void startLoadsPageBehindLoadingView() {
    start(null);
    assertTrue(web.getJavascriptInterface("Dpcb") instanceof Utils);
    assertEquals(MainActivity.GAME_URL, web.getLastLoadedUrl());
    assertTrue(shows(activity.loadingView));
    assertFalse(shows(activity.webView));
    // The resume of the start sends nothing before the game manager is up.
    assertNull(web.getLastEvaluatedJavascript());
  }

  @Test
  public void showWebView() {
    start(null);
    call("{\"method\":\"gclx\"}");
    assertTrue(shows(activity.webView));
    assertFalse(shows(activity.loadingView));
  }

  @Test
  public void reload() {
    start(null);
    // Showing the page first means the reload's return to the loading view is a real change.
    call("{\"method\":\"gclx\"}");
    call("{\"method\":\"rexw\"}");
    assertTrue(shows(activity.loadingView));
    assertFalse(shows(activity.webView));
    assertEquals(1, web.getReloadInvocations());
  }

  @Test
  public void backClosesActivityBeforeGameManager() {
    start(null);
    // With no game manager yet, back falls through to the platform, which finishes the activity.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void gameManagerGetsBackAndResume() {
    start(null);
    // After this call, back and resume go to the page instead; each is followed by idling so its
    // script arrives.
    call("{\"method\":\"ucen\"}");
    activity.onBackPressed();
    idleMainLooper();
    assertFalse(activity.isFinishing());
    assertEquals("Ofhy.siug()", web.getLastEvaluatedJavascript());
    controller.pause().resume();
    idleMainLooper();
    assertEquals("Ofhy.nwiw()", web.getLastEvaluatedJavascript());
  }

  @Test
  public void badCallsSendNothing() {
    start(null);
    assertNull(call("{\"method\":"));
    // Both a broken call and one without a callback number must leave the last script null.
    assertNull(call("{\"method\":\"jdih\"}"));
  }

  @Test
  public void deviceToken() {
    start(null);
    String token = FirebaseInstanceId.getInstance().getToken();
    assertEquals("Ofhy.callback(3, \"" + token + "\")", call("{\"method\":\"jdih\",\"igbg\":3}"));
  }

  @Test
  public void offerIdFromStartIntent() {
    start(new Intent().putExtra("offerId", "a\"b"));
    // The quote in a"b must come back escaped; a missing extra is sent as the quoted text "null".
    assertEquals("Ofhy.callback(4, \"a\\\"b\")", call("{\"method\":\"iyws\",\"igbg\":4}"));
    start(null);
    assertEquals("Ofhy.callback(5, \"null\")", call("{\"method\":\"iyws\",\"igbg\":5}"));
  }

  @Test
  public void advertisingIdFromItsOwnThread() throws Exception {
    start(null);
    String id = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
    // The id is answered from another thread, so nothing arrives at once; the loop polls up to 500
    // times at 10 ms, about five seconds.
    assertNull(call("{\"method\":\"jiyz\",\"igbg\":6}"));
    for (int i = 0; i < 500 && web.getLastEvaluatedJavascript() == null; i++) {
      Thread.sleep(10);
      idleMainLooper();
    }
    assertEquals("Ofhy.callback(6, \"" + id + "\")", web.getLastEvaluatedJavascript());
  }
}
