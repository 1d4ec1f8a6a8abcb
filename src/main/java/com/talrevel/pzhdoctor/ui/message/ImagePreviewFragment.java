/*
 * Shows one image full screen in a zoomable view, taken from a remote URL, a local file path or
 * the image attachment of a chat message, depending on which factory built the fragment. Views are
 * looked up and the image is loaded only after the enter animation ends, reading the arguments the
 * factory stored. The send button gets a click action only in local-path mode, where pressing it
 * returns the path as a fragment result and leaves the screen.
 */
package com.talrevel.pzhdoctor.ui.message;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrevel.pzhdoctor.BaseSwipeBackFragment;
import com.talrevel.pzhdoctor.R;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import me.kareluo.intensify.image.IntensifyImageView;

/**
 * 图片预览
 */
public class ImagePreviewFragment extends BaseSwipeBackFragment {
    private IntensifyImageView iv_preview;
    private Button btn_send;
    private LinearLayout ll_root;

    /**
     * Local-file mode: showButton selects either a visible send button on a white background or no
     * button on black.
     */
    public static ImagePreviewFragment newInstance(@NonNull String path, boolean showButton) {
        Bundle args = new Bundle();
        args.putString("imagePath", path);
        args.putBoolean("showButton", showButton);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static ImagePreviewFragment newInstance(@NonNull IMMessage msg, boolean showButton) {
        Bundle args = new Bundle();
        args.putSerializable("msg", msg);
        args.putBoolean("showButton", showButton);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * URL mode stores no showButton flag, so getBoolean reads false and the preview has no button
     * and a black background.
     */
    public static ImagePreviewFragment newInstance(@NonNull String imgUrl) {
        Bundle args = new Bundle();
        args.putSerializable("imgUrl", imgUrl);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview, container, false);
        setContentView(view);
        setTitle();
        return this.attachToSwipeBack(view);
    }

    @Override
    protected void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // View setup and image loading wait until the enter animation has finished.
        initView();
    }

    private void setTitle() {
        initTitle(getString(R.string.preview));
        imgbtn_title_back.setVisibility(View.VISIBLE);
    }

    private void initView() {
        iv_preview = findView(R.id.iv_preview);
        btn_send = findView(R.id.btn_send);
        ll_root = findView(R.id.ll_root);
        boolean showBtn = getArguments().getBoolean("showButton");
        if (!showBtn) {
            btn_send.setVisibility(View.GONE);
            ll_root.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
            btn_send.setVisibility(View.VISIBLE);
            ll_root.setBackgroundColor(getResources().getColor(R.color.white));
        }
        String imgUrl = getArguments().getString("imgUrl");
        String path = getArguments().getString("imagePath");
        // The URL is checked before the path, and the path before the message, so exactly one
        // source is used; the message branch runs only when neither string argument is present.
        if (imgUrl != null) {
            ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    showIndeterminateDialog();
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    dismissIndeterminateDialog();
                    toast(R.string.load_failed);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    dismissIndeterminateDialog();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The loaded bitmap is re-encoded as PNG at quality 100 into a byte array and
                    // passed to the view as a stream, the same kind of input the view gets as a
                    // path in the other branches.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    InputStream is = new ByteArrayInputStream(
                            baos.toByteArray());
                    iv_preview.setImage(is);

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    dismissIndeterminateDialog();
                }
            });

        } else if (path != null) {
            iv_preview.setImage(path);
            btn_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imagePath", path);
                    // The opening fragment receives request code 2011, with the path under
                    // imagePath, in its fragment-result callback; going back then pops this
                    // fragment.
                    setFragmentResult(2011, bundle);
                    _mActivity.onBackPressedSupport();
                }
            });
        } else {
            IMMessage msg = (IMMessage) getArguments().getSerializable("msg");
            ImageAttachment attachment = (ImageAttachment) msg.getAttachment();

            // The full-size local file is preferred, with the thumbnail as fallback; if neither
            // has been stored there is nothing to show, and the fragment is popped at once.
            String filePath = attachment.getPath();
            if (filePath == null) {
                filePath = attachment.getThumbPath();
            }
            if (filePath == null) {
                _mActivity.onBackPressedSupport();
                return;
            }
            iv_preview.setImage(filePath);
        }
    }

}
