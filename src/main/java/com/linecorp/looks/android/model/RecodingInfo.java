/*
 * Immutable snapshot of recording state: whether recording is on, its begin time, the look at its
 * start and a sequence index; unlike the other models it is not Parcelable.
 */
package com.linecorp.looks.android.model;

public class RecodingInfo {
    public final boolean    isRecoding;
    public final long       recodingBeginTime;
    public final LookInfo   recodingBeginLook;
    public final int        recodingSequenceIdx;

    public RecodingInfo(boolean isRecoding, long recodingBeginTime, LookInfo recodingBeginLook, int recodingSequenceIdx) {
        this.isRecoding = isRecoding;
        this.recodingBeginTime = recodingBeginTime;
        this.recodingBeginLook = recodingBeginLook;
        this.recodingSequenceIdx = recodingSequenceIdx;
    }
}
