/*
 * Opens a camera or album picker for a Flutter call and answers its Result with the chosen image
 * paths. Each public method first requests camera and storage permissions through
 * PermissionHelper. On grant, it reads currentCount, sortPageTitle and noSortPage from the call,
 * and the cloud flag Android-Photo-Switch/isNew then picks between the MediaBuilder selector and
 * PhotoMainActivity. Both pickers report back through an OnDataBack callback that builds the reply
 * list, so result is answered asynchronously; on denial, result gets a PermissionDenied error.
 * getIsOriginalPath is the shared helper that decides which path each returned item contributes.
 */
package com.ke.flutter.photo_picker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ke.control.LJCloudConfigManager;
import com.ke.flutter.photo_picker.permission.PermissionHelper;
import com.cydetec.common.utils.collect.CollectionUtil;
import com.cydetec.imageloader2.config.GlobalConfig;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.bean.MediaBean;
import com.cydetec.imageselector.builder.MediaBuilder;
import com.cydetec.photocollection.PageName;
import com.cydetec.photocollection.PhotoMainActivity;
import com.cydetec.photocollection.PictureEntity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 照片选择方式工具类
 */
public class PhotoMethod {
    /**
     * Used as a Context for permissions and the new picker, but cast to Activity for
     * PhotoMainActivity, so it must be an Activity, as MethodCallHandlerImpl supplies.
     */
    private Context mContext;

    public PhotoMethod(Context context) {
        mContext = context;
        // Initializes the image loader only while GlobalConfig.context is null, so later
        // PhotoMethod instances skip the init once it is set.
        if(GlobalConfig.context == null){
            LJImageLoader.init(context);
        }
    }

    /**
     * Camera capture: replies with a list of path strings, one for each item the picker returns.
     */
    public void pickPhotoFromCamera(final MethodCall call, final MethodChannel.Result result) {
        // Both camera and storage permission are asked for; a denial answers result with an error.
        PermissionHelper.requestPermission(mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, "为保证您的拍照应用能正常使用，请前往设置-应用-权限管理中开启拍照权限。", false, new PermissionHelper.OnRequestResultListener2() {
            @Override
            public void onGranted() {
                // currentCount caps the selection and defaults to 10. An Integer is used as is and
                // a String is parsed, so "5" gives 5; any other value, including null, keeps 10.
                Integer maxCount = 10;
                if (call.hasArgument("currentCount")){
                    Object countObj = call.argument("currentCount");
                    if (countObj instanceof Integer){
                        maxCount = (Integer)countObj;
                    }else  if (countObj instanceof String){
                        // A non-numeric string makes parseInt throw NumberFormatException inside
                        // onGranted, before any picker opens.
                        maxCount = Integer.parseInt((String)countObj);
                    }
                }

                String sortPageTitle = "证件照片";
                if (call.hasArgument("sortPageTitle")){
                    // An argument that is present with a null value sets the title to null rather
                    // than to the default.
                    sortPageTitle = (String)call.argument("sortPageTitle");
                }
                boolean noSortPage = false;
                // noSortPage accepts a Boolean or a String. parseBoolean yields true only for
                // "true" in any letter case, so "yes" gives false.
                if (call.hasArgument("noSortPage")){
                    Object noSortPageObj = call.argument("noSortPage");
                    if (noSortPageObj instanceof Boolean){
                        noSortPage = (boolean)noSortPageObj;
                    }else if (noSortPageObj instanceof String){
                        noSortPage = Boolean.parseBoolean((String)noSortPageObj);
                    }
                }
                // The remote switch Android-Photo-Switch/isNew, false by default, selects the
                // MediaBuilder picker when true and PhotoMainActivity otherwise. Only the old path
                // receives sortPageTitle and noSortPage.
                if((boolean)  LJCloudConfigManager.Companion.getMInstance().getConfigValue("Android-Photo-Switch", "isNew", false)){
                    // The builder takes maxCount as its limit and returns results through
                    // subscribe, before openGallery shows the selector.
                    MediaBuilder.with(mContext)
                            .camera()
                            .maxSize(maxCount)
                            .subscribe(new MediaActivity.OnDataBack() {
                                @Override
                                public void onDataBack(List<MediaBean> data, boolean isEdit) {
                                    // An empty or null selection still answers success, with an
                                    // empty list.
                                    List<Object> paths = new ArrayList();
                                    if(CollectionUtil.isNotEmpty(data)){
                                        int size = data.size();
                                        for(int i=0; i<size; i++) {
                                            // isOriginalPath picks the original file over the
                                            // compressed one. It is re-read from the same call for
                                            // each item, so every item takes the same branch.
                                            if(getIsOriginalPath(call)){
                                                paths.add(data.get(i).getOriginalPath());
                                            }else {
                                                paths.add(data.get(i).getCompressPath());
                                            }
                                        }
                                    }
                                    // Answering inside the callback keeps the Flutter future
                                    // pending until the picker returns.
                                    result.success(paths);
                                }
                            }).openGallery();

                }else {
                    // Starts with an empty preselection on the camera page, with maxCount as the
                    // limit.
                    Intent startActivityIntent =
                            PhotoMainActivity.getStartActivityIntent(new ArrayList<PictureEntity>(), PageName.CameraPage,
                                    maxCount, 0, (Activity)mContext, true, new PhotoMainActivity.OnDataBack() {
                                        @Override
                                        public void onDataBack( List<PictureEntity> data) {

                                            // Built fresh for each callback, so a reply holds only
                                            // that selection.
                                            List<Object> paths = new ArrayList();
                                            if(CollectionUtil.isNotEmpty(data)){
                                                int size = data.size();
                                                for(int i=0; i<size; i++) {
                                                    if(getIsOriginalPath(call)){
                                                        paths.add(data.get(i).getOriginalPath());
                                                    }else {
                                                        // The old picker's default here is getPath, where
                                                        // the new one uses getCompressPath.
                                                        paths.add(data.get(i).getPath());
                                                    }
                                                }
                                            }
                                            result.success(paths);
                                        }
                                    },

                        sortPageTitle, noSortPage);
                    // The old picker needs its intent started explicitly; the new one opens
                    // through openGallery in the builder chain.
                    mContext.startActivity(startActivityIntent);
                }
            }

            @Override
            public void onDenied() {
                // Denial ends the call with code PermissionDenied and no message or details, which
                // reaches Dart as a PlatformException.
                result.error("PermissionDenied", null, null);
            }
        });
    }

    /**
     * Follows the same flow as pickPhotoFromCamera, but the new picker opens in image mode and the
     * old one on its album page. It asks for the same two permissions, with a different settings
     * message.
     */
    public void pickPhotoFromAlbum(final MethodCall call, final MethodChannel.Result result) {
        PermissionHelper.requestPermission(mContext,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                "为保证您的应用能正常使用，请前往设置-应用-权限管理中开启%s权限。", false, new PermissionHelper.OnRequestResultListener2() {
                    @Override
                    public void onGranted() {

                        // Parses the same way as the camera flow: 10 unless currentCount is an
                        // Integer or a numeric String.
                        Integer maxCount = 10;
                        if (call.hasArgument("currentCount")){
                            Object countObj = call.argument("currentCount");
                            if (countObj instanceof Integer){
                                maxCount = (Integer)countObj;
                            }else  if (countObj instanceof String){
                                maxCount = Integer.parseInt((String)countObj);
                            }
                        }
                        String sortPageTitle = "证件照片";
                        // sortPageTitle keeps the camera flow's default and its null handling.
                        if (call.hasArgument("sortPageTitle")){
                            sortPageTitle = (String)call.argument("sortPageTitle");
                        }
                        boolean noSortPage = false;
                        if (call.hasArgument("noSortPage")){
                            Object noSortPageObj = call.argument("noSortPage");
                            if (noSortPageObj instanceof Boolean){
                                noSortPage = (boolean)noSortPageObj;
                            }else if (noSortPageObj instanceof String){
                                noSortPage = Boolean.parseBoolean((String)noSortPageObj);
                            }
                        }
                        if((boolean)  LJCloudConfigManager.Companion.getMInstance().getConfigValue("Android-Photo-Switch", "isNew", false)){
                            // image() in place of camera() is the only difference from the capture
                            // flow's builder chain.
                            MediaBuilder.with(mContext)
                                    .image()
                                    .maxSize(maxCount)
                                    .subscribe(new MediaActivity.OnDataBack() {
                                        @Override
                                        public void onDataBack(List<MediaBean> data, boolean isEdit) {
                                            List<Object> paths = new ArrayList();
                                            if(CollectionUtil.isNotEmpty(data)){
                                                int size = data.size();
                                                for(int i=0; i<size; i++) {
                                                    if(getIsOriginalPath(call)){
                                                        paths.add(data.get(i).getOriginalPath());
                                                    }else {
                                                        // Uses the compressed path unless isOriginalPath is
                                                        // true, matching the camera flow.
                                                        paths.add(data.get(i).getCompressPath());
                                                    }
                                                }
                                            }
                                            result.success(paths);
                                        }
                                    }).openGallery();
                        }else {
                            // PageName.AlbumPage replaces CameraPage; the rest matches the camera
                            // flow's intent.
                            Intent startActivityIntent =
                                    PhotoMainActivity.getStartActivityIntent(new ArrayList<PictureEntity>(), PageName.AlbumPage,
                                            maxCount, 0, (Activity)mContext, true, new PhotoMainActivity.OnDataBack() {
                                                @Override
                                                public void onDataBack( List<PictureEntity> data) {

                                                    List<Object> paths = new ArrayList();
                                                    if(CollectionUtil.isNotEmpty(data)){
                                                        int size = data.size();
                                                        for(int i=0; i<size; i++) {
                                                            if(getIsOriginalPath(call)){
                                                                paths.add(data.get(i).getOriginalPath());

                                                            }else {
                                                                paths.add(data.get(i).getPath());
                                                            }
                                                        }
                                                    }
                                                    // Paths keep the order of the picker's list, one for
                                                    // each item.
                                                    result.success(paths);
                                                }
                                            },
                                    sortPageTitle, noSortPage);
                            mContext.startActivity(startActivityIntent);
                        }

                    }

                    @Override
                    public void onDenied() {
                        // Sends the same PermissionDenied reply as the other flows.
                        result.error("PermissionDenied", null, null);
                    }
                });

    }

    /**
     * Reads isOriginalPath in the same tolerant way as noSortPage, accepting a Boolean or a String
     * parsed by parseBoolean. An absent or null value, or any other type, gives false, so
     * compressed or plain paths are the default.
     */
    private boolean getIsOriginalPath(final MethodCall call){
        boolean isOriginalPath = false;
        if (call.hasArgument("isOriginalPath")){
            Object isOriginalPathObj = call.argument("isOriginalPath");
            if (isOriginalPathObj instanceof Boolean){
                isOriginalPath = (boolean)isOriginalPathObj;
            }else if (isOriginalPathObj instanceof String){
                isOriginalPath = Boolean.parseBoolean((String)isOriginalPathObj);
            }
        }
        return isOriginalPath;
    }
    /***
     * 图片集
     */
    public void pickPhotosInfoFromAlbum(final MethodCall call, final MethodChannel.Result result) {
        // Returns one map per picked image instead of a bare path, so the Flutter side gets both
        // variants and isOriginalPath is not consulted.
        PermissionHelper.requestPermission(mContext,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                "为保证您的应用能正常使用，请前往设置-应用-权限管理中开启%s权限。", false, new PermissionHelper.OnRequestResultListener2() {
                    @Override
                    public void onGranted() {
                        // Argument parsing is identical to pickPhotoFromAlbum, including the
                        // default of 10 and the String fallbacks.
                        Integer maxCount = 10;
                        if (call.hasArgument("currentCount")){
                            Object countObj = call.argument("currentCount");
                            if (countObj instanceof Integer){
                                maxCount = (Integer)countObj;
                            }else  if (countObj instanceof String){
                                maxCount = Integer.parseInt((String)countObj);
                            }
                        }
                        String sortPageTitle = "证件照片";
                        if (call.hasArgument("sortPageTitle")){
                            sortPageTitle = (String)call.argument("sortPageTitle");
                        }
                        boolean noSortPage = false;
                        if (call.hasArgument("noSortPage")){
                            Object noSortPageObj = call.argument("noSortPage");
                            if (noSortPageObj instanceof Boolean){
                                noSortPage = (boolean)noSortPageObj;
                            }else if (noSortPageObj instanceof String){
                                noSortPage = Boolean.parseBoolean((String)noSortPageObj);
                            }
                        }
                        // Uses the same remote switch as the other flows; both branches reply with
                        // the same map shape.
                        if((boolean)  LJCloudConfigManager.Companion.getMInstance().getConfigValue("Android-Photo-Switch", "isNew", false)){
                            MediaBuilder.with(mContext)
                                    .image()
                                    .maxSize(maxCount)
                                    .subscribe(new MediaActivity.OnDataBack() {
                                        @Override
                                        public void onDataBack(List<MediaBean> data, boolean isEdit) {
                                            // Typed as maps so the standard codec delivers a list
                                            // of maps on the Dart side.
                                            List<Map<String, Object>> paths = new ArrayList();
                                            if(CollectionUtil.isNotEmpty(data)){
                                                int size = data.size();
                                                for(int i=0; i<size; i++) {
                                                    // Each map has the keys path and originalPath, so
                                                    // two picks give a list of two such maps.
                                                    Map<String, Object> pictureInfo = new HashMap<>();
                                                    // In the new picker, path holds the compressed file;
                                                    // in the old one, it holds getPath.
                                                    pictureInfo.put("path", data.get(i).getCompressPath());
                                                    pictureInfo.put("originalPath", data.get(i).getOriginalPath());
                                                    paths.add(pictureInfo);
                                                }
                                            }
                                            result.success(paths);
                                        }
                                    }).openGallery();
                        }else {
                            Intent startActivityIntent =
                                    PhotoMainActivity.getStartActivityIntent(new ArrayList<PictureEntity>(), PageName.AlbumPage,
                                            maxCount, 0, (Activity)mContext, true, new PhotoMainActivity.OnDataBack() {
                                                @Override
                                                public void onDataBack( List<PictureEntity> data) {

                                                    List<Map<String, Object>> paths = new ArrayList();
                                                    if(CollectionUtil.isNotEmpty(data)){
                                                        int size = data.size();
                                                        for(int i=0; i<size; i++) {
                                                            Map<String, Object> pictureInfo = new HashMap<>();
                                                            // getPath fills path here, mirroring the plain-path
                                                            // choice of the other old-picker callbacks.
                                                            pictureInfo.put("path", data.get(i).getPath());
                                                            pictureInfo.put("originalPath", data.get(i).getOriginalPath());
                                                            paths.add(pictureInfo);
                                                        }
                                                    }
                                                    // An empty selection answers with an empty list of
                                                    // maps rather than an error.
                                                    result.success(paths);
                                                }
                                            },
                                    sortPageTitle, noSortPage);
                            mContext.startActivity(startActivityIntent);
                        }

                    }

                    @Override
                    public void onDenied() {
                        // Denied permissions end this call the same way as in the album and camera
                        // flows.
                        result.error("PermissionDenied", null, null);
                    }
                });

    }


}
