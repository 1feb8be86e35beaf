// Stand-in for React Native's ReactActivityDelegate (host runtime). The JavaScript screen is not
// part of this repository, so the root view it loads stays empty.
package com.facebook.react;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {
  private final ReactActivity mActivity;
  private final String mMainComponentName;

  public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
    mActivity = activity;
    mMainComponentName = mainComponentName;
  }

  public String getMainComponentName() {
    return mMainComponentName;
  }

  public void onCreate(Bundle savedInstanceState) {
    loadApp(getMainComponentName());
  }

  /** Loads the component into a root view that becomes the activity's content. */
  protected void loadApp(String appKey) {
    mActivity.setContentView(new FrameLayout(mActivity));
  }

  public void onNewIntent(Intent intent) {}

  public void onActivityResult(int requestCode, int resultCode, Intent data) {}

  public void onDestroy() {}

  /** True when JavaScript handled the back press; no JavaScript runs here. */
  public boolean onBackPressed() {
    return false;
  }
}
