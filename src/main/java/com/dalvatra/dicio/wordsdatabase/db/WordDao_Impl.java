/*
 * Reads dictionary entries from the words table and turns each row into a Word. It returns them as
 * a list (all rows, or up to five pattern matches), as a count, or as one entry found by word
 * text, id or seourl. Each single-entry lookup also attaches that entry's synonyms and antonyms.
 * It scans the matching row once to put its id as a key, with an empty list, into two
 * LongSparseArray maps. It then rewinds the statement and lets two private helpers fill those
 * lists through the cross-reference tables. A second step builds the WordWithSynonym. The helpers
 * only append to lists already in the map, so the keys must be placed before they run.
 */
package com.dalvatra.dicio.wordsdatabase.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import com.dalvatra.dicio.wordsdatabase.db.entities.Word;
import com.dalvatra.dicio.wordsdatabase.db.entities.WordWithSynonym;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

/**
 * Room DAO over the words table. Every query prepares its statement inside a performBlocking block and
 * closes it in a finally, so a statement never outlives its connection callback.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WordDao_Impl implements WordDao {
  // The one database handle that every query in this class opens its connection through; it is set
  // once and never replaced.
  private final RoomDatabase __db;

  public WordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  @NonNull
  public List<Word> getAllWords() {
    // Selects every column with *, so the reads below find each column by name rather than by
    // position in the table.
    final String _sql = "SELECT * FROM words";
    // The true argument marks the work read-only, and false runs it without a transaction, since a
    // single statement needs no extra isolation.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Each lookup throws if the column is missing from the result, so a renamed or dropped
        // column fails here rather than returning wrong data.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWord = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "word");
        final int _columnIndexOfSeourl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seourl");
        final int _columnIndexOfDefinition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "definition");
        final int _columnIndexOfSyllables = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syllables");
        final List<Word> _result = new ArrayList<Word>();
        while (_stmt.step()) {
          final Word _item;
          final int _tmpId;
          // The stored integer is read as a long and narrowed to int, so an id above 2147483647
          // would wrap to a negative value.
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpWord;
          // A NULL column maps to a null field rather than an empty string, so Word fields may be
          // null for any of the four text columns.
          if (_stmt.isNull(_columnIndexOfWord)) {
            _tmpWord = null;
          } else {
            _tmpWord = _stmt.getText(_columnIndexOfWord);
          }
          final String _tmpSeourl;
          if (_stmt.isNull(_columnIndexOfSeourl)) {
            _tmpSeourl = null;
          } else {
            _tmpSeourl = _stmt.getText(_columnIndexOfSeourl);
          }
          final String _tmpDefinition;
          if (_stmt.isNull(_columnIndexOfDefinition)) {
            _tmpDefinition = null;
          } else {
            _tmpDefinition = _stmt.getText(_columnIndexOfDefinition);
          }
          final String _tmpSyllables;
          if (_stmt.isNull(_columnIndexOfSyllables)) {
            _tmpSyllables = null;
          } else {
            _tmpSyllables = _stmt.getText(_columnIndexOfSyllables);
          }
          _item = new Word(_tmpId,_tmpWord,_tmpSeourl,_tmpDefinition,_tmpSyllables);
          _result.add(_item);
        }
        // On an empty table the loop never runs and an empty list, not null, is returned.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int getWordCount() {
    // count(id) skips rows whose id is NULL; an aggregate without GROUP BY always yields exactly
    // one row, and that row is 0 on an empty table.
    final String _sql = "SELECT count(id) FROM words";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _result;
        // The else branch only guards against a result with no row and gives 0 in that case.
        if (_stmt.step()) {
          _result = (int) (_stmt.getLong(0));
        } else {
          _result = 0;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public WordWithSynonym getWordByWord(@NonNull final String word) {
    // LIMIT 1 means at most one entry comes back even if several rows share the same word.
    final String _sql = "SELECT * FROM words WHERE word = ? LIMIT 1";
    // The third argument, true, runs the main query and both relation queries in one transaction,
    // so the entry and its linked words are read from the same state of the data.
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // A null is bound as SQL NULL; the comparison word = NULL is never true in SQL, so such a
        // call finds no row and returns null.
        if (word == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, word);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWord = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "word");
        final int _columnIndexOfSeourl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seourl");
        final int _columnIndexOfDefinition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "definition");
        final int _columnIndexOfSyllables = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syllables");
        // Maps are keyed by the entry id and hold the lists the helpers will fill; one map is for
        // synonyms and one for antonyms.
        final LongSparseArray<ArrayList<Word>> _collectionSynonyms = new LongSparseArray<ArrayList<Word>>();
        final LongSparseArray<ArrayList<Word>> _collectionAntonyms = new LongSparseArray<ArrayList<Word>>();
        // The first pass only collects keys. With LIMIT 1 there is at most one key, and
        // containsKey keeps a repeated id from replacing a list already made.
        while (_stmt.step()) {
          final long _tmpKey = _stmt.getLong(_columnIndexOfId);
          if (!_collectionSynonyms.containsKey(_tmpKey)) {
            _collectionSynonyms.put(_tmpKey, new ArrayList<Word>());
          }
          final long _tmpKey_1 = _stmt.getLong(_columnIndexOfId);
          if (!_collectionAntonyms.containsKey(_tmpKey_1)) {
            _collectionAntonyms.put(_tmpKey_1, new ArrayList<Word>());
          }
        }
        // Rewinds the statement so the same row can be stepped again below. The bound argument
        // stays in place, so the rewound query returns the same row.
        _stmt.reset();
        // Both helpers run before the result is built, so the lists taken from the maps below are
        // already filled.
        __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord(_connection, _collectionSynonyms);
        __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord_1(_connection, _collectionAntonyms);
        final WordWithSynonym _result;
        // False here means no row matched, and the method returns null instead of an entry.
        if (_stmt.step()) {
          final Word _tmpWord_1;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpWord_2;
          if (_stmt.isNull(_columnIndexOfWord)) {
            _tmpWord_2 = null;
          } else {
            _tmpWord_2 = _stmt.getText(_columnIndexOfWord);
          }
          final String _tmpSeourl;
          if (_stmt.isNull(_columnIndexOfSeourl)) {
            _tmpSeourl = null;
          } else {
            _tmpSeourl = _stmt.getText(_columnIndexOfSeourl);
          }
          final String _tmpDefinition;
          if (_stmt.isNull(_columnIndexOfDefinition)) {
            _tmpDefinition = null;
          } else {
            _tmpDefinition = _stmt.getText(_columnIndexOfDefinition);
          }
          final String _tmpSyllables;
          if (_stmt.isNull(_columnIndexOfSyllables)) {
            _tmpSyllables = null;
          } else {
            _tmpSyllables = _stmt.getText(_columnIndexOfSyllables);
          }
          _tmpWord_1 = new Word(_tmpId,_tmpWord_2,_tmpSeourl,_tmpDefinition,_tmpSyllables);
          // The list comes from the map the helpers filled. It is empty, not null, when the entry
          // has no cross-reference rows, because the first pass created it.
          final ArrayList<Word> _tmpSynonymsCollection = _collectionSynonyms.get(_stmt.getLong(_columnIndexOfId));
          final ArrayList<Word> _tmpAntonymsCollection = _collectionAntonyms.get(_stmt.getLong(_columnIndexOfId));
          // The word, its synonyms and its antonyms are combined in that order to match the
          // WordWithSynonym constructor.
          _result = new WordWithSynonym(_tmpWord_1,_tmpSynonymsCollection,_tmpAntonymsCollection);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public WordWithSynonym getWordById(final int id) {
    // Same flow as the lookup by word text, but matching on the integer id column.
    final String _sql = "SELECT * FROM words WHERE id = ? LIMIT 1";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // The int id is widened to long for binding. Parameter indexes start at 1, which is why
        // the index starts there.
        _stmt.bindLong(_argIndex, id);
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWord = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "word");
        final int _columnIndexOfSeourl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seourl");
        final int _columnIndexOfDefinition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "definition");
        final int _columnIndexOfSyllables = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syllables");
        final LongSparseArray<ArrayList<Word>> _collectionSynonyms = new LongSparseArray<ArrayList<Word>>();
        final LongSparseArray<ArrayList<Word>> _collectionAntonyms = new LongSparseArray<ArrayList<Word>>();
        while (_stmt.step()) {
          final long _tmpKey = _stmt.getLong(_columnIndexOfId);
          if (!_collectionSynonyms.containsKey(_tmpKey)) {
            _collectionSynonyms.put(_tmpKey, new ArrayList<Word>());
          }
          final long _tmpKey_1 = _stmt.getLong(_columnIndexOfId);
          if (!_collectionAntonyms.containsKey(_tmpKey_1)) {
            _collectionAntonyms.put(_tmpKey_1, new ArrayList<Word>());
          }
        }
        _stmt.reset();
        __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord(_connection, _collectionSynonyms);
        __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord_1(_connection, _collectionAntonyms);
        final WordWithSynonym _result;
        // With an id that matches no row, both maps stay empty, the helpers return at once without
        // querying, and null is returned here.
        if (_stmt.step()) {
          final Word _tmpWord_1;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpWord_2;
          if (_stmt.isNull(_columnIndexOfWord)) {
            _tmpWord_2 = null;
          } else {
            _tmpWord_2 = _stmt.getText(_columnIndexOfWord);
          }
          final String _tmpSeourl;
          if (_stmt.isNull(_columnIndexOfSeourl)) {
            _tmpSeourl = null;
          } else {
            _tmpSeourl = _stmt.getText(_columnIndexOfSeourl);
          }
          final String _tmpDefinition;
          if (_stmt.isNull(_columnIndexOfDefinition)) {
            _tmpDefinition = null;
          } else {
            _tmpDefinition = _stmt.getText(_columnIndexOfDefinition);
          }
          final String _tmpSyllables;
          if (_stmt.isNull(_columnIndexOfSyllables)) {
            _tmpSyllables = null;
          } else {
            _tmpSyllables = _stmt.getText(_columnIndexOfSyllables);
          }
          _tmpWord_1 = new Word(_tmpId,_tmpWord_2,_tmpSeourl,_tmpDefinition,_tmpSyllables);
          final ArrayList<Word> _tmpSynonymsCollection = _collectionSynonyms.get(_stmt.getLong(_columnIndexOfId));
          final ArrayList<Word> _tmpAntonymsCollection = _collectionAntonyms.get(_stmt.getLong(_columnIndexOfId));
          _result = new WordWithSynonym(_tmpWord_1,_tmpSynonymsCollection,_tmpAntonymsCollection);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @Nullable
  public WordWithSynonym getWordBySeourl(@NonNull final String seourl) {
    // Same flow again, matching on the seourl column; a null argument is bound as NULL and so
    // matches nothing.
    final String _sql = "SELECT * FROM words WHERE seourl = ? LIMIT 1";
    return DBUtil.performBlocking(__db, true, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (seourl == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, seourl);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWord = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "word");
        final int _columnIndexOfSeourl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seourl");
        final int _columnIndexOfDefinition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "definition");
        final int _columnIndexOfSyllables = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syllables");
        final LongSparseArray<ArrayList<Word>> _collectionSynonyms = new LongSparseArray<ArrayList<Word>>();
        final LongSparseArray<ArrayList<Word>> _collectionAntonyms = new LongSparseArray<ArrayList<Word>>();
        while (_stmt.step()) {
          final long _tmpKey = _stmt.getLong(_columnIndexOfId);
          if (!_collectionSynonyms.containsKey(_tmpKey)) {
            _collectionSynonyms.put(_tmpKey, new ArrayList<Word>());
          }
          final long _tmpKey_1 = _stmt.getLong(_columnIndexOfId);
          if (!_collectionAntonyms.containsKey(_tmpKey_1)) {
            _collectionAntonyms.put(_tmpKey_1, new ArrayList<Word>());
          }
        }
        // The rewind is needed here too. Without it this step would report no more rows, and the
        // method would return null even for a match.
        _stmt.reset();
        __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord(_connection, _collectionSynonyms);
        __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord_1(_connection, _collectionAntonyms);
        final WordWithSynonym _result;
        if (_stmt.step()) {
          final Word _tmpWord_1;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpWord_2;
          if (_stmt.isNull(_columnIndexOfWord)) {
            _tmpWord_2 = null;
          } else {
            _tmpWord_2 = _stmt.getText(_columnIndexOfWord);
          }
          final String _tmpSeourl;
          if (_stmt.isNull(_columnIndexOfSeourl)) {
            _tmpSeourl = null;
          } else {
            _tmpSeourl = _stmt.getText(_columnIndexOfSeourl);
          }
          final String _tmpDefinition;
          if (_stmt.isNull(_columnIndexOfDefinition)) {
            _tmpDefinition = null;
          } else {
            _tmpDefinition = _stmt.getText(_columnIndexOfDefinition);
          }
          final String _tmpSyllables;
          if (_stmt.isNull(_columnIndexOfSyllables)) {
            _tmpSyllables = null;
          } else {
            _tmpSyllables = _stmt.getText(_columnIndexOfSyllables);
          }
          _tmpWord_1 = new Word(_tmpId,_tmpWord_2,_tmpSeourl,_tmpDefinition,_tmpSyllables);
          final ArrayList<Word> _tmpSynonymsCollection = _collectionSynonyms.get(_stmt.getLong(_columnIndexOfId));
          final ArrayList<Word> _tmpAntonymsCollection = _collectionAntonyms.get(_stmt.getLong(_columnIndexOfId));
          _result = new WordWithSynonym(_tmpWord_1,_tmpSynonymsCollection,_tmpAntonymsCollection);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  @NonNull
  public List<Word> searchWord(@NonNull final String search) {
    // GLOB is a case-sensitive pattern match, so lower(word) only matches a pattern written in
    // lower case. For example, "cas*" matches "casa" and "casamento". A pattern without * or ?
    // must match the whole word. Results are sorted shortest word first, and at most five are
    // returned.
    final String _sql = "SELECT * FROM words WHERE lower(word) GLOB ? ORDER BY length(word) LIMIT 5 ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        // Binding NULL makes the GLOB test NULL for every row, so a null search gives an empty
        // list.
        if (search == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, search);
        }
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfWord = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "word");
        final int _columnIndexOfSeourl = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "seourl");
        final int _columnIndexOfDefinition = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "definition");
        final int _columnIndexOfSyllables = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "syllables");
        final List<Word> _result = new ArrayList<Word>();
        while (_stmt.step()) {
          final Word _item;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpWord;
          if (_stmt.isNull(_columnIndexOfWord)) {
            _tmpWord = null;
          } else {
            _tmpWord = _stmt.getText(_columnIndexOfWord);
          }
          final String _tmpSeourl;
          if (_stmt.isNull(_columnIndexOfSeourl)) {
            _tmpSeourl = null;
          } else {
            _tmpSeourl = _stmt.getText(_columnIndexOfSeourl);
          }
          final String _tmpDefinition;
          if (_stmt.isNull(_columnIndexOfDefinition)) {
            _tmpDefinition = null;
          } else {
            _tmpDefinition = _stmt.getText(_columnIndexOfDefinition);
          }
          final String _tmpSyllables;
          if (_stmt.isNull(_columnIndexOfSyllables)) {
            _tmpSyllables = null;
          } else {
            _tmpSyllables = _stmt.getText(_columnIndexOfSyllables);
          }
          _item = new Word(_tmpId,_tmpWord,_tmpSeourl,_tmpDefinition,_tmpSyllables);
          _result.add(_item);
        }
        // An empty list, never null, is returned when nothing matches the pattern.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  // Returns an empty list: no column in these queries needs a type converter.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Appends to each list in _map the words that WordSynonymsCrossRef links to that list's key. word_id is
  // the owner and synonym_id is the linked word.
  private void __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord(
      @NonNull final SQLiteConnection _connection,
      @NonNull final LongSparseArray<ArrayList<Word>> _map) {
    // With no keys, for example when the main lookup matched nothing, no query is prepared at all.
    if (_map.isEmpty()) {
      return;
    }
    // More than 999 keys would need more than 999 bound parameters in one IN list, past the
    // long-standing SQLite default limit. RelationUtil then calls this method back on smaller
    // maps, which take the path below.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // The selected column order fixes the positions read below: the five word columns come first,
    // and the junction's word_id is last at index 5.
    _stringBuilder.append("SELECT `words`.`id` AS `id`,`words`.`word` AS `word`,`words`.`seourl` AS `seourl`,`words`.`definition` AS `definition`,`words`.`syllables` AS `syllables`,_junction.`word_id` FROM `WordSynonymsCrossRef` AS _junction INNER JOIN `words` ON (_junction.`synonym_id` = `words`.`id`) WHERE _junction.`word_id` IN (");
    final int _inputSize = _map.size();
    // Adds one ? per key, separated by commas. For example, with 3 keys the clause becomes IN
    // (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    // Binds the map keys in index order to placeholders 1..n, matching the count added above.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    try {
      // _junction.word_id
      final int _itemKeyIndex = 5;
      // These positions are fixed by the SELECT list rather than looked up by name, so that list
      // and these constants must change together.
      final int _columnIndexOfId = 0;
      final int _columnIndexOfWord = 1;
      final int _columnIndexOfSeourl = 2;
      final int _columnIndexOfDefinition = 3;
      final int _columnIndexOfSyllables = 4;
      while (_stmt.step()) {
        final long _tmpKey;
        // Each result row carries the owner's id, which picks the list to append to. One owner can
        // appear on many rows, one per linked word.
        _tmpKey = _stmt.getLong(_itemKeyIndex);
        final ArrayList<Word> _tmpWords_1 = _map.get(_tmpKey);
        // Rows whose owner is not a key are skipped. Given the IN filter, this guards against a
        // missing list rather than a case the query is expected to return.
        if (_tmpWords_1 != null) {
          final Word _item_1;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpWord;
          if (_stmt.isNull(_columnIndexOfWord)) {
            _tmpWord = null;
          } else {
            _tmpWord = _stmt.getText(_columnIndexOfWord);
          }
          final String _tmpSeourl;
          if (_stmt.isNull(_columnIndexOfSeourl)) {
            _tmpSeourl = null;
          } else {
            _tmpSeourl = _stmt.getText(_columnIndexOfSeourl);
          }
          final String _tmpDefinition;
          if (_stmt.isNull(_columnIndexOfDefinition)) {
            _tmpDefinition = null;
          } else {
            _tmpDefinition = _stmt.getText(_columnIndexOfDefinition);
          }
          final String _tmpSyllables;
          if (_stmt.isNull(_columnIndexOfSyllables)) {
            _tmpSyllables = null;
          } else {
            _tmpSyllables = _stmt.getText(_columnIndexOfSyllables);
          }
          _item_1 = new Word(_tmpId,_tmpWord,_tmpSeourl,_tmpDefinition,_tmpSyllables);
          // Each join row appends one Word. If the cross-reference table held the same pair twice,
          // the linked word would appear twice in the list.
          _tmpWords_1.add(_item_1);
        }
      }
    } finally {
      _stmt.close();
    }
  }

  // Same as the synonym fetch, but through WordAntonymsCrossRef, joining antonym_id to words.
  private void __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord_1(
      @NonNull final SQLiteConnection _connection,
      @NonNull final LongSparseArray<ArrayList<Word>> _map) {
    // Follows the synonym helper step for step; only the junction table and the joined column
    // differ.
    if (_map.isEmpty()) {
      return;
    }
    // Large maps are split the same way, to stay under the 999-parameter limit for the IN list.
    if (_map.size() > 999) {
      RelationUtil.recursiveFetchLongSparseArray(_map, true, (map) -> {
        __fetchRelationshipwordsTableAscomDalvatraDicioWordsdatabaseDbEntitiesWord_1(_connection, map);
        return Unit.INSTANCE;
      });
      return;
    }
    final StringBuilder _stringBuilder = new StringBuilder();
    // Here antonym_id joins to words.id while word_id still selects the owner, so the columns keep
    // the same positions, with index 5 as the owner id.
    _stringBuilder.append("SELECT `words`.`id` AS `id`,`words`.`word` AS `word`,`words`.`seourl` AS `seourl`,`words`.`definition` AS `definition`,`words`.`syllables` AS `syllables`,_junction.`word_id` FROM `WordAntonymsCrossRef` AS _junction INNER JOIN `words` ON (_junction.`antonym_id` = `words`.`id`) WHERE _junction.`word_id` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SQLiteStatement _stmt = _connection.prepare(_sql);
    int _argIndex = 1;
    // Binds the keys to placeholders 1..n in map order, as in the synonym helper.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    try {
      // _junction.word_id
      final int _itemKeyIndex = 5;
      final int _columnIndexOfId = 0;
      final int _columnIndexOfWord = 1;
      final int _columnIndexOfSeourl = 2;
      final int _columnIndexOfDefinition = 3;
      final int _columnIndexOfSyllables = 4;
      while (_stmt.step()) {
        final long _tmpKey;
        _tmpKey = _stmt.getLong(_itemKeyIndex);
        final ArrayList<Word> _tmpWords_1 = _map.get(_tmpKey);
        // Appends to the antonym list for the owner, skipping owners not in the map, exactly as
        // the synonym helper does.
        if (_tmpWords_1 != null) {
          final Word _item_1;
          final int _tmpId;
          _tmpId = (int) (_stmt.getLong(_columnIndexOfId));
          final String _tmpWord;
          if (_stmt.isNull(_columnIndexOfWord)) {
            _tmpWord = null;
          } else {
            _tmpWord = _stmt.getText(_columnIndexOfWord);
          }
          final String _tmpSeourl;
          if (_stmt.isNull(_columnIndexOfSeourl)) {
            _tmpSeourl = null;
          } else {
            _tmpSeourl = _stmt.getText(_columnIndexOfSeourl);
          }
          final String _tmpDefinition;
          if (_stmt.isNull(_columnIndexOfDefinition)) {
            _tmpDefinition = null;
          } else {
            _tmpDefinition = _stmt.getText(_columnIndexOfDefinition);
          }
          final String _tmpSyllables;
          if (_stmt.isNull(_columnIndexOfSyllables)) {
            _tmpSyllables = null;
          } else {
            _tmpSyllables = _stmt.getText(_columnIndexOfSyllables);
          }
          _item_1 = new Word(_tmpId,_tmpWord,_tmpSeourl,_tmpDefinition,_tmpSyllables);
          _tmpWords_1.add(_item_1);
        }
      }
    } finally {
      _stmt.close();
    }
  }
}
