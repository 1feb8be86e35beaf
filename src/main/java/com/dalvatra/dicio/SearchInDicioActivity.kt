package com.dalvatra.dicio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

class SearchInDicioActivity : Activity() {
    private val TAG = "SearchInDicioActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)
        try {
            Log.d(TAG, "Running onCreate")
            // A missing extra makes requireNotNull throw here, and the catch below logs the
            // failure.
            val selectedText = requireNotNull(intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)) { "No selected text" }.toString()
            Log.d(TAG, "Selected text: $selectedText")
            val url = "dicio://words/${Uri.encode(selectedText)}"
            Log.d(TAG, "URL: $url")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            Log.d(TAG, "Starting activity")
            startActivity(intent)
        } catch (e: Exception) {
            Log.e(TAG, "Error: ${e.message}")
        } finally {
            finish()
        }
    }
}
