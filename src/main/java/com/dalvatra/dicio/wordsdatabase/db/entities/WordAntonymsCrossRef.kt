package com.dalvatra.dicio.wordsdatabase.db.entities

import androidx.room.Entity

// this class is give MANY-MANY relationship between Word and antonyms
@Entity(primaryKeys = ["word_id", "antonym_id"])
data class WordAntonymsCrossRef(
    val word_id: Long,
    val antonym_id: Long
)
