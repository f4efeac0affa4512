/*
 * Runs the signing flow for one request: it checks the inputs, builds a SignRequest from the
 * builder, signs it with the credential and wraps the outcome in a SignResult.
 */
package com.ke.infrastructure.app.signature;

import com.ke.infrastructure.app.signature.exception.ApiSignatureException;
import com.ke.infrastructure.app.signature.util.SignResult;

public final class SignFacade {
    
    /**
     * Null arguments give a failed result instead of an exception. Only ApiSignatureException is
     * turned into a failed result; other exception types reach the caller.
     */
    public static SignResult signV1(Credential credential, SignRequestBuilder requestBuilder) {
        // 参数验证
        if (requestBuilder == null) {
            return new SignResult(false, "Invalid signRequestBuilder arguments. ");
        }
        
        if (credential == null) {
            return new SignResult(false, "Invalid credential arguments. ");
        }
        
        // 签名
        try {
            // 构建签名请求
            SignRequest signRequest = requestBuilder.build();
            
            // 签名
            SignRequest signedRequest = signRequest.sign(credential);
            
            // 签名生成
            return new SignResult(signedRequest);
        } catch (ApiSignatureException e) {
            //则是已经抛出来api 异常信息
            return new SignResult(e);
        }
    }
}
