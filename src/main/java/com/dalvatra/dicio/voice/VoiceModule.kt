package com.dalvatra.dicio.voice

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import android.util.Log
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

// Static request code for speech recognition intent
private const val SPEECH_REQUEST_CODE = 0
private const val TAG = "VoiceModule"

/**
 * Exposes speech recognition to JavaScript; only one request is tracked at a time.
 */
class VoiceModule : Module() {
  private var speechPromise: Promise? = null;

  override fun definition() = ModuleDefinition {
    Name("Voice")

    // Defines constant property on the module.
    Constants(
      "VERSION" to "1"
      )

    // Initialization function
    OnCreate {
      Log.d(TAG, "VoiceModule created")
    }

    // Cleanup function
    OnDestroy {
      Log.d(TAG, "VoiceModule destroyed")
    }

    // Events the module declares to JavaScript
    Events("onSpeechResults")

    // Activity result handler
    OnActivityResult { _: Activity, payload: OnActivityResultPayload ->
      val (requestCode, resultCode, intent) = payload

      // Results for other request codes are ignored and leave the pending promise untouched.
      if (requestCode == SPEECH_REQUEST_CODE) {
        when (resultCode) {
          Activity.RESULT_OK -> {
            // Speech input was successful; a result with no data has no matches either.
            val results = intent?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            if (!results.isNullOrEmpty()) {
              // The recognizer lists matches best first, so only the top one is returned.
              val spokenText = results[0]
              speechPromise?.resolve(spokenText)
            } else {
              speechPromise?.reject("NO_RESULTS", "No speech results", null)
            }
          }
          Activity.RESULT_CANCELED -> {
            // Speech input was cancelled
            speechPromise?.reject("SPEECH_CANCELLED", "Speech recognition was cancelled", null)
          }
          else -> {
            // The recognizer failed with a code of its own, such as RecognizerIntent.RESULT_NO_MATCH
            speechPromise?.reject("SPEECH_ERROR", "Speech recognition failed with result code $resultCode", null)
          }
        }
        // Clear the promise
        speechPromise = null
      }
    }

    AsyncFunction("getSpeechSearch") { promise: Promise ->
      val activity = appContext.currentActivity
    
      if (activity == null) {
        promise.reject("NO_ACTIVITY", "Activity doesn't exist", null)
        return@AsyncFunction
      }
    
      try {
        // Stored before launching, because the result arrives later in OnActivityResult; a newer
        // call replaces any older pending promise.
        speechPromise = promise // Store the promise to resolve it later
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(
          RecognizerIntent.EXTRA_LANGUAGE_MODEL,
          RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        // Short silence length to end input quickly
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 100)
    
        // Throws when no app handles speech recognition, which the catch turns into a SPEECH_ERROR
        // rejection.
        activity.startActivityForResult(intent, SPEECH_REQUEST_CODE)
      } catch (e: Exception) {
        // Cleared so a late result cannot touch the already rejected promise.
        speechPromise = null
        promise.reject("SPEECH_ERROR", e.message, e)
      }
    }
  }
}
