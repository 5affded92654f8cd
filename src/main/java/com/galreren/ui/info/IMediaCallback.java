/*
 * Declares four no-argument callbacks: playback start, pause and completion, and recording
 * completion.
 */
package com.galreren.ui.info;

/**
 * 功能：媒体播放与录音回调接口
 */
public interface IMediaCallback {
    void playBegin();
    void playPause();
    void playCompletion();
    void recordCompletion();
}
