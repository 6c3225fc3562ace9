package com.ixnolor.android.data.model.request;

import android.net.Uri;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import com.ixnolor.android.data.model.event.UploadProgress;
import com.ixnolor.android.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observer;

public class FileRequestBody extends RequestBody {

    private final File file;
    private final Observer<UploadProgress> observer;

    private UploadProgress progress;

    public FileRequestBody(File file, Observer<UploadProgress> observer) {
        this.observer = observer;
        this.file = file;
        this.progress = new UploadProgress();
    }

    @Override
    public MediaType contentType() {
        final String contentType = FileUtils.getMimeType(Uri.fromFile(file));
        return MediaType.parse(contentType == null ? "*/*" : contentType);
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try (Source source = Okio.source(new FileInputStream(file))) {
            long total = contentLength();
            // For an empty file the chunk size is 0, so the loop is skipped and only 0% is
            // published.
            long read = Math.min(8192, total);
            long remaining = total;
            int percentage = 0;

            publishProgress(0);
            while (remaining > 0) {
                // okio moves exactly read bytes from the source here and throws EOFException if
                // the file ends early.
                sink.write(source, read);
                remaining = Math.max(0, remaining - read);
                read = Math.min(8192, remaining);
                // For 20000 bytes: after the first chunk 11808 remain, giving 40; after the second
                // 3616 remain, giving 81; then 100.
                int newPercentage = (int) (100 - (float) remaining / total * 100);
                if (newPercentage != percentage) {
                    percentage = newPercentage;
                    publishProgress(percentage);
                }
            }
        }
    }

    /**
     * Runs on whichever thread calls writeTo.
     */
    private void publishProgress(int percentage) {
        progress.setProgress(percentage);
        observer.onNext(progress);
    }

}
