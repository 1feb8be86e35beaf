package com.dalvatra.dicio.wordsdatabase.db

import com.dalvatra.dicio.wordsdatabase.db.entities.Word
import com.dalvatra.dicio.wordsdatabase.db.entities.WordWithSynonym
import org.json.JSONArray

/**
 * Utility functions for converting between database objects and Map representations
 */
object WordMapUtils {
    
    /**
     * Converts a WordWithSynonym object to a Map representation
     */
    fun wordWithSynonymToMap(word: WordWithSynonym): Map<String, Any> {
        // Null fields become "" and ids become strings, so every value is non-null. A missing
        // definition becomes an empty list.
        return mapOf(
            "id" to word.word.id.toString(),
            "seourl" to (word.word.seourl ?: ""),
            "word" to (word.word.word ?: ""),
            "syllables" to (word.word.syllables ?: ""),
            "definition" to parseDefinitionToList(word.word.definition ?: "[]"),
            "synonyms" to wordListToReferenceList(word.synonyms),
            "antonyms" to wordListToReferenceList(word.antonyms)
        )
    }

    /**
     * Converts a list of Words into a list of reference maps (id, word, seourl)
     */

    fun wordListToReferenceList(words: List<Word>): List<Map<String, Any>> {
        // Each reference keeps only id, word and seourl.
        return words.map { word ->
            mapOf(
                "id" to word.id.toString(),
                "word" to (word.word ?: ""),
                "seourl" to (word.seourl ?: "")
            )
        }
    }

    /**
     * Parses a JSON string representing a definition into a list of items.
     */

    private fun parseDefinitionToList(definitionJson: String): List<Any?> {
        // Malformed or non-array definition JSON gives an empty list instead of an exception.
        return try {
            val jsonArray = JSONArray(definitionJson)
            JsonUtils.jsonArrayToList(jsonArray)
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Prepare the word for glob searching to ignore accents
     */

    fun wordSearchGlob(searchText: String): String {
        // Map to match specific characters with the corresponding pattern
        var globPattern = searchText.lowercase()
        // a á à ä â ã
        globPattern = globPattern.replace(Regex("[aáàäâã]"), "[aáàäâã]")
        // e é è ë ê
        globPattern = globPattern.replace(Regex("[eéèëê]"), "[eéèëê]")
        // i í ì î
        globPattern = globPattern.replace(Regex("[iíìî]"), "[iíìî]")
        // o ó ò ö ô õ
        globPattern = globPattern.replace(Regex("[oóòöôõ]"), "[oóòöôõ]")
        // u ú ù ü û
        globPattern = globPattern.replace(Regex("[uúùüû]"), "[uúùüû]")
        // c ç
        globPattern = globPattern.replace(Regex("[cç]"), "[cç]")


        // The trailing star makes this a prefix match. For example, "Cafe" becomes
        // "[cç][aáàäâã]f[eéèëê]*".
        return "$globPattern*"
    }
}
