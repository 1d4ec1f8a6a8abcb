/*
 * Lets the user type a value into et_xinlv, attach one picture taken with the camera or picked
 * from the gallery, and send both through MeasureDataApi.addXindian for the account passed in the
 * intent. A picture comes back through onActivityResult, is shown by setPicToView and kept in
 * picFile. Saving uploads that file through NIM's NosService, keeps the returned URL in imageUrl,
 * and then submits. picFile and imageUrl are the shared state that decides whether saving uploads,
 * resends or asks for a picture, and setPicSelectState(false) clears both. Taking a photo goes
 * through a runtime permission check on API 23 and later, with a detour to the app settings when
 * it is denied.
 */
package com.talrevel.pzhdoctor.ui.message.input;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talrevel.pzhdoctor.BaseSwipeBackActivity;
import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.model.ResultData;
import com.talrevel.pzhdoctor.net.MeasureDataApi;
import com.talrevel.pzhdoctor.utils.FileUtils;
import com.talrevel.pzhdoctor.utils.ImageFactory;
import com.talrevel.pzhdoctor.utils.PermissionUtil;
import com.talrevel.pzhdoctor.widget.CustomDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.nos.NosService;

import java.io.File;

import me.yokeyword.fragmentation.SwipeBackLayout;

public class InputXindianActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private EditText et_xinlv;
    private ImageButton ib_delete, ib_addPic, ib_deletePic;
    private Button btn_saveMeasure;

    private View popView;
    private PopupWindow popupWindow;


    private CustomDialog dialogRequestPerm;

    /**
     * Permissions checked as one group before capturing: camera plus external storage read and
     * write. The same array is used to request them and to check them again after the settings
     * page, so changing it changes both paths.
     */
    private String[] CAMERA_PERM_GROUP = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Null until an upload succeeds. While it is set, saving resends this URL without uploading
     * again. setPicToView sets it back to null, so a newly chosen picture gets uploaded, and so
     * does removing the picture, so that saving asks for one again.
     */
    private String imageUrl = null;
    /**
     * Set by capture() to the current millisecond count plus .png, e.g. 123456789.png.
     * onActivityResult rebuilds the same path under FileUtils.getImageDir() from it to find the
     * photo the camera wrote.
     */
    private String picName;//生成的图片的名称

    /**
     * Read from the "account" intent extra and passed unchanged to addXindian; null when the extra
     * is absent.
     */
    private String account;
    private MeasureDataApi measureDataApi;

    /**
     * The picture on disk that saving will upload. setPicToView sets it only after a successful
     * decode. Saving reads it only while imageUrl is null.
     */
    private File picFile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_input_xindian);
        // Only a swipe starting at the left edge closes this screen.
        getSwipeBackLayout().setEdgeOrientation(SwipeBackLayout.EDGE_LEFT);
        initData();
        initView();
        // The popup is built once here and reused, so showTakePicWindow only has to show it again.
        buildTakePicWindow();
    }

    private void initData() {
        account = getIntent().getStringExtra("account");
        measureDataApi = new MeasureDataApi(this);
    }

    private void initView() {
        initTitle(getString(R.string.manual_input));
        imgbtn_title_back.setVisibility(View.VISIBLE);

        et_xinlv = findView(R.id.et_xinlv);
        et_xinlv.setHint(getString(R.string.input_value) + "(" + getString(R.string.num_every_minute) + ")");
        ib_addPic = findView(R.id.ib_addPic);
        ib_addPic.setOnClickListener(this);
        ib_deletePic = findView(R.id.ib_deletePic);
        ib_deletePic.setOnClickListener(this);
        ib_delete = findView(R.id.ib_delete);
        ib_delete.setOnClickListener(this);
        // Hidden at start because the field starts empty; the TextWatcher below shows it once
        // there is text.
        ib_delete.setVisibility(View.INVISIBLE);
        btn_saveMeasure = findView(R.id.btn_saveMeasure);
        btn_saveMeasure.setOnClickListener(this);

        et_xinlv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText("") from ib_delete, so the clear
                // button hides again whenever the field is emptied.
                if (TextUtils.isEmpty(s)) {
                    ib_delete.setVisibility(View.INVISIBLE);
                } else {
                    ib_delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Start with no picture: placeholder image, remove button hidden, picFile cleared.
        setPicSelectState(false);
    }

    /**
     * false restores the placeholder and drops picFile and the uploaded URL. true only reveals the
     * remove button, so callers must set the bitmap and picFile themselves.
     */
    private void setPicSelectState(boolean selected) {
        if (selected) {
            ib_deletePic.setVisibility(View.VISIBLE);
        } else {
            ib_deletePic.setVisibility(View.GONE);
            ib_addPic.setImageResource(R.drawable.tianjia_big);
            picFile = null;
            imageUrl = null;
        }
    }

    /**
     * 创建拍照PopupWindow
     */
    private void buildTakePicWindow() {
        // Inflated with no parent, so the popup alone sizes it; its three buttons share this
        // activity's onClick.
        popView = getLayoutInflater().inflate(R.layout.view_select_pic, null);
        popView.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        popView.findViewById(R.id.btn_pick_photo).setOnClickListener(this);
        popView.findViewById(R.id.btn_cancel).setOnClickListener(this);

        WindowManager windowManager = getWindowManager();
        // Full display width, so the sheet spans the screen; its height follows its content.
        int popwidth = windowManager.getDefaultDisplay().getWidth();
        popupWindow = new PopupWindow(popView, popwidth, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        popupWindow.setAnimationStyle(R.style.AnimPopupWindow);
        popupWindow.setFocusable(true);
        // Together with the background set above, a tap outside the sheet dismisses it.
        popupWindow.setOutsideTouchable(true);
    }

    private void showTakePicWindow() {
        // Anchored to ll_root with bottom and horizontal-centre gravity and no offset, so the
        // sheet sits against the bottom edge of the screen.
        popupWindow.showAtLocation((View) findView(R.id.ll_root), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 选择图片
     */
    private void pickPhoto() {
        // Dismissed first so the sheet is not left over the screen when the gallery returns.
        popupWindow.dismiss();
        Intent intentForLocalPhoto = new Intent(Intent.ACTION_PICK, null);
        intentForLocalPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 102 routes the answer to the gallery branch of onActivityResult.
        startActivityForResult(intentForLocalPhoto, 102);
    }

    /**
     * 拍照
     */
    private void capture() {
        popupWindow.dismiss();
        picName = System.currentTimeMillis() + ".png";
        Intent intentForTakePhoto = new Intent("android.media.action.IMAGE_CAPTURE");

        // The camera app writes the full-size photo to this URI, built by FileUtils.getFileUri
        // from a file under getImageDir.
        Uri uri = FileUtils.getFileUri(this, new File(FileUtils.getImageDir(), picName));

        intentForTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intentForTakePhoto.putExtra("return-data", true);
        // Request code 101: onActivityResult ignores the returned intent and looks for the file
        // named by picName instead.
        startActivityForResult(intentForTakePhoto, 101);
    }


    /**
     * 设置头像
     */
    public void setPicToView(String path) {
        imageUrl = null;//设置为null，再上传图片到服务器
        // The preview asks ImageFactory.ratio for 20% of the decoded size, e.g. 3000x4000 gives
        // 600x800. picFile keeps the original path, so the unscaled file is what gets uploaded.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // No file path for the chosen item, or a file that gives no picture: the current one
        // stays.
        if (path == null || bitmap == null) {
            toast(R.string.load_failed);
            return;
        }
        bitmap = ImageFactory.ratio(path, (int) (bitmap.getWidth() * 0.2), (int) (bitmap.getHeight() * 0.2));
        ib_addPic.setImageBitmap(bitmap);
        // Set before setPicSelectState(true), because that call only reveals the remove button and
        // does not touch picFile.
        picFile = new File(path);
        setPicSelectState(true);
    }


    private void requestCameraPerm() {
        // If any of the three permissions is missing, all of them are requested with code 202 and
        // capture waits for onRequestPermissionsResult; otherwise the camera opens at once.
        if (!PermissionUtil.checkPermissions(this,
                CAMERA_PERM_GROUP)) {
            PermissionUtil.requestPermission(this,
                    CAMERA_PERM_GROUP, 202);
        } else {
            capture();
        }
    }

    /**
     * Non-cancelable prompt showing msg. Refuse only closes it. Setup closes it and opens the
     * app's settings page, whose return is handled in onActivityResult.
     */
    private void setPermissionApplyDialog(String msg) {
        try {
            dialogRequestPerm = new CustomDialog.Builder(this)
                    .setTitle(R.string.prompt)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setNegativeButton(R.string.refuse,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(
                            R.string.setup,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    PermissionUtil.startAppSettings(InputXindianActivity.this);
                                }
                            }).create();
            dialogRequestPerm.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 202:
                // grantResults can be empty when the request is interrupted. A grant in the first
                // entry opens the camera; anything else shows a toast and then the prompt that
                // leads to the settings page.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    capture();
                } else {
                    Toast.makeText(this,
                            getString(R.string.permission_access_failed), Toast.LENGTH_SHORT)
                            .show();
                    setPermissionApplyDialog(getString(R.string.camera_perm_apply_prompt));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101://拍照
                // The result code is not read: the photo counts only if the file named by picName
                // exists, so a capture that wrote no file leaves the current picture unchanged.
                File temp = new File(FileUtils.getImageDir() + "/" + picName);
                if (temp.exists()) {
                    setPicToView(FileUtils.getImageDir() + "/" + picName);
                }
                break;
            case PermissionUtil.REQUEST_CODE_PERMISSION_SETTING:
                // Back from the settings page that startAppSettings opens: all three
                // permissions are checked again. If any is still missing, the screen is left.
                if (!PermissionUtil.checkPermissions(this, CAMERA_PERM_GROUP)) {
                    Toast.makeText(this, getString(R.string.permission_access_failed), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    capture();
                }
                break;
            case 102://选择图片
                // A pick that returns no intent leaves the picture as it is. Whatever path
                // FileUtils.getRealPathFromURI resolves is passed on, and setPicToView deals with
                // a null path.
                if (data != null) {
                    Uri uri = data.getData();
                    setPicToView(FileUtils.getRealPathFromURI(this, uri));
                }
                break;
            default:
                break;
        }
    }

    private void uploadPic(File file) {
        // This dialog is closed on upload failure, or later by submitXindianData's callbacks.
        showProgressDialog(false);
        NIMClient.getService(NosService.class)
                .upload(file, "image/*")
                .setCallback(new RequestCallbackWrapper() {
                    @Override
                    public void onResult(int code, Object result, Throwable exception) {
                        // On success the string form of result is the URL. It is cached in
                        // imageUrl before submitting, so a retry after a failed submit skips the
                        // upload.
                        if (code == ResponseCode.RES_SUCCESS) {
                            imageUrl = result.toString();
                            submitXindianData(imageUrl);
                        } else {
                            toast(R.string.network_unavailable);
                            dismissProgressDialog();
                        }
                    }
                });
    }


    /**
     * Only checks that the trimmed text is non-empty, e.g. "  " trims to "" and fails with
     * input_cannot_empty.
     */
    private boolean checkEdittext() {
        String xinlv = et_xinlv.getText().toString().trim();
        if (TextUtils.isEmpty(xinlv)) {
            toast(getString(R.string.input_cannot_empty));
            return false;
        }
        return true;
    }

    /**
     * Sends the trimmed et_xinlv text, account and the uploaded URL. It expects the progress
     * dialog to be open already, and both callbacks close it.
     */
    private void submitXindianData(String imageUrl) {
        String xinlv = et_xinlv.getText().toString().trim();

        measureDataApi.addXindian(account, xinlv, imageUrl, new Response.Listener<ResultData>() {
            @Override
            public void onResponse(ResultData response) {
                dismissProgressDialog();
                if (response.getAppStatus().isSuccess()) {
                    toast(R.string.add_successful);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A refusal shows the server's message, or network_unavailable when it has
                    // none. The screen stays open with imageUrl still cached, so saving again
                    // resends without uploading.
                    toast(response.getAppStatus().getMsg() == null ? getString(R.string.network_unavailable) : response.getAppStatus().getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                toast(R.string.network_unavailable);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_addPic:
                showTakePicWindow();
                break;
            case R.id.btn_saveMeasure:
                if (checkEdittext()) {
                    // A cached URL skips the upload. Otherwise a chosen file is uploaded first,
                    // and with neither the user is asked for a picture. The progress dialog is
                    // opened here because submitXindianData does not open one.
                    if (imageUrl != null) {
                        showProgressDialog(false);
                        submitXindianData(imageUrl);
                    } else {
                        if (picFile != null) {
                            uploadPic(picFile);
                        } else {
                            toast(R.string.please_choose_pic);
                        }

                    }
                }

                break;
            case R.id.ib_delete:
                // Clearing the text also hides this button through the TextWatcher.
                et_xinlv.setText("");
                break;
            case R.id.ib_deletePic:
                setPicSelectState(false);
                break;
            case R.id.btn_pick_photo:
                pickPhoto();
                break;
            case R.id.btn_take_photo:
                // Runtime permissions exist from API 23 (M). Below that the install-time grant
                // applies and the camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraPerm();
                } else {
                    capture();
                }
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;

            default:
                break;
        }
    }
}
