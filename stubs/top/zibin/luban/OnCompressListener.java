/*
 * Stand-in for Luban 1.0.x's listener (top.zibin:Luban, not served): the members the app calls.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
