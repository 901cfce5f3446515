/*
 * Sends files and text fields as one multipart POST on a background thread, parses the reply with
 * JsonAnalytical, and delivers the result to the UploadCont callback on the main thread. Each file
 * can first be downscaled and re-encoded as JPEG. A network error, a non-200 status, or
 * unparseable or empty JSON all reach the callback as null, after the given dialog is dismissed.
 */
package com.sy.mobile.picture;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.sy.moblie.json.JsonAnalytical;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 图片上传：多文件 multipart POST，返回内容像 HttpDream 一样解析成 Map，失败时回调 null
 */
public class UploadAndDownload {
    String url;
    boolean isCom;
    UploadCont cont;
    /**
     * Bound to the main looper, so dismissing the dialog and running the callback happen on the UI
     * thread even though the request runs on a worker thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public interface UploadCont {
        void content(Object content);
    }

    public UploadAndDownload(String url) {
        this.url = url;
    }

    /** 上传前是否压缩图片 */
    public void setIsCom(boolean isCom) {
        this.isCom = isCom;
    }

    public void setOnReturn(UploadCont cont) {
        this.cont = cont;
    }

    public void upload(String identification, final Dialog dialog, final Map<String, File> files,
                       final Map<String, String> params) {
        new Thread() {
            public void run() {
                // post returns null on failure and JsonRe returns null for null input, so every
                // failure reaches the callback as null.
                final Map<String, Object> result = new JsonAnalytical().JsonRe(post(files, params));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (cont != null) {
                            // An empty map is also reported as null, so a single null check covers
                            // every failure.
                            cont.content(result == null || result.size() == 0 ? null : result);
                        }
                    }
                });
            }
        }.start();
    }

    private String post(Map<String, File> files, Map<String, String> params) {
        try {
            MultipartEntityBuilder builder = MultipartEntityBuilder.create();
            for (Map.Entry<String, File> e : files.entrySet()) {
                File file = isCom ? compress(e.getValue()) : e.getValue();
                // The part name is taken from the original file, even when the compressed
                // temporary file is what gets sent.
                builder.addBinaryBody(e.getKey(), file, ContentType.create("image/jpeg"), e.getValue().getName());
            }
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    builder.addTextBody(e.getKey(), e.getValue(), ContentType.create("text/plain", "UTF-8"));
                }
            }
            HttpPost post = new HttpPost(url);
            post.setEntity(builder.build());
            HttpResponse response = new DefaultHttpClient().execute(post);
            // Only a 200 response body is read; any other status falls through to null.
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 长边缩到 1280 像素以内、JPEG 质量 80；无法解码时原文件上传 */
    private File compress(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        // inSampleSize doubles until the longer side divided by it is at most 1280. For a
        // 4000×3000 image, 1 gives 4000 and 2 gives 2000, so it stops at 4 and decodes at about
        // 1000×750.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        // A file the decoder cannot read is uploaded unchanged.
        if (bitmap == null) {
            return file;
        }
        File out = File.createTempFile("upload", ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out;
    }
}
