// Stand-in for Crosswalk's web view, a renderer that is not rebuilt here: the platform's own web view
// does the work.
package org.xwalk.core;

import android.content.Context;
import android.webkit.WebView;

public class XWalkView extends WebView {

  public static final int RELOAD_NORMAL = 0;

  public XWalkView(Context context) {
    super(context);
  }

  // Crosswalk takes a reload mode; the platform's web view has only the normal one.
  public void reload(int mode) {
    reload();
  }
}
