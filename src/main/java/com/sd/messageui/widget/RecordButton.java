/*
 * A touch-down swaps the label, opens a time-named .amr file in the message audio folder and
 * starts a MediaRecorder writing to that file's descriptor; up or cancel restores the label and
 * stops, and only an up reports the file. The path field doubles as the recording flag: set while
 * recording, null after a failed start or once stopped. finish releases the recorder and closes
 * the stream on both paths.
 */
package com.sd.messageui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.sd.huoli20250208ent.utils.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hold to record a voice message, release to finish it: the listener gets the file and its length
 * in seconds. A cancelled touch drops the recording.
 */
public class RecordButton extends AppCompatButton {

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }

    private OnFinishedRecordListener listener;
    private MediaRecorder recorder;
    private FileOutputStream out;
    private String path;
    private long startTime;
    private CharSequence idleText;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The current label is kept so the same text comes back on release.
                idleText = getText();
                setText("松开 结束");
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setText(idleText);
                stopRecording(event.getAction() == MotionEvent.ACTION_UP);
                break;
        }
        // Consuming every action keeps the whole gesture here, so the up or cancel that ends a
        // take always arrives.
        return true;
    }

    private void startRecording() {
        new File(StoragePaths.MSG_AUDIO_DIR).mkdirs();
        // Named by the current time in milliseconds, so each take gets its own file.
        path = StoragePaths.MSG_AUDIO_DIR + "/" + System.currentTimeMillis() + ".amr";
        try {
            out = new FileOutputStream(path);
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The recorder writes through the open stream's descriptor, so the stream stays open
            // until finish runs after stop.
            recorder.setOutputFile(out.getFD());
            recorder.prepare();
            recorder.start();
            // Set only once recording has started; stopRecording measures the length from here.
            startTime = SystemClock.elapsedRealtime();
        } catch (IOException | RuntimeException e) {
            Log.e("chatui", "record failed: " + e);
            // On failure the partial file is deleted and path cleared, so the coming up event
            // returns at once.
            finish();
            new File(path).delete();
            path = null;
        }
    }

    private void stopRecording(boolean send) {
        if (path == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, as on
            // a very short press; that take is then dropped.
            recorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound came: nothing usable
            send = false;
        }
        finish();
        // Worked: 2.7 s held gives 2700 / 1000 = 2 by integer division; a 0.4 s press gives 0,
        // raised to the minimum of 1.
        int seconds = (int) Math.max(1, (SystemClock.elapsedRealtime() - startTime) / 1000);
        // With no listener set, the file is deleted even after a normal release.
        if (send && listener != null) {
            listener.onFinishedRecord(path, seconds);
        } else {
            new File(path).delete();
        }
        // Cleared so any later up event returns at once.
        path = null;
    }

    private void finish() {
        if (recorder != null) {
            // The recorder is released before the stream is closed, so it has stopped writing to
            // the descriptor.
            recorder.release();
            recorder = null;
        }
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ignored) {
        }
        out = null;
    }
}
