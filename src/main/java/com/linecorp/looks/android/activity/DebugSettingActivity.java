/*
 * Debug screen that shows the device id, the push registration id and the current debug USIM
 * value, and edits debug preferences in PrefsStore. Those preferences are a shape flag, a crop
 * flag, a root layout top margin and a forced camera preview size. onCreate reads each stored
 * value into its view. Checkbox changes are stored as soon as they happen. The margin text is
 * written only in onDestroy. USIM and preview size are picked from single-choice dialogs, and
 * onUsimChosen and onPreviewSizeChosen take that dialog's item array and the chosen index.
 */
package com.linecorp.looks.android.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.linecorp.looks.android.R;

import java.util.List;

import unnamed.AppComponents;
import unnamed.CommonUtil;
import unnamed.DeviceInfoUtil;
import unnamed.PrefsStore;
import unnamed.SimCountryProvider;

public class DebugSettingActivity extends BaseActivity {
    private TextView previewSizeText;
    private EditText rootMarginInput;

    public static Intent newIntent(Context context) {
        return new Intent(context, DebugSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_setting);

        showUsimValue();

        // sno
        TextView snoText = (TextView) findViewById(R.id.sno_text_view);
        snoText.setText(DeviceInfoUtil.getDeviceId());

        // GCM REGI TOKEN
        TextView gcmView = (TextView) findViewById(R.id.gcm_text_view);
        gcmView.setText(AppComponents.getInstance().pushRegistration.getRegistrationId());

        CheckBox shapeCheckBox = (CheckBox) findViewById(R.id.debugShapeCheckBox);
        shapeCheckBox.setChecked(PrefsStore.getInstance().getBoolean("is_debug_shape", false));
        shapeCheckBox.setOnCheckedChangeListener(DebugCheckChangeListener.get());

        previewSizeText = (TextView) findViewById(R.id.debugPreviewSize);
        String previewSize = PrefsStore.getInstance().getString("current_preview_size", "");
        showPreviewSize(previewSize);

        rootMarginInput = (EditText) findViewById(R.id.rootLayoutMarginInput);
        String margin = PrefsStore.getInstance().getString("root_layout_top_margin", "");
        // A margin that was never saved shows as an empty field.
        rootMarginInput.setText("" + margin);

        CheckBox cropCheckBox = (CheckBox) findViewById(R.id.debugCropCheckBox);
        cropCheckBox.setChecked(PrefsStore.getInstance().getBoolean("debug_original_crop", false));
        cropCheckBox.setOnCheckedChangeListener(DebugToggleListener.get());
    }

    /**
     * Matches the OnCheckedChangeListener signature and stores the new state under
     * "is_debug_shape" on each call. buttonView is not read.
     */
    static void onShapeChecked(CompoundButton buttonView, boolean isChecked) {
        PrefsStore.getInstance().putBoolean2("is_debug_shape", isChecked);
    }

    static void onCropChecked(CompoundButton buttonView, boolean isChecked) {
        PrefsStore.getInstance().putBoolean2("debug_original_crop", isChecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the margin is persisted only when the activity is
        // destroyed, not when it is paused.
        saveRootMargin();
    }

    private void saveRootMargin() {
        String margin = rootMarginInput.getEditableText().toString();
        PrefsStore.getInstance().writeString("root_layout_top_margin", margin);
    }

    private void showPreviewSize(String previewSize) {
        // An empty stored size shows only the prefix text.
        previewSizeText.setText("debug preview size " + previewSize);
    }

    private void showUsimValue() {
        String usimValue = SimCountryProvider.getDebugLocale();
        ((TextView) findViewById(R.id.usim_text_view)).setText(usimValue == null ? "" : usimValue);
    }

    public void onClose(View view) {
        finish();
    }

    public void onClickSetupDebugUsim(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Index 0, "Reset", clears the override. Every other entry, including "--", is stored as
        // the locale string unchanged.
        final String[] usims = {"Reset", "CN", "KR", "JP", "TH", "TW", "ID", "RU", "EN", "--"};

        // The dialog always opens with "Reset" checked, whatever value is currently set.
        builder.setSingleChoiceItems(usims, 0, DebugItemClickListener.create(this, usims));
        builder.setNegativeButton("OK", null);
        builder.setTitle("USIM LANGUAGE");
        builder.show();
    }

    /**
     * whichButton is a position in usims. For example, 2 stores "KR", while 0 stores null and the
     * label becomes empty.
     */
    void onUsimChosen(String[] usims, DialogInterface dialog, int whichButton) {
        if (whichButton == 0) {
            SimCountryProvider.setDebugLocale(null);
        } else {
            SimCountryProvider.setDebugLocale(usims[whichButton]);
        }
        showUsimValue();
    }

    public void onClickSNO(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", DeviceInfoUtil.getDeviceId());
        clipboard.setPrimaryClip(clip);
        Toast.makeText(DebugSettingActivity.this, "Copied.", Toast.LENGTH_LONG).show();
    }

    public void onClickPreviewSize(View view) {
        // With no stored camera id the front camera is assumed. An id that is neither front nor
        // back leaves pairStr empty, so no dialog appears.
        int currentCameraId = PrefsStore.getInstance().getInt("current_camera_id", Camera.CameraInfo.CAMERA_FACING_FRONT);

        String pairStr = "";
        if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            pairStr = PrefsStore.getInstance().getString("front_support_preview_size", "");

        } else if (currentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
            pairStr = PrefsStore.getInstance().getString("back_support_preview_size", "");
        }

        if (pairStr.length() > 0) {
            List<Pair<Integer, Integer>> pairs = CommonUtil.parseIntPairs(pairStr);
            if (pairs != null && pairs.size() > 0) {
                // One extra slot is kept at the end for "default", and that slot is also the
                // preselected item. Three parsed pairs, such as 1280/720, give the items
                // "1280-720", the next two, and "default" at index 3.
                String[] sizes = new String[pairs.size()+1];
                for(int i=0; i<pairs.size(); i++) {
                    sizes[i] = new String(pairs.get(i).first + "-" + pairs.get(i).second);
                }
                sizes[sizes.length-1] = "default";

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setSingleChoiceItems(sizes, sizes.length-1, DebugItemLongClickListener.create(this, sizes));
                builder.setNegativeButton("OK", null);
                // Not cancelable, so the dialog closes only through its OK button.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }

    /**
     * The label shows the chosen text, "default" included. However, "default" is stored as an
     * empty string, so the next onCreate shows only the prefix.
     */
    void onPreviewSizeChosen(String[] previewSizes, DialogInterface dialog, int whichButton) {
        String selected = previewSizes[whichButton];
        if (selected.equals("default")) {
            PrefsStore.getInstance().writeString("current_preview_size", "");
        } else {
            PrefsStore.getInstance().writeString("current_preview_size", selected);
        }
        showPreviewSize(selected);
    }
}
