/*
 * Click listener that sends a tap on a category item back to CategoryListAdapter.onItemClicked. It
 * passes the position and CategoryInfo captured when the listener was created, plus the tapped
 * view.
 */
package com.linecorp.looks.android.view;

import android.view.View;

import com.linecorp.looks.android.model.CategoryInfo;

final class CategoryClickListener implements View.OnClickListener {

    private final CategoryListAdapter adapter;
    private final int position;
    private final CategoryInfo category;

    private CategoryClickListener(CategoryListAdapter adapter, int position, CategoryInfo category) {
        this.adapter = adapter;
        this.position = position;
        this.category = category;
    }

    /**
     * Each call builds a new instance, so each bound item keeps its own captured position and
     * category.
     */
    public static View.OnClickListener create(CategoryListAdapter adapter, int position, CategoryInfo category) {
        return new CategoryClickListener(adapter, position, category);
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClicked(position, category, v);
    }
}
