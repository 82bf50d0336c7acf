// Stand-in for the game SDK's progress listener, not the vendor's code: download progress, completion and abort callbacks.
package com.mgc.leto.game.base.listener;

public interface IProgressListener {

    void onProgressUpdate(long progress, long currentSize, long totalSize);

    void onComplete();

    void abort();
}
