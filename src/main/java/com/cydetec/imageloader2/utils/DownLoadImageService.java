package com.cydetec.imageloader2.utils;

/**
 * 下载图片并保存到相册的任务，由 ILoader.saveImageIntoGallery 在新线程中执行
 */
public interface DownLoadImageService extends Runnable {
}
