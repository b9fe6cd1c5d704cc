package com.linecorp.looks.android.view;

import android.view.View;

import com.linecorp.looks.android.model.CategoryInfo;

/**
 * Binds a click to the position and category captured at bind time; the position can go stale if
 * items are inserted or removed before the click.
 */
final class CategoryClickListener implements View.OnClickListener {

    private final CategoryListAdapter adapter;
    private final int position;
    private final CategoryInfo category;

    private CategoryClickListener(CategoryListAdapter adapter1, int i, CategoryInfo category1) {
        adapter = adapter1;
        position = i;
        category = category1;
    }

    public static View.OnClickListener create(CategoryListAdapter adapter2, int i, CategoryInfo category2) {
        return new CategoryClickListener(adapter2, i, category2);
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClicked(position, category, v);
    }
}
