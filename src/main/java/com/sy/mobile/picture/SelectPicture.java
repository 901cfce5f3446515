/*
 * Offers a choice between taking a photo and picking from the gallery, starts the matching
 * activity for result, and later turns the returned data into local file paths. showPictureSelect
 * must run first, because it stores the activity that camera, getStrImgPath and copy all use. A
 * photo is written straight to a cache file shared through a FileProvider. Gallery content URIs
 * are copied into the cache directory, and several paths are joined with commas.
 */
package com.sy.mobile.picture;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：拍照（1001）、相册单选（1002）或相册多选（1003），结果由调用者的 onActivityResult 交给 getStrImgPath
 */
public class SelectPicture {
    /**
     * These are the request codes passed to startActivityForResult. The caller hands the same code
     * back to getStrImgPath, which uses it to choose how to read the result.
     */
    public static final int CAMERA = 1001;
    public static final int ALBUM = 1002;
    public static final int ALBUMS = 1003;
    boolean albums;
    int maxNumber = 1;
    Activity activity;
    File cameraFile;

    /** 相册是否多选 */
    public void setAlbums(boolean albums) {
        this.albums = albums;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
    }

    public void showPictureSelect(final Activity activity) {
        this.activity = activity;
        new AlertDialog.Builder(activity).setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    camera();
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    // Multiple selection is requested only when multi-select is on and more than
                    // one image is allowed. The request code still depends on albums alone, so
                    // albums with maxNumber 1 sends 1003 with single selection.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, albums && maxNumber > 1);
                    activity.startActivityForResult(intent, albums ? ALBUMS : ALBUM);
                }
            }
        }).show();
    }

    private void camera() {
        cameraFile = new File(activity.getCacheDir(), "pic" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus ".fileprovider" and must match the app's declared
        // provider. The write flag lets the camera app write into this private cache file.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA);
    }

    /**
     * 取得所选图片的本地路径，多张时以","连接；没有选择时返回 null
     */
    public String getStrImgPath(Intent data, int requestCode) {
        if (requestCode == CAMERA) {
            // A missing or empty file means no photo was written, so the method returns null.
            return cameraFile != null && cameraFile.length() > 0 ? cameraFile.getPath() : null;
        }
        if ((requestCode != ALBUM && requestCode != ALBUMS) || data == null || activity == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        StringBuilder paths = new StringBuilder();
        // With 5 URIs and maxNumber 3, indices 0 to 2 are copied. With maxNumber 0, one is still
        // copied. A failed copy adds nothing, not even a comma.
        for (int i = 0; i < uris.size() && i < Math.max(maxNumber, 1); i++) {
            String path = copy(uris.get(i), i);
            if (path != null) {
                paths.append(paths.length() > 0 ? "," : "").append(path);
            }
        }
        return paths.length() > 0 ? paths.toString() : null;
    }

    /** 相册返回的是内容地址，复制成本地文件以便显示和上传 */
    private String copy(Uri uri, int i) {
        File file = new File(activity.getCacheDir(), "pic" + System.currentTimeMillis() + "_" + i + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file.getPath();
        } catch (IOException | NullPointerException e) {
            // openInputStream may return null; that surfaces as a NullPointerException and, like
            // an I/O error, gives null for this image.
            e.printStackTrace();
            return null;
        }
    }
}
