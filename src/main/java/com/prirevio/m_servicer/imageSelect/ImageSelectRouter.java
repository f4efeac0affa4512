package com.prirevio.m_servicer.imageSelect;

import android.content.Context;

import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.bean.MediaBean;
import com.cydetec.imageselector.builder.MediaBuilder;
import com.cydetec.router2.IRouterCallback;
import com.cydetec.router2.annotation.Param;
import com.prirevio.m_servicer.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照/相册选图（路由 bjservicer://router/open/camera、bjservicer://router/open/image）：
 * 选中图片的压缩路径以 JSON 数组回调
 */
public class ImageSelectRouter {

    public static void openCamera(@Param("context") Context context, @Param({"maxCount", "maxSize"}) int maxCount,
                                  @Param("callBack") IRouterCallback callBack) {
        MediaBuilder.with(context).image().camera().maxSize(maxCount).subscribe(dataBack(callBack)).openGallery();
    }

    public static void openImage(@Param("context") Context context, @Param({"maxCount", "maxSize"}) int maxCount,
                                 @Param("callBack") IRouterCallback callBack) {
        MediaBuilder.with(context).image().maxSize(maxCount).subscribe(dataBack(callBack)).openGallery();
    }

    private static MediaActivity.OnDataBack dataBack(final IRouterCallback callBack) {
        return (data, isEdit) -> {
            List<String> paths = new ArrayList<>();
            if (data != null) {
                for (MediaBean bean : data) {
                    paths.add(bean.getCompressPath());
                }
            }
            if (callBack != null) {
                callBack.callback(GsonUtils.toJsonString(paths));
            }
        };
    }
}
