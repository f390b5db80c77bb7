package com.evvelio.realvegas15;

// Writes to android.util.Log under one tag for each class that logs.
class Log {

  String tag;

  Log(String tag) {
    this.tag = tag;
  }

  // Logs the name of the method that calls it, so entry points need no hand-written names.
  void method() {
    d(new Throwable().getStackTrace()[1].getMethodName());
  }

  void d(String message) {
    android.util.Log.d(tag, message);
  }

  void e(String message) {
    android.util.Log.e(tag, message);
  }
}
