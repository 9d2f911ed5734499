// Replacement for the video trimmer library's view (no registry serves that library).
// It shows the video's length, picks a start and an end at most the max duration apart and,
// on Save, cuts the MP4 off the UI thread with the mp4parser library (isoparser).
package com.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieBox;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class K4LVideoTrimmer extends FrameLayout {
    private final TextView lengthText;
    private final TextView rangeText;
    // Both bars count milliseconds: the start is startBar's progress, the end endBar's progress + 1.
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final Button saveButton;
    private Uri videoUri;
    private String destinationPath;
    private int durationMs;
    private int maxDurationMs = Integer.MAX_VALUE;
    private OnTrimVideoListener listener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        lengthText = new TextView(context);
        rangeText = new TextView(context);
        startBar = new SeekBar(context);
        startBar.setContentDescription("Start");
        endBar = new SeekBar(context);
        endBar.setContentDescription("End");
        LinearLayout buttons = new LinearLayout(context);
        Button cancelButton = new Button(context);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(v -> listener.cancelAction());
        saveButton = new Button(context);
        saveButton.setText("Save");
        saveButton.setOnClickListener(v -> save());
        buttons.addView(cancelButton);
        buttons.addView(saveButton);
        column.addView(lengthText);
        column.addView(rangeText);
        column.addView(startBar);
        column.addView(endBar);
        column.addView(buttons);
        addView(column);

        SeekBar.OnSeekBarChangeListener range = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                int start = startBar.getProgress();
                int end = endBar.getProgress() + 1;
                // The bar that moved stays; the other one follows to keep start < end <= start + max.
                if (bar == startBar && end <= start) {
                    endBar.setProgress(start);
                } else if (bar == startBar && end - start > maxDurationMs) {
                    endBar.setProgress(start + maxDurationMs - 1);
                } else if (bar == endBar && start >= end) {
                    startBar.setProgress(end - 1);
                } else if (bar == endBar && end - start > maxDurationMs) {
                    startBar.setProgress(end - maxDurationMs);
                }
                rangeText.setText(format(startBar.getProgress()) + " - " + format(endBar.getProgress() + 1));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        startBar.setOnSeekBarChangeListener(range);
        endBar.setOnSeekBarChangeListener(range);
    }

    /** Reads the video's length from its MP4 header and picks a range from its start. */
    public void setVideoURI(Uri videoURI) {
        videoUri = videoURI;
        durationMs = 0;
        try (IsoFile isoFile = new IsoFile(videoURI.getPath())) {
            MovieBox movieBox = isoFile.getMovieBox();
            if (movieBox != null) {
                MovieHeaderBox header = movieBox.getMovieHeaderBox();
                durationMs = (int) (header.getDuration() * 1000 / header.getTimescale());
            }
        } catch (IOException e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        lengthText.setText("Length " + format(durationMs));
        saveButton.setEnabled(durationMs > 0);
        startBar.setMax(Math.max(durationMs - 1, 0));
        endBar.setMax(Math.max(durationMs - 1, 0));
        startBar.setProgress(0);
        endBar.setProgress(Math.min(endBar.getMax(), maxDurationMs - 1));
    }

    public void setDestinationPath(String finalPath) {
        destinationPath = finalPath;
    }

    /** The longest range that may be picked, in seconds. */
    public void setMaxDuration(int maxDuration) {
        maxDurationMs = maxDuration * 1000;
        endBar.setProgress(Math.min(endBar.getProgress(), startBar.getProgress() + maxDurationMs - 1));
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        listener = onTrimVideoListener;
    }

    private void save() {
        saveButton.setEnabled(false);
        final long fromMs = startBar.getProgress();
        final long toMs = endBar.getProgress() + 1;
        new Thread(() -> {
            File folder = new File(destinationPath);
            folder.mkdirs();
            File file = new File(folder, "MP4_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4");
            try {
                cut(new File(videoUri.getPath()), file, fromMs, toMs);
                listener.getResult(Uri.fromFile(file));
            } catch (IOException e) {
                post(() -> {
                    saveButton.setEnabled(true);
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    /**
     * Writes the part of source from fromMs to toMs into target. Video can only start on a key
     * frame, so the cut starts at the last key frame at or before fromMs, for every track.
     */
    private static void cut(File source, File target, long fromMs, long toMs) throws IOException {
        Movie movie = MovieCreator.build(source.getPath());
        long startMs = fromMs;
        for (Track track : movie.getTracks()) {
            long[] keyFrames = track.getSyncSamples();
            if (keyFrames != null && keyFrames.length > 0) {
                long[] times = sampleTimesMs(track);
                startMs = 0;
                for (long keyFrame : keyFrames) {
                    // key frame numbers count from 1
                    if (times[(int) keyFrame - 1] <= fromMs) {
                        startMs = Math.max(startMs, times[(int) keyFrame - 1]);
                    }
                }
            }
        }
        Movie result = new Movie();
        for (Track track : movie.getTracks()) {
            long[] times = sampleTimesMs(track);
            result.addTrack(new CroppedTrack(track, firstSampleFrom(times, startMs), firstSampleFrom(times, toMs)));
        }
        DefaultMp4Builder builder = new DefaultMp4Builder();
        // The builder's default fragmenter leaves a track with one key frame in its last second
        // out of every chunk, which breaks short cuts; this one puts every sample in a chunk.
        builder.setFragmenter(new DefaultFragmenterImpl(2));
        try (FileOutputStream out = new FileOutputStream(target)) {
            builder.build(result).writeContainer(out.getChannel());
        }
        for (Track track : movie.getTracks()) {
            track.close();
        }
    }

    /** The time at which each sample starts, in milliseconds. */
    private static long[] sampleTimesMs(Track track) {
        long[] durations = track.getSampleDurations();
        long[] times = new long[durations.length];
        long ticks = 0;
        for (int i = 0; i < durations.length; i++) {
            times[i] = ticks * 1000 / track.getTrackMetaData().getTimescale();
            ticks += durations[i];
        }
        return times;
    }

    /** The index of the first sample that starts at or after ms, or the sample count. */
    private static long firstSampleFrom(long[] times, long ms) {
        int i = 0;
        while (i < times.length && times[i] < ms) {
            i++;
        }
        return i;
    }

    private static String format(long ms) {
        long seconds = ms / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
