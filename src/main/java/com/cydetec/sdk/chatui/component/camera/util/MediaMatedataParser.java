package com.cydetec.sdk.chatui.component.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 读视频的宽高、时长、大小，取视频缩略图
 */
public class MediaMatedataParser {

    /**
     * @return null when the file cannot be read as a video
     */
    public static VideoMatedata getVideoMatedata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VideoMatedata data = new VideoMatedata();
            data.videoWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            data.videoHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if ("90".equals(rotation) || "270".equals(rotation)) {
                int width = data.videoWidth;
                data.videoWidth = data.videoHeight;
                data.videoHeight = width;
            }
            data.duration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            data.size = new File(path).length();
            return data;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 取视频首帧存为 jpg(放在视频旁)，返回其路径；取不到时为 null
     */
    public static String getVideoThumb(Context context, String uri, String path, long id) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!TextUtils.isEmpty(uri)) {
                retriever.setDataSource(context, Uri.parse(uri));
            } else {
                retriever.setDataSource(path);
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            File thumb = new File(context.getCacheDir(), "video_thumb_" + id + ".jpg");
            try (FileOutputStream out = new FileOutputStream(thumb)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            return thumb.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static class VideoMatedata {
        public int videoWidth;
        public int videoHeight;
        /** 秒 */
        public int duration;
        public long size;
    }
}
