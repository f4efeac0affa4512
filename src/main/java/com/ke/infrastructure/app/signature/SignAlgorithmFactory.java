/*
 * Keeps a static map from algorithm names to SignAlgorithm classes and builds a new signer from it
 * on request. The map gets its "LJAPPVA" entry when the class loads. register can add more names,
 * and createSignAlgorithm looks a name up and creates an instance of its class by reflection.
 */
package com.ke.infrastructure.app.signature;

import com.ke.infrastructure.app.signature.algorithm.V1SignAlgorithm;
import com.ke.infrastructure.app.signature.exception.InvalidParameterException;
import com.ke.infrastructure.app.signature.exception.UnSupportedException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.StringUtils;

/**
 * 签名算法工厂
 */
public class SignAlgorithmFactory {
    
    private static final Map<String, Class<? extends SignAlgorithm>> signerRegistry;
    
    static {
        signerRegistry = new ConcurrentHashMap<>();
        
        register("LJAPPVA", V1SignAlgorithm.class);
    }
    
    /**
     * Synchronized so that the containsKey check and the put act as one step between concurrent
     * registrations. A name can be registered only once, so registering "LJAPPVA" again throws.
     */
    public static synchronized void register(String algorithm, Class<? extends SignAlgorithm> signerClass) {
        
        if (StringUtils.isEmpty(algorithm)) {
            throw new InvalidParameterException("Algorithm should be provided.");
        }
        
        if (signerClass == null) {
            throw new InvalidParameterException("Signer class should not be null");
        }

        if (signerRegistry.containsKey(algorithm)) {
            throw new InvalidParameterException(algorithm + " has been registered.");
        }
        
        signerRegistry.put(algorithm, signerClass);
    }
    
    public static SignAlgorithm createSignAlgorithm(String algorithm) {
        if (StringUtils.isEmpty(algorithm)) {
            throw new InvalidParameterException("Algorithm should be provided.");
        }
        
        Class<? extends SignAlgorithm> c = signerRegistry.get(algorithm);
        
        if (c == null) {
            throw new InvalidParameterException("Invalid algorithm " + algorithm);
        }
        
        try {
            // Each call returns a new instance, which needs a public no-argument constructor. Any
            // reflection failure is wrapped in UnSupportedException.
            return (SignAlgorithm) c.getConstructor().newInstance();
        } catch (Exception e) {
            throw new UnSupportedException("Create signer instance failed.", e);
        }
    }
}
