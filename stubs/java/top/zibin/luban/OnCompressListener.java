// Stand-in for Luban (top.zibin.luban, an image compression library that no registry serves):
// the listener Luban.Builder.launch reports to.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    /**
     * Called on the main thread before the compression starts.
     */
    void onStart();

    /**
     * Called on the main thread with the compressed file (or the original, when it was small
     * enough to be left alone).
     */
    void onSuccess(File file);

    /**
     * Called on the main thread when the image could not be read or written.
     */
    void onError(Throwable e);
}
