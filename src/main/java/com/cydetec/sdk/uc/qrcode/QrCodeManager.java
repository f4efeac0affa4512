package com.cydetec.sdk.uc.qrcode;

import android.app.Activity;

import com.cydetec.sdk.uc.beans.LoginResult;
import com.cydetec.sdk.uc.beans.QrCodeBindResult;
import com.cydetec.sdk.uc.beans.QrCodeConfirmResult;
import com.cydetec.sdk.uc.beans.QueryQrCodeStateResult;
import com.cydetec.sdk.uc.core.ILoginCallBack;
import com.cydetec.sdk.uc.network.apis.LoginApi;
import com.cydetec.sdk.uc.network.apis.LoginNetWrokManager;
import com.cydetec.sdk.uc.network.base.BaseResponse;
import com.cydetec.sdk.uc.network.exception.ResponseException;
import com.cydetec.sdk.uc.network.observer.BaseObserver;
import com.cydetec.sdk.uc.network.utils.JsonParamsBuilder;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * QR-code login. The showing side makes a code (getQrCodeContent: a new code id and the content to
 * draw) and polls its state (queryQrCodeState); the scanning side, already logged in, binds its
 * user to the code (bindQrCode) and confirms (confirmQrCode); the showing side then logs in with
 * the code (loginByQrCode) and gets the bound user's ticket.
 */
public class QrCodeManager {
    /** Scheme of the QR content. */
    public static final String QR_CODE_PREFIX = "ucqrcode://login?codeId=";
    private static volatile QrCodeManager sInstance;
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    private QrCodeManager() {
    }

    public static QrCodeManager getInstance() {
        if (sInstance == null) {
            synchronized (QrCodeManager.class) {
                if (sInstance == null) {
                    sInstance = new QrCodeManager();
                }
            }
        }
        return sInstance;
    }

    public void getQrCodeContent(String resourceId, IQrCodeInitCallBack callBack) {
        String codeId = UUID.randomUUID().toString().replace("-", "");
        callBack.onSuccess(QR_CODE_PREFIX + codeId + "&resourceId=" + resourceId, codeId);
    }

    public void queryQrCodeState(String codeId, String source, final IQrCodeStateCallBack callBack) {
        request(LoginNetWrokManager.getInstance().getService(LoginApi.class).queryQrCodeState(codeId),
                new BaseObserver.CallBack<BaseResponse<QueryQrCodeStateResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<QueryQrCodeStateResult> response) {
                        callBack.onSuccess(response.data != null ? response.data.userInfo : null);
                    }

                    @Override
                    public void onFailure(ResponseException e) {
                        callBack.onFailuer(e.errorCode, e.errorMsg);
                    }
                });
    }

    public void bindQrCode(String codeId, String source, String phone, final IQrCodeBindCallBack callBack) {
        Map<String, Object> params = params(codeId, source);
        params.put("phone", phone);
        request(LoginNetWrokManager.getInstance().getService(LoginApi.class).qrCodeBind(JsonParamsBuilder.buildParams(params)),
                new BaseObserver.CallBack<BaseResponse<QrCodeBindResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<QrCodeBindResult> response) {
                        QrCodeBindResult data = response.data;
                        callBack.onSuccess(data != null ? data.userInfo : null, data != null ? data.cityCode : null);
                    }

                    @Override
                    public void onFailure(ResponseException e) {
                        callBack.onFailuer(e.errorCode, e.errorMsg);
                    }
                });
    }

    public void confirmQrCode(String codeId, String source, final IQrCodeConfirmCallBack callBack) {
        request(LoginNetWrokManager.getInstance().getService(LoginApi.class).qrCodeConfirm(JsonParamsBuilder.buildParams(params(codeId, source))),
                new BaseObserver.CallBack<BaseResponse<QrCodeConfirmResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<QrCodeConfirmResult> response) {
                        callBack.onSuccess(response.data != null ? response.data.cityCode : null);
                    }

                    @Override
                    public void onFailure(ResponseException e) {
                        callBack.onFailuer(e.errorCode, e.errorMsg);
                    }
                });
    }

    public void loginByQrCode(Activity activity, String codeId, String source, String accountSystem, final ILoginCallBack callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("mainAuthMethodName", "qrcode");
        params.put("credential", params(codeId, source));
        params.put("accountSystem", accountSystem);
        params.put("context", new HashMap<String, Object>());
        request(LoginNetWrokManager.getInstance().getService(LoginApi.class).login(JsonParamsBuilder.buildParams(params)),
                new BaseObserver.CallBack<BaseResponse<LoginResult>>() {
                    @Override
                    public void onSuccess(BaseResponse<LoginResult> response) {
                        callBack.onSuccess(response.data);
                    }

                    @Override
                    public void onFailure(ResponseException e) {
                        callBack.onFailuer(e.errorCode, e.errorMsg);
                    }
                });
    }

    public void relase() {
        mDisposable.clear();
    }

    private static Map<String, Object> params(String codeId, String source) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", codeId);
        params.put("source", source);
        return params;
    }

    private <T> void request(Observable<T> call, BaseObserver.CallBack<T> callBack) {
        BaseObserver<T> observer = new BaseObserver<>(callBack);
        call.compose(LoginNetWrokManager.getInstance().applySchedulers(observer));
        mDisposable.add(observer);
    }
}
