// Stand-in for Firebase's instance id, whose messaging server can't be had here: it makes one token
// for the app's instance and keeps it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

  static final FirebaseInstanceId instance = new FirebaseInstanceId();
  String token = UUID.randomUUID().toString();

  public static FirebaseInstanceId getInstance() {
    return instance;
  }

  public String getToken() {
    return token;
  }
}
