/*
 * RecyclerView adapter for a horizontal strip of tone thumbnails; it reads the list and the
 * current selection from the ToneManager held by AppComponents. Binding marks the selected tone
 * with a highlight, an icon and a bold name, and attaches a per-row click listener. A tap runs
 * onToneItemClick: ensureItemVisible posts a delayed task when the tapped item is at or next to a
 * visible edge, selectTone records the choice, and notifyDataSetChanged rebinds. After release
 * nulls the list and manager, getItemCount reports zero.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.ToneInfo;

import java.util.List;

import unnamed.AppComponents;
import unnamed.DelayedRunner;
import unnamed.DensityUtil;
import unnamed.DensityUtil;
import unnamed.Event;
import unnamed.ItemViewHolder;
import unnamed.ToneManager;
import unnamed.ValueCallback2;

public class ToneListAdapter extends RecyclerView.Adapter {

    private final RecyclerView recyclerView;
    private LayoutInflater inflater =
            (LayoutInflater) LooksApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    private ToneManager toneManager;
    private List<ToneInfo> tones;
    private final ValueCallback2<ToneInfo> selectionCallback;
    private LinearLayoutManagerWithSmoothScroller layoutManager;

    public Event<ToneInfo> toneSelection = new Event<>();

    /**
     * Item width in pixels, converted from 64dp. All the scroll arithmetic below assumes every
     * tone row is exactly this wide.
     */
    private static final int itemWidth = DensityUtil.dpToPx(64f);

    public ToneListAdapter(RecyclerView recyclerView,
                           LinearLayoutManagerWithSmoothScroller layout,
                           ValueCallback2<ToneInfo> selectCallback) {
        this.recyclerView = recyclerView;
        this.layoutManager = layout;
        this.selectionCallback = selectCallback;

        final AppComponents appComps = AppComponents.getInstance();
        toneManager = appComps.lookSettings;
        tones = toneManager.tones.get();
        // Called with animated false, so the strip opens on the saved tone without an animation.
        scrollToSelected(false);
    }

    public ItemViewHolder createToneViewHolder(ViewGroup viewGroup, int i) {
        final View view = inflater.inflate(R.layout.tone_list_item, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createToneViewHolder(viewGroup, i);
    }

    public void bindToneViewHolder(ItemViewHolder itemViewHolder, int i) {
        final RelativeLayout view = (RelativeLayout) itemViewHolder.view;
        final CircleImageView imageView = (CircleImageView) view.findViewById(R.id.tone_image);
        final ImageView selectionIconImageView = (ImageView) view.findViewById(R.id.tone_selected_icon);
        final TextView nameTxtView = (TextView) view.findViewById(R.id.tone_name);

        // Selection is compared by reference, so the selected ToneInfo must be the same object
        // that is held in tones.
        final ToneInfo tone = tones.get(i);
        imageView.setBitmap(BitmapFactory.decodeResource(recyclerView.getResources(), tone.getIconRes()));

        if (tone == toneManager.getSelectedTone()) {
            imageView.setSelectedStatus(true);
            selectionIconImageView.setVisibility(View.VISIBLE);
            // The fake-bold flag is set with OR or removed with a mask, which keeps any other
            // paint flags. Both branches are needed because recycled views carry their previous
            // state.
            nameTxtView.setPaintFlags(nameTxtView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        } else {
            imageView.setSelectedStatus(false);
            selectionIconImageView.setVisibility(View.GONE);
            nameTxtView.setPaintFlags(nameTxtView.getPaintFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
        }

        nameTxtView.setText(tone.getName());

        imageView.setOnClickListener(ToneItemClickListener.create(this, i, tone));

        // Layout params are rebuilt on every bind, and only row 0 gets a 10dp left margin.
        // scrollToLeadingEdge adds the same margin back when it scrolls item 0.
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        if (i == 0) {
            layoutParams.leftMargin = DensityUtil.dipToPxApp(10);
        }
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindToneViewHolder((ItemViewHolder) holder, position);
    }

    void onToneItemClick(int position, ToneInfo tone, View clickedView) {
        // Visible positions are read before notifyDataSetChanged rebinds the list. The scroll
        // tasks are posted with delay 10, so they run after this method returns.
        ensureItemVisible(position);
        selectTone(tone);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tones == null? 0: tones.size();
    }

    /**
     * Only four edge cases scroll the strip, checked in this order: the tapped item is last
     * visible, first visible, one before last, or one after first. An item that is both first and
     * last visible is therefore centered. Example: first=2, last=6, tapping 5 fails the first two
     * checks and matches last == 5+1, so RevealNextItemTask is posted.
     */
    private void ensureItemVisible(int position) {
        if (layoutManager.findLastVisibleItemPosition() == position) {
            DelayedRunner.postDelayed(CenterItemTask.create(this, position), 10);
        }
        else if (layoutManager.findFirstVisibleItemPosition() == position) {
            DelayedRunner.postDelayed(LeadingEdgeScrollTask.create(this, position), 10);
        }
        else if (layoutManager.findLastVisibleItemPosition() == position + 1) {
            DelayedRunner.postDelayed(RevealNextItemTask.create(this, position), 10);
        }
        else if (layoutManager.findFirstVisibleItemPosition() == position - 1) {
            DelayedRunner.postDelayed(RevealPreviousItemTask.create(this, position), 10);
        }
    }

    void centerItem(int position) {
        final View item = layoutManager.findViewByPosition(position);
        if (item != null) {
            // offset is the distance from the item's left edge to the strip's right edge, and
            // front is the part of the item cut off past that edge. Scrolling by front plus half
            // an item leaves the right edge half an item inside the strip. Example: width 1000,
            // itemWidth 160, left 900 gives offset 100, front 60, dx 140, and the right edge moves
            // to 920.
            int offset = recyclerView.getWidth() - item.getLeft();
            int front = itemWidth - offset;
            int dx = itemWidth / 2 + front;
            recyclerView.smoothScrollBy(dx, 0);
        }
    }

    void scrollToLeadingEdge(int position) {
        final View item = layoutManager.findViewByPosition(position);
        if (item != null) {
            int dx;
            int offset = item.getRight();
            if (position == 0) {
                // Item 0 scrolls back until its right edge sits at itemWidth plus the first-row
                // margin, which puts it fully back at the start.
                dx = -(itemWidth + DensityUtil.dipToPxApp(10) - offset);
            }
            else {
                // back is the part of the item hidden past the left edge. A negative dx moves the
                // content right until the left edge sits half an item inside. Example: itemWidth
                // 160, right 100 gives back 60 and dx -140, so the right edge moves to 240 and the
                // left edge to 80.
                int back = itemWidth - offset;
                dx = -(itemWidth / 2 + back);
            }
            recyclerView.smoothScrollBy(dx, 0);
        }
    }

    void revealNextItem(int position) {
        final View nextItem = layoutManager.findViewByPosition(position + 1);
        if (nextItem != null) {
            int offset = nextItem.getLeft();
            int front = offset - recyclerView.getWidth();
            // front is how far the next item's left edge lies past the right edge; dx brings that
            // left edge to half an item inside. Example: width 1000, itemWidth 160, left 950 gives
            // front -50 and dx 30. A dx of zero or less means at least half is already showing, so
            // nothing scrolls.
            int dx = itemWidth / 2 + front;
            if (dx > 0) {
                recyclerView.smoothScrollBy(dx, 0);
            }
        }
    }

    void revealPreviousItem(int position) {
        final View prevItem = layoutManager.findViewByPosition(position - 1);
        if (prevItem != null) {
            int offset = prevItem.getRight();
            // dx moves the previous item's right edge to half an item from the left edge, and it
            // scrolls only when less than that is showing. Example: right 50, itemWidth 160 gives
            // dx -30, so the right edge moves to 80.
            int dx = offset - itemWidth / 2;
            if (dx < 0) {
                recyclerView.smoothScrollBy(dx, 0);
            }
        }
    }

    private void selectTone(ToneInfo tone) {
        // toneSelection is set only when the choice changes. The manager and selectionCallback are
        // still called on every tap, including a repeat tap on the current tone.
        if (tone != toneManager.getSelectedTone()) {
            toneSelection.set(tone);
        }
        toneManager.selectTone(tone);
        selectionCallback.call(tone);
    }

    public void release() {
        tones = null;
        toneManager = null;
    }

    public void scrollToSelected(boolean animated) {
        ToneInfo selectedTone = toneManager.getSelectedTone();

        // search for the tone
        int position = -1;
        // Linear search by reference. If the selected tone is not in the list, position stays -1
        // and nothing scrolls, but the list is still rebound below.
        for (int i = 0; i < tones.size(); i++) {
            if (selectedTone == tones.get(i)) {
                position = i;
                break;
            }
        }

        // Position 0 uses an immediate scroll. Any later position goes through
        // smoothScrollToCenter instead.
        if (position == 0) {
            layoutManager.scrollToPosition(0);
        }
        else if (position > 0 && position < tones.size()) {
            // consumeWrapFlag is evaluated first, so the flag is consumed even when animated is
            // already false. A true result turns the animation off.
            animated = !toneManager.consumeWrapFlag() && animated;
            layoutManager.setAnimated(animated);
            smoothScrollToCenter(position);
        }

        notifyDataSetChanged();
    }

    /**
     * Any scroll in flight is stopped first. The layout manager's scroll offset is then set to
     * (width - itemWidth)/2, the left position a centered item would have, before the smooth
     * scroll starts. Example: width 1000, itemWidth 160 gives offset 420.
     */
    private synchronized void smoothScrollToCenter(int position) {
        int rvWidth = recyclerView.getWidth();
        recyclerView.stopScroll();
        layoutManager.setScrollOffset((rvWidth - itemWidth) / 2);
        recyclerView.smoothScrollToPosition(position);
    }
}
