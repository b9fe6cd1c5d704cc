/*
 * Java front for two native libraries loaded once when the class initializes; init() reports
 * whether both loads succeeded and never retries. Every other member is a native instance method,
 * so callers create an instance and should check init() first, since calling a native method whose
 * library failed to load throws UnsatisfiedLinkError. Native objects pass between calls as raw
 * long values, and this class keeps no record of them, so the caller decides when each one is
 * released.
 */
package com.linecorp.looks.android.ffmpeg;

import android.graphics.Bitmap;

import unnamed.NativeLoader;

public class FFmpegHandler {
  /**
   * The static block overwrites this value before any use.
   */
  private static boolean initialized = true;

  static {
    // The second library is always attempted even if the first fails, since &= evaluates its right
    // side; the flag ends true only when both loads return true.
    initialized = NativeLoader.loadNativeLibrary("ffmpegencoder");
    initialized &= NativeLoader.loadNativeLibrary("ffmpeghandler");
  }

  /**
   * Returns the cached result from class initialization without loading anything again.
   */
  public static boolean init() {
    return initialized;
  }

  /**
   * The body of each native method lives in the loaded libraries; no Java code here checks the
   * handles or sizes passed in.
   */
  public native void ffmpegMain(String[] args);

  public native long runDecoder(String decoderArgs, int index, int pts);

  public native long getFramePts(long frame);

  public native long writeCodec(long pCodecContext, long frame, long outyuvFrame);

  public native long initEncoder(int width, int height, int bitrate, int frameRate);

  public native long initEncoderWithBitrate(int width, int height, int outFormat, int bitrate);

  public native long initDecoder(String decodeArg);

  public native long readFromDecoder(long pDecoder);

  public native void drawYAndMaybeDrawUV(long dstFrame, int dstY, int dstU, int dstV, int height, int width1,
      int width2);

  public native void drawDecoded(long decoder, int x, int y);

  public native void closeCodec(long codecContext);

  public native long closeDecoder(long decoder);

  public native long allocFrame(int width, int height, int pixelFormat, int bufferSize);

  public native long allocFrameWithBuffer(int width, int height, int pixelFormat, int pts, long buffAddr);

  public native long allocPkt();

  public native long allocMuxer(String filename, long pAvFormatContext, int flags);

  public native void freeFrame(long frame);

  public native void freePkt(long pkt);

  public native void writeFrameIntoMuxer(long frame, long pkt);

  public native void closeAndFreeMuxer(long muxer);

  public native void drawBitmap(long frame, int x, int y, Bitmap bitmap);

  public native void copyFrame(long frameAddrA, long frameAddrB, int dstWidth, int dstHeight);

  public native void freeFrameWithoutBuffer(long frame);

  public native void drawFrameToFrame(long frameAddrA, long frameAddrB, int aFrameRect0, int aFrameRect1,
      int bFrameRect0, int bFrameRect1, int width, int height);

  public native void drawFrameToFrame_SectionType25_0(long frameAddrA, long frameAddrB, int aFrameRect0, int aFrameRect1,
        int bFrameRect0, int bFrameRect1, int width, int height, int extra0, int extra1, int extra2);

  public native void drawFrameToFrame_SectionType25_1(long frameAddrA, long frameAddrB, int aFrameRect0, int aFrameRect1,
      int bFrameRect0, int bFrameRect1, int width, int height, int extra0, int extra1, int extra2);

  public native void drawFrameToFrame_SectionType27(long frameAddrA, long frameAddrB, int aFrameRect0, int aFrameRect1,
        int bFrameRect0, int bFrameRect1, int width, int height, int extra0);

  public native int writeToImage(long inFrame, long outFrame, int x, int y, int width, int height);

  public native int writeToImageFromArray(long inFrame, byte[] pArray, int x, int y, int width, int height, int flags);

  public native long hasNext(long frame);

  public native void next(long frame);

  public native long allocRGBAToYUV420PSwsContext(int width, int height);

  public native void freeSwsContext(long swsctx);

  public native void convertRGBAToYUV420PSwsContext(long RGBAFrame, long YUV420PFrame, long Rect0, int width,
      int height);

  public native void acloseDecoder(long decoder);

  public native void updateFramePts(long outFrame, int y);

  public native void resizeFrame(long dstFrame, long srcFrame, float[] transferMatrix);

  public native void frameToArgb(long ptr, long result, int i, int j);

}
