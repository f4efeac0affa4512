/*
 * Acts as an OkHttp EventListener that timestamps each call phase into mEventMap and turns those
 * timestamps into per-request costs for DNS, connect, TLS, request, response and first packet.
 * When one Call issues follow-up requests, dnsStart or requestHeadersStart finalize the previous
 * request into an LJTSHttpBean through LJTSUploadManager.cacheOnceReqResp and append it to http.
 * callEnd and callFailed finalize the last request, pass the whole list to cacheHttpCall, then
 * reset all state. The Parcelable part carries only the six cost values.
 */
package com.ke.trafficstats.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ke.httpserver.LJQTools;
import com.ke.trafficstats.LJTrafficStats;
import com.ke.trafficstats.bean.LJTSHttpBean;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统计OkHttp请求各阶段的耗时
 */
public class LJTSHttpEventListener extends EventListener implements Parcelable {

    /**
     * 首包达到的阈值，超过以下设定的值则不计算值(单位毫秒)
     */
    public static final long MAX_FIRST_PKG_COST_MILLIS = 20 * 1000;
    // 事件记录
    private static final String CALL_START = "callStart";
    /**
     * Event names double as keys in mEventMap. Recording an event again overwrites its earlier
     * timestamp.
     */
    private static final String CALL_END = "callEnd";
    private static final String CALL_FAILED = "callFailed";
    private static final String DNS_START = "dnsStart";
    private static final String DNS_END = "dnsEnd";
    private static final String CONNECT_START = "connectStart";
    private static final String CONNECT_END = "connectEnd";
    private static final String SECURE_CONNECT_START = "secureConnectStart";
    private static final String SECURE_CONNECT_END = "secureConnectEnd";
    private static final String CONNECT_FAILED = "connectFailed";
    private static final String CONNECTION_ACQUIRED = "connectionAcquired";
    private static final String CONNECTION_RELEASED = "connectionReleased";
    private static final String REQUEST_HEADERS_START = "requestHeadersStart";
    private static final String REQUEST_HEADERS_END = "requestHeadersEnd";
    private static final String REQUEST_BODY_START = "requestBodyStart";
    private static final String REQUEST_BODY_END = "requestBodyEnd";
    private static final String RESPONSE_HEADERS_START = "responseHeadersStart";
    private static final String RESPONSE_HEADERS_END = "responseHeadersEnd";
    private static final String RESPONSE_BODY_START = "responseBodyStart";
    private static final String RESPONSE_BODY_END = "responseBodyEnd";
    /**
     * create returns a fresh listener for every Call, so the fields below hold the state of one
     * call only.
     */
    public static final Factory FACTORY = new Factory() {
        @Override
        public EventListener create(Call call) {
            return new LJTSHttpEventListener();
        }
    };
    /**
     * 缓存请求、响应、连接等事件
     *
     * 原理：
     *
     * 1、在requestHeadersStart的时候结算前一请求（如果有）的数据 2、在callEnd/callFailed的时候结算前一请求的数据
     */
    private Map<String, Long> mEventMap;
    /**
     * Connecting costs are summed with += in calculateConnectingEventsTime, so several connection
     * attempts within one request add up. reInitAllEventTime resets them between requests.
     */
    private long mDnsCost; // dns耗时(针对当次请求)
    private long mConnectCost; // 连接耗时
    private long mSSLCost; // ssl握手耗时
    private long mFirstPacketCost; // 首包耗时 (收到首包时间-发送请求时间)
    private long mRequestCost; // 当前请求耗时(request)
    private long mResponseCost; // 当前请求耗时(response)
    private long mRequestStartTimestamp; //请求开始时间戳
    private long mResponseOverTimestamp; //请求结束时间戳

    /**
     * Time of the latest requestHeadersEnd or requestBodyEnd. It is the start point for the
     * first-packet cost, and mIsFirstRead keeps that cost to one measurement per request.
     */
    private long mLastWriteStamp;
    private boolean mIsFirstRead;//首包是否已读取

    // ----------------------------------------------------
    private Call mCall;
    /**
     * Set from requestHeadersEnd, with a fallback to call.request() at callEnd or callFailed when
     * no headers were written.
     */
    private Request mRequest; // 一次请求最终的request
    private Response mResponse; // 一次请求最终的response
    private long mResponseBodylength; // 响应长度
    private long mRequestBodylength; // 请求长度
    private IOException mIOException; // 异常错误
    /**
     * Filled in by responseHeadersEnd and copied onto each finalized LJTSHttpBean.
     */
    public String mRequestId; // 当前请求id
    private String mRemoteAddress; // 远端地址


    /**
     * One bean per finalized request of this call, follow-ups included. The list is handed to
     * cacheHttpCall before reInitAll clears it.
     */
    public List<LJTSHttpBean> http = new ArrayList<>();

    /**
     * Prefers the request captured at requestHeadersEnd, otherwise the Call's own request. Returns
     * null once reInitAll has cleared both.
     */
    public Request getRequest() {
        if (mRequest != null) {
            return mRequest;
        }

        if (mCall != null) {
            return mCall.request();
        }

        return null;
    }

    public Response getResponse() {
        return mResponse;
    }

    public long getResponseBodylength() {
        return mResponseBodylength;
    }

    public long getRequestBodylength() {
        return mRequestBodylength;
    }

    public IOException getIOException() {
        return mIOException;
    }

    public String getRemoteAddress() {
        return mRemoteAddress;
    }

    /**
     * Stores wall-clock milliseconds under the event name. When the write phase ends it also moves
     * mLastWriteStamp: headers ending at 1000 and a body ending at 1050 leave it at 1050.
     */
    private void recordEventTime(String event) {
        if (!LJTrafficStats.isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }


        long timeMillis = System.currentTimeMillis();
        if (REQUEST_BODY_END.equals(event) || REQUEST_HEADERS_END.equals(event)) {
            mLastWriteStamp = timeMillis;
        }
        mEventMap.put(event, timeMillis);
    }

    /**
     * Private, so instances come only from FACTORY or from the Parcel CREATOR.
     */
    private LJTSHttpEventListener() {
        mEventMap = new HashMap<>();
    }

    /**
     * Request cost runs from request-headers start to request-body end when a body was sent,
     * otherwise to request-headers end. Response cost runs from response-headers start to
     * response-body end, or to headers end if no body end was recorded. If neither end exists,
     * mResponseCost keeps its current value. Example: headers start at 100 and body end at 160
     * gives 60.
     */
    private void calculateConnectedEventsTime() {
        if (mEventMap == null || mEventMap.isEmpty()) {
            return;
        }
        if (mEventMap.containsKey(REQUEST_BODY_END)) {
            mRequestCost = eventTimeCost(REQUEST_HEADERS_START, REQUEST_BODY_END);
        } else {
            mRequestCost = eventTimeCost(REQUEST_HEADERS_START, REQUEST_HEADERS_END);
        }

        if (mEventMap.containsKey(RESPONSE_BODY_END)) {
            mResponseCost = eventTimeCost(RESPONSE_HEADERS_START, RESPONSE_BODY_END);
        } else if (mEventMap.containsKey(RESPONSE_HEADERS_END)) {
            mResponseCost = eventTimeCost(RESPONSE_HEADERS_START, RESPONSE_HEADERS_END);
        }
    }

    /**
     * Only the first read that is strictly after the last write and less than 20000 ms later
     * counts. With the last write at 1000, a read at 1300 records 300. A read at 21000 is ignored
     * and leaves mIsFirstRead false, so a later qualifying read can still count.
     */
    public void recordFirstPackageTime(long packageReceivedTimestamp) {
        //在请求完成之前第一次读取数据时记录时间戳值
        if (packageReceivedTimestamp > mLastWriteStamp
            && (packageReceivedTimestamp - mLastWriteStamp) < MAX_FIRST_PKG_COST_MILLIS
            && !mIsFirstRead) {
            mIsFirstRead = true;
            mFirstPacketCost = (int) (packageReceivedTimestamp - mLastWriteStamp);
        }
    }

    /**
     * Adds the DNS, connect and TLS spans of the current attempt. A pair with a missing end
     * contributes 0.
     */
    private void calculateConnectingEventsTime() {
        if (mEventMap == null || mEventMap.isEmpty()) {
            return;
        }
        mDnsCost += eventTimeCost(DNS_START, DNS_END);
        mConnectCost += eventTimeCost(CONNECT_START, CONNECT_END);
        mSSLCost += eventTimeCost(SECURE_CONNECT_START, SECURE_CONNECT_END);
    }

    /**
     * Removing these events right after summing stops the next connection attempt from adding the
     * same span again.
     */
    private void removeConnectingEvents() {
        if (mEventMap == null || mEventMap.isEmpty()) {
            return;
        }
        mEventMap.remove(DNS_START);
        mEventMap.remove(DNS_END);
        mEventMap.remove(CONNECT_START);
        mEventMap.remove(CONNECT_END);
        mEventMap.remove(SECURE_CONNECT_START);
        mEventMap.remove(SECURE_CONNECT_END);
    }

    /**
     * Called once a request is finalized, so the next request's request and response costs are
     * built only from its own events.
     */
    private void removeConnectedEvents() {
        if (mEventMap == null || mEventMap.isEmpty()) {
            return;
        }
        mEventMap.remove(REQUEST_HEADERS_START);
        mEventMap.remove(REQUEST_HEADERS_END);
        mEventMap.remove(REQUEST_BODY_START);
        mEventMap.remove(REQUEST_BODY_END);
        mEventMap.remove(RESPONSE_HEADERS_START);
        mEventMap.remove(RESPONSE_HEADERS_END);
        mEventMap.remove(RESPONSE_BODY_START);
        mEventMap.remove(RESPONSE_BODY_END);
    }

    /**
     * Resets only per-request costs and the first-read flag. Use this between follow-up requests,
     * where the event map and call still apply.
     */
    private void reInitAllEventTime() {
        mDnsCost = 0;
        mConnectCost = 0;
        mSSLCost = 0; // ssl握手耗时
        mFirstPacketCost = 0;
        mRequestCost = 0;
        mResponseCost = 0;
        mIsFirstRead = false;
    }


    /**
     * Clears the event map, costs, captured request/response data, id, remote address and the http
     * list after the call has been handed off.
     */
    private void reInitAll() {
        reInitAllEventTime();
        if (mEventMap != null) {
            mEventMap.clear();
        }
        mRequestStartTimestamp = 0L;
        mResponseOverTimestamp = 0L;
        mCall = null;
        mRequest = null; // 一次请求最终的request
        mResponse = null; // 一次请求最终的response
        mResponseBodylength = 0; // 响应长度
        mRequestBodylength = 0; // 请求长度
        mIOException = null; // 异常错误
        mRequestId = null;
        mRemoteAddress = null;

        if (http != null) {
            http.clear();
        }
    }

    /**
     * 检查是否为多次请求
     *
     * @param eventName 事件名称
     */
    private void checkFollowUpRequests(Call call, String eventName) {
        // A recorded REQUEST_HEADERS_START means an earlier request on this call already began
        // writing, so the current event opens a follow-up request. Costs must be computed before
        // the events are removed. cacheOnceReqResp must read this listener's fields before they
        // are reset below.
        if (mEventMap.containsKey(REQUEST_HEADERS_START)) {
            calculateConnectedEventsTime();
            removeConnectedEvents();
            LJTSHttpBean httpBean = LJTSUploadManager.getInstance().cacheOnceReqResp(this);
            if (httpBean != null)
            {
                httpBean.requestId = mRequestId;
                http.add(httpBean);
            }
            reInitAllEventTime();
            mCall = call;
            mRequest = null;
            mResponse = null;
            mResponseBodylength = 0;
            mRequestBodylength = 0;
            mRequestId = null;
            mRemoteAddress = null;
            // The follow-up request's start time is taken now, because callStart fires only once
            // per call.
            mRequestStartTimestamp = System.currentTimeMillis();
        }
    }

    /**
     * Returns end minus start in milliseconds. It gives 0 when either name is empty or either
     * timestamp is missing, and clamps a negative difference to 0.
     */
    private long eventTimeCost(String startEvent, String endEvent) {
        if (TextUtils.isEmpty(startEvent) || TextUtils.isEmpty(endEvent)) {
            return 0L;
        }
        long cost = 0L;
        Long endTime = mEventMap.get(endEvent);
        Long startTime = mEventMap.get(startEvent);
        if (endTime != null && startTime != null) {
            cost = endTime - startTime;
            return cost < 0L ? 0L : cost;
        }
        return cost;
    }

    // ------------------------------------CallBacks--------------------------------------------

    @Override
    public void callStart(Call call) {
        // mRequestStartTimestamp is read back from the CALL_START entry just recorded, so both
        // share one timestamp.
        super.callStart(call);
        if (!LJTrafficStats.isEnabled()) {
            return;
        }

        mCall = call;
        recordEventTime(CALL_START);

        mRequestStartTimestamp = getCallStartAtMillis();
    }

    @Override
    public void callEnd(Call call) {
        // Order matters here: end time, then request and response costs, then the request
        // fallback, then building the bean from this listener's fields. reInitAll has to come last
        // because cacheOnceReqResp reads those fields.
        super.callEnd(call);
        if (!LJTrafficStats.isEnabled()) {
            return;
        }

        recordEventTime(CALL_END);
        mResponseOverTimestamp = getCallEndAtMillis();
        calculateConnectedEventsTime();

        if (mRequest == null) {
            mRequest = call.request();
        }
        LJTSHttpBean httpBean = LJTSUploadManager.getInstance().cacheOnceReqResp(this);
        if (httpBean != null)
        {
            httpBean.requestId = mRequestId;
            http.add(httpBean);
        }

        LJTSUploadManager.getInstance().cacheHttpCall(http);
        reInitAll();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Same flow as callEnd, but the end time comes from CALL_FAILED and the exception is kept
        // on the listener before the bean is built.
        super.callFailed(call, ioe);
        if (!LJTrafficStats.isEnabled()) {
            return;
        }

        recordEventTime(CALL_FAILED);
        mResponseOverTimestamp = getCallFailedAtMillis();
        calculateConnectedEventsTime();

        mIOException = ioe;
        if (mRequest == null) {
            mRequest = call.request();
        }
        LJTSHttpBean httpBean = LJTSUploadManager.getInstance().cacheOnceReqResp(this);
        if (httpBean != null)
        {
            httpBean.requestId = mRequestId;
            http.add(httpBean);
        }
        LJTSUploadManager.getInstance().cacheHttpCall(http);
        reInitAll();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);

        // The follow-up check also runs here because a follow-up to another host resolves DNS
        // before its headers start. The previous request is therefore closed before the new DNS
        // timing is recorded.
        checkFollowUpRequests(call, DNS_START);
        if (mRequestStartTimestamp <= 0L) {
            mRequestStartTimestamp = System.currentTimeMillis();
        }

        recordEventTime(DNS_START);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        recordEventTime(DNS_END);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);

        // Keeps the numeric IP text of the address being connected to, or null when the address is
        // unresolved.
        if (inetSocketAddress != null && inetSocketAddress.getAddress() != null) {
            mRemoteAddress = inetSocketAddress.getAddress().getHostAddress();
        } else {
            mRemoteAddress = null;
        }

        recordEventTime(CONNECT_START);
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);

        // Each finished connection attempt folds its DNS, connect and TLS spans into the totals
        // and then clears them.
        recordEventTime(CONNECT_END);
        calculateConnectingEventsTime();
        removeConnectingEvents();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);

        // On failure CONNECT_END is missing, so this attempt adds no connect cost. Completed DNS
        // or TLS pairs still count.
        recordEventTime(CONNECT_FAILED);
        calculateConnectingEventsTime();
        removeConnectingEvents();
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);

        recordEventTime(SECURE_CONNECT_START);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);

        recordEventTime(SECURE_CONNECT_END);
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);

        // A pooled connection skips DNS and connect, so the request start time is set here if
        // nothing set it earlier.
        if (mRequestStartTimestamp <= 0L) {
            mRequestStartTimestamp = System.currentTimeMillis();
        }
        recordEventTime(CONNECTION_ACQUIRED);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);

        recordEventTime(CONNECTION_RELEASED);

        // Moves the end timestamp forward. responseHeadersEnd and responseBodyEnd do the same
        // later, if they fire.
        mResponseOverTimestamp = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);

        // The check runs before recording, because the earlier request's REQUEST_HEADERS_START is
        // what marks a follow-up. Recording first would make every request finalize itself
        // immediately.
        checkFollowUpRequests(call, REQUEST_HEADERS_START);
        recordEventTime(REQUEST_HEADERS_START);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);

        recordEventTime(REQUEST_HEADERS_END);
        mRequest = request;
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);

        recordEventTime(REQUEST_BODY_START);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);

        recordEventTime(REQUEST_BODY_END);
        // byteCount is the number of request body bytes OkHttp reports as written.
        mRequestBodylength = byteCount;
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);

        recordEventTime(RESPONSE_HEADERS_START);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);

        recordEventTime(RESPONSE_HEADERS_END);
        mResponseOverTimestamp = System.currentTimeMillis();
        mResponse = response;
        if (response != null) {
            // The id is the LJQTools.md5 hash of URL text, sent time, ";" and received time. For
            // URL u sent at 100 and received at 150, the input is u followed by "100;150", with no
            // separator after the URL.
            mRequestId = LJQTools.md5(response.request().url().toString() + response.sentRequestAtMillis() + ";" + response.receivedResponseAtMillis());
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);

        recordEventTime(RESPONSE_BODY_START);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);

        recordEventTime(RESPONSE_BODY_END);
        mResponseOverTimestamp = System.currentTimeMillis();

        // byteCount is the number of response body bytes OkHttp reports as read.
        mResponseBodylength = byteCount;
    }

    /**
     * Returns 0 when CALL_START was not recorded, for example when stats were disabled.
     */
    long getCallStartAtMillis() {
        long callStartTime = 0L;
        if (mEventMap != null && !mEventMap.isEmpty()) {
            Long startTime = mEventMap.get(CALL_START);
            callStartTime = startTime == null ? 0L : startTime.longValue();
        }
        return callStartTime;
    }

    /**
     * Returns 0 when CALL_END was not recorded.
     */
    long getCallEndAtMillis() {
        if (mEventMap != null && !mEventMap.isEmpty()) {
            Long time = mEventMap.get(CALL_END);
            if (time != null) {
                return time.longValue();
            }
        }
        return 0L;
    }

    /**
     * Returns 0 when CALL_FAILED was not recorded.
     */
    long getCallFailedAtMillis() {
        if (mEventMap != null && !mEventMap.isEmpty()) {
            Long time = mEventMap.get(CALL_FAILED);
            if (time != null) {
                return time.longValue();
            }
        }
        return 0L;
    }

    long getRequestStartAtMillis() {
        return mRequestStartTimestamp;
    }

    long getResponseOverAtMillis() {
        return mResponseOverTimestamp;
    }

    long getDnsCost() {
        return mDnsCost;
    }

    long getConnectCost() {
        return mConnectCost;
    }

    long getSSLCost() {
        return mSSLCost;
    }

    long getFirstPacketCost() {
        return mFirstPacketCost;
    }

    long getRequestCost() {
        return mRequestCost;
    }

    long getResponseCost() {
        return mResponseCost;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the six cost values are written, in this order. Timestamps, request/response
        // objects and the http list are not included.
        dest.writeLong(this.mDnsCost);
        dest.writeLong(this.mConnectCost);
        dest.writeLong(this.mSSLCost);
        dest.writeLong(this.mFirstPacketCost);
        dest.writeLong(this.mRequestCost);
        dest.writeLong(this.mResponseCost);
    }

    /**
     * Restores the six costs in write order. All other fields keep their default values.
     */
    private LJTSHttpEventListener(Parcel in) {
        this.mDnsCost = in.readLong();
        this.mConnectCost = in.readLong();
        this.mSSLCost = in.readLong();
        this.mFirstPacketCost = in.readLong();
        this.mRequestCost = in.readLong();
        this.mResponseCost = in.readLong();
    }

    public static final Creator<LJTSHttpEventListener> CREATOR = new Creator<LJTSHttpEventListener>() {
        @Override
        public LJTSHttpEventListener createFromParcel(Parcel source) {
            return new LJTSHttpEventListener(source);
        }

        @Override
        public LJTSHttpEventListener[] newArray(int size) {
            return new LJTSHttpEventListener[size];
        }
    };
}
