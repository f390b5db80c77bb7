package com.evvelio.realvegas15;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.iid.FirebaseInstanceId;

import org.xwalk.core.XWalkView;

// The app's start: shows a loading view while the game's page loads in the web view.
public class MainActivity extends Activity {

  // The game's page; its server is not part of this app and runs on this machine.
  static final String GAME_URL = "http://localhost:8080/";

  Log log = new Log("MainActivity");

  static MainActivity instance;
  XWalkView webView;
  ProgressBar loadingView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    log.method();
    // Utils reads instance in its constructor.
    instance = this;
    webView = new XWalkView(this);
    loadingView = new ProgressBar(this);
    FrameLayout layout = new FrameLayout(this);
    layout.addView(webView);
    layout.addView(loadingView);
    setContentView(layout);
    // The page stays hidden until it calls showWebView.
    hideWebView();
    Utils utils = new Utils();
    webView.addJavascriptInterface(utils, utils.translate("NativeUtils"));
    webView.loadUrl(GAME_URL);
  }

  // The page hears of resume and back only once its game manager is up.
  @Override
  protected void onResume() {
    super.onResume();
    if (Utils.instance.gameManagerInitialized) {
      Utils.instance.jsOnResume();
    }
  }

  @Override
  public void onBackPressed() {
    if (Utils.instance.gameManagerInitialized) {
      Utils.instance.jsOnBackPressed();
    } else {
      super.onBackPressed();
    }
  }

  void showWebView() {
    webView.setVisibility(View.VISIBLE);
  }

  void hideWebView() {
    webView.setVisibility(View.GONE);
  }

  void showLoadingView() {
    loadingView.setVisibility(View.VISIBLE);
  }

  void hideLoadingView() {
    loadingView.setVisibility(View.GONE);
  }

  String getDeviceToken() {
    return FirebaseInstanceId.getInstance().getToken();
  }

  // The offer the app was started for, if any.
  String getOfferId() {
    return getIntent().getStringExtra("offerId");
  }

  // A blocking look-up, so Utils runs it on its own thread.
  String getAdvertisingId() {
    try {
      return AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
    } catch (Exception e) {
      log.e("getAdvertisingId: " + e);
      return null;
    }
  }
}
