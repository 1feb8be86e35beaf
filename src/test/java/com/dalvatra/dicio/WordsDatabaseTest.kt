/*
 * Queries the bundled word database through the WordsDatabase module as JavaScript would, then
 * checks the maps it answers with: ids as strings, definitions parsed into lists, and linked
 * synonyms and antonyms as small maps. It also checks the WordMapUtils helpers that build the
 * search pattern and the word map. Each test starts a fresh MainActivity in start() and takes its
 * host.
 */
package com.dalvatra.dicio

import com.dalvatra.dicio.wordsdatabase.db.WordMapUtils
import com.dalvatra.dicio.wordsdatabase.db.entities.Word
import com.dalvatra.dicio.wordsdatabase.db.entities.WordWithSynonym
import expo.modules.kotlin.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** WordsDatabase answers from the bundled database, called as the JavaScript side calls. */
@RunWith(RobolectricTestRunner::class)
class WordsDatabaseTest {
  private lateinit var host: AppContext

  @Before
  fun start() {
    host = startMainActivity().get().host
  }

  private fun call(function: String, arg: Any?) = host.call("WordsDatabase", function, arg)

  /**
   * Turns a list of word references, each one a map, into the list of their "word" values.
   */
  private fun words(references: Any?) = (references as List<*>).map { (it as Map<*, *>)["word"] }

  @Test
  fun getWordByWordGivesTheWordsMap() {
    val casa = call("getWordByWord", "casa").await() as Map<*, *>
    // The id comes back as the string "1", not a number.
    assertEquals("1", casa["id"])
    assertEquals("casa", casa["seourl"])
    assertEquals("casa", casa["word"])
    assertEquals("ca-sa", casa["syllables"])
    val meaning = (casa["definition"] as List<*>)[0] as Map<*, *>
    assertEquals("substantivo feminino", meaning["classificacao"])
    assertEquals("Lar; família.", (meaning["acepcoes"] as List<*>)[1])
    // Compared as a set, so only membership is checked, not order.
    assertEquals(setOf("lar", "moradia"), words(casa["synonyms"]).toSet())
    assertEquals(listOf(mapOf("id" to "13", "word" to "rua", "seourl" to "rua")), casa["antonyms"])

    // A missing word rejects with WORD_NOT_FOUND, while the id and seourl lookups below resolve to
    // null instead.
    assertEquals("WORD_NOT_FOUND", call("getWordByWord", "inexistente").rejection())
  }

  @Test
  fun getWordByIdTruncatesTheNumberAndMissesWithNull() {
    // Numbers arrive as Double. 3.9 is cut to id 3, which is casaco, and id 999 has no row.
    assertEquals("casaco", (call("getWordById", 3.9).await() as Map<*, *>)["word"])
    assertNull(call("getWordById", 999.0).await())
  }

  @Test
  fun getWordBySeoUrlGivesTheMapOrNull() {
    assertEquals("coração", (call("getWordBySeoUrl", "coracao").await() as Map<*, *>)["word"])
    assertNull(call("getWordBySeoUrl", "nada").await())
  }

  @Test
  fun searchWordIgnoresAccentsAndCaseAndGivesFiveShortestFirst() {
    // The unaccented "cafe" finds "café".
    assertEquals(listOf(mapOf("id" to "7", "word" to "café", "seourl" to "cafe")), call("searchWord", "cafe").await())
    val cas = words(call("searchWord", "CAS").await()).map { it as String }
    assertEquals(5, cas.size)
    // sortedBy is stable, so this equality holds only if the lengths never decrease along the
    // list.
    assertEquals(cas.sortedBy { it.length }, cas)
    assertEquals(listOf<Any>(), call("searchWord", "xyz").await())
  }

  @Test
  fun rulesTheLookupsRestOn() {
    // Each letter stands for its accented forms, and the star makes it a prefix match.
    assertEquals("[cç][oóòöôõ]r[aáàäâã][cç][aáàäâã][oóòöôõ]*", WordMapUtils.wordSearchGlob("Coração"))
    assertEquals("[uúùüû]v[aáàäâã]*", WordMapUtils.wordSearchGlob("UVA"))

    // A definition that is not a JSON array gives an empty list.
    val word = Word(1, "casa", "casa", "{\"classificacao\": \"substantivo\"}", "ca-sa")
    assertEquals(emptyList<Any>(), WordMapUtils.wordWithSynonymToMap(WordWithSynonym(word, emptyList(), emptyList()))["definition"])

    // A word with no links gets empty synonym and antonym lists.
    val cafe = call("getWordByWord", "café").await() as Map<*, *>
    assertEquals(emptyList<Any>(), cafe["synonyms"])
    assertEquals(emptyList<Any>(), cafe["antonyms"])
  }
}
