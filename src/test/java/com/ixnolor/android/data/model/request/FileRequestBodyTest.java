package com.ixnolor.android.data.model.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixnolor.android.data.model.event.UploadProgress;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observer;
import rx.observers.Observers;

@RunWith(RobolectricTestRunner.class)
public class FileRequestBodyTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Rule
    public MockWebServer server = new MockWebServer();

    @Test
    public void uploadsFileBytesAndReportsRisingProgress() throws Exception {
        File file = folder.newFile("photo.png");
        byte[] bytes = new byte[20000];
        // A fixed seed makes the 20000 bytes the same on every run, so a failure can be replayed.
        new Random(1).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        List<UploadProgress> events = new ArrayList<>();
        List<Integer> values = new ArrayList<>();
        Observer<UploadProgress> observer = Observers.create(progress -> {
            events.add(progress);
            values.add(progress.getProgress());
        });
        // The queued empty response lets the call complete; the response is closed at once since
        // only the recorded request matters.
        server.enqueue(new MockResponse());

        Request request = new Request.Builder().url(server.url("/upload"))
                .post(new FileRequestBody(file, observer)).build();
        new OkHttpClient().newCall(request).execute().close();

        RecordedRequest recorded = server.takeRequest();
        assertArrayEquals(bytes, recorded.getBody().readByteArray());
        assertEquals("image/png", recorded.getHeader("Content-Type"));
        assertEquals("20000", recorded.getHeader("Content-Length"));
        assertEquals(0, (int) values.get(0));
        assertEquals(100, (int) values.get(values.size() - 1));
        for (int i = 1; i < values.size(); i++) {
            assertTrue(values.get(i) > values.get(i - 1));
            // The body reports every step on one reused UploadProgress object, so only the copied
            // ints in values keep the history.
            assertSame(events.get(0), events.get(i));
        }
    }

    @Test
    public void unknownExtensionGoesAsAnyType() throws Exception {
        File file = folder.newFile("answers.unknown");
        // A null observer is accepted here because only the content type is read and nothing is
        // written.
        assertEquals("*/*", new FileRequestBody(file, null).contentType().toString());
    }

}
