/*
 * Drives a hold-to-talk speech input panel: pressing the microphone icon starts a recorder through
 * a speech recognition object, and streamed recognition results are assembled into the result text
 * view. Releasing the icon stops recording and waits for a final result before offering send or
 * clear. Recognizer and recorder callbacks are posted onto mHandler, so view changes and updates
 * to the shared flags and buffers run on that handler's thread. A round ends in dealFinal only
 * once both isActionUp and isLastResult are true; isLastResult is set by a final result, by a
 * too-short press or by a 2-second fallback after release. Sending hands the text to the
 * SpeechInputInteractions callback, reports the recognized text against the sent text, and resets
 * the panel with a fresh businesId.
 */
package com.cydetec.sdk.chatui.conv.chat.speechinput;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.BackHandlerHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.SpeechInputCoutDownView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.ljasr.AsrResult;
import com.cydetec.sdk.ljasr.LjAsrRecoderListener;
import com.cydetec.sdk.ljasr.LjAsrRecognitionListener;
import com.cydetec.sdk.ljasr.LjSpeechRecognition;
import com.cydetec.sdk.ljasr.http.AsrRespError;

import java.util.LinkedHashMap;
import java.util.Map;

public class SpeechInputFragment extends ChatUiBaseFragment implements BackHandlerHelper.FragmentBackHandler {
    private TextView mLanguageTip;
    private TextView mPressTip;
    private TextView mClear;
    private TextView mSend;
    private TextView mResultTv;
    private TextView mContentTip;
    private ScrollView mContentScrollView;
    private ImageView mPressInputIcon;
    private ImageView mPressInputIconBg;
    private ImageView mClose;
    private SpeechInputCoutDownView mSpeechInputCoutDownView;

    /**
     * Host callback for close, send and opening the edit view. It is cleared in onDetach, so every
     * use checks it for null.
     */
    private SpeechInputInteractions mCallback;
    /**
     * Created with the looper of the thread that builds the fragment. Listener callbacks, the
     * fallback timer and scrolling are all posted here, so removeCallbacksAndMessages(null)
     * cancels all of them at once.
     */
    private Handler mHandler = new Handler();

    private int recordBtnState = 0;
    private LjSpeechRecognition mSpeechRecognition;
    private LjAsrRecognitionListener mAsrRecognitionListener;
    private LjAsrRecoderListener mAsrRecoderListener;

    /**
     * Partial text of the current utterance, keyed by sentence id. Because this is a
     * LinkedHashMap, a repeated id keeps its first position, so revised text for sentence 1 stays
     * ahead of sentence 2. Cleared on each press, on a final result and on reset.
     */
    private LinkedHashMap<Integer/*sentenceId*/, String/*sentenceContent*/> mAsrResultContents = new LinkedHashMap<>();
    /**
     * Text committed by earlier final results or set through setContent; it is shown ahead of the
     * in-progress sentences.
     */
    private StringBuffer mContentIntegritySb = new StringBuffer();
    /**
     * Session id of the latest response, passed with the correction report and to the edit view.
     */
    private String lastSessionId;
    private String lastAudioName;
    /**
     * False from a press until the recorder reports stop. A press made while it is false is
     * ignored, together with its release.
     */
    private boolean isIdleState = true;
    /**
     * Set on release and cleared on the next press. dealFinal needs it so that a final result
     * arriving while the icon is still held does not end the round.
     */
    boolean isActionUp;
    /**
     * Set by a final recognition result, a too-short press or the fallback timer. dealFinal clears
     * it after finishing, so repeated calls do nothing until it is set again.
     */
    boolean isLastResult;
    /**
     * Holds only the text the recognizer produced, untouched by setContent, so the send report can
     * pair it with what is actually sent.
     */
    private StringBuffer mlastContentIntegritySb = new StringBuffer();


    private ConvBean mConvBean;
    /**
     * Id for one input round: convId "abc" gives "abc_" followed by the millisecond clock. It is
     * renewed by reSetState after every send or clear.
     */
    private String businesId;

    /**
     * Factory that wires in the host callback and conversation; setConvBean also derives the first
     * businesId.
     */
    public static SpeechInputFragment newInstance(final ConvBean convBean, final SpeechInputInteractions
            speechInputInteractions) {
        SpeechInputFragment speechInputFragment = new SpeechInputFragment();
        speechInputFragment.setSpeechInputInteractions(speechInputInteractions);
        speechInputFragment.setConvBean(convBean);
        return speechInputFragment;
    }

    @Override
    public Context getPluginContext() {
        return getActivity();
    }

    public void setSpeechInputInteractions(SpeechInputInteractions callback) {
        this.mCallback = callback;
    }

    public void setConvBean(ConvBean convBean) {
        this.mConvBean = convBean;
        if (convBean != null) {
            businesId = this.mConvBean.convId + "_" + System.currentTimeMillis();
        } else {
            businesId = String.valueOf(System.currentTimeMillis());
        }
    }

    public void setBusinesId(String businesId) {
        this.businesId = businesId;
    }

    public void setLastSessionId(String lastSessionId) {
        this.lastSessionId = lastSessionId;
    }

    public void setLastAudioName(String lastAudioName) {
        this.lastAudioName = lastAudioName;
    }

    public void setLastContentIntegritySb(StringBuffer lastContentIntegritySb) {
        this.mlastContentIntegritySb = lastContentIntegritySb;
        // A null argument is replaced by an empty buffer, because the send handler calls toString
        // on it.
        if (mlastContentIntegritySb == null) {
            mlastContentIntegritySb = new StringBuffer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chatui_fragment_chat_speech_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mLanguageTip = (TextView) findView(view, R.id.speechinput_language_tip);
        mPressTip = (TextView) findView(view, R.id.speechinput_press_tip);
        mClear = (TextView) findView(view, R.id.speechinput_clear);
        mSend = (TextView) findView(view, R.id.speechinput_send);
        mResultTv = (TextView) findView(view, R.id.speechinput_content);
        mContentScrollView = (ScrollView) findView(view, R.id.content_scrollView);
        mContentTip = (TextView) findView(view, R.id.speechinput_content_tip);
        mPressInputIcon = (ImageView) findView(view, R.id.speechinput_press_icon);
        mPressInputIconBg = (ImageView) findView(view, R.id.speechinput_press_icon_bg);
        mClose = (ImageView) findView(view, R.id.speechinput_close);

        mSpeechInputCoutDownView = (SpeechInputCoutDownView) findView(view, R.id.speechinput_coutdown_view);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1, the click counts as consumed and nothing
                // else runs; the same check opens each listener below.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;
                if (mCallback != null) {
                    mCallback.onClose();
                }
            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;
                if (mCallback != null) {
                    // Sends whatever the text view shows, which may include text replaced through
                    // setContent.
                    mCallback.send(mResultTv.getText().toString());
                }

                /**
                 * 数据回报
                 * {@link com.cydetec.sdk.ljasr.LjSpeechRecognition}
                 */
                if (mSpeechRecognition != null) {
                    // Pairs the raw recognized text with the sent text under the last session id,
                    // businesId and audio name. It is skipped if no press has built a recognizer
                    // yet.
                    mSpeechRecognition.correctionRecognitionResult(lastSessionId, businesId,
                            lastAudioName, mlastContentIntegritySb.toString(), mResultTv.getText().toString());
                }
                ChatUiSdk.getChatStatisticalAnalysisDependency().onSpeachinputSendClickEvent(null, mConvBean, mResultTv.getText().toString(), mResultTv.getText().toString());
                // Resetting clears both buffers and issues a new businesId, so the next round is
                // reported separately.
                reSetState();
            }
        });

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;
                reSetState();
            }
        });

        mResultTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this))
                    return;
                // An empty result opens nothing. Otherwise the host receives the text plus the ids
                // needed to report it later.
                if (!TextUtils.isEmpty(mResultTv.getText().toString())) {
                    if (mCallback != null) {
                        mCallback.showSpeechInputEditView(mResultTv.getText().toString(), mlastContentIntegritySb,
                                businesId, lastSessionId, lastAudioName);
                    }
                }
            }
        });

        mPressInputIcon.setOnTouchListener(new View.OnTouchListener() {
            // Per-press state: the press time for the 500 ms length check, the last toast time for
            // throttling, and whether this press was rejected so its release is ignored.
            long mDownTime = 0;
            long lastToastTime = 0;
            boolean downUnable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Logg.d(TAG, "mPressInputIcon   ACTION_DOWN");

                    // A press made before the previous recorder has reported stop is rejected.
                    // downUnable makes the matching release return early as well.
                    if (!isIdleState) {
                        Logg.i(TAG, "cannot speechRecognition because has not finished task");
                        downUnable = true;
                        return true;
                    }

                    downUnable = false;
                    if (!NetworkUtil.isConnected(v.getContext())) {
                        downUnable = true;
                        // Toasts at most once per 1500 ms: a press 1000 ms after a toast shows
                        // none, while one 1600 ms after shows it.
                        if (System.currentTimeMillis() - lastToastTime > 1500) {
                            ToastUtil.toast(v.getContext(), R.string.chatui_speechinput_not_net);
                            lastToastTime = System.currentTimeMillis();
                        }
                        return true;
                    }

                    mDownTime = System.currentTimeMillis();
                    isActionUp = false;
                    // Stops any recorder left from an earlier round before initAsr replaces the
                    // recognizer.
                    if (mSpeechRecognition != null) {
                        mSpeechRecognition.stopRecorder();
                    }

                    // Drops pending runnables, including a 2-second fallback from the previous
                    // release, so that fallback cannot end this new round.
                    mHandler.removeCallbacksAndMessages(null);

                    mAsrResultContents.clear();

                    // Builds a fresh recognizer with new listeners on every press.
                    initAsr();
                    mPressInputIcon.setImageResource(R.drawable.chatui_speechinput_pressed);
                    mPressInputIconBg.setScaleX(1.7f);
                    mPressInputIconBg.setScaleY(1.7f);
                    setPressInitState();
                    mSpeechInputCoutDownView.cancel();
                    mSpeechInputCoutDownView.setVisibility(View.GONE);

                    if (mSpeechRecognition != null) {
                        mSpeechRecognition.startRecorder(null, businesId);
                        // Marked busy at once rather than waiting for onAsrRecoderStart, so a
                        // quick second press is rejected.
                        isIdleState = false;
                    }
                    ChatUiSdk.getChatStatisticalAnalysisDependency().onSpeachinputPressToSpeakClickEvent(null, mConvBean);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent
                        .ACTION_CANCEL) {
                    if (downUnable) {
                        return true;
                    }

                    Logg.d(TAG, "mPressInputIcon   ACTION_UP");
                    isActionUp = true;
                    // A press shorter than 500 ms is too short: down at 0 and up at 300 counts as
                    // too short.
                    boolean tooShort = System.currentTimeMillis() - mDownTime < 500;
                    if (tooShort) {
                        if (System.currentTimeMillis() - lastToastTime > 1500) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_speechinput_time_short);
                            lastToastTime = System.currentTimeMillis();
                        }
                        // A too-short press forces the round to end immediately; if no text was
                        // recognized, dealFinal returns the panel to its initial state.
                        isLastResult = true;
                        dealFinal();
                    }
                    mPressInputIcon.setImageResource(R.drawable.chatui_speechinput_defaut);
                    mPressInputIconBg.setScaleX(1.0f);
                    mPressInputIconBg.setScaleY(1.0f);

                    if (mSpeechRecognition != null) {
                        mSpeechRecognition.stopRecorder();
                    }
                    // Only a normal-length press shows the countdown while the final result is
                    // awaited.
                    if (!tooShort) {
                        mSpeechInputCoutDownView.start();
                        mSpeechInputCoutDownView.setVisibility(View.VISIBLE);
                    }

                    // Ends the round now if a final result already arrived while the icon was
                    // held.
                    dealFinal();
                    //2000毫秒后兜底结束识别
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Forcing the flag lets the panel leave the waiting state even when no
                            // final result ever arrives.
                            isLastResult = true;
                            dealFinal();
                        }
                    }, 2000L);
                }
                // Every event is consumed, so this view keeps receiving the later events of the
                // gesture.
                return true;
            }
        });
        // Views are bound by this point, so reSetState gets past its null guard and shows the
        // initial state.
        reSetState();
    }


    public void dealFinal() {
        Logg.d(TAG, "dealFinal  isActionUp=" + isActionUp);
        Logg.d(TAG, "dealFinal  isLastResult=" + isLastResult);
        // Clears the flag first, so later calls do nothing until it is set again. Non-empty text
        // moves the panel to the send state and empty text returns it to the initial state. The
        // countdown and volume scaling are cleared in both cases.
        if (isActionUp && isLastResult) {
            isLastResult = false;
            if (!TextUtils.isEmpty(mResultTv.getText().toString())) {
                setCanSendState();
            } else {
                reSetState();
            }
            mSpeechInputCoutDownView.cancel();
            mSpeechInputCoutDownView.setVisibility(View.GONE);
            mPressInputIconBg.setScaleX(1.0f);
            mPressInputIconBg.setScaleY(1.0f);
        }
    }


    //设置回初始状态
    public void reSetState() {
        // Before onViewCreated binds the views, returns without touching any state.
        if (mLanguageTip == null) {
            return;
        }
        mLanguageTip.setVisibility(View.VISIBLE);
        mPressTip.setVisibility(View.VISIBLE);
        mClose.setVisibility(View.VISIBLE);
        mClear.setVisibility(View.GONE);
        mSend.setVisibility(View.GONE);
        mResultTv.setText("");
        mResultTv.setVisibility(View.GONE);
        mContentTip.setVisibility(View.GONE);
        mPressInputIconBg.setScaleX(1.0f);
        mPressInputIconBg.setScaleY(1.0f);
        mAsrResultContents.clear();
        // Both buffers are replaced rather than cleared, so a buffer handed earlier to
        // showSpeechInputEditView keeps its contents.
        mContentIntegritySb = new StringBuffer();
        mlastContentIntegritySb = new StringBuffer();


        // Each reset starts a new round id.
        if (mConvBean != null) {
            businesId = this.mConvBean.convId + "_" + System.currentTimeMillis();
        } else {
            businesId = String.valueOf(System.currentTimeMillis());
        }
    }

    //设置回可发送状态
    public void setCanSendState() {
        // Hides the prompts and the close button and shows clear and send beside the result.
        // Assumes the views are already bound.
        mLanguageTip.setVisibility(View.GONE);
        mPressTip.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
        mClear.setVisibility(View.VISIBLE);
        mSend.setVisibility(View.VISIBLE);
        mResultTv.setVisibility(View.VISIBLE);
        mContentTip.setVisibility(View.GONE);
        mPressInputIconBg.setScaleX(1.0f);
        mPressInputIconBg.setScaleY(1.0f);
    }

    //设置按下录音状态
    public void setPressInitState() {
        mLanguageTip.setVisibility(View.GONE);
        mPressTip.setVisibility(View.GONE);
        mClose.setVisibility(View.GONE);
        mClear.setVisibility(View.GONE);
        mSend.setVisibility(View.GONE);
        // While recording, text from earlier rounds stays visible; when there is none, the content
        // tip takes its place.
        if (!TextUtils.isEmpty(mResultTv.getText().toString())) {
            mResultTv.setVisibility(View.VISIBLE);
            mContentTip.setVisibility(View.GONE);
        } else {
            mResultTv.setVisibility(View.GONE);
            mContentTip.setVisibility(View.VISIBLE);
        }
    }

    public void setContent(String content) {
        // Ignored before the views are bound.
        if (mResultTv == null) {
            return;
        }
        mResultTv.setText(content);
        // Replaces both the shown text and the committed buffer, so later recognition appends
        // after this text. mlastContentIntegritySb is left unchanged.
        mContentIntegritySb = new StringBuffer(content);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels posted listener and timer work so nothing touches the views once they are gone,
        // then stops recording.
        mHandler.removeCallbacksAndMessages(null);
        if (mSpeechRecognition != null) {
            mSpeechRecognition.stopRecorder();
        }
        mSpeechInputCoutDownView.cancel();
        mSpeechInputCoutDownView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Cleared so no click or back press reaches a detached host.
        mCallback = null;
        super.onDetach();
    }

    private void initAsr() {
        // Each callback is posted to mHandler, so the callbacks run on the handler's thread in the
        // order they arrive.
        mAsrRecognitionListener = new LjAsrRecognitionListener() {

            @Override
            public void onAsrRecognitionResponse(final AsrResult response) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null) {
                            Logg.e(TAG, "onAsrRecognitionResponse response is null !!! ");
                            return;
                        }

                        Logg.d(TAG, "onAsrRecognitionResponse: sessionText=" + response.sessionText);

                        String responseReply = response.reply;

                        Logg.d(TAG, "onAsrRecognitionResponse: reply=" + responseReply);
                        Logg.d(TAG, "onAsrRecognitionResponse: response.sentenceId=" + response.sentenceId);
                        Logg.d(TAG, "onAsrRecognitionResponse: response.sentenceText=" + response.sentenceText);
                        // With a reply, the sentence entry becomes "Q: <text> A: <reply>", e.g.
                        // "Q: hi A: hello"; otherwise it is the plain text. A repeated sentence id
                        // overwrites its entry in place.
                        if (!TextUtils.isEmpty(responseReply)) {
                            mAsrResultContents.put(response.sentenceId, "Q: " + response.sentenceText + " A: " +
                                    responseReply);
                        } else {
                            mAsrResultContents.put(response.sentenceId, response.sentenceText);
                        }

                        // Joins the in-progress sentences in first-seen order and skips empty
                        // ones: {1:"Hi ", 2:"there"} gives "Hi there".
                        StringBuilder sbr = new StringBuilder();
                        for (Map.Entry<Integer, String> entry : mAsrResultContents.entrySet()) {
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                sbr.append(entry.getValue());
                            }
                        }

                        Logg.d(TAG, "onAsrRecognitionResponse: sbr=" + sbr);

                        lastSessionId = response.sessionId;

                        mResultTv.setVisibility(View.VISIBLE);
                        // Shows committed text plus the current utterance, so earlier rounds stay
                        // in front.
                        mResultTv.setText(mContentIntegritySb.toString() + sbr.toString());
                        scrollToBottom(mContentScrollView, mResultTv);

                        if (!TextUtils.isEmpty(mResultTv.getText().toString())) {
                            mContentTip.setVisibility(View.GONE);
                        }

                        Logg.i(TAG, "onAsrRecognitionResponse: response.isLastResult=" + response.isLastResult);
                        // Cleared on every response, so only a final response can mark the round
                        // finished.
                        isLastResult = false;
                        if (response.isLastResult) {
                            // On the final result, the utterance moves from the map into both
                            // buffers. The next press then starts with an empty map and shows its
                            // text after this one.
                            mAsrResultContents.clear();
                            mContentIntegritySb.append(sbr);
                            mlastContentIntegritySb.append(sbr);
                            isLastResult = true;
                            lastAudioName = response.audioKey;
                            dealFinal();
                        }
                    }
                });
            }

            @Override
            public void onAsrRecognitionError(final AsrRespError e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logg.e(TAG, "====onAsrRecognitionError  e=" + String.valueOf(e));
                        if (e == null) {
                            Logg.e(TAG, "onAsrRecognitionError error is null !!! ");
                            return;
                        }
                        // Errors are only logged and no view changes; the round still ends on
                        // release or through the fallback timer.
                        String errMsg = "";
                        if (e.getError() != null) {
                            errMsg = e.getError().getMessage();
                        }
                        Logg.e(TAG, "onAsrRecognitionError: errMsg=" + errMsg);
                    }
                });
            }
        };

        mAsrRecoderListener = new LjAsrRecoderListener() {

            @Override
            public void onAsrRecoderStart() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logg.d(TAG, "=====onAsrRecoderStart");
                        // Confirms the busy state already set when the recorder was started.
                        isIdleState = false;
                    }
                });
            }

            @Override
            public void onAsrRecoderStop(int recorderState, String passedBusiness) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logg.d(TAG, "====onAsrRecoderStop");
                        // Only the recorder's stop report returns isIdleState to true, which
                        // allows a new press.
                        isIdleState = true;
                    }
                });

            }

            @Override
            public void onAsrRecoderRecording(final double duration, final double volume) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logg.d(TAG, "onAsrRecoderRecording duration=" + String.valueOf(duration));
                        Logg.d(TAG, "onAsrRecoderRecording volume=" + String.valueOf(volume));

                        // Volume above 60 enlarges the icon background from 1.7 by one hundredth
                        // per unit. Volume 80 gives 1.7 + 0.2 = 1.9, while anything at or below 60
                        // stays at 1.7.
                        double tempVolume = volume - 60.0;
                        if (tempVolume < 0) {
                            tempVolume = 0;
                        }
                        float scaleChangeMax = (float)tempVolume / 100.0f;
                        float scale = 1.7f + scaleChangeMax;
                        mPressInputIconBg.setScaleX(scale);
                        mPressInputIconBg.setScaleY(scale);
                    }
                });
            }
        };

        // Built after both listeners exist, so both are wired into the new recognizer.
        mSpeechRecognition = SpeechInputHelper.buildSpeechRecognition(getPluginContext(), mAsrRecognitionListener, mAsrRecoderListener);
    }

    @Override
    public boolean onBackPressed() {
        // Back always closes through the host and returns true, so the back press is reported as
        // handled.
        if (mCallback != null) {
            mCallback.onClose();
        }
        return true;
    }

    private void scrollToBottom(final ScrollView scroll, final View inner) {
        // Deferred through mHandler. The offset is content height minus viewport height: 800 - 300
        // scrolls to 500, and content that fits gives a negative value, clamped to 0.
        mHandler.post(new Runnable() {
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                int offset = inner.getMeasuredHeight() - scroll.getMeasuredHeight();
                if (offset < 0) {
                    offset = 0;
                }

                scroll.scrollTo(0, offset);
            }
        });
    }
}
