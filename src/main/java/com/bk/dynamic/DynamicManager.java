/*
 * Singleton front end over a VirtualView VafContext. init builds the context and its ViewManager,
 * registers this object as the image loader adapter, hooks four VirtualView event types, sets
 * default request headers and starts DynamicDownloadManager. Template binaries are loaded either
 * from bytes or through the download manager, and mLoadedBin records names already handled so
 * repeat requests finish at once. Events from rendered views go to global listeners first, then to
 * listeners registered for the enclosing DynamicView. init must run before any method that uses
 * mVafContext or mViewManager.
 */
package com.bk.dynamic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.bk.dynamic.bean.ModuleItem;
import com.bk.dynamic.core.AbsDynamicImageLoader;
import com.bk.dynamic.core.IActEnd;
import com.bk.dynamic.core.IDownloadStart;
import com.bk.dynamic.core.IDynamicAbnormalHandler;
import com.bk.dynamic.core.IEventInfo;
import com.bk.dynamic.core.IHeaderCollect;
import com.bk.dynamic.core.ILocalImageGet;
import com.bk.dynamic.core.OnBitmapLoadResult;
import com.bk.dynamic.util.JsonUtil;
import com.bk.dynamic.util.LL;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.framework.ViewManager;
import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.event.EventData;
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor;
import com.tmall.wireless.vaf.virtualview.view.image.ImageBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class DynamicManager implements ImageLoader.IImageLoaderAdapter {

    private static final String TAG = "DynamicManager";
    private static final String ANDROID = "android";
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile DynamicManager sInstance;
    private Context mAppContext;
    private VafContext mVafContext;
    private ViewManager mViewManager;
    /**
     * Copy-on-write so lookups stay consistent across threads; it holds container names and, for
     * downloaded modules, ModuleItem file names.
     */
    private final Set<String> mLoadedBin = new CopyOnWriteArraySet<>();
    /**
     * Keyed by DynamicView.hashCode(), so two views with equal hash codes would share one listener
     * set.
     */
    private final SparseArray<Set<IEventInfo>> mEvents = new SparseArray<>();
    private final Set<IEventInfo> mGlobalEvents = new HashSet<>();
    /**
     * Order matters: bindImage and getBitmap search from the end and use only the first non-null
     * entry.
     */
    private final List<AbsDynamicImageLoader> mImageLoader = new ArrayList<>();
    private final List<ILocalImageGet> mLocalImageGet = new ArrayList<>();
    /**
     * Makes init one-shot; a second call is ignored even if it passes a different context or
     * callbacks.
     */
    private boolean isInited = false;
    private IDynamicAbnormalHandler mAbnormalHandler;

    private DynamicManager() {
    }

    private DynamicManager(Context context) {
        // This deprecated path initialises at once, with no header collector and no JSON
        // processor.
        init(context.getApplicationContext(), null);
    }

    @Deprecated
    public static DynamicManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DynamicManager.class) {
                if (sInstance == null)
                    sInstance = new DynamicManager(context);
            }
        }
        return sInstance;
    }

    /**
     * Returns an uninitialised instance the first time; the caller must call init before loading
     * or rendering.
     */
    public static DynamicManager getInstance() {
        if (sInstance == null) {
            synchronized (DynamicManager.class) {
                if (sInstance == null)
                    sInstance = new DynamicManager();
            }
        }
        return sInstance;
    }

    public boolean isDebug() {
        return Net.isDebug();
    }

    public String getEnv() {
        return Net.getEnv();
    }

    public void setDebug(boolean debug, String serverEnv) {
        Net.setDebug(debug, serverEnv);
    }

    @Deprecated
    public void init(Context context, JsonUtil.OnJsonProcess jsonProcess) {
        init(context, null, jsonProcess);
    }

    public void init(Context context, IHeaderCollect collect, JsonUtil.OnJsonProcess jsonProcess) {
        if (isInited) {
            return;
        }
        isInited = true;
        mAppContext = context;
        mVafContext = new VafContext(mAppContext);
        mViewManager = mVafContext.getViewManager();
        mViewManager.init(mAppContext);
        // From here VirtualView image requests reach bindImage and getBitmap below.
        mVafContext.setImageLoaderAdapter(this);
        if (jsonProcess != null)
            JsonUtil.setJsonProcess(jsonProcess);
        // initEvent needs mVafContext and initHeader needs mAppContext, so both must come after
        // the fields are set.
        initEvent();
        initHeader();
        NetHelper.getInstance().setHeadCollect(collect);
        DynamicDownloadManager.getInstance().init(mAppContext);
    }

    public void setAppNetImageLoader(AbsDynamicImageLoader imageLoader) {
        // Inserting at index 0 puts this loader behind every later-added one; for example after
        // adding A then setting B, the list is [B, A] and A is used, B only if A is null.
        mImageLoader.add(0, imageLoader);
    }


    public IDynamicAbnormalHandler getAbnormalHandler() {
        return mAbnormalHandler;
    }

    /**
     * 处理页面创建一些异常情况
     * @param abnormalHandler
     */
    public void setAbnormalHandler(IDynamicAbnormalHandler abnormalHandler) {
        this.mAbnormalHandler = abnormalHandler;
    }


    /**
     * add a net image loader; the last added one is used first
     *
     * @param loader
     */
    public void addNetImageLoader(AbsDynamicImageLoader loader) {
        mImageLoader.add(loader);
    }

    /**
     * remove a net image loader
     *
     * @param loader
     */
    public void removeNetImageLoader(AbsDynamicImageLoader loader) {
        mImageLoader.remove(loader);
    }

    public void addLocalImageLoader(ILocalImageGet local) {
        mLocalImageGet.add(local);
    }

    public void removeLocalImageLoader(ILocalImageGet local) {
        mLocalImageGet.remove(local);
    }


    View getContainer(String containerName) {
        return mVafContext.getContainerService().getContainer(containerName, true);
    }

    boolean hasCached(String containerName) {
        // Empty names count as not cached; otherwise true when the ViewManager already holds a
        // template of that name.
        if (TextUtils.isEmpty(containerName)) return false;
        return mVafContext.getViewManager().getView(containerName) != null;
    }

    void registerEvent(DynamicView dynamicView, IEventInfo eventInfo) {
        int key = dynamicView.hashCode();
        Set<IEventInfo> find = mEvents.get(key);
        if (find == null) {
            find = new HashSet<>();
            mEvents.append(key, find);
        }
        find.add(eventInfo);
    }

    /**
     * The given set is copied when no set exists yet, so later changes to the caller's set do not
     * alter the registration.
     */
    void registerEvent(DynamicView dynamicView, Set<IEventInfo> events) {
        int key = dynamicView.hashCode();
        Set<IEventInfo> find = mEvents.get(key);
        if (find == null) {
            Set<IEventInfo> tempsets = new HashSet<IEventInfo>();
            tempsets.addAll(events);
            mEvents.append(key, tempsets);
        } else {
            find.addAll(events);
        }
    }

    public void registerGlobalEvent(IEventInfo event) {
        mGlobalEvents.add(event);
    }

    public void unregisterGlobalEvent(IEventInfo event) {
        mGlobalEvents.remove(event);
    }

    /**
     * A null eventInfo drops every listener of the view and its map entry; a non-null one is
     * removed alone and may leave an empty set behind.
     */
    void unregisterEvent(DynamicView dynamicView, IEventInfo eventInfo) {
        int key = dynamicView.hashCode();
        Set<IEventInfo> find = mEvents.get(key);
        if (find == null) return;
        if (eventInfo != null) {
            find.remove(eventInfo);
        } else {
            find.clear();
            mEvents.remove(key);
        }
    }

    /**
     * The name is recorded before loading; force bypasses the duplicate check and is also passed
     * on to loadBinBufferSync.
     */
    public void loadBinSync(String containerName, byte[] binBuffer, boolean force) {
        if (!force && mLoadedBin.contains(containerName))
            return;
        mLoadedBin.add(containerName);
        getViewManager().loadBinBufferSync(binBuffer, force);
    }

    public void loadBinSync(String containerName, byte[] binBuffer) {
        this.loadBinSync(containerName, binBuffer, false);
    }

    public void registerBuilder(int type, ViewBase.IBuilder builder) {
        mViewManager.getViewFactory().registerBuilder(type, builder);
    }

    /**
     * Filters out empty names, names already loaded under their module file name or own name, and
     * names the ViewManager already holds, marking the last as loaded. For example {"a","b"} with
     * "a" cached and no module item records "a" and downloads only "b". If nothing remains, actEnd
     * gets (0, null) at once and downloadStart is not called.
     */
    public void loadBinInners(Set<String> loadContainers, IDownloadStart downloadStart, final IActEnd<ModuleItem> actEnd) {
        Set<String> finalWillLoad = new HashSet<>();
        for (String containerName : loadContainers) {
            if (TextUtils.isEmpty(containerName)) continue;
            ModuleItem moduleItem = DynamicDownloadManager.getInstance().getModuleItemByName(containerName);
            if (moduleItem != null && mLoadedBin.contains(moduleItem.fileName)) {
                continue;
            }
            if (moduleItem == null && mLoadedBin.contains(containerName)) {
                continue;
            }
            if (moduleItem == null && hasCached(containerName)) {
                mLoadedBin.add(containerName);
                continue;
            }
            finalWillLoad.add(containerName);
        }
        if (finalWillLoad.size() == 0) {
            if (actEnd != null) {
                actEnd.onDone(0, null);
            }
            return;
        }
        if (downloadStart != null) downloadStart.downloadStart();
        DynamicDownloadManager.getInstance().loadModules(finalWillLoad, actEnd);
    }

    public void loadBinInner(String containerNameParam, final String finalContainerName, IDownloadStart downloadStart, final IActEnd<ModuleItem> actEnd) {
        // The module lookup uses finalContainerName when it is non-empty, while the loaded and
        // cached checks for the no-module case use containerNameParam.
        String containerName = TextUtils.isEmpty(finalContainerName) ? containerNameParam : finalContainerName;
        ModuleItem moduleItem = DynamicDownloadManager.getInstance().getModuleItemByName(containerName);
        if (moduleItem != null && mLoadedBin.contains(moduleItem.fileName)) {
            // moduleItem != null && has loaded, so return
            if(actEnd != null) {
                actEnd.onDone(0, moduleItem);
            }
            return;
        }
        if (moduleItem == null && mLoadedBin.contains(containerNameParam)) {
            // moduleItem == null && has loaded, so return
            if(actEnd != null) {
                actEnd.onDone(0, null);
            }
            return;
        }
        if (moduleItem == null && hasCached(containerNameParam)) {
            // moduleItem == null && has not loaded && has cached, so return
            mLoadedBin.add(containerNameParam);
            if (actEnd != null) {
                actEnd.onDone(0, null);
            }
            return;
        }

        if (downloadStart != null) {
            downloadStart.downloadStart();
        }
        // Wraps actEnd so the download manager always gets a callback even when actEnd is null.
        DynamicDownloadManager.getInstance().loadModule(containerNameParam, finalContainerName, moduleItem, new IActEnd<ModuleItem>() {
            @Override
            public void onDone(int errorCode, ModuleItem item) {
                if (actEnd != null) {
                    actEnd.onDone(errorCode, item);
                }
            }
        });
    }


    // maps VirtualView event types 0, 1, 4, 5 to our own event types 0..3
    private void initEvent() {

        mVafContext.getEventManager().register(0, new IEventProcessor() {
            @Override
            public boolean process(EventData eventData) {
                // Each processor passes its mapped type; all four share doCommonProcess.
                return doCommonProcess(0, eventData);
            }
        });
        mVafContext.getEventManager().register(1, new IEventProcessor() {
            @Override
            public boolean process(EventData eventData) {
                return doCommonProcess(1, eventData);
            }
        });

        mVafContext.getEventManager().register(4, new IEventProcessor() {
            @Override
            public boolean process(EventData eventData) {
                return doCommonProcess(2, eventData);
            }
        });

        mVafContext.getEventManager().register(5, new IEventProcessor() {
            @Override
            public boolean process(EventData eventData) {
                return doCommonProcess(3, eventData);
            }
        });
    }

    /**
     * Adds SDK version and platform headers for every request, then app version and package name;
     * if the package lookup fails, only the first two are set and the error is logged.
     */
    private void initHeader() {
        final NetHelper netHelper = NetHelper.getInstance();
        netHelper.putHeader("Dynamic-SDK-VERSION", getSDKVersion());
        netHelper.putHeader("Platform", ANDROID);
        final PackageManager packageManager = mAppContext.getPackageManager();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(mAppContext.getPackageName(), 0);
            netHelper.putHeader("App-Version", packageInfo.versionName);
            netHelper.putHeader("Package-Name", packageInfo.packageName);
        } catch (Exception e) {
            LL.d(TAG, e.getMessage());
        }

    }

    /**
     * Climbs from the display container to the nearest DynamicView and returns false if none is
     * found. Every global listener that intercepts is run, even when the view has no origin data.
     * Per-view listeners run only when data is non-null, and the first one that intercepts ends
     * the search with true.
     */
    private boolean doCommonProcess(int eventType, EventData eventData) {
        if (eventData == null || eventData.mVB == null) return false;
        String action = eventData.mVB.getAction();
        DynamicView dynamicView = null;
        View view = eventData.mVB.getDisplayViewContainer();
        while (view != null) {
            if (view instanceof DynamicView) {
                dynamicView = (DynamicView) view;
                break;
            }
            // Stops at a parent that is not a View, such as the window root, which ends the climb
            // without a match.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (dynamicView == null) return false;
        JSONObject data = dynamicView.getOriginData();
        for (IEventInfo eventInfo : mGlobalEvents) {
            if (eventInfo.isIntercept(eventType, action, eventData, dynamicView)) {
                eventInfo.onProcess(action, data, eventData, dynamicView);
            }
        }
        if (data == null) return false;
        int evsize = mEvents.size();
        // Scans every key and handles only the one equal to this view's hash, which amounts to a
        // lookup of this view's listener set.
        for (int i = 0; i < evsize; i++) {
            int key = mEvents.keyAt(i);
            if (key != dynamicView.hashCode()) continue;
            Set<IEventInfo> find = mEvents.get(key);
            if (find == null) continue;
            for (IEventInfo eventInfo : find) {
                if (eventInfo == null) continue;
                if (eventInfo.isIntercept(eventType, action, eventData, dynamicView)) {
                    eventInfo.onProcess(action, data, eventData, dynamicView);
                    return true;
                }
            }
        }
        return false;
    }

    /*******************************************************************************
     ***********************vfa imageloader adapter start***************************
     *******************************************************************************/
    @Override
    public void bindImage(String url, final ImageBase imgView, int targetW, int targetH) {
        // Wraps the target so a local getter can deliver its bitmap straight into the image view.
        OnBitmapLoadResult result = new OnBitmapLoadResult() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (imgView != null) {
                    imgView.setBitmap(bitmap);
                }
            }
        };
        // An empty url skips local getters and goes straight to a network loader.
        if (!TextUtils.isEmpty(url) && handleLocalImage(url, result))
            return;
        int size = mImageLoader.size();
        if (size <= 0) return;
        // Only the last non-null loader gets the request; earlier ones are not tried even if it
        // fails, and with no loaders nothing is delivered.
        for (int index = size - 1; index >= 0; index--) {
            AbsDynamicImageLoader imageAdapter = mImageLoader.get(index);
            if (imageAdapter == null) continue;
            imageAdapter.bindImage(url, imgView, targetW, targetH);
            break;
        }
    }


    /**
     * Later-added getters are asked first; the first that returns true from createBitmap takes the
     * request and stops the search.
     */
    private boolean handleLocalImage(final String url, OnBitmapLoadResult result) {
        int len = mLocalImageGet.size();
        if (len <= 0) return false;
        for (int index = len - 1; index >= 0; index--) {
            ILocalImageGet imageGet = mLocalImageGet.get(index);
            if (imageGet == null) continue;
            if (imageGet.createBitmap(url, result))
                return true;
        }
        return false;
    }

    @Override
    public void getBitmap(String url, int targetW, int targetH, final ImageLoader.Listener lis) {
        OnBitmapLoadResult result = new OnBitmapLoadResult() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (lis != null) {
                    lis.onImageLoadSuccess(bitmap);
                }
            }
        };
        // Same order as bindImage, but network loaders receive the listener itself rather than the
        // wrapped callback.
        if (!TextUtils.isEmpty(url) && handleLocalImage(url, result))
            return;
        int size = mImageLoader.size();
        if (size <= 0) return;
        for (int index = size - 1; index >= 0; index--) {
            AbsDynamicImageLoader imageAdapter = mImageLoader.get(index);
            if (imageAdapter == null) continue;
            imageAdapter.getBitmap(url, targetW, targetH, lis);
            break;
        }
    }

    /********************************************************************************
     ***********************vfa imageloader adapter end*****************************
     *******************************************************************************/
    public VafContext getVafContext() {
        return mVafContext;
    }

    public ViewManager getViewManager() {
        return mViewManager;
    }


    /**
     * Fixed value sent as the Dynamic-SDK-VERSION request header by initHeader.
     */
    public String getSDKVersion() {
        return "1.1.0";
    }
}
