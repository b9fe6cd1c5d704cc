/*
 * Holds the codec and output settings for a movie transcode: decoder and encoder MIME types,
 * decoder name, output size, frame rate, bit rate, key-frame interval and output path.
 * VideoEncoder2 builds one and then overwrites its fields directly, so these values act as
 * defaults.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.linecorp.looks.android.data.Size;

import java.io.File;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class MovieParams {
	/**
	 * Evaluated once when the class loads; defaultOutputPath is built from it at the same time.
	 */
	public static final File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
	public static String defaultOutputPath = MovieParams.moviesDir + "/output.mp4";
	public String decoderMime = new String();
	public String decoderName = new String();
	public String encoderMime = new String();
	public Size outputSize = new Size();
	public int frameRate = 20;
	public int bitRate = 4000000;
	public int iFrameInterval = 20;
	public String outputPath = new String();

	/**
	 * Defaults are assigned and then passed through setParams, which also logs them. The output
	 * size is copied from this object's own Size, so it stays as new Size() made it.
	 */
	public MovieParams() {
		super();
		decoderMime          = "video/avc";
		decoderName          = "OMX.google.h264.decoder";
		encoderMime          = "video/avc";
		frameRate         = 20;
		bitRate              = 4000000;
		iFrameInterval = 20;
		outputPath      = "";
		setParams(decoderMime, decoderName, encoderMime, frameRate, bitRate, iFrameInterval, outputSize, outputPath);
	}

	public void setParams(String decoderMime,
			String decoderName,
			String encoderMime,
			int frameRate,
			int bitRate,
			int iFrameInterval,
			Size outputSize,
			String outputPath) {
		this.decoderMime          = decoderMime;
		this.decoderName          = decoderName;
		this.encoderMime          = encoderMime;
		this.frameRate         = frameRate;
		this.bitRate              = bitRate;
		this.iFrameInterval = iFrameInterval;
		// Copies width and height into the existing Size rather than keeping the caller's
		// instance.
		this.outputSize.set(outputSize.width, outputSize.height);
		this.outputPath      = outputPath;
		Log.d("MovieParam", "DECODER_MIME : "+this.decoderMime + " ENCODER_MIME : "+this.encoderMime + " ENCODER_FPS : "+this.frameRate + " ENCODER_BPS : "+this.bitRate + " ENCODER_IFI : "+this.iFrameInterval + " OUTPUT_SIZE : "+this.outputSize + " OUTPUT_PATH : "+this.outputPath);
	}

	@Override
	public String toString() {
		// The identity hash, in hex, tells apart instances whose settings print the same.
		String info = "[MovieParam " + Integer.toHexString(System.identityHashCode(this)) + "] (";
		info += "mDecoderMime = " + decoderMime;
		info += ", mDecoderCodec = " + decoderName;
		info += ", mEncoderMime = " + encoderMime;
		info += ", mOutputSize = " + outputSize;
		info += ", mEncoderFps = " + frameRate;
		info += ", mEncoderBps = " + bitRate;
		info += ", mEncoderIfi = " + iFrameInterval;
		info += ", mOutputPath = " + outputPath;
		info += ")";
		return info;
	}
}
