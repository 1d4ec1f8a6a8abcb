// Stand-in for the NetEase IM SDK's NosService (file storage): an upload copies the file under the
// app's cache folder and answers its file:// URL.
package com.netease.nimlib.sdk.nos;

import android.net.Uri;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimFuture;
import com.netease.nimlib.sdk.ResponseCode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class NosService {

    /**
     * Unlike the SDK, which sends the mime type with the upload, this stub ignores mimeType; the
     * copy keeps only the source file's extension.
     */
    public AbortableFuture<String> upload(File file, String mimeType) {
        if (file == null || !file.isFile()) {
            return NimFuture.failed(ResponseCode.RES_EPARAM);
        }
        File dir = new File(NIMClient.getContext().getCacheDir(), "nos");
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File target = new File(dir, UUID.randomUUID() + (dot < 0 ? "" : name.substring(dot)));
        dir.mkdirs();
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            return NimFuture.failed(ResponseCode.RES_EXCEPTION);
        }
        return NimFuture.success(Uri.fromFile(target).toString());
    }
}
