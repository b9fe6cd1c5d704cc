/*
 * Feeds a horizontal RecyclerView of makeup-part buttons built from a LookInfo, keeps one part
 * selected and reports each selection through the callback. updateLookInfo rebuilds the list:
 * "all", then each part the look enables, sorted, with a dot separator inserted at index 1.
 * resetSelection then selects index 0 and jumps back to the start. A tap goes through
 * onPartClicked, which posts one of four scroll adjustments chosen by which items sit at the
 * visible edges, then reselects and rebinds every row so the on/off drawables follow selectedInfo.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.model.PartMakeupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DelayedRunner;
import unnamed.DensityUtil;
import unnamed.DensityUtil;
import unnamed.ItemViewHolder;
import unnamed.ValueCallback2;

public class PartMakeupAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Pixel width of 68dp, converted once when the class loads. The scroll helpers use it and its
     * integer half as their distance unit; for example, 204 px gives a half of 102.
     */
    private static final int itemWidth;

    static {
        itemWidth = DensityUtil.dpToPx(68.0F);
    }

    private LookInfo lookInfo;

    private LayoutInflater inflater;

    private List<PartMakeupInfo> partList;

    private final RecyclerView recyclerView;

    private LinearLayoutManagerWithSmoothScroller layoutManager;

    private final ValueCallback2<PartMakeupInfo> callback;

    /**
     * Compared by reference in onBindViewHolder, so only the exact object held in partList shows
     * its on drawable. It is null only between the clear and the reselect in updateLookInfo.
     */
    private PartMakeupInfo selectedInfo;

    /**
     * Starts true and is passed to every bound image; setBrand rebinds all rows so a change shows.
     */
    private boolean brand;

    public PartMakeupAdapter(RecyclerView recyclerView, LinearLayoutManagerWithSmoothScroller layoutManager, ValueCallback2<PartMakeupInfo> callback) {

        this.inflater = (LayoutInflater) LooksApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.partList = new ArrayList<>();

        this.brand = true;

        this.recyclerView = recyclerView;

        this.layoutManager = layoutManager;

        this.callback = callback;

    }

    /**
     * Passing the instance already held skips the rebuild and only resets the selection, so the
     * callback still fires for the first item.
     */
    public void updateLookInfo(LookInfo newLookInfo) {

        if (lookInfo == newLookInfo) {

            resetSelection();

            return;

        }

        lookInfo = newLookInfo;

        partList.clear();

        selectedInfo = null;

        Resources res = recyclerView.getResources();

        // The whole-look entry is added unconditionally, so a rebuilt list is never empty and
        // resetSelection always has an item to select.
        partList.add(new PartMakeupInfo("all", res.getString(R.string.part_whole), R.drawable.live_part_btn_all, R.drawable.live_part_btn_all_on, 0.0F));

        if (newLookInfo.isPartMakeupEnabled("foundation")) {

            partList.add(new PartMakeupInfo("foundation", res.getString(R.string.part_foundation), R.drawable.live_part_btn_foundation, R.drawable.live_part_btn_foundation_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("contour")) {

            partList.add(new PartMakeupInfo("contour", res.getString(R.string.part_contour), R.drawable.live_part_btn_contour, R.drawable.live_part_btn_contour_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("highlight")) {

            partList.add(new PartMakeupInfo("highlight", res.getString(R.string.part_highlight), R.drawable.live_part_btn_highlight, R.drawable.live_part_btn_highlight_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("blush")) {

            partList.add(new PartMakeupInfo("blush", res.getString(R.string.part_blush), R.drawable.live_part_btn_blush, R.drawable.live_part_btn_blush_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("freckle")) {

            partList.add(new PartMakeupInfo("freckle", res.getString(R.string.part_freckle), R.drawable.live_part_btn_freckle, R.drawable.live_part_btn_freckle_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("face_paint")) {

            partList.add(new PartMakeupInfo("face_paint", res.getString(R.string.part_face_tattoo), R.drawable.live_part_btn_face_paint, R.drawable.live_part_btn_face_paint_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("lip")) {

            partList.add(new PartMakeupInfo("lip", res.getString(R.string.part_lip), R.drawable.live_part_btn_lip, R.drawable.live_part_btn_lip_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("lipgloss")) {

            partList.add(new PartMakeupInfo("lipgloss", res.getString(R.string.part_lipgloss), R.drawable.live_part_btn_lipgloss, R.drawable.live_part_btn_lipgloss_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("brow")) {

            partList.add(new PartMakeupInfo("brow", res.getString(R.string.part_brow), R.drawable.live_part_btn_brow, R.drawable.live_part_btn_brow_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("eye_shadow")) {

            partList.add(new PartMakeupInfo("eye_shadow", res.getString(R.string.part_eye_shadow), R.drawable.live_part_btn_eye_shadow, R.drawable.live_part_btn_eye_shadow_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("eye_glitter")) {

            partList.add(new PartMakeupInfo("eye_glitter", res.getString(R.string.part_eye_effect), R.drawable.live_part_btn_eye_effect, R.drawable.live_part_btn_eye_effect_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("eye_eyeline")) {

            partList.add(new PartMakeupInfo("eye_eyeline", res.getString(R.string.part_eye_eyeline), R.drawable.live_part_btn_eye_eyeline, R.drawable.live_part_btn_eye_eyeline_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("eye_eyelash")) {

            partList.add(new PartMakeupInfo("eye_eyelash", res.getString(R.string.part_eye_eyelash), R.drawable.live_part_btn_eye_eyelash, R.drawable.live_part_btn_eye_eyelash_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("eye_deco")) {

            partList.add(new PartMakeupInfo("eye_deco", res.getString(R.string.part_eye_deco), R.drawable.live_part_btn_eye_deco, R.drawable.live_part_btn_eye_deco_on, 0.0F));

        }

        if (newLookInfo.isPartMakeupEnabled("lens")) {

            partList.add(new PartMakeupInfo("lens", res.getString(R.string.part_lens), R.drawable.live_part_btn_lens, R.drawable.live_part_btn_lens_on, 0.0F));

        }

        // The final order comes from PartMakeupInfo's own comparison, not from the order of the
        // checks above.
        Collections.sort(partList);

        // Insert the dot separator right after the first item; it has no drawables.
        partList.add(1, new PartMakeupInfo("dot", "dot", -1, -1, 0.0F, true));

        // Runs only after the list, separator included, is complete, so the selection and the full
        // rebind see the new items.
        resetSelection();

    }

    /**
     * Selects index 0 and reports it through the callback, jumps without animation to the start,
     * and rebinds all rows. With an empty list only the scroll and the rebind happen.
     */
    private void resetSelection() {

        if (partList.size() > 0) {

            selectPart(partList.get(0));

        }

        layoutManager.scrollToPosition(0);

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list, an out-of-range position and a null entry all fall back to type 0, the
        // normal button.
        if (null == partList || position < 0 || position >= partList.size())
            return 0;

        PartMakeupInfo info = partList.get(position);
        if (info == null)
            return 0;

        if (info.isDot())
            return 1;

        return 0;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 1 is the dot separator and has its own layout; every other type uses the button
        // layout.
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.part_dot_markup_list_item, parent, false);

            return new ItemViewHolder(itemView);

        }

        View itemView = inflater.inflate(R.layout.part_markup_list_item, parent, false);

        return new ItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        RelativeLayout wrapper = (RelativeLayout) holder.view;

        // Dot rows get no image, click handler or layout params.
        if (getItemViewType(position) == 1)
            return;

        CircleImageView imageView = (CircleImageView) wrapper.findViewById(R.id.part_image);

        PartMakeupInfo part = partList.get(position);

        // For example, after "lip" is selected the lip row shows its on drawable and every other
        // row shows its off drawable.
        int resId = (part == selectedInfo) ? part.getOnDrawable() : part.getOffDrawable();

        imageView.setBitmap(BitmapFactory.decodeResource(recyclerView.getResources(), resId));

        imageView.setNeedDrawBackground(true);

        imageView.setIsBrand(brand);

        // The lambda captures the position at bind time. Each change this adapter makes calls
        // notifyDataSetChanged, which rebinds rows with their current positions.
        imageView.setOnClickListener((view) -> {
                    onPartClicked(position, part, view);
                }
        );

        // New params are built on every bind, so a recycled holder that once sat at position 0
        // loses its 42dp margin when it is bound elsewhere.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (position == 0) {

            lp.leftMargin = DensityUtil.dipToPxApp(42);

        }

        wrapper.setLayoutParams(lp);

    }

    void onPartClicked(int position, PartMakeupInfo part, View view) {

        // The scroll choice reads item visibility before the rebind; the scroll itself runs later
        // from the posted task.
        scrollIntoView(position);

        selectPart(part);

        // Rebinding swaps the drawables of the old and the new selection.
        notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {

        return partList.size();

    }

    /**
     * At most one branch fires, checked in this order: the tapped item is the last visible one,
     * the first visible one, the one just before the last visible one, or the one just after the
     * first visible one. A tap on any other middle item schedules nothing. The work is deferred
     * through DelayedRunner with a delay of 10.
     */
    private void scrollIntoView(int position) {

        if (layoutManager.findLastVisibleItemPosition() == position) {

            DelayedRunner.postDelayed(() -> centerItem(position), 10);

        } else if (layoutManager.findFirstVisibleItemPosition() == position) {

            DelayedRunner.postDelayed(() -> alignItemRightEdge(position), 10);

        } else if (layoutManager.findLastVisibleItemPosition() == position + 1) {

            DelayedRunner.postDelayed(() -> scrollNextItemIntoView(position), 10);

        } else if (layoutManager.findFirstVisibleItemPosition() == position - 1) {

            DelayedRunner.postDelayed(() -> scrollPrevItemIntoView(position), 10);

        }
    }

    /**
     * newRight is the space from the item's left edge to the list's right edge. For example, with
     * width 1080, left 1000 and itemWidth 204: newRight is 80 and dx is 102 + 204 - 80 = 226.
     * After the scroll the item's left sits at 774, leaving one and a half items of room to its
     * right.
     */
    void centerItem(int position) {

        View newView = layoutManager.findViewByPosition(position);

        if (newView != null) {

            int newRight = recyclerView.getWidth() - newView.getLeft();

            int scrollDistance = itemWidth / 2 + itemWidth - newRight;

            recyclerView.smoothScrollBy(scrollDistance, 0);

        }
    }

    /**
     * Scrolls back by right - 1.5 items, so the item's right edge lands one and a half items from
     * the list's left. For example, right 100 and itemWidth 204 give -(306 - 100) = -206, which
     * moves the right edge to 306.
     */
    void alignItemRightEdge(int position) {

        View view = layoutManager.findViewByPosition(position);

        if (view != null) {

            int right = view.getRight();

            int scrollDistance;

            if (position == 0) {

                // For the first item the right edge lands at itemWidth plus 42dp, which matches
                // the left margin onBindViewHolder gives position 0.
                scrollDistance = -(itemWidth + DensityUtil.dipToPxApp(42) - right);

            } else {

                scrollDistance = -(itemWidth / 2 + itemWidth - right);

            }

            recyclerView.smoothScrollBy(scrollDistance, 0);

        }
    }

    /**
     * Scrolls forward only, far enough that half of the next item shows. For example, left 1000,
     * half 102 and width 1080 give 22. A next item already that far in gives zero or less and
     * nothing moves.
     */
    void scrollNextItemIntoView(int position) {

        View nextView = layoutManager.findViewByPosition(position + 1);

        if (nextView != null) {

            int left = nextView.getLeft();

            int scrollDistance = left + itemWidth / 2 - recyclerView.getWidth();

            if (scrollDistance > 0) {

                recyclerView.smoothScrollBy(scrollDistance, 0);

            }
        }
    }

    /**
     * Scrolls backward only, until the previous item's right edge sits half an item from the left.
     * For example, right 40 with half 102 gives -62. A previous item already showing at least half
     * an item gives zero or more and nothing moves.
     */
    void scrollPrevItemIntoView(int position) {

        View prevView = layoutManager.findViewByPosition(position - 1);

        if (prevView != null) {

            int right = prevView.getRight();

            int scrollDistance = right - itemWidth / 2;

            if (scrollDistance < 0) {

                recyclerView.smoothScrollBy(scrollDistance, 0);

            }
        }
    }

    /**
     * Fires the callback on every call, even when the same part is selected again.
     */
    private void selectPart(PartMakeupInfo part) {

        this.selectedInfo = part;

        callback.call(part);

    }

    public void release() {

        lookInfo = null;

        partList = null;

    }

    public void setBrand(boolean isBrand) {
        this.brand = isBrand;
        notifyDataSetChanged();
    }
}
