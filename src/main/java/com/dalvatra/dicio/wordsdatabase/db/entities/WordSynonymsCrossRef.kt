package com.dalvatra.dicio.wordsdatabase.db.entities

import androidx.room.Entity

// this class is give MANY-MANY relationship between Word and synonyms
@Entity(primaryKeys = ["word_id", "synonym_id"])
data class WordSynonymsCrossRef(
    val word_id: Long,
    val synonym_id: Long
)
