/*
 * Despite its name, the class encodes PCM into AAC-LC at 44.1 kHz, mono and 128 kbps, and writes
 * each frame with a 7-byte ADTS header. The constructor finds and starts an encoder. encode queues
 * the bytes as chunks, marks the last chunk as end of stream and drains output until end of
 * stream. It then flushes, so the next encode can begin. setOutput must precede encode, or the
 * frames are dropped.
 */
package unnamed;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.SystemClock;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * 将 PCM 音频编码为 AAC，每帧加上 ADTS 头后写入输出流
 */
@TargetApi(16)
public class WavWriter {
    /**
     * While null, drainOutput releases encoded frames without writing them.
     */
    private DataOutputStream output;
    private MediaCodec codec; //编码器

    /**
     * 创建一个编码器的实例
     */
    public WavWriter() {
        initCodec();
    }

    /**
     * 初始化编码器，不关心多媒体的具体信息，只要给出媒体格式
     */
    private void initCodec() {
        String MIME_TYPE = "audio/mp4a-latm";//音频格式
        int SAMPLE_RATE = 44100;//采样率
        int BIT_RATE = 128000;
        int KEY_AAC_PROFILE = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        int CHANNEL_COUNTS = 1;//单声道，两声道是2

        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, CHANNEL_COUNTS);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, KEY_AAC_PROFILE);//AAC 档次
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, CHANNEL_COUNTS);
        // One full AudioInput read, bufferSize / 2 shorts, is bufferSize bytes, which matches this
        // cap.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, AudioInput.bufferSize);//每帧长度
        this.startCodec(MIME_TYPE, format);
    }

    /**
     * 配置编码器
     */
    private void startCodec(String mimeType, MediaFormat mediaFormat) {
        List<String> encoders = findEncoders(mimeType);

        // Tries each encoder in list order; the first one that creates, configures and starts
        // wins, and any failure is printed before the next is tried.
        for (String encoder : encoders) {
            try {
                codec = MediaCodec.createByCodecName(encoder);
                codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                break;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 查找所有编码器，存放在 List 集合中，编码器匹配类型为 mimeType 的
     *
     * @param mimeType mime类型
     * @return 指定类型的编码器列表
     */
    private List<String> findEncoders(String mimeType) {
        LinkedList<String> result = new LinkedList<>();

        for (int i = 0, n = MediaCodecList.getCodecCount(); i < n; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // Only names starting with "OMX." count. push adds at the head, so the list is in
            // reverse order: X then Y found gives [Y, X], and Y is tried first.
            if (codecInfo.isEncoder() && codecInfo.getName().startsWith("OMX.")) {
                for (String mine : codecInfo.getSupportedTypes()) {
                    if (mine.equalsIgnoreCase(mimeType)) {
                        result.push(codecInfo.getName());
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 外部流设置输出流
     *
     * @param output stream
     */
    public void setOutput(OutputStream output) {
        this.output = new DataOutputStream(output);
    }

    /**
     * 释放、停止编码器
     */
    public void close() {
        // After this, codec is null and encode throws IllegalStateException.
        codec.stop();
        codec.release();
        codec = null;
    }

    /**
     * 将 source 大小为 length 的音频源编码成音频流
     *
     * @param source 音频源，大小为 length 的原始的 pcm 数据
     * @param offset 读数组的偏移量
     * @param length 数据长度
     * @param pts    pts
     */
    public void encode(byte[] source, int offset, int length, long pts) {
        try {
            boolean codecEnd = false;

            ByteBuffer[] inputBuffers = this.codec.getInputBuffers();
            ByteBuffer[] outputBuffers = this.codec.getOutputBuffers();

            // dequeueInputBuffer waits up to 1000 microseconds; when no buffer is free, the loop
            // drains output and retries.
            while (length > 0) {
                int inputBufferIndex = this.codec.dequeueInputBuffer(1000);
                if (inputBufferIndex >= 0) {
                    ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                    inputBuffer.clear();
                    int capacity = inputBuffer.capacity();
                    // For example, length 5000 with capacity 4096 is queued as chunks of 4096 and
                    // 904 bytes.
                    int chunkSize = Math.min(capacity, length);
                    inputBuffer.put(source, offset, chunkSize);

                    // Traced with pts 1000: the first chunk, offset 0 and size 4096, gives (0 +
                    // 2048) / 4096 = 0; the second, offset 4096 and size 904, gives (4096000 +
                    // 452) / 904 = 4531.
                    long timestamp = (pts * offset + chunkSize / 2) / chunkSize;
                    // Only the final chunk carries end of stream, which makes the encoder emit its
                    // remaining frames and the flag that drainOutput stops on.
                    int flags = length - chunkSize == 0 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0;
                    this.codec.queueInputBuffer(inputBufferIndex, 0, chunkSize, timestamp, flags);
                    offset += chunkSize;
                    length -= chunkSize;
                }
                // Draining while queuing frees codec buffers so input can continue; once end of
                // stream is seen, this drain stops.
                if (!codecEnd) {
                    codecEnd = drainOutput(outputBuffers);
                }
            }
            // After all input is queued, polls every 20 ms until the end-of-stream frame comes
            // out.
            while (!codecEnd) {
                codecEnd = drainOutput(outputBuffers);
                SystemClock.sleep(20);
            }
            // Leave the end-of-stream state so the next call can queue input again.
            this.codec.flush();
        } catch (Throwable t) {
            t.printStackTrace();
            // The caller reports the save as failed, not as written.
            throw new IllegalStateException(t);
        }
    }

    /**
     * 将编码器输出流写出为 ACC流
     *
     * @throws IOException
     */
    private boolean drainOutput(ByteBuffer[] outputBuffers) throws IOException {
        boolean codecEnd = false;

        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        // A timeout of 0 returns immediately, so each call takes only the frames that are ready
        // now.
        int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        while (outputBufferIndex >= 0) {
            if (output != null) {
                ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
                byte[] data = new byte[bufferInfo.size];
                // Selects exactly the frame's valid bytes, offset up to offset plus size, before
                // copying.
                outputBuffer.position(bufferInfo.offset);
                outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                outputBuffer.get(data);
                writeAdtsHeader(data.length);
                output.write(data);
            }
            // Released whether or not output is set, so the codec can reuse the buffer.
            codec.releaseOutputBuffer(outputBufferIndex, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                codecEnd = true;
                break;
            }
            outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
        }
        return codecEnd;
    }

    /**
     * 根据编码后源数据的大小来写入 ADTS 头，这是一个 7 字节的头
     * <br>
     * ADTS（Audio Data Transport Stream）是一个 AAC 音频的描述。<br>
     * | ADTS Frame Header |  AAC Frame Data |<br>
     * | 7 or 9    bytes   |  X bytes        |<br>
     *
     * @param length 编码数据的长度
     */
    public void writeAdtsHeader(int length) throws IOException {
        // Needs output set first. packetLen counts the 7 header bytes and fills the 13-bit
        // frame_length, so it can go up to 8191. freqIdx 4 is the ADTS index for 44100 Hz.
        int chanCfg = 1;  // 单声道
        int freqIdx = 4;  // 44.1KHz
        int packetLen = length + 7;
        int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

        output.writeByte(0xFF); // 11111111     = syncword
        // The protection-absent bit is set, so no CRC follows and the header stays at 7 bytes.
        output.writeByte(0xF9); // 1111 1 00 1  = syncword MPEG-2 Layer CRC
        // With AAC-LC, profile 2, this is (1 << 6) + (4 << 2) + 0 = 0x50.
        output.writeByte((((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2)));
        // For a 369-byte frame, packetLen is 376; 376 >> 11 = 0, so this byte is 0x40.
        output.writeByte(((chanCfg & 3) << 6) + (packetLen >> 11));
        // Continuing that example, (376 & 0x7FF) >> 3 = 47, or 0x2F.
        output.writeByte((packetLen & 0x7FF) >> 3);
        // Here 376 & 7 = 0, so the byte is 0x1F; together with 0xFC below, this sets buffer
        // fullness to 0x7FF and one raw data block per frame.
        output.writeByte(((packetLen & 7) << 5) + 0x1F);
        output.writeByte(0xFC);
    }
}
