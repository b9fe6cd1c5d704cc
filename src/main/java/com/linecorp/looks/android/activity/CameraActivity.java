/*
 * Builds the camera screen in onCreate: four horizontal lists get their adapters, and each adapter
 * sends a tapped row to a part of the presenter. After that it binds the presenter, listens for
 * its tooltip and preview-block signals, applies any deep link from the launch intent and asks for
 * the camera permission. Each lifecycle callback goes to the presenter: on start, restart and
 * resume after super, on pause and stop before it. Permission answers come back through
 * onRequestPermissionsResult and go either to the camera controller or to the presenter's denial
 * signals.
 */
package com.linecorp.looks.android.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.linecorp.looks.android.ExtraKeys;
import com.linecorp.looks.android.R;
import com.linecorp.looks.android.ResultCodes;
import com.linecorp.looks.android.model.CategoryInfo;
import com.linecorp.looks.android.view.CategoryListAdapter;
import com.linecorp.looks.android.view.LinearLayoutManagerWithSmoothScroller;
import com.linecorp.looks.android.view.MakeupListAdapter;
import com.linecorp.looks.android.view.PartMakeupAdapter;
import com.linecorp.looks.android.view.ToneListAdapter;

import unnamed.CameraPresenter;
import unnamed.TooltipMode;

/**
 * The main screen: live preview with looks, photo and video. CameraPresenter does the work; this
 * activity sets the list adapters, forwards lifecycle, keys, clicks and results to it, and asks
 * for the camera and microphone permissions.
 */
public class CameraActivity extends BaseActivity {
    /**
     * Both request codes come back in onRequestPermissionsResult, which picks its branch by them,
     * so the two values must differ.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_RECORD_AUDIO = 2;

    /**
     * Created in onCreate. Every handler below reads it, so none of them may run before onCreate.
     */
    CameraPresenter presenter;
    private MakeupListAdapter filterAdapter;
    private CategoryListAdapter categoryAdapter;
    private ToneListAdapter toneAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, which is why these two lines
        // come before it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // The adapter lambdas read this field when a row is tapped, not when they are built.
        presenter = new CameraPresenter();
        // PartMakeupPanel and the view models read these adapters in bindActivity, so they are set
        // first.
        RecyclerView filterList = (RecyclerView) findViewById(R.id.filter_list);
        // horizontalLayout installs the manager on the list and also returns it, because the look
        // adapter takes the manager as an argument.
        LinearLayoutManagerWithSmoothScroller filterLayout = horizontalLayout(filterList);
        // A picked look goes straight to the presenter's look filter view model.
        filterAdapter = new MakeupListAdapter(this, filterList, filterLayout,
                look -> presenter.lookFilterViewModel.selectLook(look), false, false);
        filterList.setAdapter(filterAdapter);

        RecyclerView categoryList = (RecyclerView) findViewById(R.id.category_list);
        // Category taps go to applyCategory, which updates both the look list and the category
        // list.
        categoryAdapter = new CategoryListAdapter(categoryList, horizontalLayout(categoryList), this::applyCategory, true);
        categoryList.setAdapter(categoryAdapter);

        RecyclerView toneList = (RecyclerView) findViewById(R.id.tone_list);
        // A tone tap only tells the controller to refresh. The tapped tone itself is not passed
        // along.
        toneAdapter = new ToneListAdapter(toneList, horizontalLayout(toneList),
                tone -> presenter.toneIntensityController.refreshTone());
        toneList.setAdapter(toneAdapter);

        RecyclerView partList = (RecyclerView) findViewById(R.id.part_makeup_part_list);
        // This adapter is not kept in a field, so onDestroy releases only the other three.
        partList.setAdapter(new PartMakeupAdapter(partList, horizontalLayout(partList),
                part -> presenter.partMakeupPanel.selectPart(part)));

        presenter.bindActivity(this);
        // When the view model fires, the tooltip screen opens under CODE_SLIDE_TOOLTIP, and its
        // answer comes back in onActivityResult.
        presenter.slideTooltipViewModel.showSlideTooltip.addListener(v -> startActivityForResult(
                SlideTooltipActivity.createIntent(this, TooltipMode.TOOLTIP_MODE_SLIDE), ResultCodes.CODE_SLIDE_TOOLTIP));
        // The slide tooltip waits for a visible preview: the block view hides once frames arrive.
        presenter.cameraBlockViewModel.visible.addListener(this::onCameraBlocked);
        // This runs after bindActivity because showDeepLink calls the presenter. If neither extra
        // is present, nothing changes.
        showDeepLink(getIntent());

        // Only the camera permission is asked for here. The microphone is asked for later, through
        // requestRecordAudioPermission.
        if (!hasPermission(Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private LinearLayoutManagerWithSmoothScroller horizontalLayout(RecyclerView list) {
        LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        list.setLayoutManager(layoutManager);
        return layoutManager;
    }

    /**
     * Sets the category state of the look list first, then highlights the same category in the
     * category list.
     */
    void applyCategory(CategoryInfo category) {
        filterAdapter.categoryState.setValue(category);
        categoryAdapter.selectCategory(category);
    }

    /**
     * blocked is unboxed, so the listener must never send null. true goes to onPreviewHidden and
     * false to onPreviewShown.
     */
    void onCameraBlocked(Boolean blocked) {
        if (blocked) {
            presenter.onPreviewHidden();
        } else {
            presenter.onPreviewShown();
        }
    }

    /**
     * A category name selects it and the given look (or its first); a look name alone selects the
     * look together with its category.
     */
    private void showDeepLink(Intent intent) {
        String categoryName = intent.getStringExtra(ExtraKeys.KEY_CATEGORY_NAME);
        String lookName = intent.getStringExtra(ExtraKeys.KEY_LOOK_NAME);
        if (categoryName != null) {
            presenter.showLookList(categoryName, lookName);
        } else if (lookName != null) {
            presenter.showTab(lookName, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer deep link rather than the launch
        // intent.
        setIntent(intent);
        showDeepLink(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onActivityStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        presenter.onActivityRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the microphone permission is checked on every resume, a grant made while the
        // activity was paused is still picked up.
        presenter.onActivityResume();
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) {
            presenter.onAudioPermissionGranted();
        }
    }

    @Override
    protected void onPause() {
        // The presenter pauses before the framework does, so it still works with a live activity.
        presenter.onActivityPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        presenter.onActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The presenter ends first, then the three kept adapters are released.
        presenter.end();
        filterAdapter.release();
        categoryAdapter.release();
        toneAdapter.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result means the presenter handled the press. On false, the default back
        // behaviour runs.
        if (!presenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up, volume down and the camera key all act as shutters. Returning true consumes
        // the key, so the volume does not change.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
                // Held keys repeat; only the first press takes a picture.
                return event.getRepeatCount() != 0 || presenter.onShutterKey();
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SlideTooltipActivity answers 1 when the slide tooltip was shown and closed. Back from
        // the confirm screen (CODE_CONFIRM) the preview restarts in onStart.
        if (requestCode == ResultCodes.CODE_SLIDE_TOOLTIP) {
            presenter.onSlideTooltipClosed(resultCode == 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, which comes from an interrupted request, counts as a denial.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_CAMERA) {
            if (granted) {
                // On a grant, the camera controller is started just as it is at activity start.
                presenter.cameraController.onActivityStart();
            } else {
                presenter.cameraPermissionDenied.set(null);
            }
        } else if (requestCode == REQUEST_RECORD_AUDIO) {
            if (granted) {
                presenter.onAudioPermissionGranted();
            } else {
                presenter.audioPermissionDenied.set(null);
            }
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer comes back under REQUEST_RECORD_AUDIO and is handled in
     * onRequestPermissionsResult.
     */
    public void requestRecordAudioPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
    }

    /**
     * TakePhotoTask calls this once the confirm screen is on its way.
     */
    public void cancelPending() {
        presenter.closePanels();
    }

    public void openGallery(View view) {
        // Opens the gallery screen and closes the more menu.
        startActivity(new Intent(this, GalleryActivity.class));
        presenter.moreMenuController.hide();
    }

    public MakeupListAdapter getFilterAdapter() {
        return filterAdapter;
    }

    public CategoryListAdapter getCategoryAdapter() {
        return categoryAdapter;
    }

    /**
     * Returns the same adapter as getCategoryAdapter; getLookListView likewise returns
     * filterAdapter.
     */
    public CategoryListAdapter getCategoryListView() {
        return categoryAdapter;
    }

    public MakeupListAdapter getLookListView() {
        return filterAdapter;
    }

    public ToneListAdapter getToneListView() {
        return toneAdapter;
    }

    /**
     * Each click handler from here on takes the clicked View, does not use it, and forwards to one
     * presenter method.
     */
    public void onClickMore(View view) {
        presenter.onClickMore();
    }

    public void onClickBeauty(View view) {
        presenter.onClickBeauty();
    }

    public void onClickBeautyClose(View view) {
        presenter.hideBeautyPanel();
    }

    public void onSwitchCamera(View view) {
        presenter.onSwitchCamera();
    }

    public void onChangePreviewSize(View view) {
        presenter.onChangePreviewSize();
    }

    public void onClickSetting(View view) {
        presenter.onClickSetting();
    }

    public void onClickMakeup(View view) {
        presenter.onClickMakeup();
    }

    public void onClickTone(View view) {
        presenter.onClickTone();
    }

    /**
     * A tap on record starts a capture through the presenter.
     */
    public void onClickRecord(View view) {
        presenter.startCapture();
    }

    public void onStopRecoding(View view) {
        presenter.onStopRecoding();
    }

    public void onCancelTimer(View view) {
        presenter.onCancelTimer();
    }

    public void onStopVideoTimer(View view) {
        presenter.onStopVideoTimer();
    }

    public void onCancelRecoding(View view) {
        presenter.onCancelRecoding();
    }

    public void onClickProduct(View view) {
        presenter.onClickProduct();
    }
}
