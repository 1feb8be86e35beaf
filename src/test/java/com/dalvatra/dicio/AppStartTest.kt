/*
 * Checks through Robolectric that the launcher intent reaches MainActivity with its component and
 * three Expo modules attached, and that back finishes it. It also checks that the text-selection
 * activity turns selected text into a word link that MainActivity receives.
 */
package com.dalvatra.dicio

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** The start, the back press and the text-selection search. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
  /**
   * Read through a getter so that each use gets the application of the running test.
   */
  private val app get() = RuntimeEnvironment.getApplication()

  @Test
  fun launcherStartsMainActivityWithItsComponentAndModules() {
    assertEquals(MainActivity::class.java.name, launcherIntent().component!!.className)
    val activity = startMainActivity().get()

    assertEquals("main", activity.reactActivityDelegate.mainComponentName)
    // The one child is the root view that the React delegate set as content when the activity was
    // created.
    assertEquals(1, activity.findViewById<ViewGroup>(android.R.id.content)!!.childCount)
    assertEquals(listOf("Voice", "WordsDatabase", "AdMobMediationsAdapter"), activity.host.moduleNames)
    // The modules reach the activity through this, so it must be the one just started.
    assertEquals(activity, activity.host.currentActivity)
  }

  @Test
  fun backPressTakesTheDefaultPathFromSdk31() {
    val activity = startMainActivity().get()
    // No JavaScript handler takes the press here, so it must end in the Activity's default back
    // behaviour, which finishes the activity.
    activity.onBackPressed()
    assertTrue(activity.isFinishing)
  }

  @Test
  fun selectedTextOpensTheWordLinkInMainActivity() {
    val intent = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
      .putExtra(Intent.EXTRA_PROCESS_TEXT, "casa")
    assertEquals(SearchInDicioActivity::class.java.name,
      app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
    val activity = Robolectric.buildActivity(SearchInDicioActivity::class.java, intent).create().get()

    val opened = shadowOf(app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, opened.action)
    assertEquals(Uri.parse("dicio://words/casa"), opened.data)
    assertEquals(MainActivity::class.java.name,
      app.packageManager.resolveActivity(opened, 0)!!.activityInfo.name)
    assertTrue(activity.isFinishing)
  }

  @Test
  fun noSelectedTextStartsNothingAndStillFinishes() {
    val intent = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
    val activity = Robolectric.buildActivity(SearchInDicioActivity::class.java, intent).create().get()
    // Without EXTRA_PROCESS_TEXT no activity is started, yet the activity still closes.
    assertNull(shadowOf(app).nextStartedActivity)
    assertTrue(activity.isFinishing)
  }
}
