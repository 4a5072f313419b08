/*
 * Lets the user record an MP3 voice clip, play it back or play the voice already saved on their
 * profile, upload it, and then register the uploaded name with the server. A record tap runs
 * startVoice on a background thread, which sets RECORD_PREPARE, initialises the recorder and posts
 * message 4097 to mHandler. On the UI thread that message runs beginRecord, which moves to
 * RECORD_ING and starts a timer thread. The timer thread posts ticks and a final stop to
 * mRecordHandler. mRecord_State and mRecord_Time are shared between the UI thread and these worker
 * threads. Uploading stores the returned name in uploadedName and then calls setGuideVoice.
 */
package com.fendatro.guide.application.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.dalnotra.util.AbFileUtil;
import com.dalnotra.util.AbStrUtil;
import com.dalnotra.util.L;
import com.umeng.analytics.MobclickAgent;
import com.fendatro.base.bean.ResultOnlyBean;
import com.fendatro.base.bean.UploadResultBean;
import com.fendatro.base.dialog.FendatroCustomDialog;
import com.fendatro.base.dialog.FendatroLoadDialog;
import com.fendatro.base.message.adapter.VoicePlayUtil;
import com.fendatro.base.message.adapter.onPlayRecordListener;
import com.fendatro.base.net.AlbcManager;
import com.fendatro.base.net.HttpManager;
import com.fendatro.base.net.FendatroHttpResponseHandler;
import com.fendatro.base.net.FendatroParse;
import com.fendatro.guide.R;
import com.fendatro.guide.FendatroApp;
import com.fendatro.guide.constants.Constant;
import com.fendatro.guide.constants.FendatroUrl;
import com.fendatro.guide.lib.view.BaseActivity;
import com.fendatro.guide.net.FendatroParams;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.apache.http.Header;

/**
 * @Description: 设置向导录音
 */
public class UpdateVoiceActivity extends BaseActivity {
    private ImageView recordImageView;
    private ImageView recordAnimImageView;
    private TextView titleTextView, timeTextView;
    private CheckBox titleCheckbox;
    private ImageView playButton;
    private Button recordButton;
    private Button uploadButton;
    /**
     * Name of the voice already saved on the user's profile, read in initGuideVoice; playback
     * builds a remote address from it whenever isLocalFile is false.
     */
    private String voiceName;
    // 手动记录是否显示的是本地文件 播放时需要
    private boolean isLocalFile = false;

    /**
     * Rotating animation started in beginRecord and cleared whenever recording stops.
     */
    private Animation recordAnimation;

    // Media Wrapper
    private Mp3Recorder mMediaRecordUtils;
    /**
     * Created lazily in playRecord and bound to the path it was first built with; it is reset to
     * null after a new recording or upload so the next play builds a player for the new file.
     */
    private VoicePlayUtil voicePlayUtil;
    // Recording state
    private final static int RECORD_NO = 0;
    /**
     * RECORD_NO is idle, RECORD_PREPARE covers the gap between startVoice and beginRecord, and
     * RECORD_ING lasts while the recorder and timer thread run.
     */
    private final static int RECORD_ING = 1;
    private final static int RECORD_PREPARE = 2;
    private int mRecord_State = RECORD_NO;
    /**
     * Whole seconds counted by the timer thread; it drives the time label, the minimum-length
     * check and the length prefix sent in setGuideVoice.
     */
    private float mRecord_Time;
    /**
     * stopVoice uses <=, so a clip stopped at 3 seconds is discarded and one stopped at 4 is kept.
     */
    private final static int MIN_TIME = 3;
    /**
     * The timer thread stops the recording on its own once the counter reaches 180 seconds.
     */
    private final static int MAX_TIME = 180;
    // To record path
    private String mRecordPath;

    // Id of the running sound upload task
    private String albcTaskId = null;

    @Override
    public void loadXml() {
        setAbContentView(R.layout.activity_update_voice);
        initTitle("我的声音");
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        try {
            // If construction throws, the field stays null and the record button only shows an
            // initialisation-failure toast.
            mMediaRecordUtils = new Mp3Recorder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        recordImageView = (ImageView) findViewById(R.id.update_voice_activity_voice_image);
        recordAnimImageView = (ImageView) findViewById(R.id.update_voice_activity_voice_record_anim_iv);

        titleTextView = (TextView) findViewById(R.id.update_voice_activity_voice_title);
        timeTextView = (TextView) findViewById(R.id.update_voice_activity_time_tv);
        titleCheckbox = (CheckBox) findViewById(R.id.update_voice_activity_title_checkbox);
        playButton = (ImageView) findView(R.id.update_voice_activity_play_btn);
        recordButton = (Button) findViewById(R.id.update_voice_activity_record_btn);
        uploadButton = (Button) findViewById(R.id.update_voice_activity_upload_btn);
    }

    @Override
    public void setViewData() {
        // The spans colour characters 2–5 and 13–14 of the string resource; setSpan throws if the
        // text is shorter than 15 characters, so these offsets must follow any change to that
        // string.
        int start = 2, end = 6;


        SpannableStringBuilder style = new SpannableStringBuilder(
                getResources().getText(R.string.activity_guide_add_info_detail_gd_voice));
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color_light)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = 13;
        end = 15;
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color_light)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTextView.setText(style);

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!AbFileUtil.isCanUseSD()) {
                    showToast("SD卡不可用");
                } else {
                    // isLocalFile becomes true only once a recording finishes, so before that the
                    // profile's saved voice is played from its remote location.
                    if (isLocalFile) {
                        playRecord(mRecordPath);
                    } else {
                        playRecord("http://files.example/sounds/" + voiceName);
                    }
                }
            }
        });

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AbFileUtil.isCanUseSD()) {
                    showToast("SD卡不可用");
                } else {
                    if (checkPermission(Manifest.permission.RECORD_AUDIO, "录音")) {
                        // The state is read here on the UI thread. A second tap while
                        // RECORD_PREPARE goes to stopVoice and cancels the start.
                        if (mMediaRecordUtils == null) {
                            showToast("录音初始化失败，请重试");
                        } else if (mRecord_State == RECORD_ING || mRecord_State == RECORD_PREPARE) {
                            recordButton.setText(R.string.start_record);
                            stopVoice(true);
                            titleTextView.setVisibility(View.GONE);
                        } else {
                            recordButton.setText(R.string.stop_record);
                            titleTextView.setVisibility(View.GONE);
                            startVoice();
                            // 清除上传标签
                            if (!AbStrUtil.isEmpty(uploadedName)) {
                                uploadedName = null;
                            }
                        }
                    }
                }
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a successful upload only the name is registered again and the file is not
                // re-sent; otherwise the current recording at mRecordPath is uploaded.
                if (!AbStrUtil.isEmpty(uploadedName)) {
                    setGuideVoice(uploadedName);
                } else {
                    uploadVoice(mRecordPath);
                }
            }
        });
        // 设置声音
        initGuideVoice();

        MobclickAgent.onEvent(this, "my_voice", "into_activity");
    }

    @Override
    protected void onDestroy() {
        if (voicePlayUtil != null) {
            voicePlayUtil.stop();
        }
        // Stops any recording so the microphone and timer thread are released.
        mHandler.removeMessages(4097);
        // Setting RECORD_NO also ends the timer thread's loop after its current one-second sleep.
        if (mRecord_State != RECORD_NO) {
            mRecord_State = RECORD_NO;
            try {
                mMediaRecordUtils.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!AbStrUtil.isEmpty(uploadedName)) {
        }
        finish();
    }

    /**
     * @Description: 开始录音
     */
    private void startVoice() {
        MobclickAgent.onEvent(this, "my_voice", "start_record");
        // Recorder initialisation and the state query run off the UI thread, so any UI work is
        // handed back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Check and get audio record permission
                    System.out.println("startVoice");
                    // The state is set before init so that a tap during initialisation reaches
                    // stopVoice and cancels the start.
                    mRecord_State = RECORD_PREPARE;
                    mMediaRecordUtils.init();
                    int state = mMediaRecordUtils.getAudioRecorderState();
                    // An uninitialised recorder is treated as a missing microphone permission, and
                    // the explanation dialog is shown on the UI thread.
                    if (state == AudioRecord.STATE_UNINITIALIZED) {
                        // show the permission dialog
                        mHandler.sendEmptyMessage(4096);
                    } else if (state == AudioRecord.RECORDSTATE_STOPPED) {
                        if (state == AudioRecord.RECORDSTATE_RECORDING) {
                            mRecord_State = RECORD_NO;
                            showToastInThread("录音设备被占用，请稍后重试...");
                        } else {
                            // 延时300ms，保证mHandler的执行
                            mHandler.sendEmptyMessageDelayed(4097, 300);
                        }
                    } else if (state == -1) {
                        // The log message shows that -1 is the recorder's answer when init has not
                        // been called.
                        Log.e("VoiceRecordView", "you must init Mp3Recorder first");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Resetting to RECORD_NO lets the next tap try again from the start.
                    mRecord_State = RECORD_NO;
                }
            }
        }).start();
    }

    /**
     * 提示开启录音权限
     * 兼容360卫士等
     */
    private void showRecordPermDialog() {
        // The dialog only explains where to grant the permission; its single button just dismisses
        // it.
        FendatroCustomDialog permDialog = new FendatroCustomDialog(this);
        String appName = FendatroApp.getInstance().getAppName();
        permDialog.setTitleText("开启录音权限")
                .setMessageText(
                        String.format(
                                "检测到录音失败,请尝试按以下路径开启录音权限：\n"
                                        + "安全中心→授权管理→应用权限管理→应用管理→%s→录音→允许；"
                                        + " 或者\n"
                                        + "360卫士→安全防护→隐私行为监控→软件隐私权限管理→%s→使用话筒录音/通话录音→允许。",
                                appName, appName))
                .setMessageTextGravity(Gravity.LEFT)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * @Description: 开始录音
     */
    private void beginRecord() {
        // These controls are reset before the state check, so they are reset even when the start
        // was cancelled in the meantime.
        playButton.setVisibility(View.INVISIBLE);
        titleCheckbox.setChecked(false);
        uploadButton.setEnabled(false);// Disable upload

        // The recording proceeds only if no stop arrived during the 300 ms delay; after a cancel
        // the state is RECORD_NO and nothing starts.
        if (mRecord_State == RECORD_PREPARE) {
            mRecord_State = RECORD_ING;
            // Each recording gets a new random file name, so earlier recordings are not
            // overwritten.
            mRecordPath = Constant.AUDIO_RECORD_PATH + UUID.randomUUID().toString() + ".mp3";
            try {
                mMediaRecordUtils.setSavePath(mRecordPath);
                mMediaRecordUtils.start();
                // The timer thread loops only while the state is RECORD_ING, which is why the
                // state is changed before this call.
                startThreadToRecording(); // To update the voice timer
                recordAnimation = AnimationUtils.loadAnimation(this,
                        R.anim.rotaterepeat);
                recordAnimImageView.startAnimation(recordAnimation);
                recordAnimImageView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                recordButton.setText(R.string.start_record);
                // On failure the button text and state go back to idle so the user can tap record
                // again.
                mRecord_State = RECORD_NO;
            }
        }
    }

    /**
     * @Description: 停止录音
     * @param isShowToast 是否展示toast
     */
    private void stopVoice(boolean isShowToast) {
        // Removing a pending 4097 cancels a start that has not yet reached beginRecord.
        if (mHandler.hasMessages(4097)) {
            mHandler.removeMessages(4097);
        }
        if (mRecord_State == RECORD_ING) {
            // A clip this short is thrown away: the recorder stops, play stays hidden, upload
            // stays disabled and the label returns to zero.
            if (mRecord_Time <= MIN_TIME) {
                if (isShowToast) {
                    showToast("录音时间过短");
                }
                if (mRecord_State == RECORD_ING) {
                    mRecord_State = RECORD_NO;
                    recordAnimImageView.clearAnimation();
                    recordAnimImageView.setVisibility(View.GONE);
                    try {
                        mMediaRecordUtils.stop();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    playButton.setVisibility(View.INVISIBLE);
                    uploadButton.setEnabled(false);
                    timeTextView.setText("0 ″");
                }
            } else {
                // Stop recording message send
                mRecordHandler.sendEmptyMessage(0);
            }
        } else if (mRecord_State == RECORD_PREPARE) {
            // In the prepare phase init may already have run, so the recorder is stopped even
            // though recording never began.
            mRecord_State = RECORD_NO;
            try {
                mMediaRecordUtils.stop();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @Description: 开启线程录音
     */
    private void startThreadToRecording() {
        timeTextView.setText("0 ″");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The counter is reset when the thread starts, so each recording counts from zero.
                mRecord_Time = 0;
                while (mRecord_State == RECORD_ING) {
                    // Stop message 0 may be posted several times before the UI thread handles it;
                    // case 0 acts only on the first because it checks for RECORD_ING.
                    if (mRecord_Time >= MAX_TIME) {
                        mRecordHandler.sendEmptyMessage(0);
                        continue;
                    }
                    try {
                        // Sleep 1 second
                        Thread.sleep(1000);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The state is checked again after the sleep so that a stop during the sleep
                    // does not add a second; for example, one full sleep takes the counter from 0
                    // to 1 and the label to "1 ″".
                    if (mRecord_State == RECORD_ING) {
                        mRecord_Time += 1;
                        mRecordHandler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }

    @SuppressLint("HandlerLeak")
    private Handler mRecordHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The state check turns duplicate stop messages, and any that arrive after a
                    // short-clip discard, into no-ops.
                    if (mRecord_State == RECORD_ING) {
                        mRecord_State = RECORD_NO;
                        recordAnimImageView.clearAnimation();
                        recordAnimImageView.setVisibility(View.GONE);

                        try {
                            mMediaRecordUtils.stop();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        playButton.setVisibility(View.VISIBLE);
                        uploadButton.setEnabled(true);
                        // From now on the play button plays the local file at mRecordPath instead
                        // of the profile voice.
                        isLocalFile = true;
                        timeTextView.setText((int) mRecord_Time + " ″");
                        // The old player is dropped because it is bound to the previous path.
                        voicePlayUtil = null;
                    }
                    break;
                case 1:
                    timeTextView.setText((int) mRecord_Time + " ″");
                    break;
                default:
                    break;
            }
        }
    };

    // 4096: show the permission dialog, 4097: begin recording
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4096:
                    showRecordPermDialog();
                    break;
                case 4097:
                    beginRecord();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @Description: 播放录音文件
     */
    private void playRecord(String audioPath) {
        // An empty path is only logged, and nothing plays.
        if (AbStrUtil.isEmpty(audioPath)) {
            L.e("播放路径不能为空");
            return;
        }

        // The play button is disabled until a status callback or a stop re-enables it.
        playButton.setEnabled(false);
        // An existing player is reused, and the path argument is then ignored, which is why other
        // code nulls the player whenever the path changes.
        if (voicePlayUtil == null) {
            voicePlayUtil = new VoicePlayUtil(this, audioPath, new onPlayRecordListener() {
                @Override
                public void onStatusChange(View view, boolean isSelf, String audioPath, int status) {
                    refreshVoiceView(status);
                }

                @Override
                public void onError(View view, boolean isSelf, String audioPath, String error) {
                    refreshVoiceView(4);
                    showToast(AbStrUtil.stringNotNull(error));
                }
            });
        }

        // A tap while playing stops playback and restores the idle controls directly, without
        // waiting for a callback.
        if (voicePlayUtil.isPlaying()) {
            voicePlayUtil.stop();
            playButton.setBackgroundResource(R.drawable.icn_voice_record_play);
            recordButton.setEnabled(true);
            playButton.setEnabled(true);
        } else {
            voicePlayUtil.play();
        }
    }

    /**
     * 更改录音播放view UI
     *
     * @param playStatus
     */
    private void refreshVoiceView(int playStatus) {
        // Status 2 shows the stop icon and blocks recording during playback; statuses 1, 3 and 4
        // restore the play icon, and onError reuses 4.
        switch (playStatus) {
            case 1:
                playButton.clearAnimation();
                playButton.setBackgroundResource(R.drawable.icn_voice_record_play);
                recordButton.setEnabled(true);
                playButton.setEnabled(true);
                break;
            case 2:
                playButton.clearAnimation();
                playButton.setBackgroundResource(R.drawable.icn_voice_record_stop);
                recordButton.setEnabled(false);
                playButton.setEnabled(true);
                break;
            case 3:
                playButton.clearAnimation();
                playButton.setBackgroundResource(R.drawable.icn_voice_record_play);
                recordButton.setEnabled(true);
                playButton.setEnabled(true);
                break;
            case 4:
                playButton.clearAnimation();
                playButton.setBackgroundResource(R.drawable.icn_voice_record_play);
                recordButton.setEnabled(true);
                playButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     *  初始化设置当前指南语音
     */
    private void initGuideVoice() {
        // The name is null when there is no user detail bean, and the empty-voice branch then
        // shows the intro text.
        voiceName = FendatroApp.getUserDetailBean() == null
                ? null : FendatroApp.getUserDetailBean().getGdVoiceName();
        if (!AbStrUtil.isEmpty(voiceName)) {
            // 判断 目录是否存在 如果不存在则创建文件夹
            File folder = new File(Constant.AUDIO_RECORD_PATH);
            // The recording folder is created here so later recordings and renamed uploads have
            // somewhere to be written.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            playButton.setVisibility(View.VISIBLE);
            titleCheckbox.setChecked(true);
            // The label shows the stored length, because no local recording exists yet to time.
            int voiceLength = FendatroApp.getUserDetailBean().getGdVoiceLength();
            timeTextView.setText(voiceLength + " ″");
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
        }
        // Upload stays disabled until a recording finishes longer than the minimum.
        uploadButton.setEnabled(false);
    }

    /**
     * Server-side name of the last successful upload; while it is set, the upload button only
     * re-registers it.
     */
    private String uploadedName = null;

    /**
     * 上传录音
     */
    private void uploadVoice(String audioPath) {
        MobclickAgent.onEvent(this, "my_voice", "upload_record");
        final FendatroLoadDialog uploadDialog = new FendatroLoadDialog(this);
        // Cancelling the loading dialog cancels the upload task whose id was stored in albcTaskId.
        uploadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                L.d("uploadVoice - onCancel");
                AlbcManager.getInstance().cancelUpload(albcTaskId);
            }
        });
        uploadDialog.show();
        final File voiceFile = new File(audioPath);

        // The returned task id is kept so the dialog's cancel listener can stop this upload.
        albcTaskId = AlbcManager.getInstance().uploadSound(this, audioPath,
                new FendatroHttpResponseHandler(this, true, false) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        UploadResultBean resultBean = FendatroParse.getParseObjectBean(responseBody,
                                UploadResultBean.class);
                        if (resultBean == null) {
                            showToast("数据异常，请重试");
                        } else if (!resultBean.isSuccess()) {
                            resultBean.showMessageWithCode();
                        } else {
                            String resultUrl = resultBean.getName();
                            L.i("resultUrl = " + resultUrl);
                            // The new local name is the decimal hash code of the remote address
                            // string, so it can start with a minus sign.
                            String newFileName = ""
                                    + ("http://files.example/sounds/" + resultUrl).hashCode();
                            if (AbFileUtil.changeFileNameAndPath(voiceFile,
                                    Constant.AUDIO_RECORD_PATH + newFileName)) {
                                // mRecordPath follows the renamed file, so local playback still
                                // finds it.
                                mRecordPath = Constant.AUDIO_RECORD_PATH + newFileName;
                                if (voicePlayUtil != null) {
                                    voicePlayUtil.stop();
                                }
                                // The player is dropped because its path no longer exists after
                                // the rename.
                                voicePlayUtil = null;
                                titleCheckbox.setChecked(true);
                                showToast("上传成功");
                                uploadedName = resultUrl;
                                // The server-side name is registered only after the local rename
                                // succeeds; if the rename fails, uploadedName stays unset.
                                setGuideVoice(resultUrl);
                            } else {
                                showToast("本地文件异常");
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The dialog is closed on every outcome, success or failure.
                        if (uploadDialog.isShowing()) {
                            uploadDialog.dismiss();
                        }
                        super.onFinish();
                    }
                });
    }

    /**
     * 设置并保存指南语音
     */
    private void setGuideVoice(String gd_voice) {
        final String oldVoice = FendatroApp.getUserDetailBean().getGdVoiceName();

        // The length is sent as hex before the name; for example, a 45-second recording named n
        // becomes "2d-n". On a re-registration mRecord_Time still holds the last recording's
        // length.
        final String voiceWithLength = Integer.toHexString((int) mRecord_Time) + "-" + gd_voice;

        HttpManager.post(this,
                FendatroUrl.getFullUrl(FendatroUrl.URL_GUIDE_SERVICE_SET_GUIDE_VOICE),
                FendatroParams.setGuideVoiceParams(voiceWithLength),
                new FendatroHttpResponseHandler(this, true, true) {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        ResultOnlyBean resultBean = FendatroParse.getParseObjectBean(responseBody,
                                ResultOnlyBean.class);
                        if (resultBean == null) {
                            showToast("数据异常，请重试");
                        } else if (!resultBean.isSuccess()) {
                            resultBean.showMessageWithCode();
                        }
                        // The cached profile value is updated only after the server accepts it, so
                        // the cache and the server stay in step.
                        if (resultBean != null && resultBean.isSuccess()) {
                            FendatroApp.getUserDetailBean().setGd_voice(voiceWithLength);
                            showToast("操作成功");
                        }
                    }

                    @Override
                    public void onFinish() {

                        super.onFinish();
                        if (!oldVoice.equals(FendatroApp.getUserDetailBean().getGd_voice())) {
                        }
                    }
                });
    }
}
