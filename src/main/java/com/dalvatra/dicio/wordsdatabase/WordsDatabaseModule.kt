/*
 * Exposes a word dictionary to JavaScript as an Expo native module named WordsDatabase. OnCreate
 * takes a DAO from WordDatabase.getInstance, and each async function then runs one DAO query and
 * converts its result with WordMapUtils before settling the promise. If the react context was
 * missing, wordDao stays null, so every lookup acts as if nothing matched. Lookups by id and SEO
 * URL resolve null on a miss, while lookup by word rejects.
 */
package com.dalvatra.dicio.wordsdatabase

import android.util.Log
import com.dalvatra.dicio.wordsdatabase.db.WordDao
import com.dalvatra.dicio.wordsdatabase.db.WordDatabase
import com.dalvatra.dicio.wordsdatabase.db.WordMapUtils
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class WordsDatabaseModule : Module() {
  private val TAG = "WordDatabaseModule"

  /**
   * Null until OnCreate gets a react context; the safe calls below turn a missing DAO into the
   * same outcome as no match.
   */
  private var wordDao: WordDao? = null

  override fun definition() = ModuleDefinition {
    Name("WordsDatabase")

    OnCreate {
      Log.d(TAG, "Setting up WordsDatabase module")
      val context = appContext.reactContext
      if (context != null) {
        val db = WordDatabase.getInstance(context)
        wordDao = db.wordDao()
        Log.d(TAG, "WordsDatabase module created")
      } else {
        Log.e(TAG, "Failed to initialize WordsDatabase: reactContext is null")
      }
    }

    AsyncFunction("getWordByWord") { word: String, promise: Promise ->
      try {
        Log.d(TAG, "Getting word by word: $word")
        val foundWord = wordDao?.getWordByWord(word)
        if (foundWord == null) {
          Log.d(TAG, "Word not found")
          // Unlike the id and SEO URL lookups, a miss here rejects with WORD_NOT_FOUND, so
          // JavaScript callers must catch rather than test for null; an uninitialized DAO also
          // lands here.
          promise.reject("WORD_NOT_FOUND", "Word not found", null)
          return@AsyncFunction
        }
        Log.d(TAG, "Word found: ${foundWord.word.word}")
        promise.resolve(WordMapUtils.wordWithSynonymToMap(foundWord))
      } catch (e: Exception) {
        Log.e(TAG, "Error getting word by word", e)
        promise.reject("GET_WORD_ERROR", e.message, e)
      }
    }

    // JavaScript numbers arrive as Double; toInt truncates toward zero, so 3.9 queries id 3.
    AsyncFunction("getWordById") { id: Double, promise: Promise ->
      try {
        Log.d(TAG, "Getting word by ID: $id")
        val foundWord = wordDao?.getWordById(id.toInt())
        if (foundWord == null) {
          Log.d(TAG, "Word not found")
          promise.resolve(null)
          return@AsyncFunction
        }
        Log.d(TAG, "Word found: ${foundWord.word.word}")
        promise.resolve(WordMapUtils.wordWithSynonymToMap(foundWord))
      } catch (e: Exception) {
        Log.e(TAG, "Error getting word by ID", e)
        promise.reject("GET_WORD_ERROR", e.message, e)
      }
    }

    AsyncFunction("getWordBySeoUrl") { seoUrl: String, promise: Promise ->
      try {
        Log.d(TAG, "Getting word by SEO URL: $seoUrl")
        val foundWord = wordDao?.getWordBySeourl(seoUrl)
        if (foundWord == null) {
          Log.d(TAG, "Word not found")
          promise.resolve(null)
          return@AsyncFunction
        }
        Log.d(TAG, "Word found: ${foundWord.word.word}")
        promise.resolve(WordMapUtils.wordWithSynonymToMap(foundWord))
      } catch (e: Exception) {
        Log.e(TAG, "Error getting word by SEO URL", e)
        promise.reject("GET_WORD_ERROR", e.message, e)
      }
    }

    AsyncFunction("searchWord") { query: String, promise: Promise ->
      try {
        Log.d(TAG, "Searching for words: $query")
        // The raw query is first turned into a glob pattern by WordMapUtils before it reaches the
        // DAO search.
        val foundWords = wordDao?.searchWord(WordMapUtils.wordSearchGlob(query))
        if (foundWords == null) {
          Log.d(TAG, "No words found")
          promise.resolve(null)
          return@AsyncFunction
        }
        Log.d(TAG, "Words found: ${foundWords.size}")
        // Search results become reference entries rather than the full maps built by
        // wordWithSynonymToMap.
        val wordReferenceList = WordMapUtils.wordListToReferenceList(foundWords)
        Log.d(TAG, "Word reference list created with ${wordReferenceList.size} items")
        promise.resolve(wordReferenceList)
      } catch (e: Exception) {
        Log.e(TAG, "Error searching for words", e)
        promise.reject("SEARCH_WORD_ERROR", e.message, e)
      }
    }
  }
}
