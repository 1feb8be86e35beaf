/*
 * Answers content queries with the first verb meaning of a word, taken from the last path segment
 * of the URI. When the configuration from v.j() is null or its d() is 0, it switches to
 * RealmManager's configuration, then looks up one WordEntry and returns a MatrixCursor with the
 * single column "significado". Insert, delete and update change nothing.
 */
package com.dalvatra.dicio.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dalvatra.dicio.MainApplication;
import com.dalvatra.dicio.data.model.Definition;
import com.dalvatra.dicio.data.model.WordEntry;
import com.dalvatra.dicio.util.RealmManager;
import com.dalvatra.dicio.util.TextFormatter;

import io.realm.v;
import io.realm.y;

public class VerbsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String word = uri.getLastPathSegment();
        String columnToSearch = "palavraLimpa";
        String columnNotToSearch = "palavra";
        y config = v.j();
        if (config == null || config.d() == 0) {
            v.a(getContext());
            config = RealmManager.getConfiguration(MainApplication.getInstance());
            v.c(config);
        }
        v realm = v.b(config);

        // The same word is matched against both "palavraLimpa" and "palavra"; wordFound may be
        // null, which the check below handles.
        WordEntry wordFound = realm.a(WordEntry.class).a().a(columnToSearch, word).a(columnNotToSearch).b().c().a().a(columnNotToSearch, word).b().e();
        MatrixCursor matrixCursor = null;
        try {
            matrixCursor = new MatrixCursor(new String[]{"significado"});
            // With no match, or no verb meaning, the cursor has the "significado" column but no
            // rows.
            if (wordFound != null)  {
                // Only the first entry whose normalized class contains "verbo" and has meanings
                // contributes, and only its first meaning: entries noun and verb ["to run", "to
                // flow"] give one row, "to run".
                for (Definition.DefinitionEntry definitionEntry : wordFound.getDefinition().getEntries()) {
                    if (TextFormatter.normalize(definitionEntry.getGrammaticalClass()).contains("verbo")
                            && definitionEntry.getMeanings().length > 0) {
                        for (String meaning : definitionEntry.getMeanings()) {
                            matrixCursor.newRow().add(meaning);
                            break;
                        }
                        break;
                    }

                }

                matrixCursor.setNotificationUri(getContext().getContentResolver(), uri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after the try whether or not it threw, so the instance opened above is closed
        // before the cursor is returned.
        realm.close();
        return matrixCursor;
    }

    @Override
    public String getType(Uri uri) {

        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        return 0;
    }
}
