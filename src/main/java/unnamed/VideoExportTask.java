/*
 * Writes a list of the clip paths beside the output file, has ffmpeg join them with the concat
 * demuxer, then deletes the list and passes the output path and the summed clip times to the
 * callback.
 */
package unnamed;

import com.linecorp.looks.android.ffmpeg.FFmpegHandler;
import com.linecorp.looks.android.model.RecodingResult;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Joins the clips of a sequential (event) recording, in order, into one video without
 * re-encoding, then reports its path and total length in ms. Progress goes from 0 to 1 on the
 * main thread.
 */
public class VideoExportTask implements Runnable {
    private final ObservableValue<Float> progress;
    private final List<RecodingResult> results;
    private final PairCallback<String, Integer> callback;

    public VideoExportTask(ObservableValue<Float> progress, List<RecodingResult> results, PairCallback<String, Integer> callback) {
        this.progress = progress;
        this.results = results;
        this.callback = callback;
    }

    @Override
    public void run() {
        File output = AppFileDirs.newVideoFile();
        File list = new File(output.getAbsolutePath() + ".txt");
        int duration = 0;
        try {
            FileWriter writer = new FileWriter(list);
            for (RecodingResult result : results) {
                // A quote in a name closes the quoted string, adds an escaped quote and reopens
                // it, so it's.mp4 is written as 'it'\''s.mp4'.
                writer.write("file '" + result.fileName.replace("'", "'\\''") + "'\n");
                duration += result.recodingTime;
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Progress is posted to the main thread at 0 before the join and at 1 after it, with no
        // steps in between.
        DelayedRunner.post(ProgressSetTask.create(progress, 0f));
        // Stream copy avoids re-encoding; -safe 0 lets the list hold absolute paths, and -y
        // overwrites an existing output.
        new FFmpegHandler().ffmpegMain(new String[] {"",
                "-f", "concat", "-safe", "0",
                "-i", list.getAbsolutePath(),
                "-c", "copy",
                "-y", "-f", "mp4", output.getAbsolutePath()});
        list.delete();
        DelayedRunner.post(ProgressSetTask.create(progress, 1f));
        // The callback runs on the thread that ran this task, not on the main thread.
        callback.accept(output.getAbsolutePath(), duration);
    }
}
