/*
 * Collects the inputs of one V1 signature as "key=value" strings, turns them into a sorted
 * canonical string and signs it. Callers add parameters and options through the chained setters,
 * then call sign. sign fills in the access key, lets toSignString supply a missing nonce and
 * timestamp, and stores the algorithm output, whose first element becomes the signature.
 */
package com.ke.infrastructure.app.signature;

import com.ke.infrastructure.app.signature.exception.InvalidParameterException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 签名请求
 */
public class SignRequestV1 implements SignRequest {
    
    /**
     * Pairs are stored already joined as "key=value". A repeated key is kept as a separate entry
     * and does not replace the earlier one.
     */
    private List<String> parameters = new ArrayList<>();
    
    private String[] signedHeaders;
    
    private String principal;
    
    private String signature;
    
    private String nonce;
    private Long timestamp;
    
    private String accessKeyId;
    private String[] keyLogs = null;
    /**
     * 添加参数
     * @param key 参数KEY
     * @param value 参数VALUE
     * @return 当前对象. 方便链式调用
     */
    public SignRequestV1 addParameter(String key, String value) {
        
        // 判断参数KEY
        if (StringUtils.isEmpty(key)) {
            throw new InvalidParameterException("Sign parameter key can not be null or empty.");
        }
        
        // 参数有效才添加
        if (StringUtils.isNotEmpty(value)) {
            // An empty or null value is dropped silently, so that key never appears in the signed
            // string, while an empty key is an error.
            parameters.add(key + "=" + value);
        }
        
        return this;
    }
    
    /**
     * 添加已签名的头信息
     * 方便链式调用
     * @param headerList 以逗号分隔的头部名称
     * @return 当前对象
     */
    public SignRequestV1 setSignedHeaders(String headerList) {
        // Names are not trimmed, so "a, b" yields "a" and " b". A null list throws
        // NullPointerException.
        this.signedHeaders = headerList.split(",");
        return this;
    }
    
    /**
     * 设置签名结果摘要
     * 方便链式调用
     * @param keyLogs 签名结果，首项为签名
     * @return 当前对象
     */
    public SignRequestV1 setSignature(String[] keyLogs) {
        this.keyLogs = keyLogs;
        if (keyLogs != null && keyLogs.length > 0){
            // The whole array is kept for getKeyLogs, and only its first element is taken as the
            // signature. A null or empty array leaves any earlier signature as it was.
            signature = keyLogs[0];
        }
        return this;
    }
    
    /**
     * 设置accessKeyId
     * @param accessKeyId accessKeyId
     * @return 当前对象. 方便链式调用
     */
    public SignRequestV1 setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
        return this;
    }
    
    /**
     * 签名认证随机
     * @param nonce
     */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }
    
    /**
     * 时间戳
     * @param timestamp
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
    
    @Override
    public String getAccessKeyId() {
        return accessKeyId;
    }
    
    @Override
    public String getNonce() {
        return nonce;
    }
    
    @Override
    public Long getTimestamp() {
        return timestamp;
    }
    
    @Override
    public String[] getSignedHeaders() {
        return signedHeaders;
    }
    
    @Override
    public String getPrincipal() {
        return principal;
    }
    
    @Override
    public List<String> getParameters() {
        return parameters;
    }
    
    @Override
    public String getSignature() {
        return signature;
    }
    
    @Override
    public String[] getKeyLogs() {
        return keyLogs;
    }
    
    /**
     * 生成待签名字符串
     * @return 待签名字符串
     * @throws InvalidParameterException 参数异常
     */
    @Override
    public String toSignString() {
        
        // 检查算法
        if (StringUtils.isEmpty("LJAPPVA")) {
            throw new InvalidParameterException("Algorithm can not be null or empty.");
        }
        
        // 检查accessKeyId
        if (StringUtils.isEmpty(accessKeyId)) {
            throw new InvalidParameterException("AccessKeyId can not be null or empty.");
        }
        
        if (StringUtils.isEmpty(nonce)) {
            // A missing nonce or timestamp is generated here and stored in the field, so later
            // calls and the signer see the same values. The timestamp is in seconds: 12345678 ms
            // becomes 12345.
            nonce = RandomStringUtils.randomAlphanumeric(32);
        }
        if (timestamp == null) {
            timestamp = new Date().getTime()/1000;
        }
        
        // Works on a copy, so the fixed fields are not appended to the stored parameter list on
        // each call.
        List<String> list = new ArrayList<>(parameters);
        list.add("accessKeyId=" + accessKeyId);
        list.add("nonce=" + nonce);
        list.add("timestamp=" + timestamp);
        
        if (signedHeaders != null && signedHeaders.length > 0) {
            list.add("signedHeaders=" + StringUtils.join(signedHeaders, ","));
        }
        
        if (StringUtils.isNotEmpty(principal)) {
            list.add("principal=" + principal);
        }
        
        // 排序参数
        Collections.sort(list);
        
        // Sorting compares whole "key=value" strings. For example, method=GET, path=/v1,
        // accessKeyId=k, nonce=n and timestamp=100 join as
        // accessKeyId=k&method=GET&nonce=n&path=/v1&timestamp=100.
        return StringUtils.join(list.iterator(), "&");
    }
    
    /**
     * 进行签名
     * @param credential 凭证
     * @return 签名结果
     * @throws InvalidParameterException 参数异常
     */
    @Override
    public SignRequest sign(Credential credential) {
        // 创建签名算法
        SignAlgorithm signAlgorithm = SignAlgorithmFactory.createSignAlgorithm("LJAPPVA");
        
        // 生成签名
        setAccessKeyId(credential.getAccessKeyId());
        // The access key must be set first because toSignString rejects an empty one. Java
        // evaluates arguments left to right, so toSignString has already filled in the timestamp
        // before it is passed to the signer.
        setSignature(signAlgorithm.sign(toSignString(), credential.getAccessKeyId(), timestamp));
        
        return this;
    }
    
    @Override
    public String getAlgorithm() {
        return "LJAPPVA";
    }
}
