package com.dalvatra.dicio.wordsdatabase.db.entities

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * Room fills both lists by joining words.id through the cross-reference tables. A word with no
 * cross-reference rows gets an empty list, not null.
 */
data class WordWithSynonym(
    @Embedded val word: Word,
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            WordSynonymsCrossRef::class,
            parentColumn = "word_id",
            entityColumn = "synonym_id"
        )
    )
    val synonyms: List<Word>,  // synonyms will be a list of words (synonyms)
    @Relation(
        parentColumn = "id",
        entityColumn = "id",
        associateBy = Junction(
            WordAntonymsCrossRef::class,
            parentColumn = "word_id",
            entityColumn = "antonym_id"
        )
    )
    val antonyms: List<Word>  // antonyms will be a list of words (antonyms)
)
