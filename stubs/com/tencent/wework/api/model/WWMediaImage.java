// Stand-in of WeWork's (WeCom's) open SDK (not served): a picture message, a local file. Only the
// members the share library calls.
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaImage extends BaseMessage {
    public String fileName;
    public String filePath;

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wwimage_fileName", fileName);
        bundle.putString("_wwimage_filePath", filePath);
    }
}
