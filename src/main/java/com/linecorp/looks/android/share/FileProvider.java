/*
 * Wraps the support-library file provider's query so every result has a _data column: the rows are
 * copied into a MatrixCursor whose columns are the original ones, plus _data when it is missing.
 */
package com.linecorp.looks.android.share;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;

public class FileProvider extends android.support.v4.content.FileProvider {

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);

        String[] oldColumns = cursor.getColumnNames();
        String[] newColumns = ensureDataColumn(oldColumns);

        MatrixCursor newCursor = new MatrixCursor(newColumns, cursor.getCount());

        // Rewinds to before the first row so the moveToNext loop copies every row, wherever super
        // left the cursor.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            MatrixCursor.RowBuilder newRow = newCursor.newRow();
            // Values are copied as strings by index over the old columns only, so an appended
            // _data column gets no value and stays null.
            for (int i = 0 ; i < oldColumns.length; ++i)
                newRow.add(cursor.getString(i));
        }

        return newCursor;
    }

    private String[] ensureDataColumn(String[] columns) {
        for (String column : columns) {
            if ("_data".equals(column))
                return columns;
        }

        // Example: columns {_display_name, _size} become {_display_name, _size, _data}.
        String ar[] = Arrays.copyOf(columns, columns.length + 1);
        ar[columns.length] = "_data";
        return ar;
    }

}
