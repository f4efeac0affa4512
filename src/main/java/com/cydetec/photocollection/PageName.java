package com.cydetec.photocollection;

/**
 * The page that PhotoMainActivity opens over the sort page: the album or the camera.
 */
public enum PageName {
    AlbumPage,
    CameraPage
}
