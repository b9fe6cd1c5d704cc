/*
 * Shows the user's own category of looks in a grid and lets the user select and delete them. A
 * listener on lookManager.combinedLooks filters incoming looks into downloadedLooks. The adapter's
 * reloadData then orders those looks by the id list in MyCategoryStore to build visibleLooks,
 * which the RecyclerView renders. selectedLooks, keyed by look id, drives the delete bar's colours
 * and count, the select-all toggle, and deletion. Deletion removes the ids from the store, deletes
 * the look files and reloads. The grid's column count is recomputed whenever the root layout's
 * width changes.
 */
package com.linecorp.looks.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.linecorp.looks.android.LooksApp;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.model.LookInfo;
import com.linecorp.looks.android.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import unnamed.AppComponents;
import unnamed.CommonUtil;
import unnamed.DensityUtil;
import unnamed.FileUtil;
import unnamed.ItemSource;
import unnamed.ItemViewHolder;
import unnamed.LookFiles;
import unnamed.LookManager;
import unnamed.MyCategoryStore;
import unnamed.Callbacks;

public class MyCategoryActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private LookAdapter adapter;
    private ImageButton selectAllButton;
    private ViewGroup bottomLayout;
    private TextView deleteCountView;
    private ImageView deleteIcon;
    private ViewStub emptyViewStub;
    private ViewGroup emptyView;

    private Dialog deleteDialog;
    /**
     * Read while the activity object is being constructed, so AppComponents must already be set up
     * by then.
     */
    private LookManager lookRepository = AppComponents.getInstance().lookManager;

    /**
     * Filtered looks from the last data callback. visibleLooks is the subset that is in the
     * store's id list, kept in store order, and it is the adapter's data.
     */
    private List<LookInfo> downloadedLooks = new ArrayList<LookInfo>();
    private List<LookInfo> visibleLooks = new ArrayList<LookInfo>();
    /**
     * Keyed by nId, so selecting the same look twice keeps a single entry.
     */
    private HashMap<Integer, LookInfo> selectedLooks = new HashMap<Integer, LookInfo>();
    private ViewGroup rootLayout;
    /**
     * Zero until the first layout change sets it, and updateGridLayout computes columns from it.
     */
    private int lastWidth;
    private int lastHeight;

    public MyCategoryActivity() {
        super();
        // initViews later creates another LookAdapter and sets that one on the RecyclerView,
        // replacing this instance.
        this.adapter = new LookAdapter();
    }

    public static final Intent createIntent(Activity activity) {
        return new Intent(activity, MyCategoryActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_category);

        initViews();

        // Registered after initViews because the callback uses the adapter and the delete-bar
        // views.
        lookRepository.combinedLooks.addListener(dataListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addListener call in onCreate, so data changes stop reaching this activity
        // once it is destroyed.
        lookRepository.combinedLooks.removeListener(dataListener);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.listView);
        adapter = new LookAdapter();
        recyclerView.setAdapter(adapter);

        selectAllButton = (ImageButton) findViewById(R.id.selectAllBun);
        bottomLayout = (ViewGroup) findViewById(R.id.bottomLayout);
        deleteCountView = (TextView) findViewById(R.id.deleteCountView);
        deleteIcon = (ImageView) findViewById(R.id.deleteIcon);
        emptyViewStub = (ViewStub) findViewById(R.id.emptyViewStub);

        rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
        rootLayout.addOnLayoutChangeListener(new Refresher());
    }

    /**
     * Rebuilds the grid when the root layout's width changes.
     */
    class Refresher implements View.OnLayoutChangeListener {

            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                // Ignores layout passes where the bounds did not move.
                if (left != oldLeft || top != oldTop || right != oldRight
                        || bottom != oldBottom) {
                    int screenWidth = right - left;
                    int screenHeight = bottom - top;

                    // Only a width change rebuilds the grid. A height change on its own just
                    // updates lastHeight.
                    if (screenWidth != lastWidth) {
                        lastWidth = screenWidth;
                        // Posted through a Handler on the current thread's looper, so the layout
                        // manager is replaced after the current layout pass rather than during it.
                        new Handler().post(MyCategoryRefreshTask.create(this));
                    }
                    lastHeight = screenHeight;
                }
            }

            /**
             * Runs the grid rebuild for this Refresher.
             */
            void refresh() {
                updateGridLayout();
            }
    }

    public void updateGridLayout() {
        int minItemMargin = DensityUtil.dpToPx(16.0f);
        int minItemWidth = DensityUtil.dpToPx(60.0f);

        // Worked example at density 2: the margin is 32px and the item width is 120px. A lastWidth
        // of 1080 gives (1080-32)/(120+32) = 1048/152 = 6 columns.
        int maxColums = (lastWidth - minItemMargin)/(minItemWidth + minItemMargin);

        // % and / bind left to right before the +, so the leftover width is shared among columns+1
        // gaps. With the same numbers, 1048 % 152 = 136, and 136/7 = 19. Padding is 32+19 = 51, so
        // each side gets 25px.
        int padding = minItemMargin + (lastWidth - minItemMargin) % (minItemWidth + minItemMargin)/(maxColums+1);
        int horizontalPadding = padding/2;
        recyclerView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        recyclerView.setLayoutManager(new GridLayoutManager(this, maxColums, GridLayoutManager.VERTICAL, false));

    }

    public void onBack(View v) {
        finish();
    }

    public void onSelectAll(View v) {
        // When everything visible is selected, including the case where both counts are zero, the
        // tap clears the selection. Otherwise it selects every visible look.
        if (selectedLooks.size() == visibleLooks.size()) {
            selectedLooks.clear();
            selectAllButton.setImageResource(R.drawable.my_btn_all);
        } else {
            for (LookInfo look: visibleLooks) {
                selectedLooks.put(look.nId, look);
            }
            selectAllButton.setImageResource(R.drawable.my_btn_cancel);
        }

        updateDeleteButton();
        adapter.notifyDataSetChanged();
    }

    public void onDelete(View v) {
        showDeleteDialog();
    }

    private boolean isSelected(LookInfo look) {
        return  selectedLooks.containsKey(look.nId);
    }

    private void updateDeleteButton() {

        StringBuilder builder = new StringBuilder();
        builder.append(getResources().getString(R.string.common_delete));
        
        if (selectedLooks.size() > 0) {
            // With three selected looks, the label becomes the common_delete text followed by "
            // (3)".
            builder.append(String.format(" (%d)", selectedLooks.size()));
            // Something is selected: white icon and text on a red bar. Nothing selected: grey on
            // grey.
            CommonUtil.tintImageView(this, deleteIcon, R.drawable.my_btn_delete, Color.parseColor("#ffffffff"));
            bottomLayout.setBackgroundColor(Color.parseColor("#ff8080"));
            deleteCountView.setTextColor(Color.parseColor("#ffffffff"));
        } else {
            CommonUtil.tintImageView(this, deleteIcon, R.drawable.my_btn_delete, Color.parseColor("#ffd4d4d4"));
            bottomLayout.setBackgroundColor(Color.parseColor("#ffaaaaaa"));
            deleteCountView.setTextColor(Color.parseColor("#ffd4d4d4"));
        }

        // The cancel image shows whenever the counts match, which includes when both are zero.
        if (selectedLooks.size() == visibleLooks.size()) {
            selectAllButton.setImageResource(R.drawable.my_btn_cancel);
        } else {
            selectAllButton.setImageResource(R.drawable.my_btn_all);
        }


        deleteCountView.setText(builder.toString());


        // INVISIBLE hides the button but keeps its space in the layout.
        if (adapter.getItemCount() == 0) {
            selectAllButton.setVisibility(View.INVISIBLE);
        } else {
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteDialog() {
        // No dialog is shown while nothing is selected.
        if (selectedLooks.size() > 0) {
            deleteDialog = new Dialog(this, R.style.CustomDialog);
            deleteDialog.setCanceledOnTouchOutside(false);
            View root = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null, false);
            root.findViewById(R.id.leftButton).setOnClickListener(MyCategoryClickListener.create(this));
            root.findViewById(R.id.rightButton).setOnClickListener(MyCategoryRefreshListener.create(this));

            deleteDialog.setContentView(root);
            deleteDialog.show();
        }
    }

    void onCancelDeleteClicked(View v) {
        dismissDeleteDialog();
    }

    void onConfirmDeleteClicked(View v) {
        // The dialog is dismissed before deletion, so it is gone even if deletion takes a while.
        dismissDeleteDialog();
        deleteSelectedLooks();
    }

    private void dismissDeleteDialog() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            // A failure while dismissing is logged, and deleteDialog then stays non-null.
            try {
                deleteDialog.dismiss();
                deleteDialog = null;
            } catch (Exception e) {
                Log.e("MyCategoryActivity", "e:" + e);
            }
        }
    }

    private void deleteSelectedLooks() {
        if (selectedLooks.size() <= 0) {
            Log.e("MyCategoryActivity", "deleteLooks selectedMap.size() <= 0");
        } else {
            // The loop iterates the live key set of selectedLooks. Nothing is removed from it
            // until the clear after the loop.
            Set<Integer> lookIds = selectedLooks.keySet();
            for (Integer lookId : lookIds) {
                MyCategoryStore.getInstance().removeLookId(lookId);
                
                // Delete the look files
                LookInfo look = selectedLooks.get(lookId);
                // The content file derived from the look's fileUrl is deleted recursively,
                // together with anything beneath it.
                String lookPath = LookFiles.getLookContentFile(look.fileUrl).getAbsolutePath();
                FileUtil.deleteRecursively(new File(lookPath));
                
                AppComponents.getInstance().lookManager.addLookId(look);

                // Report
                AppComponents.getInstance().lookService.initPowers(look, (HashMap) null);
            }

            // The store is saved once, after all ids have been removed.
            MyCategoryStore.getInstance().save();

            selectedLooks.clear();
            // The deleted ids are now gone from the store list, so reloadData drops those looks
            // from visibleLooks. It also refreshes the delete bar.
            adapter.reloadData();
            adapter.notifyDataSetChanged();
        }
    }

    private void updateEmptyView() {

        // The ViewStub can be inflated only once. It is inflated the first time the list is empty
        // and then set to null, and after that only emptyView's visibility changes.
        boolean empty = visibleLooks.size() <= 0;
        if (emptyViewStub != null && empty) {
            emptyView = (ViewGroup) emptyViewStub.inflate();
            ImageView iconView = (ImageView) emptyView.findViewById(R.id.emptyIcon);
            CommonUtil.tintImageView(this, iconView, R.drawable.confirm_btn_edit_open, Color.parseColor("#ffaaaaaa"));
            emptyViewStub = null;
        }

        if (emptyView != null) {
            if (empty) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    class LookAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;

        private LookAdapter() {
            super();
            // The application context is used because the first LookAdapter is built in the
            // activity constructor, before the activity has a context of its own.
            this.inflater = (LayoutInflater) LooksApp.getAppContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ItemViewHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return visibleLooks.size();
        }

        /**
         * Worked example: downloaded ids {5, 7, 9} and a store list of [9, 3, 5] give visibleLooks
         * [9, 5] in store order. Id 3 is skipped because it is not downloaded, and id 7 because it
         * is not in the store. An id listed twice in the store would appear twice.
         */
        public void reloadData() {
            visibleLooks.clear();

            HashMap<Integer, LookInfo> idToLook = new HashMap<Integer, LookInfo>();
            for (LookInfo look : downloadedLooks) {
                idToLook.put(look.nId, look);
            }

            for (Integer lookId : MyCategoryStore.getInstance().getMyCategory().getLookIdList()) {
                if (idToLook.containsKey(lookId)) {
                    visibleLooks.add(idToLook.get(lookId));
                }
            }

            // Called after visibleLooks is rebuilt, because updateDeleteButton reads getItemCount.
            updateDeleteButton();
            updateEmptyView();
        }

        public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View v = inflater.inflate(R.layout.makeup_download_list_item, parent, false);
            return new ItemViewHolder(v);
        }

        public void bindItem(ItemViewHolder viewHolder, int position) {
            LookInfo look = visibleLooks.get(position);
            if (look != null) {
                RelativeLayout root = (RelativeLayout) viewHolder.view;
                CircleImageView image = (CircleImageView) root.findViewById(R.id.makeup_item_image);
                TextView text = (TextView) root.findViewById(R.id.makeup_item_name);
                CircleImageView brandImage = (CircleImageView) root.findViewById(R.id.makeup_item_brand_image);
                ImageView selected = (ImageView) root.findViewById(R.id.makeup_item_selected);

                // Selection state is applied again on every bind, because recycled views may carry
                // another look's state.
                if (isSelected(look)) {
                    selected.setVisibility(View.VISIBLE);
                } else {
                    selected.setVisibility(View.INVISIBLE);
                }

                root.setTag(look);
                // A new click listener is built on each bind for this look and this row's views.
                root.setOnClickListener(LookItemClickListener.create(this, look, text, selected));

                image.setBitmap(look.icon.get());
                text.setText(look.shortName);
                if (isSelected(look)) {
                    TextViewCompat.setTextAppearance(text, R.style.DownloadItemTextNormalSelected);
                } else {
                    TextViewCompat.setTextAppearance(text, R.style.DownloadItemTextNormal);
                }

                // The look's brand info is mapped to its thumbnail. A null result hides the brand
                // image with GONE, which removes its space.
                Bitmap img = (Bitmap) look.brandInfo.map(brand -> brand.thumbnail.get()).get();
                if (img == null) {
                    brandImage.setVisibility(View.GONE);
                } else {
                    brandImage.setVisibility(View.VISIBLE);
                    brandImage.setBitmap(img);
                }
                brandImage.setIsBrand(true);
            }
        }

        /**
         * Updates only this row's views directly instead of notifying the adapter. selectedLooks
         * stays the source that later binds read.
         */
        void toggleSelection(LookInfo look, TextView lookView, ImageView selected, View root) {
            if (isSelected(look)) {
                TextViewCompat.setTextAppearance(lookView, R.style.DownloadItemTextNormal);
                selected.setVisibility(View.INVISIBLE);
                selectedLooks.remove(look.nId);
                updateDeleteButton();
            } else {
                TextViewCompat.setTextAppearance(lookView, R.style.DownloadItemTextNormalSelected);
                selected.setVisibility(View.VISIBLE);
                selectedLooks.put(look.nId, look);
                updateDeleteButton();
            }
        }
    }

    private Callbacks.Listener dataListener = new Callbacks.Listener() {
        @Override
        public void onChanged(Object looks) {
            // The callback payload is cast to List<LookInfo> without a check.
            List<LookInfo> lookList = (List<LookInfo>) looks;
            downloadedLooks.clear();

            for (LookInfo l: lookList) {
                // Keeps only looks that are visible, are not city looks and came from a download.
                if (l.isVisible && !LookManager.isCityLook(l) && l.srcType == ItemSource.DOWNLOAD) {
                    downloadedLooks.add(l);
                }
            }

            // Reorders the filtered looks by the store list and then redraws the whole grid.
            adapter.reloadData();
            adapter.notifyDataSetChanged();
        }
    };
}
