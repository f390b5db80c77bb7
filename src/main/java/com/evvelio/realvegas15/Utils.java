/*
 * Bridges JavaScript running in the app's XWalkView and native Java code. JavaScript sends a JSON
 * message to call, and its method field, compared in coded form through translate, picks an
 * action. Actions that return a value answer through jsCallback, which builds a
 * Native.callback(...) expression and hands it to jsCall to run on the web view's thread. The
 * coded names come from a two-way map filled in the constructor, so the constructor must run,
 * after MainActivity.instance is set, before any other member is used.
 */
package com.evvelio.realvegas15;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

// This class is used to enable communication between WebView (JavaScript) and native (Java).

public class Utils {

  Log log = new Log("Utils");

  /**
   * Set by the constructor, so it holds the most recently built instance.
   */
  static Utils instance;
  MainActivity activity;
  /**
   * Becomes true only when JavaScript sends the setGameManagerInitialized message; nothing here
   * sets it back to false.
   */
  boolean gameManagerInitialized = false;

  // Maps obfuscated names to plain names and back, so that both sides can use short codes.
  HashMap<String, String> dictionary;
  /**
   * Looks a name up in either direction; a name not in the map, such as "method", comes back
   * unchanged, so it is sent and matched as written.
   */
  String translate(String key) {
    String result = dictionary.get(key);
    if (result != null) {
      return result;
    } else {
      return key;
    }
  }

  Utils() {
    log.method();
    instance = this;
    // Read once here, so MainActivity.instance must already be set; a later replacement of the
    // activity is not seen by this object.
    activity = MainActivity.instance;

    dictionary = new HashMap<>();
    // Native dictionary
    dictionary.put("igbg", "callbackId");
    dictionary.put("ocvm", "deleteGifts");
    dictionary.put("jiyz", "getAdvertisingId");
    dictionary.put("jdih", "getDeviceToken");
    dictionary.put("jceb", "getLoggedIn");
    dictionary.put("iyws", "getOfferId");
    dictionary.put("utej", "getUserId");
    dictionary.put("vgej", "invite");
    dictionary.put("nrkf", "loadGifts");
    dictionary.put("egtr", "loadPlayingFriends");
    dictionary.put("qnro", "loadUserInfo");
    dictionary.put("Ofhy", "Native");
    dictionary.put("Hgwl", "NativeAdMob");
    dictionary.put("Ktpr", "NativeAppsFlyer");
    dictionary.put("Zejq", "NativeChartboost");
    dictionary.put("Nzpw", "NativeFacebook");
    dictionary.put("Ecgc", "NativeFirebase");
    dictionary.put("Qvwn", "NativePurchase");
    dictionary.put("Dpcb", "NativeUtils");
    dictionary.put("siug", "onBackPressed");
    dictionary.put("nwiw", "onResume");
    dictionary.put("fshl", "openPage");
    dictionary.put("zoqq", "postToFeed");
    dictionary.put("baat", "price");
    dictionary.put("nqum", "registerForRemoteNotifications");
    dictionary.put("rexw", "reload");
    dictionary.put("fifi", "reloadAppPage");
    dictionary.put("vglh", "requestIds");
    dictionary.put("huai", "requestPublishPermissions");
    dictionary.put("xenw", "sendGifts");
    dictionary.put("ucen", "setGameManagerInitialized");
    dictionary.put("zaex", "setUserId");
    dictionary.put("gclx", "showWebView");
    dictionary.put("lpaj", "startPurchase");
    dictionary.put("mzco", "trackEvent");
    dictionary.put("ooua", "trackPurchase");
    dictionary.put("itdv", "userId");
    dictionary.put("tmlp", "userIds");
    dictionary.put("krbt", "webProductId");
    dictionary.put("tapc", "webProductIds");

    // Let's create the reverse dictionary.
    HashMap<String, String> reverseDictionary = new HashMap<>();
    // Adding each pair reversed makes lookups work both ways: after putAll, translate("Native")
    // gives "Ofhy" and translate("Ofhy") gives "Native". A plain name equal to some code would
    // overwrite that code's entry.
    for (Map.Entry<String, String> entry : dictionary.entrySet()) {
      reverseDictionary.put(entry.getValue(), entry.getKey());
    }

    dictionary.putAll(reverseDictionary);
  }

  // This function allows native to call JavaScript functions.
  void jsCall(final String jsString) {
    log.d("jsCall: " + jsString);
    // Posting to the view moves the script onto the view's thread, so jsCall can be called from
    // any thread, including the worker started in call.
    activity.webView.post(new Runnable() {
      @Override
      public void run() {
        // evaluateJavascript is used only on KitKat and later; older versions run the same text as
        // a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
          activity.webView.evaluateJavascript(jsString, null);
        } else {
          activity.webView.loadUrl("javascript:" + jsString);
        }
      }
    });
  }

  // This function is used to inform JavaScript that a value has been asynchronously computed.
  void jsCallback(int callbackId) {
    log.d("jsCallback, callbackId: " + callbackId);
    // With the map above this builds "Ofhy.callback(" followed by the id, for example
    // "Ofhy.callback(7)".
    String jsString = translate("Native") + ".callback(";
    jsCall(jsString + callbackId + ")");
  }

  // This function is used to pass a string value back to JavaScript.
  void jsCallback(int callbackId, String response) {
    log.d("jsCallback, callbackId: " + callbackId);
    log.d("response: " + response);
    // String.valueOf turns a null response into the text "null", which reaches JavaScript as that
    // string, as happens when getOfferId returns null.
    String jsString = translate("Native") + ".callback(";
    // The value is quoted and escaped so it cannot break out of the JavaScript string literal.
    jsCall(jsString + callbackId + ", " + JSONObject.quote(String.valueOf(response)) + ")");
  }

  // This function is used to inform JavaScript that a value has been asynchronously computed.
  void jsCallback(int callbackId, JSONObject jsonResponse) {
    log.d("jsCallback, callbackId: " + callbackId);
    log.d("jsonResponse: " + jsonResponse);
    String jsString = translate("Native") + ".callback(";
    // The JSON text is sent quoted as a string rather than as an object literal, with a third
    // argument true that the string form lacks.
    jsCall(jsString + callbackId + ", " + JSONObject.quote(jsonResponse.toString()) + ", true)");
  }

  void jsOnResume() {
    log.method();
    jsCall(translate("Native") + "." + translate("onResume") + "()");
  }

  void jsOnBackPressed() {
    log.method();
    jsCall(translate("Native") + "." + translate("onBackPressed") + "()");
  }

  // This function allows JavaScript to call native functions through a JavascriptInterface.
  @JavascriptInterface
  public void call(String jsonString) {
    log.d("call, jsonString: " + jsonString);
    // Any exception, from bad JSON, a missing method field or a missing callbackId, is caught
    // below and only logged, so JavaScript then gets no callback; an unknown method is ignored
    // without any log.
    try {
      final JSONObject json = new JSONObject(jsonString);
      String method = json.getString(translate("method"));
      log.d("method: " + method);
      if (method.equals(translate("setGameManagerInitialized"))) {
        gameManagerInitialized = true;
      } else if (method.equals(translate("showWebView"))) {
        // Views are changed inside a posted Runnable so that the work runs on the view's thread.
        activity.webView.post(new Runnable() {
          @Override
          public void run() {
            activity.showWebView();
            activity.hideLoadingView();
          }
        });
      } else if (method.equals(translate("reload"))) {
        // The loading view stays up and the web view hidden until a later showWebView message
        // swaps them back.
        activity.webView.post(new Runnable() {
          @Override
          public void run() {
            activity.showLoadingView();
            activity.hideWebView();
            activity.webView.reload(XWalkView.RELOAD_NORMAL);
          }
        });
      } else if (method.equals(translate("getDeviceToken"))) {
        int callbackId = json.getInt(translate("callbackId"));
        String deviceToken = activity.getDeviceToken();
        // A null token is sent as an empty string instead of the text "null".
        if (deviceToken == null) {
          deviceToken = "";
        }
        jsCallback(callbackId, deviceToken);
      } else if (method.equals(translate("getOfferId"))) {
        int callbackId = json.getInt(translate("callbackId"));
        String offerId = activity.getOfferId();
        jsCallback(callbackId, offerId);
      } else if (method.equals(translate("getAdvertisingId"))) {
        final int callbackId = json.getInt(translate("callbackId"));
        // The advertising id is fetched on a new thread; its callback still reaches the web view
        // through the post in jsCall.
        new Thread(new Runnable() {
          @Override
          public void run() {
            String advertisingId = activity.getAdvertisingId();
            if (advertisingId == null) {
              advertisingId = "";
            }
            jsCallback(callbackId, advertisingId);
          }
        }).start();
      }
    } catch (Exception e) {
      log.e("JSON exception: " + e);
    }
  }
}
