package com.ke.imagepicker;

import androidx.core.content.FileProvider;

/**
 * desc:是用于照相时，拍照结果的SD卡存储绑定的FileProvider
 */

public class ImagePickerProvider extends FileProvider {
}
