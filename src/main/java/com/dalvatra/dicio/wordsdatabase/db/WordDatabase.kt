/*
 * Room database over the words table and its two synonym and antonym junction tables. One instance
 * per process is built from a bundled asset file and handed out through a synchronized accessor.
 */
package com.dalvatra.dicio.wordsdatabase.db

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dalvatra.dicio.wordsdatabase.db.entities.Word
import com.dalvatra.dicio.wordsdatabase.db.entities.WordAntonymsCrossRef
import com.dalvatra.dicio.wordsdatabase.db.entities.WordSynonymsCrossRef

// Define the Database
@Database(
    entities = [
        Word::class,
        WordSynonymsCrossRef::class,
        WordAntonymsCrossRef::class
    ],
    version = 3,
    exportSchema = false
)
abstract class WordDatabase : RoomDatabase() {
    // Create a DAO instance
    abstract fun wordDao(): WordDao

    // Singleton access to the database
    companion object {
        private const val TAG = "WordDatabase"
        /**
         * Holds the single built database. It is written only inside the synchronized getInstance.
         */
        private var INSTANCE: WordDatabase? = null
        const val DB_NAME = "word_database"

        @Synchronized
        fun getInstance(context: Context): WordDatabase {
            return INSTANCE ?: run {
                try {
                    Log.d(TAG, "Creating new WordDatabase instance")
                    // Using the application context keeps the long-lived database from holding a
                    // shorter-lived context.
                    val appContext = context.applicationContext
                    INSTANCE = Room.databaseBuilder(
                        appContext,
                        WordDatabase::class.java,
                        DB_NAME
                    )
                    .fallbackToDestructiveMigration()
                    .createFromAsset("database/word_database_android.db")
                    .build()
                    Log.d(TAG, "WordDatabase instance created successfully")
                } catch (e: Exception) {
                    Log.e(TAG, "Error creating WordDatabase instance", e)
                    // Rethrowing leaves INSTANCE null, so the next call tries to build the
                    // database again.
                    throw e
                }
                // The assignment above either succeeded or threw, so INSTANCE is non-null here.
                INSTANCE!!
            }
        }
    }
}
