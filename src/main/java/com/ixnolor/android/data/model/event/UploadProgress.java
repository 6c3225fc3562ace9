/*
 * Carries one int progress value for upload events, which the tests read as a percentage from 0 to
 * 100.
 */
package com.ixnolor.android.data.model.event;

public class UploadProgress {

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

}
