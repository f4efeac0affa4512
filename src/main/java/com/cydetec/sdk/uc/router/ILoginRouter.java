package com.cydetec.sdk.uc.router;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens the page (RouteTable id) with its arguments.
 */
public interface ILoginRouter {
    void turnToPage(Context context, String pageId, Bundle bundle);
}
