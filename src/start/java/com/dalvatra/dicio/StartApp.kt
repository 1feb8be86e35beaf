package com.dalvatra.dicio

import android.app.Activity
import android.content.Intent
import com.mbridge.msdk.out.MBridgeSDKFactory
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.system.exitProcess

/**
 * Starts the app with Robolectric as its host (the JavaScript screens are not in this repository):
 * MainActivity as the launcher starts it, then a word selected in another app, and prints what it
 * sees. An example, not a test: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
  @Test
  fun start() {
    val app = RuntimeEnvironment.getApplication()
    val main = startMainActivity().get()
    println("Launcher started ${launcherIntent().component!!.className}," +
      " component '${main.reactActivityDelegate.mainComponentName}'")
    val host = main.host
    println("Expo modules attached: ${host.moduleNames.joinToString()}")

    val selection = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
      .putExtra(Intent.EXTRA_PROCESS_TEXT, "casa")
    val search = Robolectric.buildActivity(SearchInDicioActivity::class.java, selection).create().get()
    val link = shadowOf(app).nextStartedActivity
    val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
    Robolectric.buildActivity(MainActivity::class.java, link).setup()
    println("Selected text 'casa': SearchInDicioActivity opened ${link.action} ${link.data}" +
      " (finished: ${search.isFinishing}), received by $target")

    // The calls the JavaScript side makes, answered from the bundled database.
    println("WordsDatabase.searchWord(\"cas\") -> ${host.call("WordsDatabase", "searchWord", "cas").get()}")
    println("WordsDatabase.getWordByWord(\"casa\") -> ${host.call("WordsDatabase", "getWordByWord", "casa").get()}")

    // A speech search from the activity that hosts the modules now (the one the link opened),
    // answered as the recognizer app would.
    val current = host.currentActivity as MainActivity
    val (speech, recognizer) = current.speechSearch()
    current.answerSpeechSearch(recognizer, Activity.RESULT_OK, arrayListOf("casa", "caso"))
    println("Voice.getSpeechSearch() (the recognizer heard \"casa\", \"caso\") -> ${speech.get()}")

    host.call("AdMobMediationsAdapter", "setGDPRConsent", true).get()
    println("AdMobMediationsAdapter.setGDPRConsent(true) -> Mintegral consent status " +
      MBridgeSDKFactory.getMBridgeSDK().consentStatus)
  }

  companion object {
    @JvmStatic
    fun main(args: Array<String>) {
      val result = JUnitCore.runClasses(StartApp::class.java)
      result.failures.forEach { System.err.println(it.trace) }
      exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
  }
}
