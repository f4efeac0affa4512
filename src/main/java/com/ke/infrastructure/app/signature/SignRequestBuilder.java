package com.ke.infrastructure.app.signature;

import com.ke.infrastructure.app.signature.exception.InvalidParameterException;

/**
 * 签名请求构造者: turns a request of some HTTP library into a {@link SignRequest}.
 */
public interface SignRequestBuilder {

    SignRequest build() throws InvalidParameterException;
}
