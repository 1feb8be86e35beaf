/*
 * Room data access object for the words table. The three single-row lookups return a word together
 * with its synonym and antonym lists. Count, a capped listing and the search return plain Word
 * rows.
 */
package com.dalvatra.dicio.wordsdatabase.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.dalvatra.dicio.wordsdatabase.db.entities.Word
import com.dalvatra.dicio.wordsdatabase.db.entities.WordWithSynonym

// Define Data Access Object (Interface)
@Dao
interface WordDao {

    @Transaction
    @Query("SELECT * FROM words WHERE words.word = :word LIMIT 1")
    fun getWordByWord(word: String): WordWithSynonym?

    @Transaction
    @Query("SELECT * FROM words WHERE words.id = :id LIMIT 1")
    fun getWordById(id: Int): WordWithSynonym?

    @Transaction
    @Query("SELECT * FROM words WHERE words.seourl = :seourl LIMIT 1")
    fun getWordBySeourl(seourl: String): WordWithSynonym?

    @Query("SELECT COUNT(*) FROM words")
    fun getWordCount(): Int

    @Query("SELECT * FROM words LIMIT 10")
    fun getAllWords(): List<Word>

    /**
     * GLOB is case-sensitive and expects a pattern such as one built by wordSearchGlob. Matches
     * sort into three tiers by comparing word with the raw search string, and then shorter words
     * come first.
     */
    @Query("""
        SELECT * FROM words 
        WHERE word GLOB :search 
        ORDER BY 
            CASE 
                WHEN word = :search THEN 0 
                WHEN word LIKE :search || '%' THEN 1 
                ELSE 2 
            END,
            LENGTH(word)
        LIMIT 5
    """)
    fun searchWord(search: String): List<Word>
}
