/*
 * Lets the user pick a document and returns a local copy's path to the caller as an activity
 * result. On resume it asks for storage permission, then opens the system chooser for any type or
 * for PDF only. onActivityResult checks the chosen file's size, copies it to a temp file and
 * returns its path and display name. The mAsk flag, reset in onStop, keeps resumes from asking
 * again in between. The activity finishes after any result, so a cancelled pick, an oversized file
 * or a failed copy leaves the default cancelled result.
 */
package com.prirevio.servicer.flutter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.prirevio.m_servicer.activity.BaseActivity;
import com.prirevio.m_servicer.utils.FileUtils;
import com.prirevio.m_servicer.utils.PermissionHepler;
import com.prirevio.m_servicer.utils.ToastUtil;

import java.io.File;

public class FileSelectorActivity extends BaseActivity {
    private static final int REQUEST_CODE_SELECT_FILE = 1;
    // The permission is asked when the page shows first and again after it was stopped (e.g. for
    // the settings page), not each time a permission dialog closes.
    private boolean mAsk = true;

    @Override
    protected void onStop() {
        super.onStop();
        mAsk = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mAsk) {
            return;
        }
        mAsk = false;

        PermissionHepler.requestStorage(this, () -> {
            String type = "*/*";
            if (getIntent() != null && TextUtils.equals(getIntent().getStringExtra("fileType"), "pdf")) {
                type = "application/pdf";
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(type);
            // CATEGORY_OPENABLE limits the chooser to content that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(Intent.createChooser(intent, "请选择文件"), REQUEST_CODE_SELECT_FILE);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty Uri skips straight to finish().
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            if (requestCode == REQUEST_CODE_SELECT_FILE) {
                final Uri sourceUri = data.getData();
                // The limit is 20 * 1024 * 1024 = 20971520 bytes; larger files only get a toast.
                if (FileUtils.fileSizeCheck(FileSelectorActivity.this, sourceUri, 20 * 1024 * 1024)) {
                    // The temp name passed is fixed to tempDocFile.pdf whatever type was picked;
                    // the picked file's own name is returned separately as fileName.
                    final File tempFile = FileUtils.copyToTempFile(FileSelectorActivity.this, sourceUri, "tempDocFile.pdf");
                    // A null copy leaves no result set, so the caller sees a cancellation.
                    if (tempFile != null) {
                        final Intent intent = new Intent();
                        intent.putExtra("file", tempFile.getAbsolutePath());
                        intent.putExtra("fileName", FileUtils.getFileNameFromUri(FileSelectorActivity.this, sourceUri));
                        setResult(RESULT_OK, intent);
                    }
                } else {
                    ToastUtil.toast("文件大小超过限制，请重新上传");
                }
            }
        }

        // Runs on every outcome, including other request codes, so the page never stays open after
        // the chooser returns.
        finish();
    }
}
