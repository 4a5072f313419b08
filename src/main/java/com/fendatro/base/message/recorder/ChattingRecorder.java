/*
 * Runs one recording at a time, guarded by isRecording. startRecorder builds and starts the
 * MediaRecorder and schedules progressRunnable. stop and cancel both go through finishRecording,
 * which clears the flag, drops pending ticks and releases the recorder before the file is kept or
 * deleted. Every public method is synchronized, so a time-limit stop and a user stop cannot both
 * report.
 */
package com.fendatro.base.message.recorder;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.dalnotra.util.L;
import com.fendatro.base.contants.FendatroConstant;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 聊天语音录制
 * <p>
 * Records the microphone as AMR into the audio cache folder. While recording, the callback's
 * onProgress gets the elapsed whole seconds every progressInterval ms. stop() ends the recording:
 * one that lasted at least minDuration ms is reported by onSuccess(filePath, seconds) (at least 1
 * second); a shorter one is deleted and reported by onError. At maxDuration the recording stops
 * by itself. cancel() ends it without any report and deletes the file.
 */
public class ChattingRecorder {

    private static final String TAG = "ChattingRecorder";

    private final IWxCallback callback;
    private final int maxDuration;
    private final int progressInterval;
    private final int minDuration;
    /**
     * Ticks run on the main looper, so onProgress and any time-limit result arrive on the main
     * thread, whatever thread started recording.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaRecorder mediaRecorder = null;
    private String filePath = null;
    private long startTime = 0;
    private boolean isRecording = false;

    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            // The limit is only checked once per tick, so a recording can run up to one
            // progressInterval past maxDuration before stop() ends it.
            if (elapsed >= maxDuration) {
                stop();
                return;
            }
            // Whole seconds by floor division: 2,999 ms reports 2.
            callback.onProgress((int) (elapsed / 1000));
            handler.postDelayed(this, progressInterval);
        }
    };

    /**
     * @param callback         录制结果回调
     * @param maxDuration      最长录制时间(毫秒)
     * @param progressInterval 进度回调间隔(毫秒)
     * @param minDuration      最短有效录制时间(毫秒)
     */
    public ChattingRecorder(IWxCallback callback, int maxDuration, int progressInterval, int minDuration) {
        this.callback = callback;
        this.maxDuration = maxDuration;
        this.progressInterval = progressInterval;
        this.minDuration = minDuration;
    }

    /**
     * 开始录制(正在录制时忽略)
     */
    public synchronized void startRecorder() {
        if (isRecording) {
            return;
        }
        File dir = new File(FendatroConstant.AUDIO_RECORD_PATH);
        // A failed mkdirs is only logged; recording is still attempted.
        if (!dir.exists() && !dir.mkdirs()) {
            L.e(TAG + " cannot create " + dir.getPath());
        }
        filePath = new File(dir, UUID.randomUUID().toString() + ".amr").getPath();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            L.e(TAG + " start failed: " + e.getMessage());
            // Release and delete before reporting, so a failed start leaves no recorder or partial
            // file; isRecording stays false, so the next start tries again.
            releaseRecorder();
            deleteFile();
            callback.onError(-1, "录音失败");
            return;
        }
        // The clock starts only after start() succeeded, so setup time is not counted toward the
        // duration.
        startTime = SystemClock.elapsedRealtime();
        isRecording = true;
        handler.postDelayed(progressRunnable, progressInterval);
    }

    /**
     * @return 录制以来的最大振幅(0~32767)
     */
    public synchronized int getAmplitude() {
        if (!isRecording || mediaRecorder == null) {
            return 0;
        }
        try {
            return mediaRecorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * 结束录制并报告结果
     */
    public synchronized void stop() {
        if (!isRecording) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = finishRecording();
        // A failed MediaRecorder.stop and a too-short take both delete the file and report code 0
        // as too short.
        if (!stopped || duration < minDuration) {
            deleteFile();
            callback.onError(0, "录音时间太短");
            return;
        }
        // Rounded to the nearest second, at least 1: 1,400 ms gives 1, 2,500 ms gives 3, and 300
        // ms with minDuration 0 gives 1 rather than 0.
        int seconds = (int) Math.max(1, Math.round(duration / 1000.0));
        callback.onSuccess(filePath, Integer.valueOf(seconds));
    }

    /**
     * 取消录制,删除录音文件
     */
    public synchronized void cancel() {
        if (!isRecording) {
            return;
        }
        // The stop result is ignored because the file is deleted either way, and no callback
        // fires.
        finishRecording();
        deleteFile();
    }

    /**
     * 释放录音资源
     */
    public synchronized void recycle() {
        if (isRecording) {
            cancel();
        }
        releaseRecorder();
    }

    /**
     * @return 录音是否正常结束
     */
    private boolean finishRecording() {
        // Clearing the flag first makes any tick already queued return at once, in addition to
        // removeCallbacks.
        isRecording = false;
        handler.removeCallbacks(progressRunnable);
        boolean stopped = true;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // MediaRecorder throws when stopped right after starting (no data yet).
            stopped = false;
        }
        releaseRecorder();
        return stopped;
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * filePath is left set, so after onSuccess it still names the file that was reported.
     */
    private void deleteFile() {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists() && !file.delete()) {
                L.e(TAG + " cannot delete " + filePath);
            }
        }
    }
}
