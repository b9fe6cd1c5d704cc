/*
 * Adapter that feeds a horizontally scrolling RecyclerView of makeup looks and keeps one look
 * selected. The constructor subscribes to the look manager's data streams. Changes to
 * combinedLooks go through updateLooks, which filters them into allLooks; refreshCategory then
 * narrows allLooks into visibleLooks for the current category, and binding reads only
 * visibleLooks. Clicks come back through small listener classes into selectItemAt, which reports
 * the selection and rebinds. Scrolling is driven by selectPosition and scrollSmooth, which share
 * the scrollIdle and pendingScrollPosition state and retry through DelayedRunner. release must be
 * called to drop the data subscriptions.
 */
package com.linecorp.looks.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.linecorp.looks.android.activity.MyCategoryActivity;
import com.linecorp.looks.android.model.BrandInfo;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.model.LookInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppComponents;
import unnamed.Animations;
import unnamed.Callbacks;
import unnamed.DelayedRunner;
import unnamed.DensityUtil;
import unnamed.DensityUtil;
import unnamed.Event;
import unnamed.ItemViewHolder;
import unnamed.LookManager;
import unnamed.MyCategoryStore;
import unnamed.ObservableValue;
import unnamed.ValueCallback2;

/**
 * Uses view type 1 for looks deleted from my category, which get the delete layout, and view type
 * 0 for every other look.
 */
public class MakeupListAdapter extends RecyclerView.Adapter {
    /**
     * 각 아이템 너비
     */
    private static final int itemWidth = DensityUtil.getDimensionPixelSize(R.dimen.filter_list_item_width);

    /**
     * 선택중인 룩의 id
     */
    private String selectedId = null;

    /**
     * 레이아웃 구성을 위한 inflater
     */
    private LayoutInflater inflater = (LayoutInflater) LooksApp.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    /**
     * 이벤트 아이템 비활성 설정 여부
     */
    private boolean dimEventItems = false;

    /**
     * 전체 Look 리스트
     */
    private ArrayList<LookInfo> allLooks = new ArrayList<>();

    /**
     * 현재 표시 중인 화장 Look 리스트
     */
    private ArrayList<LookInfo> visibleLooks = new ArrayList<>();

    /**
     * 화장 카테고리 상태
     */
    public ObservableValue<CategoryInfo> categoryState = new ObservableValue<>();

    /**
     * 룩 선택 이벤트
     */
    public Event<LookInfo> lookSelectSubject = new Event<>();

    /**
     * 스크롤 상태
     */
    private boolean scrollIdle = true;

    /**
     * 대기 중인 스크롤 위치
     */
    private int pendingScrollPosition = -1;

    /**
     * 아이템 클릭 등으로 발생하는 알림 이벤트
     */
    public Event<Void> dismissSignal = new Event<>();

    /**
     * 화장품 아이템 삭제 버튼 색상
     */
    private boolean showDeleteWhite = true;

    /**
     * 내 카테고리 삭제 아이템 표시 여부
     */
    private boolean showMyDeleted = false;

    /**
     * 리사이클 뷰 객체
     */
    private final RecyclerView recyclerView;

    /**
     * 레이아웃 매니저 객체
     */
    private LinearLayoutManagerWithSmoothScroller layoutManager;

    /**
     * 선택 콜백
     */
    private final ValueCallback2<LookInfo> onLookSelected;

    /**
     * 룩 목록 데이터
     */
    private final LookManager dataHub;

    /**
     * Activity 객체
     */
    private Activity activity;

    /**
     * 룩 리스트 구독
     */
    private final Callbacks.Listener<ArrayList<LookInfo>> lookListSubscription;

    /**
     * 룩 아이디 리스트 구독
     */
    private final Callbacks.Listener<ArrayList<String>> lookIdSubscription;

    /**
     * 다운로드 구독
     */
    private final Callbacks.Listener<ArrayList<String>> downloadedSubscription;

    /**
     * 룩 변경 이벤트 구독
     */
    private final Callbacks.Listener<ArrayList<LookInfo>> newMarkSubscription;

    /**
     * 새 표시 아이디 변경 구독
     */
    private final Callbacks.Listener<ArrayList<String>> categorySubscription;

    /**
     * 데이터 변경 구독을 등록한다.
     */
    public MakeupListAdapter(Activity activity, RecyclerView recyclerView,
            LinearLayoutManagerWithSmoothScroller layoutManager, ValueCallback2<LookInfo> onLookSelected,
            boolean myOnly, boolean showMyDeleted) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.onLookSelected = onLookSelected;
        this.activity = activity;
        this.showMyDeleted = showMyDeleted;
        // The look manager is fetched once and kept, so that release unsubscribes from the same
        // streams that are subscribed to here.
        dataHub = AppComponents.getInstance().lookManager;
        // myOnly is captured in the callback and applied later in updateLooks, where it drops city
        // looks. Each Listener is kept in a final field because release needs the same instance to
        // unsubscribe.
        lookListSubscription = dataHub.combinedLooks.subscribe(LookListCallback.create(this, myOnly));
        lookIdSubscription = dataHub.lookIds.subscribe(ListRefreshCallback.create(this));
        downloadedSubscription = dataHub.historyIds.subscribe(ListLoadCallback.create(this));
        newMarkSubscription = dataHub.looks.subscribe(ListAppendCallback.create(this));
        categorySubscription = AppComponents.getInstance().newMarkState.clickedNewMarks.subscribe(ListReplaceCallback.create(this));
        // Category changes are also routed into this adapter through a callback bound to it; this
        // subscription is on the adapter's own observable.
        categoryState.subscribe(CategorySelectCallback.create(this));
    }

    void updateLooks(boolean myOnly, ArrayList<LookInfo> visible) {
        // Must be read before the clear below, because it is true only for the very first
        // non-empty delivery.
        boolean firstTime = allLooks.isEmpty();
        allLooks.clear();
        int count = visible.size();

        for (int i = 0; i < count; ++i) {
            LookInfo look = visible.get(i);

            // Keeps only looks flagged visible, and when myOnly is set also drops city looks. For
            // example, with myOnly true a visible city look is skipped, while with myOnly false it
            // is kept.
            if (look.isVisible && (!myOnly || !LookManager.isCityLook(look))) {
                allLooks.add(look);
            }
        }

        // A selection that is not present in the new list is cleared, so that refreshCategory
        // picks the first visible look as the new default.
        if (selectedId != null) {
            boolean found = false;

            for (LookInfo look : allLooks) {
                if (selectedId.equals(look.id)) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                selectedId = null;
            }
        }

        refreshCategory(categoryState.get());

        // On the first load there is no scroll. After that, the list scrolls back to the
        // selection. If there is no selection, indexOfId returns -1 and selectPosition ignores it.
        if (!firstTime) {
            selectPosition(indexOfId(selectedId));
        }
    }

    void onMyCategoryChanged(ArrayList<String> changed) {
        CategoryInfo category = categoryState.get();

        // Only the my category depends on this data for its contents, so only that category
        // rebuilds visibleLooks; any other category just rebinds its rows.
        if (category != null && category.isMyCategory()) {
            refreshCategory(category);
        } else {
            notifyDataSetChanged();
        }
    }

    void onDownloadChanged(ArrayList<String> changed) {
        // This handler and the two below only rebind the rows; visibleLooks is left unchanged.
        this.notifyDataSetChanged();
    }

    void onLookListChanged(ArrayList<LookInfo> changed) {
        this.notifyDataSetChanged();
    }

    void onNewMarkChanged(ArrayList<LookInfo> changed) {
        this.notifyDataSetChanged();
    }

    /**
     * 카테고리 재설정
     * @param category 설정할 카테고리 데이터 객체
     */
    void selectCategory(CategoryInfo category) {
        // visibleLooks must be rebuilt before indexOfId runs, so the search covers the new
        // category's list.
        refreshCategory(category);
        int currentPosition = indexOfId(selectedId);
        // Jumps to the start without animation, then smooth-scrolls to the kept selection if it is
        // still listed, otherwise to position 0. selectPosition(0) only scrolls and does not
        // change selectedId.
        layoutManager.scrollToPosition(0);

        if (currentPosition >= 0) {
            selectPosition(currentPosition);
        } else {
            selectPosition(0);
        }
    }

    /**
     * 카테고리 다시 설정
     */
    public void reselectCategory(ValueCallback2<CategoryInfo> onNeedSelect) {
        CategoryInfo category = categoryState.get();

        if (category != null) {
            // A pending selection change in the store takes priority. The flag is consumed, the
            // selection is dropped, and the caller is asked to select my category.
            if (MyCategoryStore.getInstance().isSelectionChanged()) {
                MyCategoryStore.getInstance().clearSelectionChanged();
                selectedId = null;

                if (onNeedSelect != null) {
                    onNeedSelect.call(MyCategoryStore.getInstance().getMyCategory());
                }
            } else if (onNeedSelect != null) {
                if (category == MyCategoryStore.getInstance().getMyCategory()) {
                    // For my category, a reselect is requested only when the store holds at least
                    // one look id.
                    if (!MyCategoryStore.getInstance().isLookIdsEmpty()) {
                        onNeedSelect.call(category);
                    }
                } else {
                    List<Integer> lookIdList = category.getLookIdList();

                    if (lookIdList != null && lookIdList.size() > 0) {
                        // Requests a reselect at most once, on the first id of this category found
                        // in the store. The store's look ids are then cleared, but only when the
                        // category has a non-empty id list.
                        for (int lookId : lookIdList) {
                            if (MyCategoryStore.getInstance().containsLookId(lookId)) {
                                onNeedSelect.call(category);
                                break;
                            }
                        }

                        MyCategoryStore.getInstance().clearLookIds();
                    }
                }
            }
        }
    }

    /**
     * 리스트 새로고침
     * @param category 카테고리 데이터 객체
     */
    private synchronized void refreshCategory(CategoryInfo category) {
        // A null category or a null id list means no filtering, so every look in allLooks is
        // shown.
        if (category == null || category.getLookIdList() == null) {
            visibleLooks.clear();
            visibleLooks.addAll(allLooks);
        } else {
            // Indexes looks by nId. If two looks share an nId, the later one wins.
            Map<Integer, LookInfo> allLookMaps = new HashMap<>();

            for (LookInfo look : allLooks) {
                allLookMaps.put(look.nId, look);
            }

            visibleLooks.clear();
            boolean isMyCategory = category.isMyCategory();

            // Output order follows the category's id list. Ids with no loaded look are skipped.
            // For example, ids [5, 3] with only look 3 loaded give [look 3].
            for (int lookId : category.getLookIdList()) {
                LookInfo look = allLookMaps.get(lookId);

                if (look != null && (showMyDeleted || !look.isMyCategotyDelete())) {
                    // A look whose id is in lookIds still needs a download; such looks are left
                    // out only when this is my category.
                    boolean downloadable = dataHub.lookIds.get().contains(look.id);

                    if (isMyCategory && downloadable) {
                        //내 카테고리에서는 다운로드가 필요한 룩을 제외
                    } else {
                        visibleLooks.add(look);
                    }
                }
            }
        }

        // When nothing is selected, the first visible look becomes the default. The index found
        // here is 0. Because changed is false, lookSelectSubject is not fired, but onLookSelected
        // may still be called.
        if (selectedId == null && visibleLooks.size() > 0) {
            selectedId = visibleLooks.get(0).id;
            MyCategoryStore.getInstance().setSelectedId(visibleLooks.get(0).nId);
            final int index = indexOfId(selectedId);

            if (index >= 0) {
                selectItemAt(index, true, false);
            }
        }

        // Runs on every path, so a rebuild always rebinds the rows.
        notifyDataSetChanged();
    }

    public void release() {
        dataHub.combinedLooks.unsubscribe(lookListSubscription);
        dataHub.lookIds.unsubscribe(lookIdSubscription);
        dataHub.historyIds.unsubscribe(downloadedSubscription);
        dataHub.looks.unsubscribe(newMarkSubscription);
        AppComponents.getInstance().newMarkState.clickedNewMarks.unsubscribe(categorySubscription);
        // Resets the scroll guard so that a later selectPosition starts a scroll directly instead
        // of deferring.
        scrollIdle = true;
    }

    /**
     * Does a linear scan of visibleLooks by string id and returns -1 when nothing matches. A null
     * id also gives -1, because equals(null) is false. Each listed look must have a non-null id.
     */
    private int indexOfId(String id) {
        ArrayList<LookInfo> local = this.visibleLooks;

        for (int i = 0; i < local.size(); ++i) {
            if (local.get(i).id.equals(id)) {
                return i;
            }
        }

        return -1;
    }

    public int indexOfLook(LookInfo look) {
        return indexOfId(look.id);
    }

    /**
     * 특정 아이템 선택
     * @param look 룩 데이터
     */
    public void selectLook(LookInfo look) {
        // Changes the selection and rebinds only; it does not scroll, call onLookSelected or fire
        // lookSelectSubject.
        selectedId = look.id;
        MyCategoryStore.getInstance().setSelectedId(look.nId);
        this.notifyDataSetChanged();
    }

    public void scrollToLook(LookInfo look) {
        int index = indexOfLook(look);

        if (index != -1) {
            // Goes through the full selection path with scrolling on. changed is false, so
            // lookSelectSubject is not fired. A look that is not in visibleLooks is ignored.
            selectItemAt(index, true, false);
        }
    }

    public String firstLookIdOf(CategoryInfo category) {
        // Stays -1 when the category has no ids. The search then matches only a look whose nId is
        // -1.
        int firstId = -1;

        if (category.getLookIdList() != null && category.getLookIdList().size() > 0) {
            firstId = category.getLookIdList().get(0);
        }

        // Searches allLooks rather than visibleLooks, so the id returned may belong to a look that
        // is filtered out of the current view. Returns null when no look matches.
        for (LookInfo look : allLooks) {
            if (look.nId == firstId) {
                return look.id;
            }
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return visibleLooks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // lookAt falls back to NATURAL_LOOK for out-of-range positions, so such a position reports
        // type 0.
        return lookAt(position).isMyCategotyDelete() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder always returns an ItemViewHolder.
        bindViewHolder((ItemViewHolder) holder, position);
    }

    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == 1) {
            view = inflater.inflate(R.layout.makeup_delete_list_item, parent, false);
        } else {
            view = inflater.inflate(R.layout.makeup_list_item, parent, false);
        }

        return new ItemViewHolder(view);
    }

    public void bindViewHolder(ItemViewHolder holder, int position) {
        // The root of both item layouts must be a RelativeLayout, because the cast happens before
        // the view type is checked.
        RelativeLayout view = (RelativeLayout) holder.view;

        if (getItemViewType(position) == 1) {
            ImageView deleteImage = (ImageView) view.findViewById(R.id.makeup_delete_item_image);

            if (showDeleteWhite) {
                deleteImage.setImageResource(R.drawable.live_my_btn_delete_white);
            } else {
                deleteImage.setImageResource(R.drawable.live_my_btn_delete_gray);
            }

            deleteImage.setOnClickListener(ViewClickListener.create(this));
        } else {
            CircleImageView icon = (CircleImageView) view.findViewById(R.id.makeup_item_image);
            TextView shortName = (TextView) view.findViewById(R.id.makeup_item_name);
            CircleImageView brandIcon = (CircleImageView) view.findViewById(R.id.makeup_item_brand_image);
            ImageView typeImage = (ImageView) view.findViewById(R.id.makeup_item_type_badge);
            ImageView selectedImage = (ImageView) view.findViewById(R.id.makeup_item_selected_icon);
            TextView rankText = (TextView) view.findViewById(R.id.makeup_item_rank_text);
            ArrayList<LookInfo> local = this.visibleLooks;
            LookInfo look = LookManager.NATURAL_LOOK;

            // An out-of-range position binds NATURAL_LOOK instead of throwing.
            if (position >= 0 && local.size() > position) {
                look = local.get(position);
            }

            icon.setBitmap(look.icon.get());
            Bitmap brandBitmap = (Bitmap) look.brandInfo.map(BrandInfoFunction.getInstance()).get();

            // The brand badge is shown only for unselected looks that have a brand bitmap; the
            // selected look hides it.
            if (brandBitmap != null && !look.id.equals(this.selectedId)) {
                brandIcon.setVisibility(View.VISIBLE);
                brandIcon.setBitmap(brandBitmap);
            } else {
                brandIcon.setVisibility(View.GONE);
            }

            brandIcon.setIsBrand(true);
            shortName.setText(look.shortName);
            view.setClickable(true);

            view.setSoundEffectsEnabled(false);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            // Only the first item gets a 6 dp left margin. alignItemLeftEdge adds the same 6 dp
            // for position 0.
            if (position == 0) {
                params.leftMargin = DensityUtil.dipToPxApp(6);
            }

            // The click branch is chosen in this order: city looks, then looks with brand info,
            // then plain looks. A city look with brand info takes the event branch.
            if (LookManager.isCityLook(look)) {
                typeImage.setImageResource(R.drawable.live_image_badge_event);
                typeImage.setVisibility(View.VISIBLE);

                // When dimmed, city looks are drawn at half opacity and their clicks are handed to
                // DelegatingClickListener instead of selecting the look.
                if (this.dimEventItems) {
                    typeImage.setAlpha(0.5f);
                    icon.setAlpha(0.5f);
                    view.setOnClickListener(DelegatingClickListener.getInstance());
                    dismissSignal.set(null);
                } else {
                    typeImage.setAlpha(1.0f);
                    icon.setAlpha(1.0f);
                    view.setOnClickListener(EventItemClickListener.create(this, position));
                }
            } else if (look.brandInfo.get() != null) {
                typeImage.setVisibility(View.GONE);
                icon.setAlpha(1.0f);

                view.setOnClickListener(BrandItemClickListener.create(this, position));
            } else {
                typeImage.setVisibility(View.GONE);
                // Alpha is reset explicitly because a recycled view may still carry the dimmed
                // values from a city look.
                typeImage.setAlpha(1.0f);
                icon.setAlpha(1.0f);

                view.setOnClickListener(PlainItemClickListener.create(this, position));
            }

            boolean downloadable = dataHub.lookIds.get().contains(look.id);
            boolean downloading = dataHub.historyIds.get().contains(look.id);

            View downloadableImage = view.findViewById(R.id.makeup_item_type_need_download);

            // Being in lookIds means the look needs a download, and being in historyIds means it
            // is downloading. The need-download badge appears only in the first state. For
            // example, a look in both sets shows the spinner and no badge.
            if (downloading || !downloadable) {
                downloadableImage.setVisibility(View.GONE);
                icon.setDownloadable(false);
            } else {
                downloadableImage.setVisibility(View.VISIBLE);
                icon.setDownloadable(true);
            }

            View downloadingImageView = view.findViewById(R.id.downloading_image_view);

            if (downloading) {
                downloadingImageView.setVisibility(View.VISIBLE);
                downloadingImageView.startAnimation(Animations.createRotation());
                icon.setIsDownloading(true);
            } else {
                // The rotation is cleared on recycled views, so an item that finished downloading
                // stops spinning.
                downloadingImageView.clearAnimation();
                downloadingImageView.setVisibility(View.GONE);
                icon.setIsDownloading(false);
            }

            ArrayList<LookInfo> newMarkLooks = dataHub.looks.get();

            View newMark = view.findViewById(R.id.makeup_item_new_mark);

            ArrayList<String> ids = AppComponents.getInstance().newMarkState.clickedNewMarks.get();
            CategoryInfo category = categoryState.get();
            boolean top10Category = false;
            boolean myCategory = false;

            if (category != null) {
                top10Category = category.isTop10Category();
                myCategory = category.isMyCategory();
            }

            // The new mark shows only for looks in the look manager's looks list whose mark has
            // not been clicked, and never in my category.
            if (newMarkLooks.contains(look) && !ids.contains(look.id) && !myCategory) {
                newMark.setVisibility(View.VISIBLE);
            } else {
                newMark.setVisibility(View.GONE);
            }

            if (look.id.equals(selectedId)) {
                icon.setSelectedStatus(true);
                // The bold flag is OR'd in for the selected look and masked out otherwise. Without
                // the mask, a recycled view would stay bold.
                shortName.setPaintFlags(shortName.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                selectedImage.setVisibility(View.VISIBLE);

                // Regular looks, meaning neither natural nor city looks, get the intensity button
                // when selected; natural and city looks get the plain select icon.
                if (isRegularLook(look)) {
                    selectedImage.setImageResource(R.drawable.live_btn_intensity);
                } else {
                    selectedImage.setImageResource(R.drawable.live_btn_select);
                }
            } else {
                icon.setSelectedStatus(false);
                shortName.setPaintFlags(shortName.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));
                selectedImage.setVisibility(View.GONE);
            }

            if (top10Category) {
                String rank = rankOf(look);

                if (rank != null) {
                    // Rank "1" gets white text on the first badge; every other rank gets dark text
                    // on the second badge.
                    boolean first = "1".equals(rank);

                    rankText.setTextColor(Color.parseColor(first ? "#ffffff" : "#262626"));
                    rankText.setBackgroundResource(first ? R.drawable.live_image_badge_rank_1
                            : R.drawable.live_image_badge_rank_2);

                    rankText.setText(rank);
                    rankText.setVisibility(View.VISIBLE);
                } else {
                    rankText.setVisibility(View.GONE);
                }
            } else {
                rankText.setVisibility(View.GONE);
            }

            // Applied last, so the margin set for position 0 takes effect together with the fixed
            // itemWidth width.
            view.setLayoutParams(params);
        }
    }

    /**
     * 내 카테고리 설정 버튼 클릭
     * @param v 클릭된 View
     */
    void openMyCategory(View v) {
        Intent intent = MyCategoryActivity.createIntent(this.activity);
        activity.startActivity(intent);
    }

    /**
     * 브랜드 썸네일 반환
     * @param brand 브랜드 정보
     */
    static Bitmap getBrandThumbnail(BrandInfo brand) {
        return brand.thumbnail.get();
    }

    /**
     * 비활성 아이템 클릭은 무시
     * @param v 클릭된 View
     */
    static void ignoreClick(View v) {}

    /**
     * 이벤트 아이템 클릭
     * @param position 위치
     * @param v 클릭된 View
     */
    void onEventItemClick(int position, View v) {
        // All three click handlers run the same sequence. Selection uses changed set to true, so
        // lookSelectSubject fires when the look differs. There is no centring scroll, only an edge
        // nudge through ensureVisible. dismissSignal is then fired.
        selectAt(position, false);
        ensureVisible(position);
        dismissSignal.set(null);
    }

    /**
     * 브랜드 아이템 클릭
     * @param position 위치
     * @param v 클릭된 View
     */
    void onBrandItemClick(int position, View v) {
        selectAt(position, false);
        ensureVisible(position);
        dismissSignal.set(null);
    }

    /**
     * 일반 아이템 클릭
     * @param position 위치
     * @param v 클릭된 View
     */
    void onPlainItemClick(int position, View v) {
        selectAt(position, false);
        ensureVisible(position);
        dismissSignal.set(null);
    }

    private LookInfo lookAt(int position) {
        ArrayList<LookInfo> local = this.visibleLooks;

        // Falls back to NATURAL_LOOK for an empty list or any position outside 0 to size - 1.
        if (local != null && local.size() > position && position >= 0) {
            return local.get(position);
        }

        return LookManager.NATURAL_LOOK;
    }

    private void selectAt(int position, boolean selectLook) {
        // Click path: changed is set to true and no centring scroll is done unless selectLook is
        // true.
        selectItemAt(position, selectLook, true);
    }

    private void selectItemAt(int position, boolean selectLook, boolean changed) {
        ArrayList<LookInfo> local = this.visibleLooks;
        LookInfo look = LookManager.NATURAL_LOOK;

        if (position >= 0 && local.size() > position) {
            look = local.get(position);
        }

        // A look that is currently downloading is ignored entirely.
        if (dataHub.historyIds.get().contains(look.id)) {
            return;
        }

        // A look that still needs a download is handed to markLookUsed. The selection is not
        // changed and nothing is rebound here.
        if (dataHub.lookIds.get().contains(look.id)) {
            dataHub.markLookUsed(look);
        } else {
            // Compared before selectedId is overwritten, so the event fires only on a real change.
            if (changed && !look.id.equals(this.selectedId)) {
                lookSelectSubject.set(look);
            }

            onLookSelected.call(look);
            selectedId = look.id;
            MyCategoryStore.getInstance().setSelectedId(look.nId);

            // Scrolls only when requested; the selection itself is already stored at this point.
            if (selectLook) {
                selectPosition(position);
            }

            notifyDataSetChanged();
        }
    }

    /**
     * 부드럽게 스크롤
     * @param position 위치
     */
    private void scrollSmooth(int position) {
        // Acts only after a caller has set scrollIdle to false and while the list is visible. If
        // the list is hidden, nothing happens and scrollIdle stays false.
        if (!scrollIdle && recyclerView.getVisibility() == View.VISIBLE) {
            int width = recyclerView.getWidth();

            // A width of 0 means the list has not been laid out yet. The scroll is retried after a
            // delay of 10 through ScrollRunnable and scrollNow, and keeps retrying while
            // scrollIdle stays false.
            if ( width == 0) {
                DelayedRunner.post(ScrollRunnable.create(this, position), 10);
            } else {
                recyclerView.stopScroll();
                // Passes the offset that centres one item. For example, a width of 1080 and an
                // itemWidth of 200 give (1080 - 200) / 2 = 440.
                layoutManager.setOffset((width - itemWidth) / 2);
                recyclerView.smoothScrollToPosition(position);
                // A completed scroll clears the pending position and reopens the guard, so the
                // same position can be requested again.
                pendingScrollPosition = -1;
                scrollIdle = true;
            }
        }
    }

    /**
     * 스크롤하기
     * @param position 위치
     */
    void scrollNow(int position) {
        scrollSmooth(position);
    }

    /**
     * 일반 버튼 여부
     */
    private boolean isRegularLook(LookInfo look) {
        return !LookManager.isNaturalLook(look) && !LookManager.isCityLook(look);
    }

    /**
     * 이벤트 아이템 비활성 여부 설정
     * @param value 비활성 여부
     */
    public void setDimEventItems(boolean value) {
        dimEventItems = value;
        this.notifyDataSetChanged();
    }

    /**
     * 선택된 아이템 위치로 다시 스크롤
     */
    public void reselectCurrent() {
        if (selectedId != null) {
            int index = indexOfId(selectedId);

            if (index != -1) {
                selectPosition(index);
            }
        }
    }

    /**
     * 아이템 위치로 스크롤
     * @param lookInfo 아이템 정보
     */
    public void selectAndScroll(LookInfo lookInfo) {
        int index = indexOfLook(lookInfo);

        if (-1 != index ) {
            selectPosition(index);
        }
    }

    /**
     * 위치 선택
     * @param position 위치
     */
    public synchronized void selectPosition(int position) {
        // Ignores -1 and any position already pending. For example, a second selectPosition(3)
        // while 3 is still waiting for layout does nothing.
        if (-1 != position && position != pendingScrollPosition) {
            pendingScrollPosition = position;

            // If idle, the guard is closed and the scroll starts at once. Otherwise the guard is
            // flipped back and the request is retried after a delay of 30 through SelectRunnable,
            // which forces the scroll.
            if (scrollIdle) {
                scrollIdle = false;
                scrollSmooth(position);
            } else {
                scrollIdle = true;
                DelayedRunner.post(SelectRunnable.create(this, position), 30);
            }
        }
    }

    /**
     * 즉시 스크롤
     * @param position 위치
     */
    void scrollImmediately(int position) {
        // Closes the guard itself so that the check in scrollSmooth passes whatever state
        // scrollIdle was in.
        scrollIdle = false;
        scrollSmooth(position);
    }

    /**
     * 스크롤 시 화면 정렬
     * @param position 위치
     */
    private void ensureVisible(int position) {
        // Checks four edge cases in order: the position is the last visible item, the first
        // visible item, one before the last, or one after the first. The first match posts its
        // runnable with a delay of 10. A position well inside the visible range posts nothing.
        int last = layoutManager.findLastVisibleItemPosition();
        int first = layoutManager.findFirstVisibleItemPosition();

        if (last == position) {
            DelayedRunner.post(ScrollPositionRunnable.create(this, position), 10);
        } else if (first == position) {
            DelayedRunner.post(SelectPositionRunnable.create(this, position), 10);
        } else if (last == position + 1) {
            DelayedRunner.post(ShowPositionRunnable.create(this, position), 10);
        } else if (first == position - 1) {
            DelayedRunner.post(HidePositionRunnable.create(this, position), 10);
        }
    }

    /**
     * 아이템을 오른쪽 끝에 두기
     * @param position 위치
     */
    void centerItemOnRightEdge(int position) {
        View view = layoutManager.findViewByPosition(position);

        if (view != null) {
            // right is the distance from the item's left edge to the list's right edge.
            int right = recyclerView.getWidth() - view.getLeft();
            // Scrolls so that this distance becomes 1.5 item widths. For example, width 1000, item
            // left 900 and itemWidth 200 give right 100, so the list scrolls by 200 and the
            // distance becomes 300.
            int left = itemWidth / 2 + itemWidth - right;

            recyclerView.smoothScrollBy(left, 0);
        }
    }

    /**
     * 아이템을 왼쪽 끝에 두기
     * @param position 위치
     */
    void alignItemLeftEdge(int position) {
        View view = layoutManager.findViewByPosition(position);

        if (view != null) {
            // Scrolls so that the item's right edge ends 1.5 item widths from the list's left
            // edge. For example, itemWidth 200 and right 100 give -200, which moves the right edge
            // to 300.
            int left = -(itemWidth / 2 + itemWidth - view.getRight());

            if (position == 0) {
                // For the first item, the target right edge is one item width plus the 6 dp margin
                // set in bindViewHolder, so the item rests fully at the start of the list.
                left = -(itemWidth + DensityUtil.dipToPxApp(6) - view.getRight());
            }

            recyclerView.smoothScrollBy(left, 0);
        }
    }

    /**
     * 다음 아이템 보이게 하기
     * @param position 위치
     */
    void scrollNextIntoView(int position) {
        View view = layoutManager.findViewByPosition(position + 1);

        if (view != null) {
            // delta is how far the next item's midpoint lies past the right edge. For example,
            // width 1000, next left 950 and itemWidth 200 give 50, which scrolls the midpoint onto
            // the edge.
            int delta = view.getLeft() + itemWidth / 2 - recyclerView.getWidth();

            // Only scrolls forward; a next item whose midpoint is already on screen is left where
            // it is.
            if (delta > 0) {
                recyclerView.smoothScrollBy(delta, 0);
            }
        }
    }

    /**
     * 이전 아이템 보이게 하기
     * @param position 위치
     */
    void scrollPrevIntoView(int position) {
        View view = layoutManager.findViewByPosition(position - 1);

        if (view != null) {
            // A negative delta means the previous item's midpoint is left of the list's left edge,
            // and the scroll brings that midpoint onto the edge.
            int delta = view.getRight() - itemWidth / 2;

            if (delta < 0) {
                recyclerView.smoothScrollBy(delta, 0);
            }
        }
    }

    /**
     * 삭제 버튼 색상 설정
     * @param white 삭제 버튼 색상을 하얀색으로 설정할 것인지의 여부
     */
    public void setShowDeleteWhite(boolean white) {
        // Rebinds only when the value actually changes.
        if (this.showDeleteWhite != white) {
            this.showDeleteWhite = white;
            this.notifyDataSetChanged();
        }
    }

    /**
     * 각 아이템의 랭킹과 같은 문자열을 반환한다.
     * @param item 아이템 정보 객체
     * @return Ranking string
     */
    private String rankOf(LookInfo item) {
        // Natural and city looks never get a rank.
        if (LookManager.isNaturalLook(item) || LookManager.isCityLook(item)) {
            return null;
        }

        int rank = 0;

        // The rank is the 1-based position among visibleLooks with natural and city looks skipped,
        // matched by nId. For example, [natural, A, city, B] gives B the rank "2". A look that is
        // not listed gives null.
        for (LookInfo look : visibleLooks) {
            if (LookManager.isNaturalLook(look) || LookManager.isCityLook(look)) {
                continue;
            }

            rank++;

            if (look.nId == item.nId) {
                return String.valueOf(rank);
            }
        }

        return null;
    }
}
