/*
 * Feeds a horizontal RecyclerView of category tabs from the look manager's category list and
 * tracks which tab is selected. A listener registered in the constructor pushes each new list into
 * updateCategories, which keeps the previous selection by title and publishes the choice through
 * selectionTracker; release removes that listener again. Clicks go to categoryCallback and
 * clickTracker, and may then nudge the list so a tab at the edge is fully shown. Scroll requests
 * share scrollSettled and pendingScrollPosition, so a request made before the view is laid out is
 * retried instead of lost.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppComponents;
import unnamed.Callbacks;
import unnamed.DelayedRunner;
import unnamed.DensityUtil;
import unnamed.Event;
import unnamed.ItemViewHolder;
import unnamed.LookManager;
import unnamed.ObservableValue;
import unnamed.ValueCallback2;

public class CategoryListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final RecyclerView recyclerView;

    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemView(parent, viewType);
    }

    private LayoutInflater inflater;
    /**
     * After any update this holds at least one entry, since an empty incoming list becomes the
     * single EMPTY_CATEGORY placeholder.
     */
    private List<CategoryInfo> categories;
    /**
     * Index drawn as selected in bindItemView; only selectCategoryByTitle changes it, and only to
     * an index that exists at that moment.
     */
    private int selectedIndex;
    private final ValueCallback2<CategoryInfo> categoryCallback;
    public ObservableValue<CategoryInfo> selectionTracker;
    public Event<CategoryInfo> clickTracker;
    private final LookManager lookManager;
    private final Callbacks.Listener<ArrayList<CategoryInfo>> subscription;
    /**
     * While true, scrollWhenReady does nothing, so callers that want a scroll clear it first, as
     * scrollNow and the first branch of requestScroll do.
     */
    private boolean scrollSettled = true;
    /**
     * Position requested but not yet scrolled to, or -1 for none; reset to -1 once
     * smoothScrollToPosition is issued.
     */
    private int pendingScrollPosition = -1;
    /**
     * When true, bindItemView uses the black text color selector instead of the default one.
     */
    private boolean darkText = false;
    private LinearLayoutManagerWithSmoothScroller layoutManager;

    public CategoryListAdapter(
            RecyclerView recyclerView, LinearLayoutManagerWithSmoothScroller layoutManager, ValueCallback2<CategoryInfo> categoryCallback, boolean dynamicUpdate) {
        this.inflater = (LayoutInflater) LooksApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categories = new ArrayList<CategoryInfo>();
        this.selectedIndex = 0;
        this.selectionTracker = new ObservableValue<CategoryInfo>();
        this.clickTracker = new Event<CategoryInfo>();
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.categoryCallback = categoryCallback;
        this.lookManager = AppComponents.getInstance().lookManager;
        // The returned handle is kept so release can remove this same listener; dynamicUpdate
        // travels with it into every updateCategories call.
        this.subscription = this.lookManager.categories.addListener(AnimatedListCallback.create(this, dynamicUpdate));
    }

    /**
     * Replaces the list and picks the category to publish through selectionTracker: the one titled
     * like the previously selected entry, else the first; with no usable previous title, the
     * second entry when dynamicUpdate is false and there are at least two, otherwise the first.
     * Example: old [A, B, C] with selectedIndex 1 and new [C, B] publishes B; new [C, D] publishes
     * C. selectedIndex itself is not changed here.
     */
    void updateCategories(boolean dynamicUpdate, ArrayList<CategoryInfo> newList) {
        CategoryInfo prevCategory = null;
        String prevTitle = null;
        // The title is read before clear() because the old entry is gone afterwards; an index past
        // the old list's end leaves no previous title.
        if (selectedIndex < categories.size()) {
            prevCategory = categories.get(selectedIndex);
            prevTitle = prevCategory.getTitle();
        }
        categories.clear();
        categories.addAll(newList);
        // One blank placeholder cell is shown for an empty list, and selectionTracker is not
        // updated in this case.
        if (categories.size() == 0) {
            categories.add(LookManager.EMPTY_CATEGORY);
            notifyDataSetChanged();
        } else {
            // A placeholder was selected before, so its title must not be matched and the new list
            // is treated as a fresh start.
            if (prevCategory != null && prevCategory.isEmptyCategory()) {
                prevTitle = null;
            }
            if (prevTitle != null) {
                boolean found = false;
                for (CategoryInfo newCategory : categories) {
                    if (prevTitle.equals(newCategory.getTitle())) {
                        selectionTracker.setValue(newCategory);
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    selectionTracker.setValue(categories.get(0));
                }
            } else {
                if (!dynamicUpdate && categories.size() >= 2)
                    selectionTracker.setValue(categories.get(1));
                else
                    selectionTracker.setValue(categories.get(0));
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null category is ignored; otherwise the match is made by title, not by object identity.
     */
    public void selectCategory(CategoryInfo category) {
        if (category != null)
            selectCategoryByTitle(category.getTitle());
    }

    /**
     * An unknown title leaves the selection unchanged; a match rebinds every row so both the old
     * and new tabs update their selected state.
     */
    public void selectCategoryByTitle(String title) {
        int foundIndex = indexOfTitle(title);
        if (foundIndex >= 0) {
            selectedIndex = foundIndex;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the first category in list order, skipping those where isMyCategory is true, whose
     * look id list is null or contains look.nId; a null list counts as holding every look. Returns
     * null when none match.
     */
    public CategoryInfo findCategoryFor(LookInfo look) {
        CategoryInfo found;
        for (int i = 0; i < categories.size(); ++i) {
            found = categories.get(i);
            if (found.isMyCategory())
                continue;
            if (found.getLookIdList() == null || found.getLookIdList().contains(look.nId))
                return found;
        }
        return null;
    }

    /**
     * Runs categoryCallback for the entry with the same title without changing selectedIndex; an
     * unknown title does nothing.
     */
    public void activateCategory(CategoryInfo category) {
        int found = indexOfTitle(category.getTitle());
        if (found >= 0) {
            invokeCategoryCallback(found);
        }
    }

    private void invokeCategoryCallback(int foundIndex) {
        CategoryInfo category = categories.get(foundIndex);
        categoryCallback.call(category);
    }

    /**
     * Linear search for the first index whose title equals the argument, or -1; a null argument
     * never matches.
     */
    private int indexOfTitle(String title) {
        int foundIndex = -1;
        for (int i = 0; i < categories.size(); ++i) {
            CategoryInfo cat = categories.get(i);
            if (cat.getTitle().equals(title)) {
                foundIndex = i;
                break;
            }
        }
        return foundIndex;
    }

    /**
     * Scrolls at once, without the visibility and layout checks of scrollWhenReady.
     */
    public void scrollToSelected() {
        if (selectedIndex >= 0) {
            recyclerView.smoothScrollToPosition(selectedIndex);
        }
    }

    /**
     * A title not in the list gives -1, which requestScroll ignores.
     */
    public void scrollToCategory(CategoryInfo category) {
        if (category != null) {
            int found = indexOfTitle(category.getTitle());
            requestScroll(found);
        }
    }

    /**
     * Ignores negative positions and a repeat of the position still pending. When nothing is
     * pending it tries to scroll now; otherwise it sets scrollSettled back to true, so an earlier
     * retry that reaches scrollWhenReady stops, and posts a CategoryRefreshTask for the new
     * position 30 ms later. Example: requestScroll(3) before layout leaves 3 pending;
     * requestScroll(5) then takes the deferred path, and a second requestScroll(5) is dropped.
     */
    public void requestScroll(int pos) {
        if (pos < 0 || pos == pendingScrollPosition)
            return;
        pendingScrollPosition = pos;
        if (scrollSettled) {
            scrollSettled = false;
            scrollWhenReady(pos);
        } else {
            scrollSettled = true;
            DelayedRunner.postDelayed(CategoryRefreshTask.create(this, pos), 30);
        }
    }

    /**
     * Clears scrollSettled first, since scrollWhenReady returns at once while it is true.
     */
    void scrollNow(int pos) {
        scrollSettled = false;
        scrollWhenReady(pos);
    }

    /**
     * Returns without scrolling when no scroll is wanted, or when the RecyclerView is not VISIBLE,
     * which leaves pos pending. A width of 0 means the view is not yet laid out, so it retries
     * through CategoryUpdateTask 10 ms later. Otherwise it halts any running scroll so the new
     * smooth scroll starts from rest, then marks the request done.
     */
    public void scrollWhenReady(int pos) {
        if (scrollSettled)
            return;
        if (recyclerView.getVisibility() != View.VISIBLE) {
            return;
        }
        if (recyclerView.getWidth() == 0) {
            DelayedRunner.postDelayed(CategoryUpdateTask.create(this, pos), 10);
            return;
        }
        recyclerView.stopScroll();
        recyclerView.smoothScrollToPosition(pos);
        pendingScrollPosition = -1;
        scrollSettled = true;
    }

    /**
     * Goes through scrollWhenReady and its scrollSettled check, so this retry is dropped once
     * another path has set the flag to true.
     */
    void scrollToItem(int pos) {
        scrollWhenReady(pos);
    }

    /**
     * Stops later category changes from reaching this adapter, and sets scrollSettled so
     * scrollWhenReady does nothing until scrollNow or requestScroll clears it.
     */
    public void release() {
        this.lookManager.categories.removeListener(subscription);
        scrollSettled = true;
    }

    // Implements RecyclerView.Adapter:

    public ItemViewHolder inflateItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = inflater.inflate(R.layout.category_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItemView(ItemViewHolder holder, final int position) {
        RelativeLayout view = (RelativeLayout) holder.view;
        TextView textView = (TextView) view.findViewById(R.id.category_item_name);
        View newCategoryMark = view.findViewById(R.id.new_category_mark);
        final CategoryInfo category = categories.get(position);
        // The placeholder shows no title or mark; INVISIBLE rather than GONE keeps the text's
        // space in the layout.
        if (category.isEmptyCategory()) {
            newCategoryMark.setVisibility(View.GONE);
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(category.getTitle());
            // The mark shows when the category is new or holds an unread downloaded look.
            newCategoryMark.setVisibility(hasUnseenLook(category) ? View.VISIBLE : View.GONE);
            Context context = view.getContext();
            if (context != null) {
                if (darkText) {
                    textView.setTextColor(ContextCompat.getColorStateList(context, R.drawable.category_text_color_black_selector));
                } else {
                    textView.setTextColor(ContextCompat.getColorStateList(context, R.drawable.category_text_color_selector));
                }
            }
            // The selected state drives the color selector, so rebinding after selectedIndex
            // changes recolors the tab.
            view.setSelected(selectedIndex == position);
            // The listener captures this position and category, so it matches the row only until
            // the row is rebound.
            view.setOnClickListener(CategoryClickListener.create(this, position, category));
        }
    }

    /**
     * Clicking the tab already at selectedIndex skips both categoryCallback and clickTracker, but
     * the edge scroll still runs.
     */
    void onItemClicked(int position, CategoryInfo category, View view) {
        if (position != selectedIndex) {
            invokeCategoryCallback(position);
            clickTracker.set(category);
        }
        scrollIfAtEdge(position);
    }

    public int getItemCount() {
        return categories.size();
    }

    /**
     * True if the new-mark time has not passed, or if any combined look belongs to the category (a
     * null id list holds all looks), is in the downloaded list, and has an id missing from the
     * clicked new-mark list. Categories where isMyCategory is true never show the mark. Membership
     * is checked with look.nId, the read check with look.id.
     */
    private boolean hasUnseenLook(CategoryInfo category) {
        if (category.isMyCategory())
            return false;
        if (isNewCategory(category))
            return true;

        List<LookInfo> downloaded = lookManager.looks.get();
        List<String> readLookIds = AppComponents.getInstance().newMarkState.clickedNewMarks.get();
        for (LookInfo look : lookManager.combinedLooks.get()) {
            if (category.getLookIdList() != null && !category.getLookIdList().contains(look.nId))
                continue;
            if (!downloaded.contains(look))
                continue;
            if (readLookIds.contains(look.id))
                continue;
            return true;
        }
        return false;
    }

    /**
     * newMarkTime acts as an expiry moment in epoch milliseconds; a value of 0 or less means no
     * new mark at all.
     */
    private boolean isNewCategory(CategoryInfo category) {
        return category.getNewMarkTime() > 0 && System.currentTimeMillis() < category.getNewMarkTime();
    }

    /**
     * Only a tab at the first or last visible position schedules a follow-up, 10 ms later; the
     * last position is checked first, so when one tab is both, CategoryRemoveTask is posted.
     */
    private void scrollIfAtEdge(int position) {
        if (layoutManager.findLastVisibleItemPosition() == position) {
            DelayedRunner.postDelayed(CategoryRemoveTask.create(this, position), 10);
        } else if (layoutManager.findFirstVisibleItemPosition() == position) {
            DelayedRunner.postDelayed(CategoryInsertTask.create(this, position), 10);
        }
    }

    /**
     * Scrolls right by the part of the item hidden past the right edge plus half the next item's
     * estimated width, or by only the hidden part for the last item. Example: list width 1000,
     * item left 900 and width 150 leave 100 visible; a next item 120 wide gives 150 - 100 + 60 =
     * 110. A view that is not attached gives null and nothing happens.
     */
    void scrollItemToCenter(int position) {
        View view = layoutManager.findViewByPosition(position);
        if (view == null)
            return;
        int scrollDistance = recyclerView.getWidth() - view.getLeft();
        if (position < categories.size() - 1) {
            scrollDistance = view.getWidth() - scrollDistance + measureItemWidth(position + 1) / 2;
        } else {
            scrollDistance = view.getWidth() - scrollDistance;
        }
        recyclerView.smoothScrollBy(scrollDistance, 0);
    }

    /**
     * Left-edge counterpart of scrollItemToCenter: getRight is the visible part, and the negative
     * distance scrolls back by the hidden part plus half the previous item's width. Example: width
     * 150, right 40 and a previous item 120 wide give -(110 + 60) = -170; at position 0 it is only
     * -110.
     */
    void scrollItemToLeft(int position) {
        View view = layoutManager.findViewByPosition(position);
        if (view == null)
            return;
        int scrollDistance = view.getRight();
        if (position <= 0) {
            scrollDistance = -(view.getWidth() - scrollDistance);
        } else {
            scrollDistance = -(view.getWidth() - scrollDistance + measureItemWidth(position - 1) / 2);
        }
        recyclerView.smoothScrollBy(scrollDistance, 0);
    }

    /**
     * Estimates a row's width from its title alone, so a neighbour that has no laid-out view can
     * still be measured; a throwaway TextView at 15 sp with fake bold does the measuring.
     */
    private int measureItemWidth(int position) {
        CategoryInfo category = categories.get(position);
        String title = category.getTitle();
        TextView textView = new TextView(recyclerView.getContext());
        textView.setTextSize(15);
        textView.getPaint().setFakeBoldText(true);
        return (int) textView.getPaint().measureText(title) + DensityUtil.dipToPxApp(16) * 2; // text width plus 16dp on each side
    }
}
