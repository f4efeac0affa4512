/*
 * Holds the login SDK's configuration and decides which login page opens first and what each page
 * receives. init stores the LoginParam in shared preferences and loads a config from the cache or,
 * failing that, from an asset file. It then requests a remote config, and getCfgInfo prefers that
 * copy once it arrives. Every config passes through convertCfgData, which gives each account
 * system its login types and drops systems that have none. getStartPage and queryPageCfg read the
 * resulting config and the chosen account system, and cancle and release reset the per-session
 * state.
 */
package com.cydetec.sdk.uc.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cydetec.sdk.uc.beans.AccountSystem;
import com.cydetec.sdk.uc.beans.LoginCfgInfo;
import com.cydetec.sdk.uc.beans.LoginType;
import com.cydetec.sdk.uc.beans.PageCfgInfo;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;
import com.cydetec.sdk.uc.params.LoginParam;
import com.cydetec.sdk.uc.router.RouteTable;
import com.cydetec.sdk.uc.util.FileUtils;
import com.cydetec.sdk.uc.util.JsonUtil;
import com.cydetec.sdk.uc.util.LogUtil;
import com.cydetec.sdk.uc.util.LoginSpUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.RequestBody;

public class ConfigManagerImp implements IConfigManager {
    private static final String TAG = "ConfigManagerImp";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile ConfigManagerImp sInstance;
    /**
     * mLocalCfg comes from the preferences cache or the asset file. mRemoteCfg is set only by a
     * successful fetch, and getCfgInfo returns it in preference to mLocalCfg.
     */
    private LoginCfgInfo mRemoteCfg, mLocalCfg;
    /**
     * Cached start page: it is computed on the first getStartPage call and reused until release
     * clears it.
     */
    private PageCfgInfo mIndexPage;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    // 是否已经加载缓存
    private boolean isInited = false;
    private static final String CFG_FILE_NAME = "uc_login_cfg.txt";
    private static final int MAX_RETRY_COUNT = 2;
    /**
     * Retries left after failed fetches. Starting at 2, a failing request is sent once and then
     * retried twice. Only release restores the count.
     */
    private int retryCount = MAX_RETRY_COUNT;
    private LoginParam mLoginParam;
    /**
     * The page that receives the hide_back_btn flag in queryPageCfg. getStartPage sets it,
     * setFirtVisibPageId may replace it, and cancle and release clear it.
     */
    private String mFirtVisiblePageId;
    private AccountSystem mAccountSys;
    private BaseObserver.CallBack<BaseResponse<LoginCfgInfo>> mCfginfoCallBack = new BaseObserver.CallBack<BaseResponse<LoginCfgInfo>>() {
        @Override
        public void onSuccess(BaseResponse<LoginCfgInfo> data) {
            // updateCfgInfo ignores a null payload, so a success without data keeps whichever
            // config was active.
            updateCfgInfo(data.data);
            // 更新缓存
        }

        @Override
        public void onFailure(ResponseException e) {
            // 拉取配置接口失败，错误处理
            LogUtil.d(TAG, "featch remotconfig failed");
            // Example: a count of 2 becomes 1 on the first failure and a retry runs. It becomes 0
            // on the second failure and another retry runs. The third failure stops retrying.
            if (retryCount > 0) {
                retryCount--;
                // 自动重试
                featchRemotCfg();
            }
        }
    };

    @Override
    public void updateCfgInfo(LoginCfgInfo cfgInfo) {
        if (cfgInfo != null) {
            this.mRemoteCfg = cfgInfo;
            // 转换数据
            convertCfgData(mRemoteCfg);
            // Saving after the conversion stores the filtered copy under key_login_cfg, which
            // loadCachedCfg reads ahead of the asset file on the next init.
            saveCfgInfo(mRemoteCfg);
        }
    }

    /**
     * Looks up each supported account system's login types by its id in authenticationMethods and
     * attaches them as loginTypeList. Systems with no entry or an empty list are removed. Example:
     * if customer and employee are supported but only customer has methods, one system remains,
     * and getStartPageInner goes straight to the customer index page instead of the selection
     * page. Nothing changes when either collection is null.
     */
    private void convertCfgData(LoginCfgInfo cfgInfo) {
        if (cfgInfo != null && cfgInfo.authenticationMethods != null && cfgInfo.supportedAccountSystems != null) {
            Iterator<AccountSystem> iterator = cfgInfo.supportedAccountSystems.iterator();
            while (iterator.hasNext()) {
                AccountSystem accountSystem = iterator.next();
                String id = accountSystem.id;
                List<LoginType> loginTypeList = cfgInfo.authenticationMethods.get(id);
                if (loginTypeList != null && loginTypeList.size() > 0) {
                    accountSystem.loginTypeList = loginTypeList;
                } else {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the list is being walked.
                    iterator.remove();
                }
            }
        }
    }

    private void saveCfgInfo(LoginCfgInfo cfgInfo) {
        try {
            String json = JsonUtil.toJson(cfgInfo);
            LoginSpUtil.getInstance().setValue("key_login_cfg", json);
        } catch (Exception e) {
            // A serialisation or storage failure is only printed, so the remote config stays in
            // memory but is not cached.
            e.printStackTrace();
        }
    }

    /**
     * Each call records the start page as the first visible page again, even when the cached page
     * is reused after cancle cleared the id.
     */
    @Override
    public PageCfgInfo getStartPage() {
        if (mIndexPage == null) {
            mIndexPage = getStartPageInner();
        }
        if (mIndexPage != null) {
            mFirtVisiblePageId = mIndexPage.pageId;
        }
        return mIndexPage;
    }

    @Override
    public void setFirtVisibPageId(String pageId) {
        // The recorded id is replaced only while it names one of the three one-key login pages.
        // Any other recorded id, or null, is left unchanged.
        if ("fragment_user_one_key_login".equals(mFirtVisiblePageId)
                || "fragment_agent_one_key_login".equals(mFirtVisiblePageId)
                || "fragment_independent_one_key_login".equals(mFirtVisiblePageId)) {
            this.mFirtVisiblePageId = pageId;
        }
    }

    @Override
    public PageCfgInfo getAccountsysIndexPage(AccountSystem accountSystem) {
        PageCfgInfo cfg = null;
        if ("customer".equals(accountSystem.id)) {
            cfg = getCoustomerIndexPage(accountSystem);
        } else if ("employee".equals(accountSystem.id)) {
            cfg = getEmployIndexPage(accountSystem);
        } else {
            // independent
            cfg = getIndependentIndex(accountSystem);
        }
        return cfg;
    }

    /**
     * With no system or no login types this returns the username login page. Otherwise it sorts
     * the shared list in place by ascending index and maps the last entry, the one with the
     * highest index. Example: one-login at index 1 and username-password at index 3 gives
     * fragment_independetn_login. An empty list returns null.
     */
    private PageCfgInfo getIndependentIndex(AccountSystem accountSys) {
        PageCfgInfo pageCfgInfo = null;
        if (accountSys == null || accountSys.loginTypeList == null) {
            pageCfgInfo = new PageCfgInfo();
            pageCfgInfo.pageId = "fragment_independetn_login";
            return pageCfgInfo;
        }
        List<LoginType> loginTypeList = accountSys.loginTypeList;
        if (loginTypeList != null && loginTypeList.size() > 0) {
            Collections.sort(loginTypeList, new Comparator<LoginType>() {
                @Override
                public int compare(LoginType o1, LoginType o2) {
                    return o1.index - o2.index;
                }
            });
            pageCfgInfo = converLoginTypeToIndependentPageId(loginTypeList.get(loginTypeList.size() - 1));
        }
        return pageCfgInfo;
    }

    /**
     * Same selection as the independent case, using the agent page mapping. An empty list returns
     * null, which getStartPageInner replaces with the default page.
     */
    private PageCfgInfo getEmployIndexPage(AccountSystem accountSys) {
        PageCfgInfo pageCfgInfo = null;
        if (accountSys == null || accountSys.loginTypeList == null) {
            pageCfgInfo = new PageCfgInfo();
            pageCfgInfo.pageId = "fragment_agent_login";
            return pageCfgInfo;
        }
        List<LoginType> loginTypeList = accountSys.loginTypeList;
        if (loginTypeList != null && loginTypeList.size() > 0) {
            Collections.sort(loginTypeList, new Comparator<LoginType>() {
                @Override
                public int compare(LoginType o1, LoginType o2) {
                    return o1.index - o2.index;
                }
            });
            pageCfgInfo = converLoginTypeToAgentPageId(loginTypeList.get(loginTypeList.size() - 1));
        }
        return pageCfgInfo;
    }

    /**
     * Same highest-index selection as the other account systems. A null result, for example from
     * an empty list, falls back to the one-key login page, so this method never returns null.
     */
    private PageCfgInfo getCoustomerIndexPage(AccountSystem accountSys) {
        PageCfgInfo pageCfgInfo = null;
        if (accountSys == null || accountSys.loginTypeList == null) {
            pageCfgInfo = new PageCfgInfo();
            pageCfgInfo.pageId = "fragment_user_one_key_login";
            return pageCfgInfo;
        }
        List<LoginType> loginTypeList = accountSys.loginTypeList;
        if (loginTypeList != null && loginTypeList.size() > 0) {
            Collections.sort(loginTypeList, new Comparator<LoginType>() {
                @Override
                public int compare(LoginType o1, LoginType o2) {
                    return o1.index - o2.index;
                }
            });
            pageCfgInfo = converCustomerLoginTypeToPageId(loginTypeList.get(loginTypeList.size() - 1));
        }
        if (pageCfgInfo == null) {
            pageCfgInfo = new PageCfgInfo();
            pageCfgInfo.pageId = "fragment_user_one_key_login";
        }
        return pageCfgInfo;
    }


    /**
     * Two or more account systems lead to the type selection page without choosing one. Exactly
     * one becomes the current account system and supplies its index page. A missing config,
     * missing list, empty list or null result falls back to the default keyed on client type.
     */
    private PageCfgInfo getStartPageInner() {
        LoginCfgInfo cfgInfo = getCfgInfo();
        PageCfgInfo pageCfgInfo = null;
        if (cfgInfo == null || cfgInfo.supportedAccountSystems == null) {
            // 使用默认配置
        } else {
            if (cfgInfo.supportedAccountSystems.size() > 1) {
                // 跳转登录类型选择页
                pageCfgInfo = new PageCfgInfo();
                pageCfgInfo.pageId = "fragment_login_type_selecte_fragment";
            } else if (cfgInfo.supportedAccountSystems.size() > 0) {
                // 判断跳转哪个首页
                AccountSystem accountSys = cfgInfo.supportedAccountSystems.get(0);
                if (accountSys != null) {
                    // Recording the system here lets the page builders read its login types
                    // through getAccountSys when pages are queried.
                    setAccountSys(accountSys);
                    pageCfgInfo = getAccountsysIndexPage(accountSys);
                }
            }
        }
        if (pageCfgInfo == null) {
            pageCfgInfo = getDefualtStartpage();
        }
        return pageCfgInfo;
    }

    @Override
    public void setAccountSys(AccountSystem accountSys) {
        this.mAccountSys = accountSys;
    }

    @Override
    public AccountSystem getAccountSys() {
        return mAccountSys;
    }

    private PageCfgInfo converLoginTypeToAgentPageId(LoginType loginType) {
        PageCfgInfo pageCfgInfo = new PageCfgInfo();
        if ("username-password".equals(loginType.type)) {
            pageCfgInfo.pageId = "fragment_agent_login";
        } else if ("one-login".equals(loginType.type)) {
            pageCfgInfo.pageId = "fragment_agent_one_key_login";
        } else {
            pageCfgInfo.pageId = "fragment_agent_login";
        }
        return pageCfgInfo;
    }

    private PageCfgInfo converLoginTypeToIndependentPageId(LoginType loginType) {
        PageCfgInfo pageCfgInfo = new PageCfgInfo();
        if ("username-password".equals(loginType.type)) {
            pageCfgInfo.pageId = "fragment_independetn_login";
        } else if ("one-login".equals(loginType.type)) {
            pageCfgInfo.pageId = "fragment_independent_one_key_login";
        } else {
            pageCfgInfo.pageId = "fragment_independetn_login";
        }
        return pageCfgInfo;
    }

    private PageCfgInfo converCustomerLoginTypeToPageId(LoginType loginType) {
        PageCfgInfo pageCfgInfo = new PageCfgInfo();
        if ("one-login".equals(loginType.type)) {
            pageCfgInfo.pageId = "fragment_user_one_key_login";
        } else if ("phone-code".equals(loginType.type)) {
            pageCfgInfo.pageId = "fragment_user_login";
        } else if ("username-password".equals(loginType.type)) {
            pageCfgInfo.pageId = "fragment_user_login";
        } else {
            pageCfgInfo.pageId = "fragment_user_one_key_login";
        }
        return pageCfgInfo;
    }

    private PageCfgInfo getDefualtStartpage() {
        PageCfgInfo pageCfgInfo = new PageCfgInfo();
        // Requires mLoginParam, which init sets. A client type other than 1, 2 or 3 routes to
        // fragment_error.
        switch (mLoginParam.getClientType()) {
            case 1:
                // customer
                pageCfgInfo.pageId = "fragment_user_one_key_login";
                break;
            case 3:
                // independent
                pageCfgInfo.pageId = "fragment_independetn_login";
                break;
            case 2:
                // employee
                pageCfgInfo.pageId = "fragment_agent_login";
                break;
            default:
                // 错误
                pageCfgInfo.pageId = "fragment_error";
                break;
        }
        return pageCfgInfo;
    }

    /**
     * The second null check inside the lock keeps two racing first calls from creating two
     * instances.
     */
    public static ConfigManagerImp getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManagerImp.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManagerImp();
                }
            }
        }
        return sInstance;
    }

    private ConfigManagerImp() {
    }

    /**
     * The synchronous cache load runs before the asynchronous fetch, so getCfgInfo already has a
     * local config to work from. When the fetch succeeds, updateCfgInfo replaces it with the
     * remote one.
     */
    @Override
    public void init(Context context, LoginParam initParam) {
        mLoginParam = initParam;
        saveInitParam(mLoginParam);
        //1、 使用sp中缓存的登录配置  2.使用默认的配置uc_login_cfg.txt  3.获取远程配置，使用远程配置
        loadCachedCfg(context);
        featchRemotCfg();
        isInited = true;
    }

    /**
     * getInitParam reads this JSON back whenever mLoginParam is null. A serialisation failure is
     * only printed.
     */
    private void saveInitParam(LoginParam loginParam) {
        if (loginParam != null) {
            try {
                Gson gson = new Gson();
                String s = gson.toJson(loginParam);
                if (!TextUtils.isEmpty(s)) {
                    LoginSpUtil.getInstance().setValue("key_init_params", s);
                }
                LogUtil.d(TAG, "====>saveInitParam:" + s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public LoginParam getInitParam() {
        // Lazily restores the parameters from preferences. If nothing was stored or parsing fails,
        // the result stays null, and getDefualtStartpage needs a non-null value.
        if (mLoginParam == null) {
            try {
                String s = LoginSpUtil.getInstance().getValue("key_init_params", "");
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    mLoginParam = gson.fromJson(s, LoginParam.class);
                }
                LogUtil.d(TAG, "====>get initParam from cache:" + mLoginParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mLoginParam;
    }

    /**
     * A non-empty cached string always wins, and the asset is opened only when the cache is empty.
     * A missing asset leaves mLocalCfg unchanged, and the finally block closes the stream whether
     * or not parsing succeeds.
     */
    private void loadCachedCfg(Context context) {
        // 从sp中获取缓存的cfg文本字符串
        String configStr = LoginSpUtil.getInstance().getValue("key_login_cfg", "");
        if (!TextUtils.isEmpty(configStr)) {
            // 转换为LoginCfgInfo
            buildLoginCfg(configStr);
        } else {
            // 从文件获取
            InputStream cfgStream = null;
            try {
                cfgStream = context.getAssets().open(CFG_FILE_NAME);
                buildLoginCfg(FileUtils.getFileContent(cfgStream));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cfgStream != null) {
                    try {
                        cfgStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void buildLoginCfg(String configStr) {
        // The parsed config goes through the same filtering as remote data, so both sources give
        // account systems with non-empty login types.
        mLocalCfg = JsonUtil.fromJson(configStr, LoginCfgInfo.class);
        convertCfgData(mLocalCfg);
    }

    /**
     * The request body carries only an empty context map. Each call, including every retry from
     * onFailure, adds a new observer to compositeDisposable so that cancle can clear pending
     * requests.
     */
    private void featchRemotCfg() {
        // 请求配置信息，通过DisposableObserver 处理结果，onSucess 时更新本地配置缓存，处理错误
        HashMap<String, Object> params = new HashMap<>();
        // context 先不传
        params.put("context", new HashMap());
        RequestBody requestBody = JsonParamsBuilder.buildParams(params);
        BaseObserver<BaseResponse<LoginCfgInfo>> observer = new BaseObserver<>(mCfginfoCallBack);
        LoginNetWrokManager.getInstance()
                .getService(LoginApi.class).getCfgInfo(requestBody)
                .compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        // 添加并发管理 处理销毁
        compositeDisposable.add(observer);
    }

    @Override
    public LoginCfgInfo getCfgInfo() {
        // Remote data takes priority as soon as one fetch has succeeded. Before that, the cached
        // or asset config is used.
        return mRemoteCfg == null ? mLocalCfg : mRemoteCfg;
    }

    @Override
    public PageCfgInfo queryPageCfg(String pageId) {
        // Page ids that no route table contains return null. Example: if the start page is
        // fragment_user_one_key_login, querying that id adds hide_back_btn with the value of
        // isHideBackBtn, or false without parameters, while other pages get no such flag.
        PageCfgInfo pageCfgInfo = buildPageCfgInfo(pageId);
        if (pageCfgInfo != null && isIndexPage(pageId)) {
            boolean isHideBackBtn = mLoginParam != null ? mLoginParam.isHideBackBtn() : false;
            if (pageCfgInfo.cfgInfo == null) {
                pageCfgInfo.cfgInfo = new Bundle();
            }
            pageCfgInfo.cfgInfo.putBoolean("hide_back_btn", isHideBackBtn);
        }
        return pageCfgInfo;
    }

    private boolean isIndexPage(String pageId) {
        return mFirtVisiblePageId != null ? mFirtVisiblePageId.equals(pageId) : false;
    }

    private PageCfgInfo buildPageCfgInfo(String pageId) {
        // The route maps are checked in a fixed order, customer then employee then independent
        // then public, and the first map containing the id decides the builder. Only the public
        // builder also receives the config and the login parameters.
        LoginCfgInfo cfgInfo = getCfgInfo();
        if (RouteTable.getCustomerFragmentMap().containsKey(pageId)) {
            return CustomerPageCfgBuilder.buildPageCfgInfo(getAccountSys(), pageId);
        } else if (RouteTable.getEmployeeFragmentMap().containsKey(pageId)) {
            return EmployeePageCfgBuilder.buildPageCfgInfo(getAccountSys(), pageId);
        } else if (RouteTable.getsIndependentFragmentMap().containsKey(pageId)) {
            return IndePendentPageCfgBuilder.buildPageCfgInfo(getAccountSys(), pageId);
        } else if (RouteTable.getPublicFragmentMap().containsKey(pageId)) {
            return PublicPageCfgBuilder.buildPageCfgInfo(cfgInfo, getAccountSys(), mLoginParam, pageId);
        }
        return null;
    }

    private AccountSystem findAccountSys(String id) {
        // Returns the first supported system whose id matches, or null. id must not be null
        // because equals is called on it.
        LoginCfgInfo cfgInfo = getCfgInfo();
        if (cfgInfo != null && cfgInfo.supportedAccountSystems != null) {
            for (int i = 0; i < cfgInfo.supportedAccountSystems.size(); i++) {
                if (id.equals(cfgInfo.supportedAccountSystems.get(i).id)) {
                    return cfgInfo.supportedAccountSystems.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void cancle() {
        // Clears pending observers and the first-visible id but keeps the configs and the cached
        // start page. A later getStartPage therefore returns the same page and records its id
        // again.
        if (compositeDisposable != null)
            compositeDisposable.clear();
        mFirtVisiblePageId = null;
    }

    @Override
    public void release() {
        // Unlike cancle, this also drops the cached start page so it is recomputed from the
        // current config, and it restores the retry count for the next fetch.
        cancle();
        mIndexPage = null;
        mFirtVisiblePageId = null;
        isInited = false;
        retryCount = MAX_RETRY_COUNT;
    }
}
