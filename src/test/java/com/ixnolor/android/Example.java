/*
 * Runs three data-layer calls from the command line and prints their results: a file upload body
 * with its progress, a flat answer map, and status percentages.
 */
package com.ixnolor.android;

import com.google.gson.Gson;
import com.ixnolor.android.data.model.db.QuestionAnswers;
import com.ixnolor.android.data.model.db.StatusCounts;
import com.ixnolor.android.data.model.event.UploadProgress;
import com.ixnolor.android.data.model.request.FileRequestBody;

import java.io.File;
import java.util.LinkedHashMap;

import okio.Buffer;

import rx.observers.Observers;

/**
 * Calls the data layer as the app does and prints what it gives.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("usage: Example FILE");
            return;
        }

        FileRequestBody body = new FileRequestBody(new File(args[0]), Observers.create(
                (UploadProgress progress) -> System.out.println("progress " + progress.getProgress() + "%")));
        // Writing the body is what drives the progress callbacks; the Buffer only absorbs the
        // bytes, which are not used afterwards.
        body.writeTo(new Buffer());
        System.out.println("content type " + body.contentType() + ", length " + body.contentLength());

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("a", "Red");
        map.put("b", "Green");
        map.put("c", "Blue");
        // Type 1 stores a flat map; getAnswerAt is zero-based, so this prints Green, and the split
        // gives {a=Red, c=Blue} and {b=Green}.
        QuestionAnswers answers = new QuestionAnswers(1, map);
        System.out.println("answer at 1: " + answers.getAnswerAt(1));
        System.out.println("split: " + answers.splitAnswers());

        // One each of three statuses gives 34, 33, 33 and 0 by largest remainder.
        StatusCounts counts = new Gson().fromJson(
                "{\"completed\":1,\"not_started\":1,\"in_progress\":1,\"failed\":0}", StatusCounts.class);
        System.out.println("status percentages: " + counts.getStatusPercentages());
    }

}
