/*
 * Sends an image into the current session. A dialog offers the camera or the gallery, and the
 * camera path first asks for camera permission if needed, resuming once it is granted. The
 * captured or picked image opens in a preview fragment. An image message is built and sent through
 * the container's proxy only when that preview returns the send code. Each step's result arrives
 * through the matching BaseAction callback and is matched by codes from makeRequestCode.
 */
package com.talrevel.pzhdoctor.widget.morefunction.action;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.talrevel.pzhdoctor.R;
import com.talrevel.pzhdoctor.ui.message.ImagePreviewFragment;
import com.talrevel.pzhdoctor.utils.FileUtils;
import com.talrevel.pzhdoctor.utils.PermissionUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.io.File;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * 发送图片：拍照或从相册选择，预览后点发送
 */
public class ImageAction extends BaseAction {
    /**
     * Local request codes; makeRequestCode adds the panel position before they are used.
     */
    private static final int PICK_IMAGE = 1;
    private static final int TAKE_PHOTO = 2;
    private static final int PREVIEW = 3;
    // 预览界面点发送时的结果码
    private static final int RESULT_SEND = 2011;

    /**
     * Kept between starting the camera and receiving its result, because the camera writes to this
     * file and its result carries no path.
     */
    private File photoFile;     // 拍照的输出文件

    public ImageAction() {
        super(R.drawable.ic_action_image, R.string.input_panel_image);
    }

    @Override
    public void onClick() {
        String[] items = {getActivity().getString(R.string.take_photo), getActivity().getString(R.string.pick_photo)};
        new AlertDialog.Builder(getActivity()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is take photo, matching the order of the items above.
                if (which == 0) {
                    takePhoto();
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    // Started from the fragment so the result returns to the chat screen, which
                    // passes it on to onActivityResult here.
                    getContainer().fragment.startActivityForResult(intent, makeRequestCode(PICK_IMAGE));
                }
            }
        }).show();
    }

    private void takePhoto() {
        // 没有相机权限时先申请，同意后再拍
        if (!PermissionUtil.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
            // Returns without capturing; onRequestPermissionsResult calls takePhoto again once the
            // user grants.
            PermissionUtil.requestPermissionFragment(getContainer().fragment, new String[]{Manifest.permission.CAMERA},
                    makeRequestCode(PermissionUtil.REQUEST_CODE_CAMERA));
            return;
        }
        // A millisecond timestamp names the file, giving each capture a new name.
        photoFile = new File(FileUtils.getImageDir(), System.currentTimeMillis() + ".jpg");
        // The write flag lets the camera app write through the file's content URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(getActivity(), photoFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getContainer().fragment.startActivityForResult(intent, makeRequestCode(TAKE_PHOTO));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is the camera because only one permission is
        // requested.
        if (requestCode == makeRequestCode(PermissionUtil.REQUEST_CODE_CAMERA) && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed captures and picks stop here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == makeRequestCode(TAKE_PHOTO)) {
            // The camera result carries no path, so the file chosen in takePhoto is used.
            preview(photoFile.getPath());
        } else if (requestCode == makeRequestCode(PICK_IMAGE) && data != null) {
            // The gallery's content URI is turned into a file path; when that gives null, the
            // image is skipped.
            String path = FileUtils.getRealPathFromURI(getActivity(), data.getData());
            if (path != null) {
                preview(path);
            }
        }
    }

    /**
     * 预览图片，点发送后在 onFragmentResult 中发出
     */
    private void preview(String path) {
        ((SupportFragment) getContainer().fragment).startForResult(ImagePreviewFragment.newInstance(path, true),
                makeRequestCode(PREVIEW));
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Other result codes from the preview, such as going back, send nothing.
        if (requestCode == makeRequestCode(PREVIEW) && resultCode == RESULT_SEND) {
            // The preview returns the path under the key imagePath.
            File file = new File(data.getString("imagePath"));
            getContainer().proxy.sendMessage(MessageBuilder.createImageMessage(getAccount(), getSessionType(), file));
        }
    }
}
