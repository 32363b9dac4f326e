/*
 * Records microphone audio as 16-bit mono PCM at 11025 Hz and passes it through the native
 * soundtouch library with tempo, rate and pitch settings. It stores the result in one temp file
 * and plays that file back, and it can also measure microphone loudness to report blowing. Each
 * start call spawns a worker thread, and the volatile isRecording and isPlaying flags let the
 * caller ask the worker to stop; workers clear them when they finish. Recording can stop itself
 * after silence and post playback through a Handler made in the constructor, so the constructor
 * needs a thread with a Looper. Events go to one Callback, sometimes from worker threads and
 * sometimes through the Handler.
 */
package com.meldanex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import wj.utils.WJUtils;

public class LBTalking
{
    /**
     * The started and stopped events come from playback and from the failure paths of recording.
     * The blowed event fires on the recording thread for every buffer that is loud enough.
     */
    public interface Callback {
        void onTalkingPlayingBlowed();
        void onTalkingPlayingStarted();
        void onTalkingPlayingStoped();
    }

    /**
     * Creates the instance on first call. The constructor is public, so other instances with their
     * own flags and threads can also exist.
     */
    public static LBTalking getInstance()
    {
        if(instance == null)
            instance = new LBTalking();
        return instance;
    }

    /**
     * Records on a background thread until stopRecord or auto-stop; a second call while recording,
     * or while a stopped recording's thread still runs, is ignored, and any playback is stopped
     * without firing the stopped callback.
     */
    public void startRecord(final float tempo, final float rate, final float pitch, final boolean autoStopAndPlay, final float autoPlayVolume)
    {
        if(isRecording || (recordThread != null && recordThread.isAlive())) return;
        //先结束当前的
        stopPlaying(false);

        // The flag is set before the thread starts, so an immediate second call sees it and the
        // loop's while(isRecording) does not exit at once.
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(tempo, rate, pitch, autoStopAndPlay, autoPlayVolume);
                // Cleared on the worker thread after record returns; no new recording starts
                // while this thread runs, so it clears only its own flag.
                isRecording = false;
            }
        });
        recordThread.start();
    }

    /**
     * Uses the same guard as startRecord and shares isRecording and recordThread with it, so a
     * blow check and a voice recording never run together, and stopRecord ends either one.
     */
    public void startRecordForBlowCheck()
    {
        if(isRecording || (recordThread != null && recordThread.isAlive())) return;
        //先结束当前的
        stopPlaying(false);

        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                recordForBlowCheck();
                isRecording = false;
            }
        });
        recordThread.start();
    }

    public void stopRecord()
    {
        // Only clears the flag. The worker sees it at the top of its next loop, so recording ends
        // after the current read, and the thread can stay alive a little longer.
        if(!isRecording)
            return;
        isRecording = false;
    }

    public void playLastRecord(final float volume)
    {
        // The started callback fires on the caller's thread before the playback thread exists. A
        // call while a stopped playback's thread still runs is ignored.
        if(isPlaying || (playThread != null && playThread.isAlive())) return;

        isPlaying = true;
        // Playback started here reports stopped when it ends, unless stopPlaying(false) clears
        // this flag first.
        invokeStopPlayingEvent = true;
        doEventOnPlayingStarted();

        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                play();
                isPlaying = false;
            }
        });
        playThread.start();
    }

    /**
     * With isInvoke true and nothing playing, the stopped event fires at once. While something is
     * playing, it fires from the playback thread after its loop sees isPlaying false. With false,
     * a running playback ends without the event.
     */
    public void stopPlaying(boolean isInvoke)
    {
        invokeStopPlayingEvent = isInvoke;

        if(isInvoke && !isPlaying)
            doEventOnPlayingStoped();
        isPlaying = false;
    }

    public void removeLastRecord()
    {
        // This is the same path that record and play use, so it deletes the only stored recording.
        File file = new File(getRecordTempFileName());
        if(file.exists())
            file.delete();
    }

    public void setCallback(Callback cb)
    {
        callback = cb;
    }

    private void doEventOnPlayingStoped()
    {
        if(callback != null)
            callback.onTalkingPlayingStoped();
    }

    private void doEventOnPlayingStarted()
    {
        if(callback != null)
            callback.onTalkingPlayingStarted();
    }

    private void doEventOnPlayingBlow()
    {
        if(callback != null)
            callback.onTalkingPlayingBlowed();
    }



    public LBTalking()
    {
        // The no-argument Handler binds to the current thread's Looper, and delayed events and
        // auto-play later run on that thread.
        handler = new Handler();

        //init sound touch
        initSoundTouch(frequency);

        // Clears any recording left from an earlier run, so playLastRecord before a new recording
        // reports stopped without playing anything.
        removeLastRecord();
    }

    static {
        // Loads the native library when the class is first used, before initSoundTouch or
        // callSoundTouch can run.
        System.loadLibrary("soundtouch");
    }

    /**
     * The temp file is created only to find the temp directory and deleted again; the recording
     * always goes to _lbTalking.pcm beside it.
     */
    private String getRecordTempFileName()
    {
        try {
            File file = File.createTempFile("tempfile", null);
            String fileFullPath = file.getParent();
            file.delete();
            return fileFullPath + "/_lbTalking.pcm";
        } catch (IOException e) {
            // This fallback path is used only when the temp file cannot be created.
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/_lbTalking.pcm";
        }
    }

    private void record(final float tempo, final float rate, final float pitch, final boolean autoStopAndPlay, final float autoPlayVolume)
    {
        // Writes processed samples as big-endian shorts through DataOutputStream, which play reads
        // back with readShort. If the file cannot be created, it returns without touching the
        // microphone.
        Log.d("WJUtils_J", "record start.");

        //new file
        File recordingFile = new File(getRecordTempFileName());
        if (recordingFile.exists()) {
            recordingFile.delete();
        }
        try {
            recordingFile.createNewFile();
        } catch (IOException e) {
            Log.d("WJUtils_J", "record:" + e.getMessage());
            return;
        }

        //start
        DataOutputStream dataOutputStream = null;
        AudioRecord audioRecord = null;
        try {
            OutputStream outputStream = new FileOutputStream(recordingFile);
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
            dataOutputStream = new DataOutputStream(bufferedOutputStream);

            int minBufferSize = AudioRecord.getMinBufferSize(frequency,channelConfiguration,audioEncoding);

            // The read buffer is five times the minimum and SoundTouch output gets seven times;
            // for example, a minimum of 1024 gives arrays of 5120 and 7168 shorts.
            int bufferSize = minBufferSize * 5;

            int outBufferSize = minBufferSize * 7;

            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, frequency,
                    channelConfiguration, audioEncoding, bufferSize);
            short[] mBuffer = new short[bufferSize];

            short[] soundtouchBuffer = new short[outBufferSize];     // 经过soundTouch处理后的数据会存到这里

            audioRecord.startRecording();

            // If recording fails to start, a permission-denied message is shown and a stopped
            // event is posted after one second, so a caller waiting for playback to finish still
            // hears back.
            if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
            {
                WJUtils.showMsgDialog(WJUtils.activityObj.getResources().getString(R.string.permission_denied));

                stopRecord();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("WJUtils_J", "invoke stoped callback.");
                        doEventOnPlayingStoped();
                    }
                }, 1000);
                return;
            }

            // currentMS is the last time speech was heard and starts at the beginning. Once
            // haveSpeek is 1, the allowed silence drops from 3000 ms to 500 ms.
            int haveSpeek = 0;
            long currentMS = System.currentTimeMillis();
            long beginMS = System.currentTimeMillis();

            while (isRecording) {
                int recordSize = audioRecord.read(mBuffer, 0, bufferSize);

                if (recordSize >= 0) {
                    // Only the count that callSoundTouch returns is written from soundtouchBuffer,
                    // not recordSize.
                    int processedSize = callSoundTouch(mBuffer, recordSize, soundtouchBuffer, outBufferSize, tempo, rate, pitch);

                    for(int i = 0; i < processedSize; i++) {
                        dataOutputStream.writeShort(soundtouchBuffer[i]);
                    }

                    if(autoStopAndPlay) {// 检测说话结束
                        // Sums absolute values, stepping two entries at a time and each divided by
                        // recordSize. db is then 20·log10 of that sum relative to 32767.
                        float sum = 0;
                        for (int i = 0; i < recordSize; i += 2) {
                            //两个byte认为是一个short
                            short v1 = mBuffer[i];
                            short v2 = mBuffer[i + 1];

                            //合成一个short
                            int temp = v1 | v2 << 8;
                            sum += Math.abs(temp) / (float) recordSize;
                        }
                        double db = 10 * Math.log10(sum * sum / 32767.0f / 32767.0f);

                        // Counts as speech when above 10 dB on this scale (silence gives a very
                        // negative value), but only during the first MAX_RECORD_TIME (10 s), so
                        // later sound cannot keep the recording going.
                        if (db > 10 && System.currentTimeMillis() - beginMS < MAX_RECORD_TIME){
                            currentMS = System.currentTimeMillis();
                            haveSpeek = 1; // 有说话
                        }

                        // For example, if speech was last heard at 4.0 s, recording stops on the
                        // first read after 4.5 s. If no speech was heard, it stops on the first
                        // read after 3 s from the start.
                        int noSpeekTime = haveSpeek == 1 ? 500 : 3000;
                        boolean shouldStop = (System.currentTimeMillis() - currentMS) > noSpeekTime;
                        if (shouldStop) {
                            Log.d("WJUtils_J", "auto stop record.");

                            //自动退出
                            stopRecord();

                            //延时播放
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("WJUtils_J", "auto play.");
                                    playLastRecord(autoPlayVolume);
                                }
                            }, 200);

                            break;
                        }
                    }
                } else {
                    // An invalid operation is reported here as a permission problem.
                    if(AudioRecord.ERROR_INVALID_OPERATION == recordSize)
                    {
                        WJUtils.showMsgDialog(WJUtils.activityObj.getResources().getString(R.string.permission_denied));
                    }

                    Log.d("WJUtils_J", "audiorecord read error:" + recordSize);

                    stopRecord();

                    // With auto-play on, a started and then a stopped event are posted at 200 ms
                    // and 1000 ms, the same pair a real auto-play would give, though nothing
                    // plays.
                    if(autoStopAndPlay)
                    {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("WJUtils_J", "don't autoplay, invoke started callback.");
                                doEventOnPlayingStarted();
                            }
                        }, 200);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("WJUtils_J", "invoke stoped callback.");
                                doEventOnPlayingStoped();
                            }
                        }, 1000);
                    }
                    break;
                }
            }

            Log.d("WJUtils_J", "record end.");
        } catch (Throwable t) {
            // Any failure is reported with the permission-denied message, including a failed
            // AudioRecord constructor.
            WJUtils.showMsgDialog(WJUtils.activityObj.getResources().getString(R.string.permission_denied));
            Log.d("WJUtils_J", "record error(no permission?):" + t.getMessage());
        } finally {
            try {
                // If audioRecord is null, the NullPointerException is caught here, so closing the
                // stream below still runs.
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception ex) {
            }
            if (dataOutputStream != null) {
                try{
                    dataOutputStream.close();
                }catch (IOException e){
                }
            }
        }
    }

    private void play()
    {
        // Reads the file back as shorts and writes them to an AudioTrack in chunks. The loop ends
        // at end of file or when stopPlaying clears isPlaying. The stopped event fires from this
        // thread on every exit path unless invokeStopPlayingEvent was cleared.
        Log.d("WJUtils_J", "play start.");

        File recordingFile = new File(getRecordTempFileName());
        if(!recordingFile.exists())
        {
            Log.d("WJUtils_J", "file not exists.");
            if(invokeStopPlayingEvent)
                doEventOnPlayingStoped();
            return;
        }

        int minBufferSize = AudioRecord.getMinBufferSize(frequency,channelConfiguration,audioEncoding);
        // AudioTrack gets twenty times the minimum record buffer in bytes, while each write sends
        // at most minBufferSize shorts. For example, a minimum of 1024 gives a 20480-byte track
        // and writes of up to 1024 shorts.
        int bufferSizeInBytes = minBufferSize * 20;
        int bufferSizeInShort = minBufferSize;

        short[] tempPlayBuffer = new short[bufferSizeInShort];
        int readShortNums = 0;

        DataInputStream dataInputStream = null;
        AudioTrack audioTrack = null;
        try {
            InputStream inputStream = new FileInputStream(recordingFile);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            dataInputStream = new DataInputStream(bufferedInputStream);

            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency,
                    channelConfiguration, audioEncoding, bufferSizeInBytes,
                    AudioTrack.MODE_STREAM);
            audioTrack.play();

            while (isPlaying && dataInputStream.available() > 0) {
                short music = dataInputStream.readShort();
                tempPlayBuffer[readShortNums ++] = music;

                // Flushes when the chunk is full or the stream reports no bytes left, so the last
                // partial chunk is written too.
                if(readShortNums == bufferSizeInShort || dataInputStream.available() == 0) {
                    audioTrack.write(tempPlayBuffer, 0, readShortNums);

                    readShortNums = 0;
                }
            }
            dataInputStream.close();
            audioTrack.stop();
            audioTrack.release();

            Log.d("WJUtils_J", "play stoped.");

            if(invokeStopPlayingEvent)
                doEventOnPlayingStoped();

        } catch (Throwable t) {
            Log.e("WJUtils_J", "play error:" + t.getMessage());
            if (audioTrack != null)
                audioTrack.release();
            if (dataInputStream != null) {
                try{
                    dataInputStream.close();
                }catch (IOException e){
                }
            }
            if(invokeStopPlayingEvent)
                doEventOnPlayingStoped();
        }
    }

    // 记录音量
    private void recordForBlowCheck()
    {
        // Reads the microphone until stopRecord or a read error, and computes a loudness for each
        // buffer without saving anything. It fires the blow event while both the current and the
        // smoothed loudness exceed 0.1.
        Log.d("WJUtils_J", "record start for blow check.");
        AudioRecord audioRecord = null;
        try {
            int buffersize = AudioRecord.getMinBufferSize(frequency,channelConfiguration,audioEncoding);

            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC, frequency,
                    channelConfiguration, audioEncoding, buffersize);
            short[] mBuffer = new short[buffersize];

            audioRecord.startRecording();

            if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
            {
                WJUtils.showMsgDialog(WJUtils.activityObj.getResources().getString(R.string.permission_denied));

                stopRecord();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("WJUtils_J", "invoke stoped callback.");
                        doEventOnPlayingStoped();
                    }
                }, 1000);
                return;
            }

            //音量处理
            double averagePowerForChannel = 0;
            double lowPassResults = 0;
            double lowPassFilter = 0.05f;
            while (isRecording) {
                int recordSize = audioRecord.read(mBuffer, 0, buffersize);
                if(recordSize < 0)
                {
                    if(AudioRecord.ERROR_INVALID_OPERATION == recordSize)
                    {
                        WJUtils.showMsgDialog(WJUtils.activityObj.getResources().getString(R.string.permission_denied));
                    }

                    Log.d("WJUtils_J", "audiorecord read error:" + recordSize);

                    stopRecord();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("WJUtils_J", "invoke stoped callback.");
                            doEventOnPlayingStoped();
                        }
                    }, 1000);
                    break;
                }

                // 记录的音量数据处理
                long v = 0;
                // Sums squares over the whole buffer, divides by recordSize and then by 10000,
                // halves the result, caps it at MAX_VOLUME_DATA and scales it to 0..1. For
                // example, a mean square of 20,000,000 gives 2000, which halves to 1000, for a
                // power of 0.333.
                for (int i = 0; i < mBuffer.length; i++)
                   v += mBuffer[i] * mBuffer[i];
                int dbValue = Math.abs((int)(v/(float)recordSize) /10000);

                float m=MAX_VOLUME_DATA;

                dbValue = (int)Math.min(dbValue >>1, m);

                averagePowerForChannel = dbValue / m;

                // Exponential smoothing with weight 0.05 moves lowPassResults 5% toward the
                // current power on each buffer. Starting from 0 at power 1.0, it passes 0.1 on the
                // third buffer (0.05, 0.0975, 0.1426).
                lowPassResults = lowPassFilter * averagePowerForChannel + (1 - lowPassFilter) * lowPassResults;
                // The event repeats for every buffer that passes both tests, so a long blow yields
                // many events.
                if (averagePowerForChannel > 0.1f &&  lowPassResults > 0.1f) {
                    Log.d("WJUtils_J", "|BLOW| averagePowerForChannel:"+averagePowerForChannel+" " +" lowPassResults值:"+ lowPassResults +", buffersize:"+buffersize);
                    doEventOnPlayingBlow();
                } else if(averagePowerForChannel > 0.1f)
                    Log.d("WJUtils_J", "averagePowerForChannel:"+averagePowerForChannel+" " +" lowPassResults值:"+ lowPassResults +", buffersize:"+buffersize);
            }


            Log.d("WJUtils_J", "record end.");
        } catch (Throwable t) {
            WJUtils.showMsgDialog(WJUtils.activityObj.getResources().getString(R.string.permission_denied));
            Log.d("WJUtils_J", "record error(no permission?):" + t.getMessage());
        } finally {
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception ex) {
            }
        }
    }

    private static LBTalking instance = null;
    private Callback callback = null;

    /**
     * These are volatile because the caller's thread writes them while workers read them in their
     * loops, and workers write them back when they finish.
     */
    private volatile boolean isRecording = false;
    private volatile boolean isPlaying = false;
    private Thread recordThread = null;
    private Thread playThread = null;

    private Handler handler = null;

    /**
     * Milliseconds from the start of recording during which loud input still counts as speech.
     */
    private static final int MAX_RECORD_TIME = 10000;

    /**
     * Caps the halved power value and is also the divisor that scales it to 0..1.
     */
    private static final int MAX_VOLUME_DATA = 3000;

    /**
     * The sample rate is shared by recording, playback and SoundTouch initialisation. The file has
     * no header, so playback depends on these same constants.
     */
    private static final int frequency = 11025;
    private static final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * play reads this when it ends. stopPlaying sets it and playLastRecord resets it to true.
     */
    private volatile boolean invokeStopPlayingEvent = true;

    /**
     * The constructor passes the sample rate to initSoundTouch before any recording runs.
     */
    private static native void initSoundTouch(int rate);
    private static native int callSoundTouch(short[] in_buffer,int bufferSize,short[] out_buffer,int outBuffersize, float tempo, float rate, float pitch);
    private static final native String getVersionString();
}
