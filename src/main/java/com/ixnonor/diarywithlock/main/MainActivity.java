/*
 * Lists diary entries newest first as a date plus a category label, and opens the editor for a
 * tapped entry or a new one. entryIds is filled in the same order as the adapter rows, so a row
 * position maps to a database id. Every return from the editor reloads the whole list.
 */
package com.ixnonor.diarywithlock.main;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.diarywithlock.R;
import com.ixnonor.diarywithlock.update.UpdateActivity;
import com.ixnonor.diarywithlock.utility.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Maps row position to the entry's _id and is kept parallel to entryAdapter's items.
     */
    private List<Integer> entryIds = new ArrayList<>();
    private ArrayAdapter<String> entryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        entryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView entryListView = findViewById(R.id.entryListView);
        entryListView.setAdapter(entryAdapter);
        // The tapped row's id travels in the entry_id extra, while the add button sends an intent
        // with no extras at all. Both use request code 1.
        entryListView.setOnItemClickListener((parent, view, position, id) ->
                startActivityForResult(new Intent(this, UpdateActivity.class).putExtra("entry_id", entryIds.get(position)), 1));
        findViewById(R.id.addButton).setOnClickListener(v -> startActivityForResult(new Intent(this, UpdateActivity.class), 1));
        loadEntries();
    }

    private void loadEntries() {
        // The category is stored as an index into this array, so the array order must match what
        // the editor saved.
        String[] categories = getResources().getStringArray(R.array.categories);
        entryIds.clear();
        entryAdapter.clear();
        DatabaseHelper database = new DatabaseHelper(this);
        Cursor cursor = database.getEntries();
        while (cursor.moveToNext()) {
            // Columns are read by position: 0 as _id, 1 as category and 2 as date in epoch
            // milliseconds. This matches the column order of the entries table.
            entryIds.add(cursor.getInt(0));
            entryAdapter.add(DateFormat.getDateFormat(this).format(cursor.getLong(2)) + "  " + categories[cursor.getInt(1)]);
        }
        cursor.close();
        database.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list reloads on any result, including cancellation, so new, edited and deleted
        // entries all show.
        loadEntries();
    }
}
