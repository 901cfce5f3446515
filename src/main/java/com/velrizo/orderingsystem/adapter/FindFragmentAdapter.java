/*
 * Shows video items, each a string map, as rows holding a JzvdStd player. The player is set up
 * with the map's m3u8Hd_url and title, and it shows the cover image as its thumbnail. A separate
 * helper extracts a video's first frame on a background thread. It passes the bitmap to the
 * handler, which sets it on the target ImageView on the handler's thread. The ImageView's tag
 * records that a frame was requested, so a view starts at most one extraction while its tag stays
 * set.
 */
package com.velrizo.orderingsystem.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jzvd.JzvdStd;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.velrizo.orderingsystem.R;
import com.velrizo.orderingsystem.entity.ImageIm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FindFragmentAdapter extends NewBaseAdapter<Map<String, String>> {

    public FindFragmentAdapter(Activity context) {
        super(context);
    }

    @Override
    public int setViewId() {
        return R.layout.video_item;
    }

    @Override
    public Object setViewNew(View convertView) {
        return new ViewHolder(convertView);
    }

    @Override
    public void getViewNew(int position, View convertView, ViewGroup parent, Object object, Map<String, String> data) {
        ViewHolder viewHolder = (ViewHolder) object;
        // This runs on every bind, so a recycled row's player switches to this item's stream and
        // title.
        viewHolder.videoplayer.setUp(data.get("m3u8Hd_url"), data.get("title"), 1);
        // The cover is drawn into the player's own thumbImageView and loaded from the map's
        // address as given, with no Data.url prefix.
        ImageLoader.getInstance().displayImage(data.get("cover"), viewHolder.videoplayer.thumbImageView);

    }

    static class ViewHolder {
        @Bind(R.id.videoplayer)
        JzvdStd videoplayer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    //获取视频的第一帧
    public void getVideoThumbnail(final String filePath, final ImageView imageView) {
        // The tag is set before the thread starts, so a second call for the same view returns at
        // once even while the first extraction is still running.
        if (imageView.getTag() == null) {
            imageView.setTag("y");
            new Thread() {
                @Override
                public void run() {
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    try {
                        // If opening the source or reading a frame fails, a RuntimeException is
                        // caught below and no message is sent. The view then keeps its tag and is
                        // never retried.
                        media.setDataSource(filePath, new HashMap<String, String>());
                        //获得第一帧图片
                        Bitmap bitmap = media.getFrameAtTime();
                        Message message = new Message();
                        message.obj = new ImageIm(imageView, bitmap);
                        message.what = 1;
                        // The bitmap goes through the handler instead of being set here, because
                        // Android views may only be changed on the thread that owns them.
                        handler.sendMessage(message);
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    } finally {
                        try {
                            // release runs whether or not extraction succeeded, freeing the
                            // retriever's native resources.
                            media.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Built with the looper of the thread that constructs the adapter, so handleMessage runs
     * there. It ignores what and casts every obj to ImageIm, so only such messages may be sent to
     * it.
     */
    public Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            ImageIm im = (ImageIm) msg.obj;
            im.getImageView().setImageBitmap(im.getBitmap());
            im.getImageView().setTag("y");
            return false;
        }
    });
}
