// Stand-in of WeWork's (WeCom's) open SDK (not served): a web page message. Only the members the
// share library calls.
package com.tencent.wework.api.model;

import android.os.Bundle;

public class WWMediaLink extends BaseMessage {
    public String webpageUrl;
    public String title;
    public String description;
    public String thumbUrl;

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("_wwlink_webpageUrl", webpageUrl);
        bundle.putString("_wwlink_title", title);
        bundle.putString("_wwlink_description", description);
        bundle.putString("_wwlink_thumbUrl", thumbUrl);
    }
}
