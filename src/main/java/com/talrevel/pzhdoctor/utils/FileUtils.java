/*
 * Turns files and gallery picks into usable references: a shareable Uri for a file, and a readable
 * local path for a picked image. getRealPathFromURI first tries the media store's DATA column and,
 * when that path is missing or unreadable, copies the stream into the directory from getImageDir.
 */
package com.talrevel.pzhdoctor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * 与清单中 FileProvider 的 authorities 一致
     */
    public static final String FILE_PROVIDER_SUFFIX = ".fileprovider";

    /**
     * 文件的 Uri：7.0 及以上经 FileProvider 给出 content://，以下为 file://
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER_SUFFIX, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 图片目录（外部存储下的 pzhdoctor/image），不存在时创建
     */
    public static String getImageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "pzhdoctor/image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 图库返回的 Uri 对应的文件路径；媒体库给不出可读的路径时，把内容复制到图片目录
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // A provider without the DATA column makes getColumnIndexOrThrow throw; the catch lets
            // control fall through to the copy below.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // The copy is named by the current time and always gets a .png name, whatever the
        // content's real format.
        File copy = new File(getImageDir(), System.currentTimeMillis() + ".png");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null stream from openInputStream also lands here, through the NullPointerException
            // on read, and gives null.
            return null;
        }
        return copy.getAbsolutePath();
    }
}
