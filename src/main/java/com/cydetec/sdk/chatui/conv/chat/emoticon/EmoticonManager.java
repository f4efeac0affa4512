/*
 * Keeps one shared cache of emoticon data and the network calls that fill and change it. The cache
 * holds the server's sticker bags, each bag's stickers, the user's custom collection and an emoji
 * list parsed from an asset. Callers reach it through getInstance. The query, collect, delete and
 * upload methods run EmotionApi observables on the IM scheduler, update the shared EmoticonInfo
 * lists and deliver results to a CallBackListener on the main thread. The getters hand out those
 * same lists, so their contents change whenever a later request succeeds.
 */
package com.cydetec.sdk.chatui.conv.chat.emoticon;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.log.Logg;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.net.api.EmotionApi;
import com.cydetec.sdk.chatui.conv.net.response.EmoticonBagInfo;
import com.cydetec.sdk.chatui.conv.net.response.EmoticonBagList;
import com.cydetec.sdk.chatui.conv.net.response.EmotionList;
import com.cydetec.sdk.chatui.init.ContextHolder;
import com.cydetec.sdk.chatui.util.DpUtil;
import com.cydetec.sdk.chatui.util.PhotoUtils;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.im.callback.CallBackListener;
import com.cydetec.sdk.im.event.IMEventBus;
import com.cydetec.sdk.im.exception.IMException;
import com.cydetec.sdk.im.net.IMNetManager;
import com.cydetec.sdk.im.net.response.BaseResponse;
import com.cydetec.sdk.im.util.IMExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class EmoticonManager {
    private static final String TAG = "EmoticonManager";
    private static final String STICKER_SAVE_DIR = "stickers";
    private static final String DOWNLOADED_STICKER_DIR = "downloaded";
    /**
     * Passed as the size argument of PhotoUtils.compressImage: 20 * 1024 = 20480.
     */
    private static final int IMAGE_SIZE = 20 * 1024;
    /**
     * Converted from dp to pixels before compression, so the pixel bound scales with screen
     * density; for example, 145 dp becomes 290 px at density 2.
     */
    private static final int IMAGE_BOUNDARY = 145;
    public static final int MAX_CUSTOM_COUNT = 150;
    private final Context mContext;
    /**
     * Root for downloaded sticker files: <filesDir>/stickers, in the app's internal storage.
     */
    private final File mStickerSaveBaseDir;
    /**
     * The single shared cache; the getters below return its lists themselves, so callers see later
     * updates in place.
     */
    private final EmoticonInfo mEmoticonInfo;

    public static EmoticonManager getInstance() {
        return EmoticonManager.SingletonHolder.sInstance;
    }

    /**
     * For example, packageId 3 and emoticonId 17 give <filesDir>/stickers/downloaded/3/17. The
     * file itself is not created, but its package directory is.
     */
    public File getExternalGifEmoticonFilePath(int packageId, int emoticonId) {
        File gifDir = getExternalGifEmoticonDir(packageId);
        return new File(gifDir, String.valueOf(emoticonId));
    }

    /**
     * Creating the directory here means even asking for a path leaves an empty package folder on
     * disk.
     */
    private File getExternalGifEmoticonDir(int packageId) {
        File downloadedDir = new File(mStickerSaveBaseDir, DOWNLOADED_STICKER_DIR);
        File packageDir = new File(downloadedDir, String.valueOf(packageId));
        if (!packageDir.exists()) {
            packageDir.mkdirs();
        }
        return packageDir;
    }


    public List<EmoticonBagInfo> getEmoticonBagList() {
        return mEmoticonInfo.emoticonBagList;
    }

    /**
     * Returns null for any bag id that the last successful queryEmoticonBagList did not load,
     * because stickerMap is cleared and rebuilt there.
     */
    public List<GifEmoticonManageBean> getStickerList(int bagId) {
        return mEmoticonInfo.stickerMap.get(bagId);
    }

    public List<GifEmoticonManageBean> getCustomList() {
        return mEmoticonInfo.customList;
    }

    /**
     * Runs once, on the first getInstance call, so ContextHolder.appContext() must already return
     * a usable context by then; getFilesDir is called on it immediately.
     */
    private EmoticonManager() {
        mContext = ContextHolder.appContext();
        mStickerSaveBaseDir = new File(mContext.getFilesDir(), STICKER_SAVE_DIR);
        mEmoticonInfo = new EmoticonInfo();
    }

    private Observable<BaseResponse<EmotionList>> getQueryCustomObservable() {
        return IMNetManager.getInstance().createApi(EmotionApi.class).queryEmotionList();
    }

    /**
     * toMap keys every response on the bagId it was requested for, so the pairing survives once
     * all bags' results are collected into one list. toMap emits only after the source completes.
     */
    private Observable<Map<Integer, BaseResponse<EmotionList>>> getQueryStickerObservable(
            final int bagId) {
        return IMNetManager.getInstance().createApi(EmotionApi.class)
                .queryEmotionList(bagId)
                .toMap(new Func1<BaseResponse<EmotionList>, Integer>() {
                    @Override
                    public Integer call(BaseResponse<EmotionList> stickerPackages) {
                        return bagId;
                    }
                });
    }

    /**
     * concatMap runs the per-bag queries one after another in bag-list order, and toList waits for
     * all of them. With three bags that each answer once, the result is a list of three
     * single-entry maps.
     */
    private Observable<List<Map<Integer, BaseResponse<EmotionList>>>> getQueryStickerListObservable(
            final List<EmoticonBagInfo> bagInfoList) {
        return Observable.from(bagInfoList).concatMap(new Func1<EmoticonBagInfo, Observable<Map<Integer,
                BaseResponse<EmotionList>>>>() {
            @Override
            public Observable<Map<Integer, BaseResponse<EmotionList>>> call(EmoticonBagInfo emoticonBagInfo) {
                return getQueryStickerObservable(emoticonBagInfo.id);
            }
        }).toList();
    }

    /**
     * 查询最新的表情列表
     */
    public Subscription queryEmoticonBagList(final CallBackListener<EmoticonInfo> callback, String osType) {
        // Fetches the bag list, then each bag's stickers in sequence, zipped with the custom list;
        // the bag list is updated on the IM scheduler, the custom list and sticker map on the main
        // thread, where the result is delivered.
        return IMNetManager.getInstance().createApi(EmotionApi.class)
                .queryEmotionBagList(osType)
                .concatMap(new Func1<BaseResponse<EmoticonBagList>, Observable<List<Map<Integer,
                        BaseResponse<EmotionList>>>>>() {
                    @Override
                    public Observable<List<Map<Integer, BaseResponse<EmotionList>>>> call(BaseResponse<EmoticonBagList>
                                                                                                  response) {
                        // Only a response with errno 0 and a non-null list replaces the cached
                        // bags. Otherwise the previous bag list is kept and its bags are queried
                        // again.
                        if (response != null && response.errno == 0 && response.data != null && response.data.list !=
                                null) {
                            mEmoticonInfo.emoticonBagList.clear();
                            mEmoticonInfo.emoticonBagList.addAll(response.data.list);
                        }
                        if (response != null && !TextUtils.isEmpty(response.error)) {
                            Logg.e(TAG, "queryEmotionBagList, error" + response.error);
                        }
                        // Reads the cached list rather than the response, so a failed bag query
                        // still fetches the stickers of the last known bags.
                        return getQueryStickerListObservable(mEmoticonInfo.emoticonBagList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .zipWith(getQueryCustomObservable().observeOn(AndroidSchedulers.mainThread()),
                        new Func2<List<Map<Integer, BaseResponse<EmotionList>>>,
                        BaseResponse<EmotionList>, EmoticonInfo>() {
                    @Override
                    public EmoticonInfo call(List<Map<Integer, BaseResponse<EmotionList>>> response1,
                                             BaseResponse<EmotionList> response2) {

                        if (response2 != null && response2.errno == 0 && response2.data != null && response2.data
                                .list != null) {
                            mEmoticonInfo.customList.clear();
                            mEmoticonInfo.customList.addAll(convertMsgBeanList(response2.data.list));
                        }
                        EmoticonInfo emoticonInfo = mEmoticonInfo;
                        BaseResponse<EmotionList> response11 = null;
                        int id = 0;
                        // Cleared before the loop, so a bag whose sticker query failed ends up
                        // with no entry.
                        mEmoticonInfo.stickerMap.clear();
                        for (Map<Integer, BaseResponse<EmotionList>> maps : response1) {
                            Set<Map.Entry<Integer, BaseResponse<EmotionList>>> set = maps.entrySet();
                            // Each map built by getQueryStickerObservable holds that bag's entry,
                            // and this loop reads its key and value.
                            for (Map.Entry<Integer, BaseResponse<EmotionList>> item : set) {
                                response11 = item.getValue();
                                id = item.getKey();
                            }
                            if (response11 != null && response11.errno == 0 && response11.data != null && response11
                                    .data.list != null) {
                                emoticonInfo.stickerMap.put(id, convertMsgBeanList(response11.data.list));
                            }
                            if (response11 != null && !TextUtils.isEmpty(response11.error)) {
                                Logg.e(TAG, "getQueryCustomObservable, getQueryStickerListObservable error" +
                                        response11.error);
                            }
                        }
                        return emoticonInfo;
                    }
                })
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EmoticonInfo>() {
                    @Override
                    public void call(EmoticonInfo emoticonInfo) {
                        Logg.i(TAG, "queryEmotionBagList success :", emoticonInfo);
                        if (callback != null) {
                            callback.onResponse(emoticonInfo);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "queryEmotionBagList error :", throwable);
                        if (callback != null) {
                            callback.onError(new IMException(throwable));
                        }
                    }
                });
    }


    /**
     * 加载用户收藏表情列表
     */
    public Subscription loadCustomEmotionList(final CallBackListener<BaseResponse<EmotionList>> callback) {
        // Unlike queryEmoticonBagList, this refreshes only the custom collection and passes the
        // raw response to the callback.
        return getQueryCustomObservable()
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<EmotionList>>() {
                    @Override
                    public void call(BaseResponse<EmotionList> emotionListBaseResponse) {
                        Logg.i(TAG, "queryEmotionList success :", emotionListBaseResponse);
                        // The cached list is replaced only on errno 0 with a non-null list; any
                        // other response leaves the previous collection in place.
                        if (emotionListBaseResponse != null && emotionListBaseResponse.errno == 0 &&
                                emotionListBaseResponse.data != null && emotionListBaseResponse.data.list != null) {
                            mEmoticonInfo.customList.clear();
                            mEmoticonInfo.customList.addAll(convertMsgBeanList(emotionListBaseResponse.data.list));
                        }
                        // The toast appears whenever the response carries error text, even
                        // alongside errno 0.
                        if (emotionListBaseResponse != null && !TextUtils.isEmpty(emotionListBaseResponse.error)) {
                            ToastUtil.toast(mContext, emotionListBaseResponse.error);
                        }
                        if (callback != null) {
                            callback.onResponse(emotionListBaseResponse);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "queryEmotionList error :", throwable);
                        if (callback != null) {
                            callback.onError(new IMException(throwable));
                        }
                    }
                });
    }

    /**
     * 收藏GIF表情
     *
     * @param emoticonId emoticonId
     */
    public Subscription collectEmotion(int emoticonId, final CallBackListener<GifEmoticonMsgBean> callback) {
        return IMNetManager.getInstance().createApi(EmotionApi.class)
                .collectEmotion(emoticonId)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GifEmoticonMsgBean>>() {
                    @Override
                    public void call(BaseResponse<GifEmoticonMsgBean> s) {
                        Logg.i(TAG, "collectEmotion success :", s);
                        // A null response gets neither a toast nor a callback.
                        if (s != null) {
                            if (s.errno == 0) {
                                // Inserted at index 0 so the newest collected item comes first.
                                // The callback is called without a null check, so callers must
                                // pass one.
                                mEmoticonInfo.customList.add(0, new GifEmoticonManageBean(s.data));
                                ToastUtil.toast(mContext, mContext.getResources().getString(R.string
                                        .chatui_chat_add_success));
                                callback.onResponse(s.data);
                            } else {
                                ToastUtil.toast(mContext, mContext.getResources().getString(R.string
                                        .chatui_chat_add_faild));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "collectEmotion error :", throwable);
                        callback.onError(new IMException(throwable));
                        IMEventBus.get().unregister(this);
                    }
                });
    }

    /**
     * Removes only the first item with a matching id. An id with no match leaves the list
     * unchanged.
     */
    private void removeCustomEmotion(int emotionId) {
        for (int i = 0; i < mEmoticonInfo.customList.size(); i++) {
            if (mEmoticonInfo.customList.get(i).id == emotionId) {
                mEmoticonInfo.customList.remove(i);
                break;
            }
        }
    }

    public Subscription deleteEmotions(final String emotionIds, final CallBackListener<BaseResponse> callback) {
        return IMNetManager.getInstance().createApi(EmotionApi.class)
                .deleteEmotion(emotionIds)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        Logg.i(TAG, "deleteEmotions success :", baseResponse);
                        if (baseResponse != null) {
                            if (baseResponse.errno == 0) {
                                // The ids are comma-separated; for example, "12,15" removes item
                                // 12 and then item 15 from the cache. The callback runs only on
                                // errno 0.
                                String[] emotionIdArr = emotionIds.split(",");
                                for (int i = 0; i < emotionIdArr.length; i++) {
                                    removeCustomEmotion(Integer.valueOf(emotionIdArr[i]));
                                }
                                callback.onResponse(baseResponse);
                            }
                            if (!TextUtils.isEmpty(baseResponse.error)) {
                                ToastUtil.toast(mContext, baseResponse.error);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.e(TAG, "deleteEmotions error :", throwable);
                        callback.onError(new IMException(throwable));
                    }
                });
    }

    public Subscription uploadCustomImg(final String localUrl, final CallBackListener<BaseResponse<
            GifEmoticonMsgBean>> callback) {
        // When compressImage gives no observable, this returns null and the callback is never
        // called.
        Observable<String> observable = PhotoUtils.compressImage(
                localUrl, DpUtil.dip2px(mContext, IMAGE_BOUNDARY), IMAGE_SIZE);
        if (observable == null) {
            return null;
        }
        return observable.subscribeOn(Schedulers.from(IMExecutor.getIMExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String compressedPath) {
                        // fall back to the original image when no compressed path is produced
                        if (TextUtils.isEmpty(compressedPath)) {
                            uploadEmotionAfterCompressed(new File(localUrl), callback);
                        } else {
                            uploadEmotionAfterCompressed(new File(compressedPath), callback);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Compression failure shows a toast and reports the error to the callback.
                        Logg.i(TAG, "CompressedEmotion, compress fail", throwable);
                        ToastUtil.toast(mContext, "压缩图片失败");
                        callback.onError(new IMException(throwable));
                    }
                });
    }

    /**
     * Sends the file as the multipart field "file" under its own name. The upload's Subscription
     * is not kept, so unsubscribing the one returned by uploadCustomImg after compression does not
     * stop the upload.
     */
    private void uploadEmotionAfterCompressed(File tempFile, final CallBackListener<BaseResponse<GifEmoticonMsgBean>>
            callback) {
        RequestBody requestFile = RequestBody.create(MultipartBody.FORM, tempFile);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", tempFile.getName(),
                requestFile);
        IMNetManager.getInstance().createApi(EmotionApi.class)
                .uploadEmotion(body)
                .subscribeOn(IMExecutor.getIMScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<GifEmoticonMsgBean>>() {
                    @Override
                    public void call(BaseResponse<GifEmoticonMsgBean> baseResponse) {
                        Logg.i(TAG, "uploadEmotion success :", baseResponse);
                        if (baseResponse != null) {
                            if (baseResponse.errno == 0) {
                                // On success the new item goes to the front of the cached custom
                                // list, matching collectEmotion.
                                mEmoticonInfo.customList.add(0, new GifEmoticonManageBean(baseResponse.data));
                                ToastUtil.toast(mContext, mContext.getResources().getString(R.string
                                        .chatui_chat_add_success));
                            } else {
                                ToastUtil.toast(mContext, mContext.getResources().getString(R.string
                                        .chatui_chat_add_faild));
                            }
                        }
                        // Called for both errno outcomes and for a null response, so the callback
                        // must inspect errno itself.
                        callback.onResponse(baseResponse);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logg.i(TAG, "uploadEmotion error :", throwable);
                        callback.onError(new IMException(throwable));
                    }
                });
    }

    /**
     * Parses the asset only while the cache is empty. The first successful call returns a new list
     * with the same contents as the cache; later calls return the cached list itself.
     */
    public List<GifEmoticonManageBean> getEmojiList() {
        if (mEmoticonInfo.emojiList.size() != 0) {
            return mEmoticonInfo.emojiList;
        }
        int pageCount = 1;
        String json = readAssetsFile(mContext, "EmojiList.json");
        List<GifEmoticonManageBean> emojiList = new ArrayList<>();
        try {
            JSONObject mainObject = new JSONObject(json);
            JSONArray emojiArray = mainObject.optJSONArray("emoji_list");
            if (emojiArray != null) {
                for (int i = 0; i < emojiArray.length(); i++) {
                    JSONObject emojiObject = emojiArray.optJSONObject(i);
                    if (emojiObject != null) {
                        GifEmoticonManageBean bean = new GifEmoticonManageBean();
                        // pId -1 marks entries built from the emoji asset, and
                        // buildDeleteEmojiBean uses -2.
                        bean.pId = -1;
                        bean.name = emojiObject.optString("name");
                        bean.pName = "emoji";
                        // Character.toChars turns the code point into one char, or into a
                        // surrogate pair for values above 0xFFFF; for example, 0x1F600 yields two
                        // chars.
                        int unicode = emojiObject.optInt("unicode", 0);
                        char[] ctemp = Character.toChars(unicode);
                        bean.pngPath = String.valueOf(ctemp);
                        emojiList.add(bean);
                        int pageSize = 26;
                        // A delete bean follows every 26th entry and the last one. For example, 60
                        // emoji get delete beans after indices 25, 51 and 59, giving 63 items.
                        if ((i + 1) == (pageSize * pageCount) || i == emojiArray.length() - 1) {//每页26个 最后一个添加删除按钮
                            emojiList.add(buildDeleteEmojiBean());
                            pageCount++;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing failed, the cache stays empty and the next call parses the asset again.
        mEmoticonInfo.emojiList.clear();
        mEmoticonInfo.emojiList.addAll(emojiList);
        return emojiList;
    }

    /**
     * A null input gives an empty list, never null.
     */
    private List<GifEmoticonManageBean> convertMsgBeanList(List<GifEmoticonMsgBean> msgBeanList) {
        List<GifEmoticonManageBean> resultList = new ArrayList<>();
        if (msgBeanList != null) {
            for (GifEmoticonMsgBean msgBean : msgBeanList) {
                resultList.add(new GifEmoticonManageBean(msgBean));
            }
        }
        return resultList;
    }

    private GifEmoticonManageBean buildDeleteEmojiBean() {
        GifEmoticonManageBean deleteEmojiBean = new GifEmoticonManageBean();
        deleteEmojiBean.pId = -2;
        return deleteEmojiBean;
    }

    /**
     * 只能读取assets目录 否则路径不对。
     */
    private String readAssetsFile(Context context, String jsonPath) {
        String json = "";
        try {
            InputStream is = context.getAssets().open(jsonPath);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "读取错误，请检查文件是否存在";
        }
        return json;
    }

    /**
     * A linear search of the cached bags. It returns "" when no bag has that id or the bag list
     * has not been loaded.
     */
    public String getEmotionPackageName(int packageId) {
        if (mEmoticonInfo != null && mEmoticonInfo.emoticonBagList != null) {
            for (EmoticonBagInfo bagInfo : mEmoticonInfo.emoticonBagList) {
                if (packageId == bagInfo.id) {
                    return bagInfo.name;
                }
            }
        }
        return "";
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and class
     * initialisation makes that happen once, even across threads.
     */
    private static class SingletonHolder {
        static EmoticonManager sInstance = new EmoticonManager();
    }
}
