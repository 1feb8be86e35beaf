// Stand-in for React Native's ReactActivity (host runtime: the served package loads native
// libraries that cannot load on the JVM). Only the members this app calls or overrides.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** An Activity that builds its delegate once and hands it the lifecycle. */
public abstract class ReactActivity extends Activity {
  private final ReactActivityDelegate mDelegate;

  protected ReactActivity() {
    mDelegate = createReactActivityDelegate();
  }

  /** The name of the JavaScript component this activity shows. */
  protected String getMainComponentName() {
    return null;
  }

  protected ReactActivityDelegate createReactActivityDelegate() {
    return new ReactActivityDelegate(this, getMainComponentName());
  }

  public ReactActivityDelegate getReactActivityDelegate() {
    return mDelegate;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate.onCreate(savedInstanceState);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    mDelegate.onNewIntent(intent);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    mDelegate.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mDelegate.onDestroy();
  }

  @Override
  public void onBackPressed() {
    // A back press that no JavaScript handler takes falls through to the default.
    if (!mDelegate.onBackPressed()) {
      invokeDefaultOnBackPressed();
    }
  }

  /** The Activity's own back behaviour. */
  public void invokeDefaultOnBackPressed() {
    super.onBackPressed();
  }
}
