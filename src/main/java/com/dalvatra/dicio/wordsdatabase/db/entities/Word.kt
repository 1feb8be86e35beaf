package com.dalvatra.dicio.wordsdatabase.db.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// Define the Entity

@Entity(
    tableName = "words",  // means table name in DBMS
    indices = [
        Index(value = ["word"]),
        Index(value = ["seourl"])
    ]

)
/**
 * The id comes from the bundled database and is never generated.
 */
data class Word(


    @PrimaryKey(autoGenerate = false)
    val id: Int,
    val word: String?,
    val seourl: String?,
    val definition: String?,
    val syllables: String?
) {
    /**
     * Same shape as the reference maps in WordMapUtils: the id as a string and null text as "".
     */
    fun asWordReference(): WordReference {
        return WordReference(
            id = id.toString(),
            word = word ?: "",
            seourl = seourl ?: ""
        )
    }
}  // by default the column names are field names
