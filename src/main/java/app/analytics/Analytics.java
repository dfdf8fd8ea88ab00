/*
 * Turns app actions into analytics events: each public helper decodes a fixed event name with
 * StringDecoder, sometimes builds a map of string parameters, and hands both to logEvent or
 * logEventWithParams. Those two send the event to FirebaseAnalytics when the static handle is set
 * and to Logger in every case, so events fired before setFirebaseAnalytics still reach Logger.
 * logPurchase and logPurchaseDetails also build Bundles themselves and send them straight to
 * Firebase, and those direct events skip Logger. The only state is the one static Firebase handle
 * shared by all methods.
 */
package app.analytics;

import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import logging.Logger;
import state.AppState;
import decoder.StringDecoder;

public class Analytics {
  /**
   * Stays null until setFirebaseAnalytics or a direct assignment sets it. Each sender checks it,
   * so a null handle only stops Firebase delivery, never Logger output.
   */
  public static FirebaseAnalytics firebaseAnalytics;

  /**
   * Passing null later switches Firebase delivery off again; no events are queued or replayed for
   * calls made before the handle arrives.
   */
  public static void setFirebaseAnalytics(FirebaseAnalytics analytics) {
    firebaseAnalytics = analytics;
  }

  public static void logStartEvent() {
    // Goes through the params path with an empty map, so Firebase gets an empty Bundle and Logger
    // is reached through its logEventWithParams entry point.
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logLaunchEvent() {
    // Uses the plain logEvent path instead; Firebase sees the same empty Bundle, but Logger is
    // reached through logEvent.
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}));
  }

  public static void logOpenEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logExitEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logResumeEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logRetryEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logBackEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logPauseEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logQuitEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logCheckEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logSkipEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logResetEvent() {
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}), new HashMap<String, String>());
  }

  public static void logTapEvent() {
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}));
  }

  public static void logFlaggedEvent(String name, boolean flag) {
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}));
  }

  public static void logBranchEvent(boolean enabled) {
    HashMap<String, String> params = new HashMap<>();
    // Both branches send the same empty map; only the decoded event name depends on enabled.
    if (enabled) {
      logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
    } else {
      logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
    }
  }

  public static void logPrefixedEvent(String suffix) {
    // The suffix is appended to the decoded name, so each distinct suffix becomes a separate event
    // name; a null suffix is appended as the text null.
    logEventWithParams(
        StringDecoder.decode(new byte[] {}, new byte[] {}) + suffix, new HashMap<String, String>());
  }

  public static void logAppendedEvent(String suffix) {
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}) + suffix);
  }

  public static void logIndexedEvent(int index) {
    HashMap<String, String> params = new HashMap<>();
    // The index is turned into text by concatenation, so this parameter is stored as a string:
    // index 3 becomes the decoded prefix followed by 3, not a number.
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + index);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logDebugEvent(String detail) {
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}) + detail);
  }

  public static void logKeyEvent(String key) {
    HashMap<String, String> params = new HashMap<>();
    // A null key is kept as a null map value and copied into the Bundle as null.
    params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), key);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logValueEvent(String value) {
    HashMap<String, String> params = new HashMap<>();
    params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), value);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logVolumeEvent(int level) {
    HashMap<String, String> params = new HashMap<>();
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + level);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logTypedEvent(String type, int count) {
    // Sends three events that share one params map: a fixed name, a name ending in count, and one
    // of two names picked by comparing type with a decoded constant.
    HashMap<String, String> params = new HashMap<>();
    params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), type);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}) + count, params);
    // A null type has already been sent twice by this point and then throws NullPointerException
    // here, so the third event is not sent.
    if (type.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
      logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
    } else {
      logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
    }
  }

  public static void skipFlagEvent(boolean b) {}

  public static void skipIntEvent(int value) {}

  public static void skipStringEvent(String s) {}

  public static void logSessionStartAndGoal() {
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}));
    // The second event name ends with the variant field read from the AppState singleton, so each
    // variant value produces its own event name.
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}) + AppState.getInstance().variant);
  }

  public static void logSessionStart() {
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}));
  }

  public static void logDetailedEvent(
      boolean shouldLog,
      String character,
      String dialog,
      int chapter,
      String country,
      String language,
      String duration) {
    // Every call sends four events whatever shouldLog is; the flag only selects which decoded
    // prefix each name starts with. This first name joins character, dialog and chapter with
    // decoded separators.
    logEvent(
        (shouldLog
                ? StringDecoder.decode(new byte[] {96, -66, -40, 89, 106, -82, -53}, new byte[] {})
                : StringDecoder.decode(new byte[] {21, 52, -94, -128, 21, 50, -79}, new byte[] {}))
            + character
            + StringDecoder.decode(new byte[] {}, new byte[] {})
            + dialog
            + StringDecoder.decode(new byte[] {}, new byte[] {})
            + chapter);
    // The country, language and duration events use the same two-prefix choice, each with one
    // value appended.
    logEvent(
        (shouldLog
                ? StringDecoder.decode(new byte[] {111, -94, -82, 12, 101, -78, -72}, new byte[] {})
                : StringDecoder.decode(new byte[] {62, -94, 30, 17, 62, -92, 8}, new byte[] {}))
            + country);
    logEvent(
        (shouldLog
                ? StringDecoder.decode(
                    new byte[] {-72, -3, -115, -71, -78, -19, -102}, new byte[] {})
                : StringDecoder.decode(
                    new byte[] {-119, -107, 29, 102, -119, -109, 10}, new byte[] {}))
            + language);
    logEvent((shouldLog ? StringDecoder.decode(new byte[] {}, new byte[] {}) : StringDecoder.decode(new byte[] {}, new byte[] {})) + duration);
  }

  public static void logLevelCount(int level) {
    HashMap<String, String> params = new HashMap<>();
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + level);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logEventWithParams(String eventName, HashMap<String, String> params) {
    // Each map entry is copied into the Bundle as a string; Bundle lookups are by key, so the
    // HashMap's iteration order has no effect. Logger gets the original map, not the Bundle.
    Bundle bundle = new Bundle();
    for (Map.Entry<String, String> entry : params.entrySet()) {
      bundle.putString(entry.getKey(), entry.getValue());
    }
    if (firebaseAnalytics != null) {
      firebaseAnalytics.logEvent(eventName, bundle);
    }
    Logger.logEventWithParams(eventName, params);
  }

  public static void logEvent(String eventName) {
    if (firebaseAnalytics != null) {
      // A fresh empty Bundle is sent rather than null, matching what the params path sends for a
      // call with no parameters.
      firebaseAnalytics.logEvent(eventName, new Bundle());
    }
    Logger.logEvent(eventName);
  }

  public static void logPurchase(
      Purchase purchase,
      String productId,
      double originalPrice,
      String currency,
      String category,
      String method,
      boolean isLocal) {
    // Currency, category and method go through the normal params path first, so they reach Logger
    // even when Firebase is absent.
    HashMap<String, String> params = new HashMap<>();
    params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), currency);
    params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), category);
    params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), method);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
    // Product id, the value of purchase.a() and a price go straight to Firebase here, so this
    // event never reaches Logger.
    if (firebaseAnalytics != null) {
      Bundle bundle = new Bundle();
      bundle.putString(StringDecoder.decode(new byte[] {}, new byte[] {}), productId);
      bundle.putString(StringDecoder.decode(new byte[] {}, new byte[] {}), purchase.a());
      bundle.putDouble(StringDecoder.decode(new byte[] {}, new byte[] {}), originalPrice / 2.0D);
      // The name gets one of two decoded suffixes depending on isLocal, so local and non-local
      // purchases are filed under different event names.
      firebaseAnalytics.logEvent(
          StringDecoder.decode(new byte[] {}, new byte[] {})
              + (isLocal
                  ? StringDecoder.decode(new byte[] {-17, 117, -81}, new byte[] {})
                  : StringDecoder.decode(new byte[] {-27, -33, 20}, new byte[] {})),
          bundle);
    }
    // Runs outside the null check, passing productId as the transactionId argument and
    // originalPrice as given; the called method does its own null check.
    logPurchaseDetails(purchase, currency, originalPrice, productId);
  }

  public static void logPurchaseDetails(
      Purchase purchase, String currency, double price, String transactionId) {
    // Firebase only: with no handle this method does nothing, and it never calls Logger.
    if (firebaseAnalytics != null) {
      Bundle bundle = new Bundle();
      bundle.putString(StringDecoder.decode(new byte[] {}, new byte[] {}), transactionId);
      bundle.putString(StringDecoder.decode(new byte[] {}, new byte[] {}), purchase.a());
      bundle.putDouble(StringDecoder.decode(new byte[] {}, new byte[] {}), price);
      firebaseAnalytics.logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}), bundle);
    }
  }

  public static void logWinEvent(int count) {
    HashMap<String, String> params = new HashMap<>();
    // The count becomes part of a string value by concatenation; the int helpers below follow the
    // same pattern of one decoded key and a decoded prefix plus the number.
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + count);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logXpEvent(int amount) {
    HashMap<String, String> params = new HashMap<>();
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + amount);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logScoreEvent(int score) {
    HashMap<String, String> params = new HashMap<>();
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + score);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logStepEvent(int step) {
    HashMap<String, String> params = new HashMap<>();
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + step);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logProgressEvent(int progress) {
    HashMap<String, String> params = new HashMap<>();
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + progress);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logNumericEvent(int value) {
    HashMap<String, String> params = new HashMap<>();
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + value);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  // Buckets by half seconds below 4 s, by whole seconds below 7 s, else one bucket.
  public static void logDurationEvent(long milliseconds, int level) {
    // The map stays empty in every branch; all detail is carried in the event name.
    HashMap<String, String> params = new HashMap<>();
    // Worked buckets: 2600 ms gives 2600 / 500 = 5, 4000 ms falls to the next branch and gives 4,
    // 6999 ms gives 6, and 7000 ms or more gets no number. Negative input takes this branch and
    // truncates toward zero, so -700 gives -1.
    if (milliseconds < 4000L) {
      logEventWithParams(
          StringDecoder.decode(new byte[] {}, new byte[] {})
              + level
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + (int) (milliseconds / 500L),
          params);
    } else if (milliseconds < 7000L) {
      logEventWithParams(
          StringDecoder.decode(new byte[] {}, new byte[] {})
              + level
              + StringDecoder.decode(new byte[] {}, new byte[] {})
              + (int) (milliseconds / 1000L),
          params);
    } else {
      logEventWithParams(
          StringDecoder.decode(new byte[] {}, new byte[] {})
              + level
              + StringDecoder.decode(new byte[] {}, new byte[] {}),
          params);
    }
  }

  public static void logStringEvent(String value) {
    HashMap<String, String> params = new HashMap<>();
    params.put(StringDecoder.decode(new byte[] {}, new byte[] {}), value);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logPageOpened() {
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}));
  }

  public static void logSubmit() {
    logEvent(StringDecoder.decode(new byte[] {}, new byte[] {}));
  }

  public static void report(String event) {
    // The caller's text is sent unchanged as the event name, with no decoding and no parameters.
    logEvent(event);
  }

  public static void logUploadEvent(int type) {
    HashMap<String, String> params = new HashMap<>();
    // type is stored as text inside the value string, not as a numeric parameter.
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + type);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logNetworkCheck(int type) {
    HashMap<String, String> params = new HashMap<>();
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + type);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }

  public static void logNetworkCheckFailed(int type) {
    HashMap<String, String> params = new HashMap<>();
    params.put(
        StringDecoder.decode(new byte[] {}, new byte[] {}),
        StringDecoder.decode(new byte[] {}, new byte[] {}) + type);
    logEventWithParams(StringDecoder.decode(new byte[] {}, new byte[] {}), params);
  }
}
