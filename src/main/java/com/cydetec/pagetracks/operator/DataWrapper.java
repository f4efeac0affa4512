/*
 * Bundles one upload request: the per-record data, the shared parameters and a callback, plus an
 * upload policy code.
 */
package com.cydetec.pagetracks.operator;

import com.cydetec.pagetracks.dependency.TracksCallBack;

import java.util.List;

public class DataWrapper {
    List<TracksItemData> mPrivateData;
    TracksCallBack mCallBack;
    TracksParams mPublicData;
    /**
     * The constructor does not set this, so it stays 0 until code in the package assigns it.
     */
    int mUpLoadPolicy;

    public DataWrapper(List<TracksItemData> privateData, TracksParams publicData, TracksCallBack callBack) {
        mCallBack = callBack;
        mPrivateData = privateData;
        mPublicData = publicData;
    }

    @Override
    public String toString() {
        // Each field is printed with its own toString, so the record list prints every element.
        return "DataWrapper{" +
                "mPrivateData=" + mPrivateData +
                ", mCallBack=" + mCallBack +
                ", mPublicData=" + mPublicData +
                ", mUpLoadPolicy=" + mUpLoadPolicy +
                '}';
    }
}
