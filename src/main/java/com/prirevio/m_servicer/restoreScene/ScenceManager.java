/*
 * Obtains a location fix for a scene, caches it for 30 seconds and reports results to waiting
 * listeners. execute queues the listener and, on the disk executor, either answers from the cached
 * record or starts a location request through immediately; the callback filters the fix, updates
 * the cache and notifies every pending listener on the main-thread executor. init must run first,
 * or execute returns without calling back. collectionInfo writes stored records to the log.
 */
package com.prirevio.m_servicer.restoreScene;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.prirevio.m_servicer.bean.StaffInfoBean;
import com.prirevio.m_servicer.feed.repository.OrderRepository;
import com.prirevio.m_servicer.location.BDLocationManager;
import com.prirevio.m_servicer.sharepreference.SpUserInfoUtil;
import com.prirevio.m_servicer.utils.LogUtils;
import com.prirevio.m_servicer.utils.PermissionHepler;
import com.prirevio.m_servicer.utils.ToastUtil;
import com.cydetec.ljlog.protocol.KeLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 场景信息Manager
 */
public class ScenceManager {

    private static final String TAG = "ScenceManager";
    /**
     * Eagerly created singleton; all state below is shared by every caller.
     */
    private static ScenceManager instance = new ScenceManager();

    private static int CODE_SUC = 0;
    private static int CODE_FAIL = 1;
    public static final int mValidTime = 30000;//有效期
    /**
     * Set while a request is in flight so a second immediately call returns at once; its listener
     * stays queued and gets the in-flight result.
     */
    private boolean loading = false;
    private LocationClient locationClient = null;
    private ScenceBean cacheBean;
    private BDLocation lastLocation;
    private long lastTime;
    private OrderRepository mOrderRepository;
    private StaffInfoBean staffInfoBean;
    /**
     * Copy-on-write list, so notifyObserver can remove listeners while iterating over a snapshot.
     */
    private List<ScenceListener<ScenceResult>> mListenerList = new CopyOnWriteArrayList<>(new ArrayList<>());

    private ScenceManager() {
    }

    public static ScenceManager getInstance() {
        return instance;
    }

    /**
     * Failures are swallowed, leaving the fields null; execute then does nothing.
     */
    public void init(Context context) {
        try {
            locationClient = new LocationClient(context.getApplicationContext());
            mOrderRepository = OrderRepository.getInstance(context);
        } catch (Exception e) {
        }
    }

    public void execute(final ScenceParams params, ScenceListener<ScenceResult> listener) {

        // Returns without calling the listener when init has not run or failed.
        if (mOrderRepository == null || mOrderRepository.getAppExecutors() == null) {
            return;
        }
        if (params == null) {
            if (listener != null) {
                listener.onError(new ScenceResult(CODE_FAIL, null));
            }
            return;
        }
        // The listener is added first so any answer, cached or fresh, reaches it together with
        // listeners still waiting from earlier calls.
        mOrderRepository.getAppExecutors().diskIO().execute(() -> {
            addObserver(listener);
            if (params.immediately) {
                //是否强制立即定位
                immediately(params);
            } else if (isInValidTime(cacheBean)) {
                // The cached path carries only coordinates, since convertBean drops the address.
                notifyObserver(params, ScenceResult.convertBean(CODE_SUC, cacheBean));
            } else {
                immediately(params);
            }
        });

    }

    private void immediately(ScenceParams params) {
        if (loading) {
            return;
        }
        if (locationClient != null) {
            locationClient.start();
            loading = true;
            BDLocationManager.getBDLocation(locationClient, 0, lastLocation -> {
                locationClient.stop();

                // Near-identical fixes within 300 ms are not cached again; pending listeners still get the result.
                if (!repetition(lastLocation)) {
                    // A usable fix replaces the cache and is reported as success. An unusable one
                    // triggers a single permission request, after which immediately runs again
                    // with retry set; a second unusable fix is reported as failure.
                    mOrderRepository.getAppExecutors().diskIO().execute(() -> {
                        BDLocation filterLocation = filterLocation(lastLocation);
                        if (filterLocation != null) {
                            ScenceBean scenceBean = ScenceBean.convertScenceBean(params, filterLocation, System.currentTimeMillis());
                            logScence(scenceBean.toString());
                            cacheBean = scenceBean;
                            notifyObserver(params, new ScenceResult(CODE_SUC, filterLocation));
                        } else {
                            if (!params.retry) {
                                params.setRetry(true);
                                requestPermission(params);
                            } else {
                                notifyObserver(params, new ScenceResult(CODE_FAIL, filterLocation));
                            }
                        }
                    });
                } else {
                    // Success or failure here follows the same filter as a fresh fix.
                    mOrderRepository.getAppExecutors().diskIO().execute(() -> {
                        BDLocation filterLocation = filterLocation(lastLocation);
                        notifyObserver(params, new ScenceResult(filterLocation != null ? CODE_SUC : CODE_FAIL, filterLocation));
                    });
                }
                // These run right after the work is handed to the executor, so loading clears and
                // the repetition baseline moves before that work finishes.
                loading = false;
                this.lastLocation = lastLocation;
                lastTime = System.currentTimeMillis();
            });
        }
    }

    private void toast(String toastInfo) {
        mOrderRepository.getAppExecutors().mainThread().execute(() -> {
            ToastUtil.toast(toastInfo);
        });

    }

    /**
     * Returns the fix unchanged, or null if it is null or either coordinate is exactly 0 or
     * Double.MIN_VALUE.
     */
    private BDLocation filterLocation(BDLocation bdLocation) {
        if (bdLocation != null &&
                bdLocation.getLongitude() != Double.MIN_VALUE &&
                bdLocation.getLatitude() != Double.MIN_VALUE &&
                bdLocation.getLatitude() != 0d &&
                bdLocation.getLongitude() != 0d) {
            return bdLocation;
        }
        return null;
    }

    /**
     * 是否重复定位
     */
    private boolean repetition(BDLocation lastLocation) {
        // Example: with the previous callback at 1,000 ms, a fix with identical coordinates at
        // 1,250 ms counts as a repeat; at 1,300 ms, or with any coordinate changed, it does not.
        return this.lastLocation != null
                && lastLocation != null
                && Math.abs(lastTime - System.currentTimeMillis()) < 300
                && lastLocation.getLatitude() == this.lastLocation.getLatitude()
                && lastLocation.getLongitude() == this.lastLocation.getLongitude();
    }

    /**
     * 是否在有效期
     */
    private boolean isInValidTime(ScenceBean lastBean) {
        if (lastBean == null) return false;
        // Example: a record made at 10,000 ms is valid at 39,000 ms (29,000 ≤ 30,000) but not at
        // 40,001 ms.
        return (System.currentTimeMillis() - lastBean.locationTime) <= mValidTime;
    }

    private void requestPermission(ScenceParams params) {
        // The granted callback re-enters immediately with the same params, whose retry flag is
        // already set.
        PermissionHepler.requestLocation(null, "服务者", () -> immediately(params));
    }

    protected void addObserver(ScenceListener<ScenceResult> iOderListener) {
        if (null != iOderListener) {
            mListenerList.add(iOderListener);
        }
    }

    protected void deleteObserver(ScenceListener<ScenceResult> iOderListener) {
        mListenerList.remove(iOderListener);
    }

    protected void notifyObserver(ScenceParams scenceParams, ScenceResult msg) {

        // Logs a record built from the result's location, or zero coordinates and an empty address
        // when the location is null.
        String logScence = ScenceBean.convertScenceBean(scenceParams, msg.bdLocation, System.currentTimeMillis()).toString();
        logScence(logScence);
        mOrderRepository.getAppExecutors().mainThread().execute(() -> {
            for (ScenceListener<ScenceResult> listener : mListenerList) {
                mListenerList.remove(listener);
                if (msg.code == CODE_SUC) {
                    listener.onSuc(msg);
                } else {
                    listener.onError(msg);
                }
            }
            // Listeners are one-shot: each is removed from the list as it is notified.
        });
    }

    /**
     * 场景信息 上报
     */
    public void collectionInfo() {
        // Reads the stored records between the two ScenceTimeUtils bounds on the network executor
        // and logs each non-null one through logScence.
        mOrderRepository.getAppExecutors().networkIO().execute(() -> {
            toast("开始上传，请稍后！");
            KeLog.release(1, 1, "Scence", "开始上传--");
            long timesmorning = ScenceTimeUtils.getTimesmorning();
            long timesnight = ScenceTimeUtils.getTimesnight();
            List<ScenceBean> quantumInfosList = mOrderRepository.getQuantumInfosList(timesmorning, timesnight);
            for (ScenceBean bean : quantumInfosList) {
                if (bean != null) {
                    String logScence = bean.toString();
                    logScence(logScence);
                }
            }
        });
    }

    public void logScence(String logScence) {
        KeLog.release(1, 1, "Scence", logScence);
    }

    /**
     * Overloads differ only in which of immediately, actionStr and params they set; the others
     * default to false, an empty string and null.
     */
    public ScenceParams createSceneParams(int action) {
        return new ScenceParams(createSceneBean(action, ""));
    }

    public ScenceParams createSceneParams(int action, Map<String, String> params) {
        return new ScenceParams(false, createSceneBean(action, ""), params);
    }

    public ScenceParams createSceneParams(int action, String actionStr) {
        return new ScenceParams(false, createSceneBean(action, actionStr), null);
    }

    public ScenceParams createSceneParams(boolean immediately, int action, Map<String, String> params) {
        return new ScenceParams(immediately, createSceneBean(action, ""), params);
    }

    /**
     * Staff info is read from preferences once and kept; while it is still null, the action bean
     * gets user code 0 and a null business line, and the read is tried again on the next call.
     */
    public SceneActionBean createSceneBean(int action, String actionStr) {
        if (staffInfoBean == null) {
            staffInfoBean = SpUserInfoUtil.getStaffInfo();
            if (staffInfoBean != null)
                LogUtils.log(TAG, staffInfoBean.ucid + "");
        }
        return new SceneActionBean(action, actionStr, staffInfoBean);
    }


}
