package com.dalvatra.dicio.wordsdatabase.db.entities

// THIS class is a reference to words in synonyms or antonyms
// Respective fields for reference
data class WordReference(
    val id: String,
    val word: String,
    val seourl: String
)
