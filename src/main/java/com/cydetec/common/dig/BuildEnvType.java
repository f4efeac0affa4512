package com.cydetec.common.dig;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The build types DigApiClient.init takes (DigUtils.VERSION_*); only VERSION_RELEASE is the
 * online build.
 */
@IntDef({DigUtils.VERSION_RELEASE, DigUtils.VERSION_QA, DigUtils.VERSION_PRE, DigUtils.VERSION_RELEASE_QA,
        DigUtils.VERSION_FOR_DIG})
@Retention(RetentionPolicy.SOURCE)
public @interface BuildEnvType {
}
