/*
 * Binds one RecyclerView row per ShareRequest. Each row shows either a platform icon whose tap
 * forwards that platform to the callback or, for share-all rows, a spinning loading image.
 * setItems replaces the list and rebinds. The loading flag chooses alternate images the next time
 * rows bind, and a listener on parentView rebinds after its left or right bound changes.
 */
package com.linecorp.looks.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.data.ShareRequest;
import com.linecorp.looks.android.share.SharePlatform;

import java.util.ArrayList;

import unnamed.Animations;
import unnamed.DelayedRunner;
import unnamed.ItemViewHolder;
import unnamed.ValueCallback2;

public class ShareListAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private LayoutInflater inflater;

    private ArrayList<ShareRequest> itemList;

    private final View parentView;

    private final RecyclerView recyclerView;

    private LinearLayoutManagerWithSmoothScroller layoutManager;

    private final ValueCallback2<SharePlatform> callback;

    /**
     * Read only while binding. setLoading stores it without rebinding, so it shows once rows are
     * next bound, for example after setItems or a width change.
     */
    private boolean loading;

    public ShareListAdapter(View parentView, RecyclerView recyclerView, LinearLayoutManagerWithSmoothScroller layoutManager, ValueCallback2<SharePlatform> callback) {

        this.inflater = (LayoutInflater) LooksApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.loading = false;

        this.parentView = parentView;

        this.recyclerView = recyclerView;

        this.layoutManager = layoutManager;

        this.callback = callback;

        parentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // Only horizontal changes count; a layout change that moves only the top or bottom
                // triggers no rebind.
                if (left != oldLeft || right != oldRight) {

                    // Rebind the items after the horizontal bounds changed.
                    DelayedRunner.post(() -> ShareListAdapter.this.notifyDataSetChanged());

                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return itemList.size();

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = inflater.inflate(R.layout.share_list_item, parent, false);

        return new ItemViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        RelativeLayout wrapper = (RelativeLayout) holder.view;

        ImageView imageView = (ImageView) wrapper.findViewById(R.id.share_item_image);

        // Positions outside the list get a blank image with no animation.
        if (position >= 0 && position < itemList.size()) {

            ShareRequest shareRequest = itemList.get(position);

            // Share-all rows spin a loading icon and have any earlier click listener removed here.
            if (shareRequest.shareAll) {

                imageView.setOnClickListener(null);

                Animation anim = Animations.createRotation();

                // While loading, the save-loading drawable is shown; otherwise the white loading
                // image.
                imageView.setImageResource(loading ? R.drawable.confirm_btn_save_loading : R.drawable.confirm_image_loading_white);

                imageView.startAnimation(anim);

            } else {

                final SharePlatform sharePlatform = shareRequest.shareTarget;

                // Stops any rotation left over from a share-all row this holder showed before.
                imageView.clearAnimation();

                // While loading, the platform's black icon replaces its normal icon.
                imageView.setImageResource(loading ? sharePlatform.blackIconResId : sharePlatform.iconResId);

                imageView.setOnClickListener((view) -> {

                            onShareClicked(sharePlatform, view);

                        }
                );
            }

        } else {

            imageView.clearAnimation();

            imageView.setImageDrawable(null);

        }
    }

    void onShareClicked(SharePlatform sharePlatform, View view) {

        callback.call(sharePlatform);

    }

    public void setItems(ArrayList<ShareRequest> items) {

        // Keeps the caller's list itself rather than a copy.
        itemList = items;

        notifyDataSetChanged();

    }

    public void setLoading(boolean isLoading) {

        loading = isLoading;

    }

}
