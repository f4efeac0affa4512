package com.cydetec.sdk.im;

import android.content.Context;
import android.net.Uri;

import androidx.collection.LongSparseArray;

import com.google.gson.Gson;
import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.common.utils.json.JsonTools;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.IMPushInfo;
import com.cydetec.sdk.im.bean.MsgRecordSearchBean;
import com.cydetec.sdk.im.bean.UniversalCardBean;
import com.cydetec.sdk.im.bean.VideoLocalCacheBean;
import com.cydetec.sdk.im.bean.msg.AudioMsgBean;
import com.cydetec.sdk.im.bean.msg.LocationMsgBean;
import com.cydetec.sdk.im.bean.msg.VideoMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.callback.CallBackWithEventListener;
import com.cydetec.sdk.im.db.DBManager;
import com.cydetec.sdk.im.db.table.Conv;
import com.cydetec.sdk.im.db.table.Msg;
import com.cydetec.sdk.im.db.table.MsgCardConfig;
import com.cydetec.sdk.im.event.ConvEvent;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.event.MsgUnreadEvent;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.exception.MsgException;
import com.cydetec.sdk.im.exception.UploadFileOrDBException;
import com.cydetec.sdk.im.function.ConvMsgRecordFunc;
import com.cydetec.sdk.im.function.ImproveUniversalCardMsgFunc;
import com.cydetec.sdk.im.function.MsgDisplayFilterFunc;
import com.cydetec.sdk.im.function.MsgSendFunc;
import com.cydetec.sdk.im.itf.IMsg;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.api.CountingRequestBody;
import com.cydetec.sdk.im.net.api.UploadProgressListener;
import com.cydetec.sdk.im.net.response.AudioUploadResult;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.net.response.BaseResponseInfo;
import com.cydetec.sdk.im.net.response.CommonFileUploadInfo;
import com.cydetec.sdk.im.net.response.ImageUploadResponse;
import com.cydetec.sdk.im.net.response.MsgSendResponse;
import com.cydetec.sdk.im.net.response.ShortUserInfo;
import com.cydetec.sdk.im.net.response.UserSendImageBean;
import com.cydetec.sdk.im.net.response.VideoUploadResult;
import com.cydetec.sdk.im.param.MsgItemType;
import com.cydetec.sdk.im.param.MsgStatus;
import com.cydetec.sdk.im.service.MsgSyncService;
import com.cydetec.sdk.im.util.CollectionUtils;
import com.cydetec.sdk.im.util.FileCacheUtils;
import com.cydetec.sdk.im.util.IMExecutor;
import com.cydetec.sdk.im.util.UserConfigSP;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Holds no instance fields, so one instance can serve concurrent calls; every chain reads and
 * writes through the DBManager and IMManager singletons instead.
 */
public class MsgImpl implements IMsg {
    /**
     * Thirty days in milliseconds: 30 * 24 * 3600 = 2,592,000 as int, then * 1000L promotes to
     * long, giving 2,592,000,000. Used as the local cutoff offset in clearLocalExpiredMsgs.
     */
    private static final long LOCAL_MSG_STORAGE_EXPIRED_TIME = 30 * 24 * 3600 * 1000L;
    /**
     * Sixty days in milliseconds, 5,184,000,000. This exceeds Integer.MAX_VALUE (2,147,483,647),
     * so the 1000L literal is what keeps the product from overflowing; with a plain 1000 the int
     * multiplication would wrap before widening.
     */
    private static final long SERVER_MSG_STORAGE_EXPIRED_TIME = 60 * 24 * 3600 * 1000L;
    /**
     * Page size sent to the server by fetchConvMsgList when the caller passes count 0; the local
     * DAO query still receives the caller's raw count.
     */
    private static final int SYNC_MSG_MAX_COUNT = 20;
    private static final String TAG = "MsgImpl";

    /**
     * Convenience overload: count 0 and startTime 0 are passed through, and the four-argument
     * version turns those zeros into a server page of 20 from the newest message if the local
     * query comes back empty.
     */
    @Override
    public Subscription fetchConvMsgList(final long convId, final CallBackListener<List<Msg>> listener) {
        return fetchConvMsgList(convId, 0, 0, listener);
    }

    @Override
    public Subscription fetchConvMsgList(final long convId, final int count, final long startTime, final CallBackListener<List<Msg>> callBack) {
        return Observable.create(new Observable.OnSubscribe<List<Msg>>() {
            @Override
            public void call(Subscriber<? super List<Msg>> subscriber) {
                // Runs on the IM executor because of the subscribeOn below, so the blocking DAO
                // query never touches the main thread.
                List<Msg> msgList = DBManager.getInstance().getMsgDaoHelper().getConvMsgList(convId, count, startTime);
                subscriber.onNext(msgList);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<List<Msg>, Observable<List<Msg>>>() {
            @Override
            public Observable<List<Msg>> call(List<Msg> msgList) {
                //如果本地一条没有，就请求服务端
                if (CollectionUtil.isEmpty(msgList)) {
                    // Zero arguments are mapped to server defaults here. Example:
                    // fetchConvMsgList(5, 0, 0, cb) with nothing cached calls
                    // fetchConvMsgRecord(5, Long.MAX_VALUE, 20), i.e. the 20 newest records. The
                    // reply is converted to Msg objects by ConvMsgRecordFunc using the current
                    // user id, then filtered by MsgDisplayFilterFunc.
                    return IMNetManager.getInstance().getMsgApi().fetchConvMsgRecord(convId, startTime == 0 ? Long.MAX_VALUE : startTime, count == 0 ? SYNC_MSG_MAX_COUNT : count)
                            .map(new ConvMsgRecordFunc(IMManager.getInstance().getUserId()))
                            .map(new MsgDisplayFilterFunc());
                } else {
                    // Reverses the DAO list in place before emitting; the server branch is emitted
                    // in whatever order its two map functions produce, without a reverse.
                    Collections.reverse(msgList);
                    return Observable.just(msgList);
                }
            }
        }).map(new ImproveUniversalCardMsgFunc(convId))
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<Msg>>() {
                    @Override
                    public void call(List<Msg> msgList) {
                        // Callback is optional; with null the query still runs and its result is
                        // discarded.
                        if (callBack != null) {
                            callBack.onResponse(msgList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            // Any failure in the chain, whether database, network or a mapping
                            // function, is wrapped in IMException so callers see a single
                            // exception type.
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription sendMsg(long convId, Msg msg, CallBackListener<Msg> listener) {
        // Picks the send path from the message type plus a non-blank file path. A media type with
        // a blank path falls through to sendCommonMsg, which sends the existing content without
        // any upload; forwardMsg and resendMsg rely on this same dispatch.
        if (msg.getMsgType() == MsgItemType.MESSAGE_IMG && !StringUtil.isBlanks(msg.getFilePath())) {
            return sendImageMsg(convId, msg, listener);
        } else if (msg.getMsgType() == MsgItemType.MESSAGE_AUDIO && !StringUtil.isBlanks(msg.getFilePath())) {
            // The audio branch uploads the file at the message's file path and then sends.
            return sendAudioMsg(convId, msg, listener);
        } else if (msg.getMsgType() == MsgItemType.MESSAGE_VIDEO
                && !StringUtil.isBlanks(msg.getFilePath())
                && JsonTools.fromJson(msg.getFilePath(), VideoLocalCacheBean.class) != null) {
            // For video, the file path field holds JSON, not a path: it must parse into a
            // VideoLocalCacheBean, because sendVideoMsg reads the local video and thumbnail paths
            // from it. If it fails to parse, the message goes out through sendCommonMsg with no
            // upload.
            return sendVideoMsg(convId, msg, listener);
        } else if (msg.getMsgType() == MsgItemType.MESSAGE_LOCATION && !StringUtil.isBlanks(msg.getFilePath())) {
            return sendLocationMsg(convId, msg, listener);
        } else {
            // Text and every other type, plus media messages with no local file, are sent as is.
            return sendCommonMsg(convId, msg, listener);
        }
    }


    /**
     * Shared failure handler for every send path; runs on the IM executor before observeOn, so the
     * database writes below stay off the main thread. An UploadFileOrDBException marks a failure
     * from the local save or the upload stage: it is unwrapped to its real cause and no
     * send-failed event is raised, while any other throwable is reported through
     * onMsgSendFailedEvent with a null error code.
     */
    private void sendMsgException(Msg msg, Throwable throwable) {
        //如果是本地缓存或者数据库错误的异常，不需要在这里处理
        if (!(throwable instanceof UploadFileOrDBException)) {
            // Reports the conversation, the user identifier from the IM parameters, the type and
            // the content, with an empty message text when the throwable is null.
            IMManager.getInstance().onMsgSendFailedEvent(msg.getConvId(), IMManager.getInstance().getIMParam().ucid,
                    msg.getMsgType(), msg.getMsgContent(), throwable != null ? throwable.getMessage() : "", null);
        } else {
            // Swaps in the wrapped cause so the network check below sees the real exception, for
            // example a SocketTimeoutException from the upload request.
            throwable = ((UploadFileOrDBException) throwable).mRealThrowable;
        }
        String errorPrompt = null;
        // Every listed type extends IOException, so in effect any IOException selects the prompt;
        // anything else leaves errorPrompt null, which clears any earlier prompt on the message.
        if (throwable instanceof UnknownHostException || throwable instanceof SocketException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof SSLHandshakeException
                || throwable instanceof ConnectException
                || throwable instanceof IOException) {
            // Fixed user-facing prompt stored with the failed message for network-type errors.
            errorPrompt = "\u7f51\u7edc\u53ef\u80fd\u4e0d\u7a33\u5b9a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
        }
        //存在异常
        msg.setStatus(MsgStatus.STAT_FAILED);
        msg.setErrorPrompt(errorPrompt);
        // Persists the failed status and the prompt by conversation id and message id, so the
        // failure survives a reload of the list.
        DBManager.getInstance().getMsgDaoHelper().updateMsgStatus(msg.getConvId(), msg.getMsgId(), MsgStatus.STAT_FAILED, errorPrompt);
        DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
    }

    /**
     * Sends a message straight to the server with no local save, no file upload and no status
     * tracking. A reply that is null, has a non-zero errno or has null data raises a send-failed
     * event, yet is still passed to onResponse, so callers must inspect errno themselves. Thrown
     * errors raise the same event and reach onError.
     */
    @Override
    public Subscription sendCommandMsg(final long convId, final long localMsgId, final int msgType,
                                       final String msgContent, final String msgAttr, final CallBackListener<MsgSendResponse> callBack) {
        // Logs every argument, the message content included, at info level.
        Logg.i(TAG, "sendCommandMsg,[convId:%d,localMsgId:%d,msgType:%d,msgContent:%s,msgAttr:%s]",
                convId, localMsgId, msgType, msgContent, msgAttr);

        return IMNetManager.getInstance().getMsgApi()
                .sendMsg(convId, localMsgId, msgType, msgContent, msgAttr)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MsgSendResponse>() {
                    @Override
                    public void call(MsgSendResponse msgSendResponse) {
                        Logg.i(TAG, "sendCommandMsg,response:%s", JsonTools.toJson(msgSendResponse));
                        // Failure is judged on three conditions; with a null response the event
                        // carries a fixed text and a null error code, otherwise the server's error
                        // text and its errno as a string.
                        if (msgSendResponse == null || msgSendResponse.errno != 0 || msgSendResponse.data == null) {
                            IMManager.getInstance().onMsgSendFailedEvent(convId, IMManager.getInstance().getIMParam().ucid,
                                    msgType, msgContent, msgSendResponse != null ? msgSendResponse.error : "msgSendResponse is null",
                                    msgSendResponse != null ? String.valueOf(msgSendResponse.errno) : null);
                        }
                        // Reached for both good and failed replies; only thrown errors go to
                        // onError below.
                        if (callBack != null) {
                            callBack.onResponse(msgSendResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "sendCommandMsg error", throwable);
                        // Uses the throwable's message, or an empty string when it is null, and no
                        // error code.
                        IMManager.getInstance().onMsgSendFailedEvent(convId, IMManager.getInstance().getIMParam().ucid,
                                msgType, msgContent, throwable != null ? throwable.getMessage() : "", null);
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }


    /**
     * Location send: saves the message locally, uploads the file at its file path through the
     * generic file upload, writes the returned URL into the LocationMsgBean content and then
     * sends. The first onErrorResumeNext wraps any error from the save or the upload request in
     * UploadFileOrDBException, so sendMsgException marks the message failed without raising a
     * send-failed event. Only errors from the send call itself are reported as send failures.
     */
    private Subscription sendLocationMsg(final long convId, final Msg msg, final CallBackListener<Msg> callBack) {
        return Observable.create(new Observable.OnSubscribe<Msg>() {
            @Override
            public void call(Subscriber<? super Msg> subscriber) {
                // Saving before the upload lets the message appear at once and gives
                // sendMsgException a stored row to mark failed if a later step breaks.
                DBManager.getInstance().getMsgDaoHelper().insertOrUpdateLocalMsg(msg);
                DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                // Posted on the IM executor, so listeners are told of the new pending message
                // before any network work starts.
                IMEventBus.get().post(new ConvEvent());
                subscriber.onNext(msg);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<Msg, Observable<BaseResponse<CommonFileUploadInfo>>>() {
            @Override
            public Observable<BaseResponse<CommonFileUploadInfo>> call(Msg msg) {
                // This parameter shadows the outer msg, but create emits the outer object, so both
                // names refer to the same Msg.
                File file = new File(msg.getFilePath());
                // Uses the multipart/form-data type for the file part itself and sends it under
                // the form field "file".
                RequestBody requestFile = RequestBody.create(MultipartBody.FORM, file);
                MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
                return IMNetManager.getInstance().getMediaApi().uploadCommonFile(body);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends BaseResponse<CommonFileUploadInfo>>>() {
            @Override
            public Observable<? extends BaseResponse<CommonFileUploadInfo>> call(Throwable throwable) {
                // Catches errors from the save step as well as from the upload request, so both
                // count as local-side failures for sendMsgException.
                return Observable.error(new UploadFileOrDBException(throwable));
            }
        }).concatMap(new Func1<BaseResponse<CommonFileUploadInfo>, Observable<Msg>>() {
            @Override
            public Observable<Msg> call(BaseResponse<CommonFileUploadInfo> commonFileUploadResponse) {
                Logg.i(TAG, "uploadCommonFile,commonFileUploadResponse = " + JsonTools.toJson(commonFileUploadResponse));
                //通用文件上传成功
                if (commonFileUploadResponse != null && commonFileUploadResponse.errno == 0 && commonFileUploadResponse.data != null) {
                    // The upload result's image_url becomes the location's url; the other fields
                    // of the stored content JSON are kept by parsing and re-serialising it.
                    LocationMsgBean locationMsgBean = JsonTools.fromJson(msg.getMsgContent(), LocationMsgBean.class);
                    locationMsgBean.url = commonFileUploadResponse.data.image_url;
                    msg.setMsgContent(JsonTools.toJson(locationMsgBean));
                    // MsgSendFunc is built with this msg so the send reply is mapped onto the same
                    // object that was saved locally.
                    return IMNetManager.getInstance().getMsgApi()
                            .sendMsg(convId, msg.getLocalMsgId(), msg.getMsgType(), msg.getMsgContent(), msg.getMsgAttr())
                            .map(new MsgSendFunc(msg));
                } else {
                    // A reply without errno 0 and data marks the message failed here, then an
                    // UploadFileOrDBException is raised so sendMsgException only adds the prompt
                    // and skips the send-failed event.
                    msg.setStatus(MsgStatus.STAT_FAILED);
                    DBManager.getInstance().getMsgDaoHelper().updateMsgStatus(msg.getConvId(), msg.getMsgId(), MsgStatus.STAT_FAILED);
                    DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                    //文件上传失败，抛出异常
                    return Observable.error(new UploadFileOrDBException(new Throwable("commonFile upload failed!")));
                }
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Msg>>() {
            @Override
            public Observable<? extends Msg> call(Throwable throwable) {
                // Rethrowing after the bookkeeping lets the subscriber's error action run, posting
                // ConvEvent and calling onError with the message.
                sendMsgException(msg, throwable);
                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Msg>() {
                    @Override
                    public void call(Msg msg) {
                        if (msg != null) {
                            // A second ConvEvent after success lets the conversation list pick up
                            // the message's final state.
                            IMEventBus.get().post(new ConvEvent());
                        }
                        if (callBack != null) {
                            callBack.onResponse(msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Posted on failure as well, since sendMsgException changed the stored
                        // status and latest message.
                        IMEventBus.get().post(new ConvEvent());
                        if (callBack != null) {
                            // MsgException carries the message so the caller can tell which
                            // pending message failed.
                            callBack.onError(new MsgException(msg, throwable));
                        }
                    }
                });
    }


    /**
     * Video send with progress reporting. The file path is JSON giving the local video and
     * thumbnail paths; both files and the video's MD5 go up in one multipart request wrapped in a
     * CountingRequestBody. When the callback is a CallBackWithEventListener it receives
     * UPLOAD_BEGIN before the request, UPLOAD_PROCESSING with a percentage while bytes are
     * written, and UPLOAD_END once a reply arrives or any error occurs. If the upload succeeds but
     * the send then fails, UPLOAD_END is delivered twice.
     */
    private Subscription sendVideoMsg(final long convId, final Msg msg,
                                      final CallBackListener<Msg> originCallBack) {
        return Observable.create(new Observable.OnSubscribe<Msg>() {
            @Override
            public void call(Subscriber<? super Msg> subscriber) {
                // Same local save, latest-message update and ConvEvent as the other send paths,
                // run on the IM executor.
                DBManager.getInstance().getMsgDaoHelper().insertOrUpdateLocalMsg(msg);
                DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                IMEventBus.get().post(new ConvEvent());
                subscriber.onNext(msg);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<Msg, Observable<BaseResponse<VideoUploadResult>>>() {
            @Override
            public Observable<BaseResponse<VideoUploadResult>> call(Msg msg) {
                // sendMsg parses this JSON only to check that it is not null, so here it is parsed
                // again to read the two local paths.
                VideoLocalCacheBean videoLocalCacheBean = JsonTools.fromJson(msg.getFilePath(), VideoLocalCacheBean.class);
                File videoFile = new File(videoLocalCacheBean.local_video_path);
                File vThumbnailFile = new File(videoLocalCacheBean.local_thumbnail_path);

                // The md5 field is computed from the video file before the request is built, so
                // hashing a large file adds to the time before UPLOAD_BEGIN fires.
                MultipartBody requestFile = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("md5", FileCacheUtils.getFileMD5(videoFile))//视频文件的md5
                        .addFormDataPart("video_thumbnail", vThumbnailFile.getName(), RequestBody.create(MediaType.parse("image/*"), vThumbnailFile))
                        .addFormDataPart("video", videoFile.getName(), RequestBody.create(MediaType.parse("video/*"), videoFile))
                        .build();
                // Progress events are optional; a plain CallBackListener only receives the final
                // result.
                if (originCallBack instanceof CallBackWithEventListener) {
                    ((CallBackWithEventListener) originCallBack).onProcessMessageEvent(CallBackWithEventListener.MessageProcessEvent.VIDEOMSG_STATE_UPLOAD_BEGIN);
                }
                // Wrapping the multipart body makes each written chunk report bytesWritten against
                // the total content length.
                CountingRequestBody countingRequestBody = new CountingRequestBody(requestFile, new UploadProgressListener() {
                    @Override
                    public void onRequestProgress(long bytesWritten, long contentLength) {
                        //回调上传进度
                        int process = (int) (bytesWritten * 100 / contentLength);
                        Logg.d(TAG, "video upload process:" + process);
                        if (originCallBack instanceof CallBackWithEventListener) {
                            ((CallBackWithEventListener) originCallBack).onProcessMessageEvent(CallBackWithEventListener.MessageProcessEvent.VIDEOMSG_STATE_UPLOAD_PROCESSING, process);
                        }
                    }
                });
                // The upload happens when this Observable is subscribed through concatMap, so
                // progress callbacks run on the thread that writes the request body, not on the
                // main thread.
                return IMNetManager.getInstance().getMediaApi().uploadVideo(countingRequestBody);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends BaseResponse<VideoUploadResult>>>() {
            @Override
            public Observable<? extends BaseResponse<VideoUploadResult>> call(Throwable throwable) {
                // Wraps failures from the save, the MD5 or file setup, and the upload request
                // alike, so none of them raises a send-failed event.
                return Observable.error(new UploadFileOrDBException(throwable));
            }
        }).concatMap(new Func1<BaseResponse<VideoUploadResult>, Observable<Msg>>() {
            @Override
            public Observable<Msg> call(BaseResponse<VideoUploadResult> videoUploadResponse) {
                // Fired for any reply, good or bad, before the reply is checked.
                if (originCallBack instanceof CallBackWithEventListener) {
                    ((CallBackWithEventListener) originCallBack).onProcessMessageEvent(CallBackWithEventListener.MessageProcessEvent.VIDEOMSG_STATE_UPLOAD_END);
                }
                Logg.i(TAG, "uploadVideo,videoUploadResponse = " + JsonTools.toJson(videoUploadResponse));
                //视频上传成功
                if (videoUploadResponse != null && videoUploadResponse.errno == 0 && videoUploadResponse.data != null) {
                    VideoUploadResult videoUploadResult = videoUploadResponse.data;
                    VideoMsgBean videoMsgBean = JsonTools.fromJson(msg.getMsgContent(), VideoMsgBean.class);
                    // The server's video url and thumbnail url replace the local values in the
                    // stored content; the other fields of VideoMsgBean are kept.
                    videoMsgBean.url = videoUploadResult.url;
                    videoMsgBean.thumbnail_url = videoUploadResult.thumbnail_url;
                    msg.setMsgContent(JsonTools.toJson(videoMsgBean));
                    return IMNetManager.getInstance().getMsgApi()
                            .sendMsg(convId, msg.getLocalMsgId(), msg.getMsgType(), msg.getMsgContent(), msg.getMsgAttr())
                            .map(new MsgSendFunc(msg));
                } else {
                    // Marks the message failed locally before raising the wrapped error, so the
                    // row is failed even though no send was tried.
                    msg.setStatus(MsgStatus.STAT_FAILED);
                    DBManager.getInstance().getMsgDaoHelper().updateMsgStatus(msg.getConvId(), msg.getMsgId(), MsgStatus.STAT_FAILED);
                    DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                    //视频上传失败，抛出异常
                    return Observable.error(new UploadFileOrDBException(new Throwable("video upload failed!")));
                }
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Msg>>() {
            @Override
            public Observable<? extends Msg> call(Throwable throwable) {
                // Ends the upload state on every error path so a progress UI is not left running.
                if (originCallBack instanceof CallBackWithEventListener) {
                    ((CallBackWithEventListener) originCallBack).onProcessMessageEvent(CallBackWithEventListener.MessageProcessEvent.VIDEOMSG_STATE_UPLOAD_END);
                }
                sendMsgException(msg, throwable);
                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Msg>() {
                    @Override
                    public void call(Msg msg) {
                        if (msg != null) {
                            IMEventBus.get().post(new ConvEvent());
                        }
                        if (originCallBack != null) {
                            originCallBack.onResponse(msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        IMEventBus.get().post(new ConvEvent());
                        if (originCallBack != null) {
                            originCallBack.onError(new MsgException(msg, throwable));
                        }
                    }
                });
    }


    /**
     * Plain send with no upload: saves locally, then calls the send API with the content as it is.
     * The onErrorResumeNext placed straight after create wraps only save errors, so a failing
     * database write is marked failed without a send-failed event, while errors from the send call
     * are reported as send failures.
     */
    private Subscription sendCommonMsg(final long convId, final Msg msg, final CallBackListener<Msg> callBack) {
        return Observable.create(new Observable.OnSubscribe<Msg>() {
            @Override
            public void call(Subscriber<? super Msg> subscriber) {
                // insertOrUpdate lets resendMsg reuse an existing row instead of adding a
                // duplicate.
                DBManager.getInstance().getMsgDaoHelper().insertOrUpdateLocalMsg(msg);
                DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                IMEventBus.get().post(new ConvEvent());
                subscriber.onNext(msg);
                subscriber.onCompleted();
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Msg>>() {
            @Override
            public Observable<? extends Msg> call(Throwable throwable) {
                return Observable.error(new UploadFileOrDBException(throwable));
            }
        }).concatMap(new Func1<Msg, Observable<Msg>>() {
            @Override
            public Observable<Msg> call(final Msg msg) {
                // Sends with the local message id so the reply can be tied back to this stored
                // message through MsgSendFunc.
                return IMNetManager.getInstance().getMsgApi()
                        .sendMsg(convId, msg.getLocalMsgId(), msg.getMsgType(), msg.getMsgContent(), msg.getMsgAttr())
                        .map(new MsgSendFunc(msg));
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Msg>>() {
            @Override
            public Observable<? extends Msg> call(Throwable throwable) {
                // Runs for both wrapped save errors and raw send errors; sendMsgException tells
                // them apart by type.
                sendMsgException(msg, throwable);
                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Msg>() {
                    @Override
                    public void call(Msg msg) {
                        if (msg != null) {
                            IMEventBus.get().post(new ConvEvent());
                        }
                        if (callBack != null) {
                            callBack.onResponse(msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        IMEventBus.get().post(new ConvEvent());
                        if (callBack != null) {
                            callBack.onError(new MsgException(msg, throwable));
                        }
                    }
                });
    }

    /**
     * Image send: saves locally, checks that the file still exists, uploads it with the
     * conversation id, then replaces the whole message content with the server's image description
     * and sends. A missing file marks the message failed at once; that error is then wrapped by
     * the following onErrorResumeNext like any upload error.
     */
    private Subscription sendImageMsg(final long convId, final Msg msg, final CallBackListener<Msg> callBack) {
        return Observable.create(new Observable.OnSubscribe<Msg>() {
            @Override
            public void call(Subscriber<? super Msg> subscriber) {
                DBManager.getInstance().getMsgDaoHelper().insertOrUpdateLocalMsg(msg);
                DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                IMEventBus.get().post(new ConvEvent());
                subscriber.onNext(msg);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<Msg, Observable<ImageUploadResponse>>() {
            @Override
            public Observable<ImageUploadResponse> call(Msg msg) {
                File file = new File(msg.getFilePath());
                // Checked before building the request so a deleted file fails fast with its own
                // message instead of an I/O error inside the upload.
                if (!file.exists()) {
                    msg.setStatus(MsgStatus.STAT_FAILED);
                    DBManager.getInstance().getMsgDaoHelper().updateMsgStatus(msg.getConvId(), msg.getMsgId(), MsgStatus.STAT_FAILED);
                    DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                    // The plain Throwable is wrapped by the next onErrorResumeNext, so
                    // sendMsgException treats it as a local failure and does not raise a
                    // send-failed event.
                    return Observable.error(new Throwable("image not exists!"));
                }
                // The conversation id travels as a text form field next to the image part.
                RequestBody sendId = RequestBody.create(MultipartBody.FORM, String.valueOf(convId)); // 会话id
                RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file); // 把上传的文件放入RequestBody
                // The server expects the file under the form field "image", with the local file
                // name.
                MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
                return IMNetManager.getInstance().getMediaApi().uploadImage(sendId, body);
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends ImageUploadResponse>>() {
            @Override
            public Observable<? extends ImageUploadResponse> call(Throwable throwable) {
                return Observable.error(new UploadFileOrDBException(throwable));
            }
        }).concatMap(new Func1<ImageUploadResponse, Observable<Msg>>() {
            @Override
            public Observable<Msg> call(ImageUploadResponse imageUploadResponse) {
                Logg.i(TAG, "uploadImage,imageUploadResponse = " + JsonTools.toJson(imageUploadResponse));
                //图片上传成功
                if (imageUploadResponse != null && imageUploadResponse.errno == 0 && imageUploadResponse.data != null) {
                    UserSendImageBean userSendImageBean = imageUploadResponse.data;
                    // Unlike the other media paths, the content is not merged: it becomes the Gson
                    // JSON of the server's UserSendImageBean, discarding whatever content the
                    // message held before.
                    msg.setMsgContent(new Gson().toJson(userSendImageBean));
                    return IMNetManager.getInstance().getMsgApi()
                            .sendMsg(convId, msg.getLocalMsgId(), msg.getMsgType(), msg.getMsgContent(), msg.getMsgAttr())
                            .map(new MsgSendFunc(msg));
                } else {
                    // Upload reply without errno 0 and data: mark failed locally, then raise a
                    // wrapped error so no send-failed event is raised.
                    msg.setStatus(MsgStatus.STAT_FAILED);
                    DBManager.getInstance().getMsgDaoHelper().updateMsgStatus(msg.getConvId(), msg.getMsgId(), MsgStatus.STAT_FAILED);
                    DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                    //上传图片失败，抛出异常
                    return Observable.error(new UploadFileOrDBException(new Throwable("image upload failed!")));
                }
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends Msg>>() {
            @Override
            public Observable<? extends Msg> call(Throwable throwable) {
                sendMsgException(msg, throwable);
                return Observable.error(throwable);
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Msg>() {
                    @Override
                    public void call(Msg msg) {
                        if (msg != null) {
                            IMEventBus.get().post(new ConvEvent());
                        }
                        if (callBack != null) {
                            callBack.onResponse(msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        IMEventBus.get().post(new ConvEvent());
                        if (callBack != null) {
                            callBack.onError(new MsgException(msg, throwable));
                        }
                    }
                });
    }

    /**
     * Audio send: the same steps as image, but started from Observable.just with a map, so the
     * database save runs inside the chain on the IM executor and its errors are wrapped the same
     * way. The upload reply's url, size and type are merged into the stored AudioMsgBean rather
     * than replacing the content.
     */
    private Subscription sendAudioMsg(final long convId, final Msg msg, final CallBackListener<Msg> callBack) {
        return Observable.just(msg)
                .map(new Func1<Msg, Msg>() {
                    @Override
                    public Msg call(Msg msg) {
                        // Save errors thrown here reach the first onErrorResumeNext and become
                        // UploadFileOrDBException.
                        DBManager.getInstance().getMsgDaoHelper().insertOrUpdateLocalMsg(msg);
                        DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                        IMEventBus.get().post(new ConvEvent());
                        return msg;
                    }
                })
                .concatMap(new Func1<Msg, Observable<BaseResponse<AudioUploadResult>>>() {
                    @Override
                    public Observable<BaseResponse<AudioUploadResult>> call(Msg msg) {
                        File file = new File(msg.getFilePath());
                        // Conversation id and the file under "audio", the same request shape as
                        // uploadAudio further down.
                        RequestBody sendId = RequestBody.create(MultipartBody.FORM, String.valueOf(convId)); // 会话id
                        RequestBody requestFile = RequestBody.create(MediaType.parse("audio/*"), file); // 把上传的文件放入RequestBody
                        MultipartBody.Part body = MultipartBody.Part.createFormData("audio", file.getName(), requestFile);
                        return IMNetManager.getInstance().getMediaApi().uploadAudio(sendId, body);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends BaseResponse<AudioUploadResult>>>() {
                    @Override
                    public Observable<? extends BaseResponse<AudioUploadResult>> call(Throwable throwable) {
                        return Observable.error(new UploadFileOrDBException(throwable));
                    }
                })
                .concatMap(new Func1<BaseResponse<AudioUploadResult>, Observable<Msg>>() {
                    @Override
                    public Observable<Msg> call(BaseResponse<AudioUploadResult> audioUploadResponse) {
                        Logg.i(TAG, "uploadAudio,audioUploadResponse = " + JsonTools.toJson(audioUploadResponse));
                        //语音上传成功
                        if (audioUploadResponse != null && audioUploadResponse.errno == 0 && audioUploadResponse.data != null) {
                            AudioUploadResult audioUploadResult = audioUploadResponse.data;
                            AudioMsgBean audioMsgBean = JsonTools.fromJson(msg.getMsgContent(), AudioMsgBean.class);
                            //更新url
                            audioMsgBean.url = audioUploadResult.url;
                            // Size and type come from the server's reply, not from the local file,
                            // so the sent content matches what was stored remotely.
                            audioMsgBean.size = audioUploadResult.size;
                            audioMsgBean.type = audioUploadResult.type;
                            msg.setMsgContent(JsonTools.toJson(audioMsgBean));
                            return IMNetManager.getInstance().getMsgApi().sendMsg(convId, msg.getLocalMsgId(),
                                    msg.getMsgType(), msg.getMsgContent(), msg.getMsgAttr()).map(new MsgSendFunc(msg));
                        } else {
                            // Marks the message failed before raising the wrapped error; the error
                            // text is the same fixed one as the image path.
                            msg.setStatus(MsgStatus.STAT_FAILED);
                            DBManager.getInstance().getMsgDaoHelper().updateMsgStatus(msg.getConvId(), msg.getMsgId(), MsgStatus.STAT_FAILED);
                            DBManager.getInstance().getConvDaoHelper().updateConvLatestMsg(msg);
                            //语音上传失败，抛出异常
                            return Observable.error(new UploadFileOrDBException(new Throwable("image upload failed!")));
                        }
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Msg>>() {
                    @Override
                    public Observable<? extends Msg> call(Throwable throwable) {
                        // Hands over the wrapped or raw error; sendMsgException uses its type to
                        // decide whether to raise a send-failed event.
                        sendMsgException(msg, throwable);
                        return Observable.error(throwable);
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Msg>() {
                    @Override
                    public void call(Msg msg) {
                        if (msg != null) {
                            IMEventBus.get().post(new ConvEvent());
                        }
                        if (callBack != null) {
                            callBack.onResponse(msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        IMEventBus.get().post(new ConvEvent());
                        if (callBack != null) {
                            callBack.onError(new MsgException(msg, throwable));
                        }
                    }
                });
    }


    /**
     * Resets the status to sending in memory; the following send path stores it through
     * insertOrUpdateLocalMsg, so the row leaves the failed state before the new attempt.
     */
    @Override
    public Subscription resendMsg(long convId, Msg msg, CallBackListener<Msg> listener) {
        msg.setStatus(MsgStatus.STAT_SENDING);
        return sendMsg(convId, msg, listener);
    }

    /**
     * Same dispatch as sendMsg with the status left untouched; the caller prepares the message for
     * the target conversation.
     */
    @Override
    public Subscription forwardMsg(final long convId, Msg msg, final CallBackListener<Msg> listener) {
        return sendMsg(convId, msg, listener);
    }

    /**
     * Returns the first element of the DAO's opposing-message list for the conversation, or null
     * when there is none. It is synchronous and runs on whichever thread calls it; both callers
     * run it on the IM executor.
     */
    private Msg getLatestOpposingMsg(long conversationId) {
        List<Msg> msgList = DBManager.getInstance().getMsgDaoHelper().getOpposingMsgList(conversationId);
        if (CollectionUtil.isEmpty(msgList)) {
            return null;
        }
        return msgList.get(0);
    }

    /**
     * Clears the unread state locally first, then tells the server which message was read. With
     * unread messages, the read pointer moves to the latest opposing message, the unread and @
     * counts go to zero, events are posted and that message's id is emitted; otherwise 0 is
     * emitted and only MsgUnreadEvent is posted. Example: unread 3 and latest opposing id 880
     * clears the counts and calls markRead(convId, 880). The local reset is not undone if the
     * server call fails.
     */
    @Override
    public Subscription markRead(final long convId, final CallBackListener<BaseResponseInfo> callBack) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
                // A missing conversation or zero unread takes the else branch and skips the
                // database update.
                if (conv != null && conv.getUnreadMsgCount() > 0) {
                    //更新最新的对方发送过来的消息
                    Msg msg = getLatestOpposingMsg(convId);
                    if (msg != null) {
                        conv.setReadedMsgId(msg.getMsgId());
                    }
                    //更新未读数为0
                    conv.setUnreadMsgCount(0);
                    // The @ status is reset together with the unread count, so a mention badge
                    // clears on read.
                    conv.setAtStatus(0);
                    DBManager.getInstance().getConvDaoHelper().getConvDao().update(conv);
                    IMEventBus.get().post(new ConvEvent());
                    IMEventBus.get().post(new MsgUnreadEvent());
                    // If no opposing message exists, 0 is emitted even though the counts were
                    // cleared, and the server call below is skipped.
                    subscriber.onNext(msg != null ? msg.getMsgId() : 0);
                } else {
                    // Still posts MsgUnreadEvent so listeners recount even when nothing changed.
                    IMEventBus.get().post(new MsgUnreadEvent());
                    subscriber.onNext(0L);
                }
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<Long, Observable<BaseResponseInfo>>() {
            @Override
            public Observable<BaseResponseInfo> call(Long msgId) {
                //本地会话已读数全部为0，不再调用接口
                if (msgId != null && msgId > 0) {
                    // Server mark is sent only for a positive id; 0 or null yields an empty
                    // BaseResponseInfo without a network call.
                    return IMNetManager.getInstance().getMsgApi().markRead(convId, msgId);
                } else {
                    return Observable.just(new BaseResponseInfo());
                }
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        if (callBack != null) {
                            callBack.onResponse(baseResponseInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Marks several conversations read in one server call, then clears them locally only if the
     * server answers errno 0. The server gets each conversation's latest message id, while locally
     * the read pointer moves to the latest opposing message, as in markRead. Conversations with no
     * unread messages, or missing locally, are left out of the request and not touched. The value
     * passed to the callback is a new BaseResponseInfo, not the server's reply, whatever its
     * errno.
     */
    @Override
    public Subscription batchMarkRead(final List<ConvBean> convBeans, final CallBackListener<BaseResponseInfo> callBack) {
        return Observable.create(new Observable.OnSubscribe<Map<Long, Long>>() {
            @Override
            public void call(Subscriber<? super Map<Long, Long>> subscriber) {
                Map<Long, Long> latestMsgMap = new HashMap<>();
                // A convId listed twice simply overwrites the same map entry with the same value.
                for (ConvBean convBean : convBeans) {
                    Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convBean.convId);
                    if (conv != null && conv.getUnreadMsgCount() > 0) {
                        latestMsgMap.put(convBean.convId, conv.getLatestMsgId());
                    }
                }
                subscriber.onNext(latestMsgMap);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<Map<Long, Long>, Observable<BaseResponseInfo>>() {
            @Override
            public Observable<BaseResponseInfo> call(Map<Long, Long> latestMsgMap) {
                // The map is serialised by CollectionUtils.longMapToString and sent even when it
                // is empty.
                String batchMarkParam = CollectionUtils.longMapToString(latestMsgMap);
                return IMNetManager.getInstance().getMsgApi().batchMarkRead(batchMarkParam);
            }
        }).concatMap(new Func1<BaseResponseInfo, Observable<BaseResponseInfo>>() {
            @Override
            public Observable<BaseResponseInfo> call(BaseResponseInfo response) {
                // Conversations are re-read here rather than reused from the first step, so a
                // conversation whose unread count dropped to zero in between is skipped.
                if (response.errno == 0) {
                    for (ConvBean convBean : convBeans) {
                        Long convId = convBean.convId;
                        Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
                        if (conv != null && conv.getUnreadMsgCount() > 0) {
                            //更新最新的对方发送过来的消息
                            Msg msg = getLatestOpposingMsg(convId);
                            if (msg != null) {
                                conv.setReadedMsgId(msg.getMsgId());
                            }
                            //更新未读数为0
                            conv.setUnreadMsgCount(0);
                            conv.setAtStatus(0);
                            DBManager.getInstance().getConvDaoHelper().getConvDao().update(conv);
                        }
                    }
                    // Events are posted once after the loop, not per conversation, and only on
                    // errno 0.
                    IMEventBus.get().post(new ConvEvent());
                    IMEventBus.get().post(new MsgUnreadEvent());
                }
                return Observable.just(new BaseResponseInfo());
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        if (callBack != null) {
                            callBack.onResponse(baseResponseInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Counts unread messages across the visible conversations that are not muted, by handing the
     * ConvBean list to IMManager.getRealUnreadMsgCount. The list is null when there is no visible
     * conversation, and that null is passed on unchanged.
     */
    @Override
    public Subscription syncMsgUnreadCount(final CallBackListener<Integer> callBack) {
        return syncMsgUnreadConvBeanList(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convBeans) {
                if (callBack != null) {
                    callBack.onResponse(IMManager.getInstance().getRealUnreadMsgCount(convBeans));
                }
            }

            @Override
            public void onError(IMException e) {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }
        });
    }

    /**
     * Same source as syncMsgUnreadCount but keeps only conversations whose type is in convTypes. A
     * null or empty list answers 0 straight away without calling IMManager.
     */
    @Override
    public Subscription syncMsgUnreadCountByConvTypes(final List<Integer> convTypes, final CallBackListener<Integer> callBack) {
        return syncMsgUnreadConvBeanList(new CallBackListener<List<ConvBean>>() {
            @Override
            public void onResponse(List<ConvBean> convBeans) {
                if (CollectionUtils.isEmpty(convBeans)) {
                    if (callBack != null) {
                        callBack.onResponse(0);
                    }
                    return;
                }
                List<ConvBean> retConv = new ArrayList<>();
                for (ConvBean convBean : convBeans) {
                    // convTypes must not be null once there are conversations to filter; a type
                    // missing from it excludes the conversation.
                    if (convTypes.contains(convBean.convType)) {
                        retConv.add(convBean);
                    }
                }
                if (callBack != null) {
                    callBack.onResponse(IMManager.getInstance().getRealUnreadMsgCount(retConv));
                }
            }

            @Override
            public void onError(IMException e) {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }
        });
    }

    /**
     * Builds ConvBeans for visible conversations that are not muted (disturb status 1 is skipped)
     * and have a positive unread count, loading members for each kept one. Emits null when the
     * visible list is empty, and an empty list when every conversation is filtered out, so callers
     * must handle both.
     */
    @Override
    public Subscription syncMsgUnreadConvBeanList(final CallBackListener<List<ConvBean>> callBack) {
        return Observable.create(new Observable.OnSubscribe<List<ConvBean>>() {
            @Override
            public void call(Subscriber<? super List<ConvBean>> subscriber) {
                List<Conv> convList = DBManager.getInstance().getConvDaoHelper().getVisibleConvList();
                if (!CollectionUtils.isEmpty(convList)) {
                    List<ConvBean> convBeans = new ArrayList<>();
                    for (Conv conv : convList) {
                        // 免打扰的会话不计入未读
                        if (conv.getDisturbStatus() == 1) {
                            continue;
                        }
                        ConvBean convBean = new ConvBean(conv);
                        // The unread count is read from the ConvBean built from the row; zero or
                        // negative counts are dropped before the costlier member load.
                        if (convBean.unReadCount <= 0) {
                            continue;
                        }
                        // Members are loaded only for kept conversations, on the IM executor.
                        convBean.initConvMembers();
                        convBeans.add(convBean);
                    }
                    subscriber.onNext(convBeans);
                } else {
                    subscriber.onNext(null);
                }
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ConvBean>>() {
                    @Override
                    public void call(List<ConvBean> convBeans) {
                        if (callBack != null) {
                            callBack.onResponse(convBeans);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription syncConvMsgUnreadCount(final long convId, final CallBackListener<Integer> callBack) {
        // Local-only count for one conversation; a conversation missing from the database yields 0
        // rather than an error.
        return Observable.just(convId)
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long convId) {
                        Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
                        return conv != null ? conv.getUnreadMsgCount() : 0;
                    }
                })
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        if (callBack != null) {
                            callBack.onResponse(integer);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Local database query only, with no server fallback; house code and time range are handed to
     * the DAO as given.
     */
    @Override
    public Subscription querySecondHandHouseCardMsg(final long convId, final String houseCode, final long startTime, final long endTime, final CallBackListener<List<Msg>> callBack) {
        return Observable.create(new Observable.OnSubscribe<List<Msg>>() {
            @Override
            public void call(Subscriber<? super List<Msg>> subscriber) {
                List<Msg> msgList = DBManager.getInstance().getMsgDaoHelper().querySecondHandHouseCardMsg(convId, houseCode, startTime, endTime);
                subscriber.onNext(msgList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Msg>>() {
                    @Override
                    public void call(List<Msg> msgList) {
                        if (callBack != null) {
                            callBack.onResponse(msgList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Local-only query of one conversation's messages of one type, delivered on the main thread.
     */
    @Override
    public Subscription queryLocalConvMsgs(final long convId, final int msgType, final CallBackListener<List<Msg>> callBack) {
        return Observable.create(new Observable.OnSubscribe<List<Msg>>() {
            @Override
            public void call(Subscriber<? super List<Msg>> subscriber) {
                List<Msg> msgList = DBManager.getInstance().getMsgDaoHelper().queryConvMsgs(convId, msgType);
                subscriber.onNext(msgList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Msg>>() {
                    @Override
                    public void call(List<Msg> msgList) {
                        if (callBack != null) {
                            callBack.onResponse(msgList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Server-only withdrawal; nothing here updates the local message, so the caller handles any
     * local change from the reply.
     */
    @Override
    public Subscription withdrawMsg(long convId, long msgId, final CallBackListener<BaseResponseInfo> callBack) {
        return IMNetManager.getInstance().getMsgApi().withdrawMsg(convId, msgId)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponseInfo>() {
                    @Override
                    public void call(BaseResponseInfo baseResponseInfo) {
                        if (callBack != null) {
                            callBack.onResponse(baseResponseInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Subscribes the Observable overload below on the IM executor and delivers the grouped
     * results, which may be null, on the main thread.
     */
    @Override
    public Subscription searchMsgRecord(String keyword, final CallBackListener<List<MsgRecordSearchBean>> callBack) {
        return searchMsgRecord(keyword)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MsgRecordSearchBean>>() {
                    @Override
                    public void call(List<MsgRecordSearchBean> msgRecordSearchBeanList) {
                        if (callBack != null) {
                            callBack.onResponse(msgRecordSearchBeanList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * Same wrapping for one conversation; the result is null when there are no matches or the
     * conversation is missing.
     */
    @Override
    public Subscription searchConvMsgRecord(long convId, String keyword, final CallBackListener<MsgRecordSearchBean> callBack) {
        return searchConvMsgRecord(convId, keyword)
                .subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MsgRecordSearchBean>() {
                    @Override
                    public void call(MsgRecordSearchBean msgRecordSearchBean) {
                        if (callBack != null) {
                            callBack.onResponse(msgRecordSearchBean);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription fetchUniversalCard(final long convId, final long msgId,
                                           final String scheme, final CallBackListener<UniversalCardBean> callBack) {
        // The scheme is URI-encoded for the request, while the stored MsgCardConfig keeps the raw
        // value.
        return IMNetManager.getInstance().getMsgApi().fetchUniversalCard(convId, msgId, Uri.encode(scheme))
                .map(new Func1<BaseResponse<UniversalCardBean>, UniversalCardBean>() {
                    @Override
                    public UniversalCardBean call(BaseResponse<UniversalCardBean> response) {
                        // A null reply, a non-zero errno and null data all make the callback's
                        // onResponse receive null rather than onError, so callers must null-check.
                        if (null == response) {
                            Logg.e(TAG, "fetchUniversalCard failed,response is null");
                            return null;
                        } else if (response.errno != 0) {
                            Logg.e(TAG, "fetchUniversalCard failed,response:" + JsonTools.toJson(response));
                            return null;
                        }
                        if (response.data == null) {
                            Logg.e(TAG, "fetchUniversalCard failed,response:" + JsonTools.toJson(response));
                            return null;
                        }
                        // On success the card's settings are stored before returning, so later
                        // lookups can read them from the database.
                        UniversalCardBean universalCardBean = response.data;

                        // 入库MsgCardConfig
                        MsgCardConfig msgCardConfig = new MsgCardConfig(convId,
                                msgId,
                                scheme,
                                universalCardBean.cardID,
                                universalCardBean.forwardable,
                                universalCardBean.withdraw,
                                universalCardBean.uiModel.toString(),
                                universalCardBean.webScheme,
                                universalCardBean.nativeScheme,
                                universalCardBean.expiresTime,
                                IMManager.getInstance().getLocalCalibrationTime());
                        // Stores the card settings with the local calibration time; uiModel must
                        // be non-null, since calling toString on null throws and the callback's
                        // onError receives it.
                        DBManager.getInstance().getMsgCardConfigDaoHelper().insertMsgCardConfig(msgCardConfig);
                        return universalCardBean;
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<UniversalCardBean>() {
                    @Override
                    public void call(UniversalCardBean response) {
                        if (callBack != null) {
                            callBack.onResponse(response);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription uploadAudio(long convId, File audioFile, final CallBackListener<BaseResponse<AudioUploadResult>> callBack) {
        // The request parts are built eagerly on the calling thread; only the upload runs on the
        // IM scheduler.
        RequestBody sendId = RequestBody.create(MultipartBody.FORM, String.valueOf(convId)); // 会话id
        RequestBody requestFile = RequestBody.create(MediaType.parse("audio/*"), audioFile); // 把上传的文件放入RequestBody
        MultipartBody.Part audio = MultipartBody.Part.createFormData("audio", audioFile.getName(), requestFile);
        // The raw reply is handed to the callback without checking errno or data, and no message
        // is created or updated.
        return IMNetManager.getInstance().getMediaApi().uploadAudio(sendId, audio)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<AudioUploadResult>>() {
                    @Override
                    public void call(BaseResponse<AudioUploadResult> audioUploadResultBaseResponse) {
                        if (callBack != null) {
                            callBack.onResponse(audioUploadResultBaseResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    @Override
    public Subscription updateLocalMsg(final Msg msg, final CallBackListener<Msg> callBack) {
        // Writes the message through updateLocalMsg on the IM scheduler and echoes the same object
        // back; no event is posted, so listeners are not told.
        return Observable.just(msg)
                .map(new Func1<Msg, Msg>() {
                    @Override
                    public Msg call(Msg msg) {
                        DBManager.getInstance().getMsgDaoHelper().updateLocalMsg(msg);
                        return msg;
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Msg>() {
                    @Override
                    public void call(Msg msg) {
                        if (callBack != null) {
                            callBack.onResponse(msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callBack != null) {
                            callBack.onError(new IMException(throwable));
                        }
                    }
                });
    }

    @Override
    public Observable<List<MsgRecordSearchBean>> searchMsgRecord(final String keyword) {
        return Observable.create(new Observable.OnSubscribe<List<MsgRecordSearchBean>>() {
            @Override
            public void call(Subscriber<? super List<MsgRecordSearchBean>> subscriber) {
                // Passes 0 as the conversation id, whereas searchConvMsgRecord passes a specific
                // one.
                List<Msg> msgList = DBManager.getInstance().getMsgDaoHelper().searchMsgs(0, keyword);
                if (CollectionUtil.isEmpty(msgList)) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                //以conv为key，保存有多条搜索结果的msg
                LongSparseArray<List<Msg>> longSparseArray = new LongSparseArray<>();
                for (Msg msg : msgList) {
                    // Grouping example: hits a in conv 7, b in conv 3, c in conv 7 give {3: [b],
                    // 7: [a, c]}. Messages keep the DAO's order within each group.
                    List<Msg> innerMsgList = longSparseArray.get(msg.getConvId());
                    if (innerMsgList == null) {
                        innerMsgList = new ArrayList<>();

                    }
                    innerMsgList.add(msg);
                    // Storing the list again is needed only when it was just created, but is
                    // harmless for an existing key.
                    longSparseArray.put(msg.getConvId(), innerMsgList);
                }
                List<MsgRecordSearchBean> results = new ArrayList<>(longSparseArray.size());
                // LongSparseArray keeps its keys sorted, so the results come out in ascending
                // conversation id, not by relevance or time.
                for (int i = 0; i < longSparseArray.size(); i++) {
                    Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(longSparseArray.keyAt(i));
                    // Each group costs one conversation lookup on the IM thread.
                    if (conv != null && conv.getHidden() != 1 && conv.getConvType() != 3) {
                        MsgRecordSearchBean bean = new MsgRecordSearchBean(conv.getConvId(), conv.getConvType(),
                                conv.getConvTitle(), conv.getConvSubTitle(), conv.getConvAvatar(), longSparseArray.valueAt(i));
                        results.add(bean);
                    }
                }
                subscriber.onNext(results);
                subscriber.onCompleted();
            }
        });
    }

    public Observable<MsgRecordSearchBean> searchConvMsgRecord(final long convId, final String keyword) {
        return Observable.create(new Observable.OnSubscribe<MsgRecordSearchBean>() {
            @Override
            public void call(Subscriber<? super MsgRecordSearchBean> subscriber) {
                // Unlike the global search, this path applies no hidden or type filter to the
                // conversation.
                List<Msg> msgList = DBManager.getInstance().getMsgDaoHelper().searchMsgs(convId, keyword);
                if (CollectionUtil.isEmpty(msgList)) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }
                // Matches in a conversation that no longer exists locally are dropped, and null is
                // emitted instead.
                Conv conv = DBManager.getInstance().getConvDaoHelper().getConvById(convId);
                if (conv == null) {

                    subscriber.onNext(null);
                    subscriber.onCompleted();
                    return;
                }

                // Conversation members are loaded from the database so the result can show who
                // sent each hit.
                List<ShortUserInfo> shortUserInfoList = IMManager.getInstance().getConvImpl().getConvUsersFromDB(convId);
                MsgRecordSearchBean bean = new MsgRecordSearchBean(conv.getConvId(), conv.getConvType(),
                        conv.getConvTitle(), conv.getConvSubTitle(), conv.getConvAvatar(), shortUserInfoList, msgList);

                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        });
    }


    /**
     * Decides from a push payload whether a sync is needed: if the pushed message is not yet in
     * the local database, the sync service is started with the "wakeup" reason. It returns nothing
     * and keeps no Subscription, so the lookup cannot be cancelled. Null arguments are ignored.
     */
    public void filterIMPushInfo(final Context context, final IMPushInfo imPushInfo) {
        if (context == null || imPushInfo == null) {
            return;
        }
        //首次启动（尚无seq）时不处理
        if (UserConfigSP.getInstance(context).getLastestSeq() == 0) {
            Logg.i(TAG, "first startup,filterIMPushInfo give up");
            return;
        }

        Observable.create(new Observable.OnSubscribe<Msg>() {
            @Override
            public void call(Subscriber<? super Msg> subscriber) {
                // Looked up by the push's conversation id and message id together.
                Msg msg = DBManager.getInstance().getMsgDaoHelper().getMsgById(imPushInfo.conv_id, imPushInfo.msg_id);
                subscriber.onNext(msg);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Msg>() {
                    @Override
                    public void call(Msg msg) {
                        //本地没有，就要去同步消息
                        if (msg == null) {
                            //启动同步服务
                            MsgSyncService.startMsgSyncService("wakeup");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Lookup failures are logged only; no sync is started for them.
                        Logg.e(TAG, "filterIMPushInfo error", throwable);
                    }
                });

    }

    /**
     * 清除本地过期的消息
     */
    public void clearLocalExpiredMsgs() {
        // Fire-and-forget job on the IM executor; only the deleted count or the error is logged.
        // Two cutoffs are derived from the local calibration time and handed to
        // queryStorageExpiredMsgs, which chooses the rows to delete. Example: calibration
        // 10,000,000,000 gives 7,408,000,000 (minus 30 days) and 4,816,000,000 (minus 60 days).
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                long calibrationTime = IMManager.getInstance().getLocalCalibrationTime();
                List<Msg> msgList = DBManager.getInstance().getMsgDaoHelper().
                        queryStorageExpiredMsgs(calibrationTime - LOCAL_MSG_STORAGE_EXPIRED_TIME,
                                calibrationTime - SERVER_MSG_STORAGE_EXPIRED_TIME);
                // The DAO returns how many rows were deleted, and that count is what gets logged.
                int deleteMsgCount = DBManager.getInstance().getMsgDaoHelper().deleteMsgs(msgList);
                subscriber.onNext(deleteMsgCount);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer integer) {
                        Logg.i(TAG, "clearLocalExpiredMsgs, size = " + integer);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "clearLocalExpiredMsgs error", throwable);
                    }
                });
    }
}
