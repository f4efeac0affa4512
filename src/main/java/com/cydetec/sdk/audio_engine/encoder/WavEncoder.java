/*
 * Turns audio passed through a data chain into a WAV file. onCreate records the sample rate,
 * sample format and channel count and registers a track with the chain. encode forwards each
 * buffer to the chain. onDestory shuts the chain down and then rewrites the chain's target file
 * with a WAV header in front. The recorded format fields are read only by that final rewrite, so
 * onCreate must run before onDestory.
 */
package com.cydetec.sdk.audio_engine.encoder;

import com.cydetec.sdk.audio_engine.LjAudioLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class WavEncoder extends BaseAudioEncoder {
	private static final String TAG = "WavEncoder";
	protected String SUFFIX = ".wav";
	private int sampleRateInHz;
	private int audioFormatChannel;
	private int audioFormatEncoding;
	/**
	 * Result of the last header rewrite; onDestory returns it, so false means the target file did
	 * not end up with a header.
	 */
	private boolean wavWritten;
	
	public WavEncoder() {
	}

	@Override
	public boolean onCreate(int sampleRate, int sampleFormat, int channelCount, int bitrate) {
		LjAudioLog.i(TAG, "onCreate:;sampleRate = " + sampleRate + ";channelCount:" + channelCount + ";bitrate:"
				+ bitrate);
		this.sampleRateInHz = sampleRate;
		this.audioFormatChannel = channelCount;
		this.audioFormatEncoding = sampleFormat;
		dataChain.addTrack(sampleRate, sampleFormat, channelCount);
		return true;
	}


	@Override
	public boolean encode(byte[] data, int size) {
		return dataChain.processDataNext(data, size);
	}

	@Override
	public boolean onDestory() {
		LjAudioLog.i(TAG, "onDestory:");
		dataChain.onDestory();
		copyWaveFile(dataChain.getTargetFilePath());
		return wavWritten;
	}

	private void copyWaveFile(String targetFilePath) {
		FileInputStream in;
		FileOutputStream out;
		long totalAudioLen;
		int channels = audioFormatChannel;
		byte mBufPcm[] = new byte[3000];
		in = null;
		out = null;
		wavWritten = false;

		try {
			in = new FileInputStream(targetFilePath);
			out = new FileOutputStream(targetFilePath + ".temp");

			// The header's data length is the full size of the raw file, so at this point the file
			// is expected to hold only sample bytes.
			totalAudioLen = in.getChannel().size();

			// 头部
			WavHeader wavHeader = new WavHeader(sampleRateInHz, channels, audioFormatEncoding, totalAudioLen);
			out.write(wavHeader.toBytes());

			// 音频数据
			int readLen;
			while ((readLen = in.read(mBufPcm)) != -1) {
				out.write(mBufPcm, 0, readLen);
			}
			wavWritten = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				wavWritten = false;
			}
			// Only a complete copy replaces the original; otherwise the original is kept and
			// the temp file is removed.
			File file = new File(targetFilePath + ".temp");
			if (wavWritten) {
				new File(targetFilePath).delete();
				wavWritten = file.renameTo(new File(targetFilePath));
			} else {
				file.delete();
			}
		}
	}

	@Override
	protected String getSuffix() {
		return SUFFIX;
	}
}
