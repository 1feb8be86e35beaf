/*
 * Shows either the search history or the favorite words in a vertical list, chosen by the integer
 * "type" extra: 1 selects history, and any other value, including the default 0, selects
 * favorites. onCreate builds the list first, then the toolbar, then an ordering spinner. The
 * spinner's listener loads words from RealmManager and hands them to the shared adapter. It also
 * saves the chosen position through PreferencesHelper, so the final setSelection call restores the
 * order picked last time.
 */
package com.dalvatra.dicio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.c_2;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.dalvatra.dicio.adapters.WordListAdapter;
import com.dalvatra.dicio.database.RealmManager;
import com.dalvatra.dicio.model.WordItem;
import com.dalvatra.dicio.preferences.PreferencesHelper;

import java.util.ArrayList;

public class ListWordsActivity extends c_2 {


    /**
     * Created in setupRecyclerView and filled later by the spinner listener, so it must exist
     * before setupSpinner runs.
     */
    private WordListAdapter wordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Intent intent = getIntent();
        // A missing extra yields 0, which every later branch treats like any non-1 value: the
        // favorites list.
        int type = intent.getIntExtra("type", 0);
        // Must come before setupSpinner, because selecting a spinner item calls
        // wordAdapter.setWords, which needs the adapter already assigned.
        setupRecyclerView();
        setupToolbar(type);
        setupSpinner(type);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applied after finish so the closing screen leaves with the left-to-right animation; the
        // toolbar's navigation button also ends up here, so both exits animate alike.
        overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }

    private void setupRecyclerView() {
        RecyclerView historyRecyclerView = (RecyclerView) findViewById(R.id.recyclerview_search_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.b(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(layoutManager);
        wordAdapter = new WordListAdapter(this);
        historyRecyclerView.setAdapter(wordAdapter);
    }

    private void setupToolbar(int type) {
        // Inflates the toolbar layout into the window's content root, adding it alongside the
        // activity layout instead of replacing it; the toolbar lookup below depends on this.
        getLayoutInflater().inflate(R.layout.toolbar_with_spinner, (ViewGroup) findViewById(android.R.id.content));
        Toolbar searchHistoryToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title follows the same rule as the data: type 1 labels the history, anything else
        // the favorites.
        if(type == 1) {
            searchHistoryToolbar.setTitle(R.string.label_searchhistory_search);
        }
        else {
            searchHistoryToolbar.setTitle(R.string.label_favoritewords_search);
        }
        a(searchHistoryToolbar);
        android.support.v7.app.a_2 actionBar = h();
        if (actionBar != null) {
            actionBar.a(true);
        }
        // Routes the toolbar's navigation button through onBackPressed so the same finish and
        // transition apply.
        searchHistoryToolbar.setNavigationOnClickListener(view -> navigateBack(view));
    }

    private void navigateBack(View view) {
        onBackPressed();
    }

    private void setupSpinner(int type) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.order_words, R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<WordItem> wordHistoryList;
                // Position 0 loads the stored order and any other position loads the sorted
                // variant; for example, type 1 with position 1 calls getHistorySorted. The
                // position is saved separately for each list, so history and favorites each
                // remember their own order.
                if(type == 1) {
                    wordHistoryList = position == 0 ? RealmManager.getInstance(ListWordsActivity.this).getHistory() : RealmManager
                            .getInstance(ListWordsActivity.this).getHistorySorted();
                    PreferencesHelper.getStore().setHistoryOrder(ListWordsActivity.this, position);
                }
                else {
                    wordHistoryList = position == 0 ? RealmManager.getInstance(ListWordsActivity.this).getFavorites() : RealmManager
                            .getInstance(ListWordsActivity.this).getFavoritesSorted();
                    PreferencesHelper.getStore().setFavoritesOrder(ListWordsActivity.this, position);
                }

                wordAdapter.setWords(wordHistoryList);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Restores the saved order for this list type; the listener above then loads the matching
        // words.
        spinner.setSelection(type == 1 ? PreferencesHelper.getStore().getHistoryOrder(this) : PreferencesHelper
                .getStore().getFavoritesOrder(this));
    }
}
