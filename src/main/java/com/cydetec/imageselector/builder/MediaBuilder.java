/*
 * Gathers gallery options into one Configuration through chained calls and launches MediaActivity
 * with it. with() is the only way to get a builder, and openGallery() ends the chain. The
 * Configuration travels as a Parcelable extra. The callback from subscribe() is handed to
 * MediaActivity through a static setter instead.
 */
package com.cydetec.imageselector.builder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.cydetec.imageselector.activity.MediaActivity;
import com.cydetec.imageselector.bean.Configuration;
import com.cydetec.imageselector.bean.MediaBean;

import java.util.List;

public class MediaBuilder {

    /**
     * Each builder owns one fresh Configuration, changed in place by every chained call.
     */
    private Configuration configuration = new Configuration();

    private MediaBuilder() {
    }

    public static MediaBuilder with(Context context) {
        MediaBuilder mediaBuilder = new MediaBuilder();
        // Only the application context is stored. Because it is not an Activity, execute() must
        // launch with FLAG_ACTIVITY_NEW_TASK.
        mediaBuilder.configuration.setContext(context.getApplicationContext());
        return mediaBuilder;
    }

    public MediaBuilder image() {
        configuration.setImage(true);
        return this;
    }

    /**
     * 确定按钮文字
     */
    public MediaBuilder confirmText(String confirmText) {
        this.configuration.setConfirmText(confirmText);
        return this;
    }

    public MediaBuilder camera() {
        configuration.setCamera(true);
        return this;
    }

    public MediaBuilder video() {
        configuration.setVideo(true);
        return this;
    }

    /**
     * Enables both images and video. Neither image() nor video() can switch either one off again.
     */
    public MediaBuilder all() {
        configuration.setVideo(true);
        configuration.setImage(true);
        return this;
    }

    public MediaBuilder gif() {
        configuration.setPlayGif(true);
        return this;
    }

    public MediaBuilder hidePreview() {
        configuration.setHidePreview(true);
        return this;
    }

    public MediaBuilder videoPreview() {
        configuration.setVideoPreview(true);
        return this;
    }

    public MediaBuilder waterMark() {
        configuration.setWaterMark(true);
        return this;
    }

    public MediaBuilder gif(boolean isPlayGif) {
        configuration.setPlayGif(isPlayGif);
        return this;
    }

    /**
     * 单选
     */
    public MediaBuilder radio() {
        configuration.setRadio(true);
        return this;
    }

    /**
     * Opposite of radio(); whichever of the two is called last wins.
     */
    public MediaBuilder multiple() {
        configuration.setRadio(false);
        return this;
    }

    public MediaBuilder crop() {
        configuration.setCrop(true);
        return this;
    }

    public MediaBuilder crop(boolean isCrop) {
        configuration.setCrop(isCrop);
        return this;
    }

    public MediaBuilder maxSize(int maxSize) {
        configuration.setMaxSize(maxSize);
        return this;
    }

    /**
     * 图片选取时,的文案
     */
    public MediaBuilder copyWriting(String copyWriting) {
        this.configuration.setCopyWriting(copyWriting);
        return this;
    }

    public MediaBuilder selected(List<MediaBean> selectedList) {
        this.configuration.setSelectedList(selectedList);
        return this;
    }

    /**
     * Maps the bitmap config to an int code: ALPHA_8 gives 1, ARGB_4444 gives 2, RGB_565 gives 4,
     * and any other config, such as ARGB_8888, gives 3.
     */
    public MediaBuilder imageConfig(Bitmap.Config config) {
        int type = 1;
        switch (config) {
            case ALPHA_8:
                type = 1;
                break;
            case ARGB_4444:
                type = 2;
                break;
            case RGB_565:
                type = 4;
                break;
            default:
                type = 3;
                break;
        }
        this.configuration.setImageConfig(type);
        return this;
    }

    /**
     * 打开相册
     */
    public void openGallery() {
        execute();
    }

    /**
     * Must be called before openGallery(), since execute() reads the callback at launch time.
     */
    public MediaBuilder subscribe(MediaActivity.OnDataBack dataBack) {
        this.configuration.setDataBack(dataBack);
        return MediaBuilder.this;
    }

    private void execute() {
        Context context = configuration.getContext();
        // Without a stored context nothing is launched and no error is raised.
        if (context == null) {
            return;
        }
        // The callback is held statically, so a later launch replaces the one from an earlier
        // launch.
        MediaActivity.setDataBack(configuration.getDataBack());
        Intent intent = new Intent(context, MediaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Configuration", configuration);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
