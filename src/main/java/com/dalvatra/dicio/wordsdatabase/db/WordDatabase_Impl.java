/*
 * Describes the Room database of words and their synonym and antonym links at schema version 3,
 * and serves its one DAO. When Room opens the file it uses the delegate from createOpenDelegate.
 * createAllTables builds a new file, onValidateSchema compares each table with what the file
 * holds, and onOpen starts the invalidation tracker. The same three table names appear in the
 * create, drop, validate, track and clear steps, so a change to one must be made in all of them.
 */
package com.dalvatra.dicio.wordsdatabase.db;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The WordDatabase that Room.databaseBuilder(...).build() loads: the schema of Word,
 * WordSynonymsCrossRef and WordAntonymsCrossRef at version 3.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WordDatabase_Impl extends WordDatabase {
  // Volatile so that a thread reading it outside the lock in wordDao() sees either null or a fully
  // built WordDao_Impl, never a half-published one.
  private volatile WordDao _wordDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // The 3 is the schema version and the two hashes identify the expected schema. Room checks
    // them against the row that createAllTables writes into room_master_table, so they must stay
    // equal to the hash in that INSERT.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(3, "0fc09b13323bf51fbb072493eecd7264", "0fc09b13323bf51fbb072493eecd7264") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // Only id is NOT NULL, and it is the whole primary key. word, seourl, definition and
        // syllables may all be null, which onValidateSchema expects too.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `words` (`id` INTEGER NOT NULL, `word` TEXT, `seourl` TEXT, `definition` TEXT, `syllables` TEXT, PRIMARY KEY(`id`))");
        // Both indexes are non-unique, so two rows may share a word or a seourl. They let lookups
        // by either column avoid a full scan.
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_words_word` ON `words` (`word`)");
        SQLite.execSQL(connection, "CREATE INDEX IF NOT EXISTS `index_words_seourl` ON `words` (`seourl`)");
        // The pair is the primary key, so a given word-synonym link is stored once. There is no
        // foreign key, so the ids are not checked against words.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `WordSynonymsCrossRef` (`word_id` INTEGER NOT NULL, `synonym_id` INTEGER NOT NULL, PRIMARY KEY(`word_id`, `synonym_id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `WordAntonymsCrossRef` (`word_id` INTEGER NOT NULL, `antonym_id` INTEGER NOT NULL, PRIMARY KEY(`word_id`, `antonym_id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single row with the fixed id 42. INSERT OR REPLACE keeps it a single row when the
        // tables are created again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0fc09b13323bf51fbb072493eecd7264')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `words`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `WordSynonymsCrossRef`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `WordAntonymsCrossRef`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Connects the tracker to the open connection so it can report writes to the three tables.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(@NonNull final SQLiteConnection connection) {
        // Columns are given as Column(name, type, notNull, primaryKeyPosition, default, origin).
        // id is the only NOT NULL column and is position 1 of the key, while 0 marks a column
        // outside the key.
        final Map<String, TableInfo.Column> _columnsWords = new HashMap<String, TableInfo.Column>(5);
        _columnsWords.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWords.put("word", new TableInfo.Column("word", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWords.put("seourl", new TableInfo.Column("seourl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWords.put("definition", new TableInfo.Column("definition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWords.put("syllables", new TableInfo.Column("syllables", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWords = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWords = new HashSet<TableInfo.Index>(2);
        _indicesWords.add(new TableInfo.Index("index_words_word", false, Arrays.asList("word"), Arrays.asList("ASC")));
        _indicesWords.add(new TableInfo.Index("index_words_seourl", false, Arrays.asList("seourl"), Arrays.asList("ASC")));
        final TableInfo _infoWords = new TableInfo("words", _columnsWords, _foreignKeysWords, _indicesWords);
        // TableInfo.read describes the table as the file holds it, and equals compares columns,
        // foreign keys and indices. The first table that differs stops validation with a message
        // showing both versions.
        final TableInfo _existingWords = TableInfo.read(connection, "words");
        if (!_infoWords.equals(_existingWords)) {
          return new RoomOpenDelegate.ValidationResult(false, "words(com.dalvatra.dicio.wordsdatabase.db.entities.Word).\n"
                  + " Expected:\n" + _infoWords + "\n"
                  + " Found:\n" + _existingWords);
        }
        final Map<String, TableInfo.Column> _columnsWordSynonymsCrossRef = new HashMap<String, TableInfo.Column>(2);
        _columnsWordSynonymsCrossRef.put("word_id", new TableInfo.Column("word_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 follows PRIMARY KEY(word_id, synonym_id): word_id comes first and synonym_id
        // second.
        _columnsWordSynonymsCrossRef.put("synonym_id", new TableInfo.Column("synonym_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWordSynonymsCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWordSynonymsCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWordSynonymsCrossRef = new TableInfo("WordSynonymsCrossRef", _columnsWordSynonymsCrossRef, _foreignKeysWordSynonymsCrossRef, _indicesWordSynonymsCrossRef);
        final TableInfo _existingWordSynonymsCrossRef = TableInfo.read(connection, "WordSynonymsCrossRef");
        if (!_infoWordSynonymsCrossRef.equals(_existingWordSynonymsCrossRef)) {
          return new RoomOpenDelegate.ValidationResult(false, "WordSynonymsCrossRef(com.dalvatra.dicio.wordsdatabase.db.entities.WordSynonymsCrossRef).\n"
                  + " Expected:\n" + _infoWordSynonymsCrossRef + "\n"
                  + " Found:\n" + _existingWordSynonymsCrossRef);
        }
        final Map<String, TableInfo.Column> _columnsWordAntonymsCrossRef = new HashMap<String, TableInfo.Column>(2);
        _columnsWordAntonymsCrossRef.put("word_id", new TableInfo.Column("word_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWordAntonymsCrossRef.put("antonym_id", new TableInfo.Column("antonym_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysWordAntonymsCrossRef = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWordAntonymsCrossRef = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWordAntonymsCrossRef = new TableInfo("WordAntonymsCrossRef", _columnsWordAntonymsCrossRef, _foreignKeysWordAntonymsCrossRef, _indicesWordAntonymsCrossRef);
        final TableInfo _existingWordAntonymsCrossRef = TableInfo.read(connection, "WordAntonymsCrossRef");
        if (!_infoWordAntonymsCrossRef.equals(_existingWordAntonymsCrossRef)) {
          return new RoomOpenDelegate.ValidationResult(false, "WordAntonymsCrossRef(com.dalvatra.dicio.wordsdatabase.db.entities.WordAntonymsCrossRef).\n"
                  + " Expected:\n" + _infoWordAntonymsCrossRef + "\n"
                  + " Found:\n" + _existingWordAntonymsCrossRef);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no FTS shadow tables or views, so both maps stay empty and the tracker watches
    // just the three entity tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "words", "WordSynonymsCrossRef", "WordAntonymsCrossRef");
  }

  @Override
  public void clearAllTables() {
    // The false tells Room that none of these tables has foreign keys, matching the empty foreign
    // key sets in onValidateSchema.
    super.performClear(false, "words", "WordSynonymsCrossRef", "WordAntonymsCrossRef");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Room uses this map to check that the converters WordDao_Impl asks for were supplied when the
    // database was built.
    _typeConvertersMap.put(WordDao.class, WordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public WordDao wordDao() {
    // Double-checked locking: the unlocked read serves the usual case, and the second check under
    // the lock keeps two racing threads from each building a WordDao_Impl.
    if (_wordDao != null) {
      return _wordDao;
    } else {
      synchronized(this) {
        if(_wordDao == null) {
          _wordDao = new WordDao_Impl(this);
        }
        return _wordDao;
      }
    }
  }
}
