// Stand-in for Google Play services' advertising id client, an ad service that is not rebuilt here:
// it makes one id for the device and keeps it.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import java.util.UUID;

public class AdvertisingIdClient {

  static final Info info = new Info();

  public static Info getAdvertisingIdInfo(Context context) {
    return info;
  }

  public static class Info {

    String id = UUID.randomUUID().toString();

    public String getId() {
      return id;
    }
  }
}
