/*
 * Compresses an outgoing chat video to one fixed profile, then rewrites its message to point at
 * the compressed file. createTask builds a VideoCompressTask, starts its compression and keeps it
 * in a list so that clearTask can call cancle on every stored task and empty the list. Compression
 * callbacks change the message's status and look up the on-screen row through getVideoMsgHandler.
 * That lookup succeeds only while the message's row is visible, so row updates can be skipped
 * while the message state still changes. uploadVideoViewHandler sends later upload progress to the
 * same row through the same lookup.
 */
package com.cydetec.sdk.chatui.conv.chat.main.controller;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.component.camera.encoder.Compression;
import com.cydetec.sdk.chatui.component.camera.encoder.MagicCompressionListener;
import com.cydetec.sdk.chatui.component.camera.util.MediaMatedataParser;
import com.cydetec.sdk.chatui.conv.chat.event.VideoCompressionEvent;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.ChatAdapter;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.MsgItemHandler;
import com.cydetec.sdk.chatui.conv.chat.main.adapter.listitem.RightVideoMsgHandler;
import com.cydetec.sdk.chatui.util.JsonUtil;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.param.MsgStatus;
import com.cydetec.sdk.im.util.FileCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatMsgVideoUploadManager {
    private final String TAG = "ChatMsgVideoUploadManager";
    private RecyclerView mRecyclerView;
    private ChatAdapter mChatAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Holds every task started by createTask until clearTask empties it.
     */
    private List<VideoCompressTask> mVideoUploadTasks = new ArrayList<>();

    public ChatMsgVideoUploadManager(RecyclerView mRecyclerView, ChatAdapter adapter, LinearLayoutManager layoutManager) {
        this.mRecyclerView = mRecyclerView;
        this.mChatAdapter = adapter;
        this.mLayoutManager = layoutManager;
        mVideoUploadTasks.clear();
    }

    public void createTask(Context context, Msg msg, String videoImagePath, String videoPath, long mConvId,
                           IVideoCompressListner callbackListner) {
        VideoCompressTask task = new VideoCompressTask(msg, context, callbackListner);
        // Compression is started before the task is stored, so a task whose start throws is never
        // added to the list.
        task.startCompression(videoImagePath, videoPath, mConvId);
        mVideoUploadTasks.add(task);
    }

    /**
     * Calls cancle on each stored task in insertion order, then drops them all; tasks created
     * afterwards are unaffected.
     */
    public void clearTask() {
        for (int i = 0; i < mVideoUploadTasks.size(); i++) {
            VideoCompressTask task = mVideoUploadTasks.get(i);
            task.cancle();
        }
        mVideoUploadTasks.clear();
    }

    /**
     * Inner (non-static) class, so its callbacks reach the manager's layout manager, adapter and
     * recycler view through getVideoMsgHandler.
     */
    public class VideoCompressTask {
        private Msg msg;
        private Context mContext;
        private IVideoCompressListner mCallbackListner;

        public VideoCompressTask(Msg msg, Context context, IVideoCompressListner callbackListner) {
            this.msg = msg;
            mContext = context;
            this.mCallbackListner = callbackListner;
        }

        public void startCompression(final String local_thumbnail_path, String local_video_path, long convId) {
            // Every task uses this same fixed profile; nothing in the message or source file
            // changes it.
            Compression.CompressionProfile compressionProfile = new Compression.CompressionProfile(960, 540, 1555200);
            Compression compression = Compression.createMagicCompression(compressionProfile);
            // The output name is the current time in milliseconds plus ".mp4", placed in the cache
            // folder for this conversation id.
            File outVideoFile = FileCacheUtils.getConvVideoCacheFile(mContext, convId, System.currentTimeMillis() + ".mp4");
            // The anonymous listener below is built once per call, so its isFirst flag is per
            // task.
            compression.startCompression(local_video_path, outVideoFile.getAbsolutePath(), new MagicCompressionListener() {
                private boolean isFirst = true;

                @Override
                public void onCompressionError(int code) {
                    // Codes greater than this threshold are ignored with no status change; for
                    // example -1 is greater than -16646144 and returns here, while only codes at
                    // or below it mark the message as failed.
                    if (code > -16646144) {
                        return;
                    }
                    Logg.e(TAG, "compress video error,errCode:" + Integer.toHexString(code));
                    final VideoCompressionEvent event = new VideoCompressionEvent(msg, 3);
                    // The message is marked failed even when its row is off screen; only the row
                    // update depends on the handler lookup.
                    msg.setStatus(MsgStatus.STAT_FAILED);
                    msg.setErrorPrompt(mContext.getString(R.string.chatui_error_msg_not_support_format));
                    RightVideoMsgHandler handler = getVideoMsgHandler(msg);
                    if (handler != null) {
                        handler.onVideoCompression(event);
                    }
                }

                @Override
                public void onCompressionStop(String savePath) {
                    Logg.d(TAG, "compress video stop,outputPath:" + savePath);
                    // The same event code as the error path is sent to the row before the output
                    // file is checked.
                    final VideoCompressionEvent event = new VideoCompressionEvent(msg, 3);
                    RightVideoMsgHandler handler = getVideoMsgHandler(msg);
                    if (handler != null) {
                        handler.onVideoCompression(event);
                    }
                    // The compressed file's metadata is required before the message is rewritten.
                    // If it is null the message keeps its old content, is marked as failed, and the
                    // success callback is never fired.
                    MediaMatedataParser.VideoMatedata matedata = MediaMatedataParser.getVideoMatedata(savePath);
                    if (matedata != null) {
                        resetVideoMsg(msg, savePath, local_thumbnail_path, matedata);
                        // The status becomes sending whenever metadata exists, even if
                        // resetVideoMsg skipped the rewrite because the file was missing or empty.
                        msg.setStatus(MsgStatus.STAT_SENDING);
                        if (mCallbackListner != null) {
                            mCallbackListner.onCompressSuccess(msg);
                        }
                    } else {
                        Logg.e(TAG, "onCompressionStop getMateData null...");
                        msg.setStatus(MsgStatus.STAT_FAILED);
                        msg.setErrorPrompt(mContext.getString(R.string.chatui_error_msg_not_support_format));
                    }
                }

                @Override
                public void onCompressionProgress(int progress) {
                    // Only the first progress callback builds an event and notifies the row; later
                    // ones are just logged.
                    if (isFirst) {
                        VideoCompressionEvent event = new VideoCompressionEvent(msg, 1);
                        RightVideoMsgHandler handler = getVideoMsgHandler(msg);
                        if (handler != null) {
                            handler.onVideoCompression(event);
                        }
                        isFirst = false;
                    }
                    Logg.d(TAG, "compress video progress,percent:" + progress);
                }
            }, true);
        }

        public void cancle() {

        }
    }

    /**
     * Rewrites the message only when the compressed file exists and is non-empty; otherwise the
     * message is left unchanged.
     */
    private void resetVideoMsg(Msg msg, String local_video_path, String local_thumbnail_path, MediaMatedataParser.VideoMatedata matedata) {
        File originFile = new File(local_video_path);
        if (originFile.exists() && originFile.length() > 0) {
            VideoLocalCacheBean videoLocalCacheBean = new VideoLocalCacheBean();
            videoLocalCacheBean.local_video_path = local_video_path;
            videoLocalCacheBean.local_thumbnail_path = local_thumbnail_path;
            // The file path field holds JSON with both local paths, not a plain path.
            msg.setFilePath(JsonUtil.toJson(videoLocalCacheBean));

            VideoMsgBean videoMsgBean = new VideoMsgBean();
            videoMsgBean.resolution_width = matedata.videoWidth;
            videoMsgBean.resolution_height = matedata.videoHeight;
            // The frame rate is always written as 30, whatever the file's real rate is.
            videoMsgBean.frame_rate = 30;
            videoMsgBean.duration = matedata.duration;
            videoMsgBean.type = "mp4";
            // Size and MD5 come from the compressed output file, while width, height and duration
            // come from the parsed metadata.
            videoMsgBean.size = originFile.length();
            videoMsgBean.md5 = FileCacheUtils.getFileMD5(originFile);
            msg.setMsgContent(JsonUtil.toJson(videoMsgBean));
        }
    }

    private RightVideoMsgHandler getVideoMsgHandler(Msg msg) {
        // Only visible positions are searched, so an off-screen message yields null.
        int startPos = mLayoutManager.findFirstVisibleItemPosition();
        int endPos = mLayoutManager.findLastVisibleItemPosition();
        int itemCount = mChatAdapter.getItemCount();
        // Clamps the end to the last adapter index; for example, with 5 items and a last visible
        // position of 7, the end becomes 4.
        endPos = Math.min(itemCount - 1, endPos);
        if (startPos > endPos) {
            return null;
        }
        // The layout manager reports -1 when nothing is laid out; with zero items the clamp also
        // gives -1.
        if (startPos == -1 || endPos == -1) {
            return null;
        }
        int downloadingMsgPos = -1;
        for (int pos = startPos; pos <= endPos; pos++) {
            Msg msgItem = mChatAdapter.getItem(pos);
            // Compares by reference, so only the very Msg instance passed in matches, not an equal
            // copy.
            if (msgItem == msg) {
                downloadingMsgPos = pos;
                break;
            }
        }
        RightVideoMsgHandler videoMsgHandler = null;
        if (downloadingMsgPos >= 0) {
            // The holder can be null if the position is not bound yet; the instanceof check then
            // fails and null is returned.
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(downloadingMsgPos);
            if (viewHolder instanceof ChatAdapter.ChatItemViewHolder) {
                ChatAdapter.ChatItemViewHolder holder = (ChatAdapter.ChatItemViewHolder) viewHolder;
                MsgItemHandler msgItemHandler = holder.mMsgItemHandler;
                if (msgItemHandler instanceof RightVideoMsgHandler) {
                    videoMsgHandler = (RightVideoMsgHandler) msgItemHandler;
                }
            }
        }
        return videoMsgHandler;
    }

    /**
     * Called only after successful compression with usable metadata, once the message's status is
     * sending.
     */
    public interface IVideoCompressListner {
        void onCompressSuccess(Msg msg);
    }

    /**
     * Upload progress is dropped when the message's row is not visible or is not a right-side
     * video row.
     */
    public void uploadVideoViewHandler(Msg msg, CallBackWithEventListener.MessageProcessEvent event, int progress) {
        RightVideoMsgHandler videoMsgHandler = getVideoMsgHandler(msg);
        if (videoMsgHandler != null) {
            videoMsgHandler.onVideoUpload(event, progress);
        }
    }
}
