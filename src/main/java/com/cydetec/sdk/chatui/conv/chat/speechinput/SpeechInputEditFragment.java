/*
 * Lets the user dictate text by holding a button, edit it by keyboard or emoticon panel, and send
 * it; on send the text goes to the callback and the recognizer is told how the recognized text was
 * edited. A press builds a recognizer and starts recording. Recognizer and recorder callbacks are
 * posted onto mHandler, where per-sentence results are joined after the text fixed before the
 * utterance. A release stops recording and shows a countdown until a final result or a 2 second
 * timer lets dealFinal restore the send and clear buttons. The setters used by newInstance must
 * run before the view is created, because reSetState copies mTextContent into the edit box.
 */
package com.cydetec.sdk.chatui.conv.chat.speechinput;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetec.common.log.Logg;
import com.cydetec.common.utils.base.NetworkUtil;
import com.cydetec.sdk.analytics.gradle.AnalyticsEventsBridge;
import com.cydetec.sdk.chatui.R;
import com.cydetec.sdk.chatui.base.ChatUiBaseFragment;
import com.cydetec.sdk.chatui.conv.bean.GifEmoticonManageBean;
import com.cydetec.sdk.chatui.conv.chat.emoticon.ChatEmoticonInteractions;
import com.cydetec.sdk.chatui.conv.chat.emoticon.ChatNewEmoticonFragment;
import com.cydetec.sdk.chatui.init.ChatUiSdk;
import com.cydetec.sdk.chatui.util.BackHandlerHelper;
import com.cydetec.sdk.chatui.util.ToastUtil;
import com.cydetec.sdk.chatui.view.SmoothInputLayout;
import com.cydetec.sdk.chatui.view.SpeechInputCoutDownView;
import com.cydetec.sdk.im.bean.ConvBean;
import com.cydetec.sdk.im.bean.msg.GifEmoticonMsgBean;
import com.cydetec.sdk.ljasr.AsrResult;
import com.cydetec.sdk.ljasr.LjAsrRecoderListener;
import com.cydetec.sdk.ljasr.LjAsrRecognitionListener;
import com.cydetec.sdk.ljasr.LjSpeechRecognition;
import com.cydetec.sdk.ljasr.http.AsrRespError;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Implements the back handler so that a back press reports the same close data as the close
 * button.
 */
public class SpeechInputEditFragment extends ChatUiBaseFragment implements BackHandlerHelper.FragmentBackHandler {
    /**
     * Receives send and close events; it is cleared in onDetach, so every use checks it for null
     * first.
     */
    private SpeechInputEditInteractions mCallback;

    private EditText mResultTv;
    private TextView mClose;
    private TextView mClear;
    private TextView mSend;
    private TextView mSendRightTop;
    private SmoothInputLayout mSmoothInputLayout;
    private ViewGroup mSpeechInputLayout;
    private ImageView mPressInputIcon;
    private ImageView mPressInputIconBg;
    private SpeechInputCoutDownView mSpeechInputCoutDownView;
    private ImageView mEmotIcon;
    private ImageView mKeyboardIcon;
    private ImageView mSpeechInputIcon;

    /**
     * Recognized text of the current utterance keyed by sentence id; insertion order keeps
     * sentences in the order they first arrived, and a later response with the same id replaces
     * that sentence in place. Cleared on each press and on each final result.
     */
    private LinkedHashMap<Integer, String> mAsrResultContents = new LinkedHashMap<>();
    /**
     * Text already fixed in the edit box before the current utterance; partial results are shown
     * after it. Emptied by clear, reseeded from the box when the speech panel is reopened, and
     * extended by each final result.
     */
    private StringBuffer mContentIntegritySb = new StringBuffer();

    private LjAsrRecognitionListener mAsrRecognitionListener;
    private LjAsrRecoderListener mAsrRecoderListener;

    private LjSpeechRecognition mSpeechRecognition;
    /**
     * Bound to the looper of the thread that constructs the fragment; all recognizer callbacks and
     * the 2 second release timer run through it, and removeCallbacksAndMessages(null) drops every
     * pending one.
     */
    private Handler mHandler = new Handler();
    private String mTextContent;
    /**
     * Set false by the recorder start callback and true by its stop callback; a press while it is
     * false is rejected.
     */
    private boolean isIdleState = true;

    /**
     * Together with isActionUp this gates dealFinal. A final response, the 2 second timer or a
     * short press sets it; dealFinal clears it again.
     */
    boolean isLastResult;

    private ViewGroup mEmoticonLayout;
    private ChatNewEmoticonFragment mEmoticonFragment;

    /**
     * Recognized text gathered across utterances, passed in and handed back on close. It is sent
     * as the recognized side of the correction, and the bottom send button replaces it with an
     * empty buffer.
     */
    private StringBuffer mLastContentIntegritySb = new StringBuffer();
    /**
     * The text given at creation, reported with the sent text to the statistics dependency.
     */
    private String mEditBeforeTextContent;

    /**
     * Values are stored straight into fields rather than an arguments bundle, and they must be set
     * before onViewCreated runs.
     */
    public static SpeechInputEditFragment newInstance(String text, StringBuffer lastContent, String businesId, String sessionId, String audioName, ConvBean conv, SpeechInputEditInteractions call) {
        SpeechInputEditFragment fragment = new SpeechInputEditFragment();
        fragment.setText(text);
        fragment.setLastContentIntegritySb(lastContent);
        fragment.setBusinesId(businesId);
        fragment.setLastSessionId(sessionId);
        fragment.setLastAudioName(audioName);
        fragment.setSpeechInputEditInteractions(call);
        fragment.setConvBean(conv);
        return fragment;
    }

    public void setSpeechInputEditInteractions(SpeechInputEditInteractions callback) {
        mCallback = callback;
    }

    private ConvBean mConvBean;

    public void setConvBean(ConvBean convBean) {
        mConvBean = convBean;
    }


    /**
     * Also records the starting text so the send statistics can compare the text before and after
     * editing.
     */
    public void setText(String text) {
        mTextContent = text;
        mEditBeforeTextContent = mTextContent;
    }

    private String businesId;

    public void setBusinesId(String str) {
        businesId = str;
    }

    private String lastSessionId;

    public void setLastSessionId(String str) {
        lastSessionId = str;
    }

    private String lastAudioName;

    public void setLastAudioName(String str) {
        lastAudioName = str;
    }

    /**
     * The caller's buffer is kept by reference, so final results appended to it are visible to
     * whoever holds it; null becomes an empty buffer so later append and toString calls need no
     * checks.
     */
    public void setLastContentIntegritySb(StringBuffer lastContent) {
        this.mLastContentIntegritySb = lastContent;
        if (mLastContentIntegritySb == null) {
            mLastContentIntegritySb = new StringBuffer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.chatui_fragment_chat_speech_input_edit, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSmoothInputLayout = findView(view, R.id.fragment_chat_main);
        mSpeechInputLayout = findView(view, R.id.panel_speechinput);
        mEmoticonLayout = findView(view, R.id.panel_speechinput_emoticon);
        mClose = findView(view, R.id.speechinput_edit_titile_close);
        mClear = findView(view, R.id.speechinput_clear);
        mSend = findView(view, R.id.speechinput_send);
        mResultTv = findView(view, R.id.speechinput_content);
        mPressInputIcon = findView(view, R.id.speechinput_press_icon);
        mPressInputIconBg = findView(view, R.id.speechinput_press_icon_bg);
        mSpeechInputCoutDownView = findView(view, R.id.speechinput_coutdown_view);
        mEmotIcon = findView(view, R.id.speechinput_emot_icon);
        mKeyboardIcon = findView(view, R.id.speechinput_keyboard_icon);
        mSpeechInputIcon = findView(view, R.id.speechinput_icon);
        mSendRightTop = findView(view, R.id.speechinput_send_right_top);

        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the analytics bridge returns 1 the click is consumed and nothing else
                // happens; the same check opens every click handler here.
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mResultTv.setText("");
                // The fixed prefix is reset too, otherwise the next recognition result would bring
                // the cleared text back into the box.
                mContentIntegritySb = new StringBuffer();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                if (mCallback != null) {
                    // The arguments match the text, content, business id, session id and audio
                    // name parameters of newInstance.
                    mCallback.onClose((mResultTv.getText().toString()), mLastContentIntegritySb, businesId, lastSessionId, lastAudioName);
                }
            }
        });

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                //修正音频识别结果
                if (TextUtils.isEmpty(mResultTv.getText().toString())) {
                    // An empty box sends nothing and reports no correction.
                    return;
                }

                if (mCallback != null) {
                    mCallback.send(mResultTv.getText().toString());
                }


                // The recognizer is built lazily so a correction can be reported even when the
                // user never pressed to speak.
                if (mSpeechRecognition == null) {
                    initAsr();
                }

                // Reports the session, business id, audio name, the accumulated recognized text
                // and the text actually sent.
                mSpeechRecognition.correctionRecognitionResult(lastSessionId, businesId,
                        lastAudioName, mLastContentIntegritySb.toString(),
                        mResultTv.getText().toString());
                // Only this bottom send button resets the accumulated recognized text; the top
                // send button below leaves it as it is.
                mLastContentIntegritySb = new StringBuffer();

                ChatUiSdk.getChatStatisticalAnalysisDependency().onSpeachinputSendClickEvent(null, mConvBean, mEditBeforeTextContent, mResultTv.getText().toString());

            }
        });

        mSendRightTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                if (TextUtils.isEmpty(mResultTv.getText().toString())) {
                    return;
                }

                if (mCallback != null) {
                    mCallback.send(mResultTv.getText().toString());
                }


                if (mSpeechRecognition == null) {
                    initAsr();
                }

                mSpeechRecognition.correctionRecognitionResult(lastSessionId, businesId,
                        lastAudioName, mLastContentIntegritySb.toString(),
                        mResultTv.getText().toString());
                ChatUiSdk.getChatStatisticalAnalysisDependency().onSpeachinputSendClickEvent(null, mConvBean, mEditBeforeTextContent, mResultTv.getText().toString());
            }
        });

        // Switches to the emoticon panel: keyboard closed, input pane shown, speech panel hidden.
        // A new emoticon fragment replaces the old one on each click.
        mEmotIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mKeyboardIcon.setVisibility(View.VISIBLE);
                mEmotIcon.setVisibility(View.GONE);
                mSpeechInputIcon.setVisibility(View.VISIBLE);
                mSendRightTop.setVisibility(View.VISIBLE);
                mSmoothInputLayout.closeKeyboard(false);
                mSmoothInputLayout.showInputPane(true);
                mSpeechInputLayout.setVisibility(View.GONE);
                mEmoticonLayout.setVisibility(View.VISIBLE);
                initChatNewEmoticonFragment();
            }
        });

        // Switches back to the soft keyboard; the pane contents are left unchanged.
        mKeyboardIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mKeyboardIcon.setVisibility(View.GONE);
                mEmotIcon.setVisibility(View.VISIBLE);
                mSpeechInputIcon.setVisibility(View.VISIBLE);
                mSendRightTop.setVisibility(View.VISIBLE);
                mSmoothInputLayout.showKeyboard();
            }
        });

        // Reopens the speech panel. Whatever the box holds, typed text included, becomes the
        // prefix for later results: with "hello " in the box and the utterance "world", the box
        // shows "hello world".
        mSpeechInputIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == AnalyticsEventsBridge.onViewClick(v, this)) return;
                mKeyboardIcon.setVisibility(View.VISIBLE);
                mEmotIcon.setVisibility(View.GONE);
                mSpeechInputIcon.setVisibility(View.GONE);
                mSendRightTop.setVisibility(View.GONE);
                mSmoothInputLayout.showInputPane(true);
                mSpeechInputLayout.setVisibility(View.VISIBLE);
                mEmoticonLayout.setVisibility(View.GONE);
                mContentIntegritySb = new StringBuffer(mResultTv.getText().toString());
            }
        });

        // Press-and-hold recording; the fields below belong to this one listener instance.
        mPressInputIcon.setOnTouchListener(new View.OnTouchListener() {
            private long mDownTime = 0;
            // Toasts are throttled to one per 1500 ms.
            long lastToastTime = 0;
            // set when the press was rejected, so the release is ignored
            boolean downUnable;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    Logg.d(TAG, "mPressInputIcon   ACTION_DOWN");

                    // The recorder from the previous press has not reported stop yet.
                    if (!isIdleState) {
                        Logg.i(TAG, "cannot speechRecognition because has not finished task");
                        downUnable = true;
                        return true;
                    }

                    downUnable = false;
                    if (!NetworkUtil.isConnected(v.getContext())) {
                        downUnable = true;
                        if (System.currentTimeMillis() - lastToastTime > 1500) {
                            ToastUtil.toast(v.getContext(), R.string.chatui_speechinput_not_net);
                            lastToastTime = System.currentTimeMillis();
                        }
                        return true;
                    }

                    mDownTime = System.currentTimeMillis();
                    // Keeps dealFinal from acting while the button is still held.
                    isActionUp = false;

                    if (mSpeechRecognition != null) {
                        // Any previous recorder is stopped before a new one is built.
                        mSpeechRecognition.stopRecorder();
                    }

                    // Drops the pending 2 second timer from the previous release so it cannot end
                    // this new recording early.
                    mHandler.removeCallbacksAndMessages(null);

                    mAsrResultContents.clear();

                    // A fresh recognizer and fresh listeners are built on every accepted press.
                    initAsr();

                    mPressInputIcon.setImageResource(R.drawable.chatui_speechinput_pressed);
                    // 1.7 is the same base scale that the volume callback grows from.
                    mPressInputIconBg.setScaleX(1.7f);
                    mPressInputIconBg.setScaleY(1.7f);

                    mSend.setVisibility(View.GONE);
                    mClear.setVisibility(View.GONE);
                    mSpeechInputCoutDownView.cancel();
                    mSpeechInputCoutDownView.setVisibility(View.GONE);

                    if (mSpeechRecognition != null) {
                        mSpeechRecognition.startRecorder(null, businesId);
                    }


                    ChatUiSdk.getChatStatisticalAnalysisDependency().onSpeachinputPressToSpeakClickEvent(null, mConvBean);


                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Logg.d(TAG, "mPressInputIcon   ACTION_UP");
                    // The release of a rejected press must not stop the recorder or
                    // start the countdown.
                    if (downUnable) {
                        return true;
                    }
                    isActionUp = true;
                    // A release within 500 ms of the press counts as too short. isLastResult is
                    // forced true so dealFinal runs now, shows or hides send and clear by the box
                    // text, and resets the background scale.
                    if (System.currentTimeMillis() - mDownTime < 500) {
                        Logg.i(TAG, "mPressInputIcon   ToastUtil chatui_speechinput_time_short");
                        if (System.currentTimeMillis() - lastToastTime > 1500) {
                            ToastUtil.toast(getPluginContext(), R.string.chatui_speechinput_time_short);
                            lastToastTime = System.currentTimeMillis();
                        }

                        isLastResult = true;
                        dealFinal();
                        mPressInputIcon.setImageResource(R.drawable.chatui_speechinput_defaut);
                        if (mSpeechRecognition != null) {
                            mSpeechRecognition.stopRecorder();
                        }
                        return true;
                    }
                    // A normal release stops the recorder and shows the countdown. dealFinal acts
                    // at once only if a final result already arrived while the button was held,
                    // because that result could not act while isActionUp was false.
                    mPressInputIcon.setImageResource(R.drawable.chatui_speechinput_defaut);
                    mPressInputIconBg.setScaleX(1);
                    mPressInputIconBg.setScaleY(1);

                    if (mSpeechRecognition != null) {
                        mSpeechRecognition.stopRecorder();
                    }
                    mSpeechInputCoutDownView.start();
                    mSpeechInputCoutDownView.setVisibility(View.VISIBLE);
                    dealFinal();
                    // Ends the wait after 2 seconds even without a final result. If the final
                    // result came at 0.8 s, dealFinal already ran then, and this second call only
                    // reapplies the button state and cancels the countdown again.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLastResult = true;
                            dealFinal();
                        }
                    }, 2 * 1000);
                }

                return true;
            }
        });
        // Applies the starting layout and text once the views exist.
        reSetState();
    }

    /**
     * Returns early before the views exist. Otherwise it shows the keyboard with the speech panel
     * and loads mTextContent, which only setText changes, so edits in the box are replaced.
     */
    public void reSetState() {
        if (null == mSpeechInputIcon) {
            return;
        }
        mSendRightTop.setVisibility(View.VISIBLE);
        mEmotIcon.setVisibility(View.VISIBLE);
        mKeyboardIcon.setVisibility(View.GONE);
        mSpeechInputIcon.setVisibility(View.VISIBLE);
        mResultTv.setText(mTextContent);
        mSmoothInputLayout.showKeyboard();
        mSpeechInputLayout.setVisibility(View.VISIBLE);
        mEmoticonLayout.setVisibility(View.GONE);

        mPressInputIconBg.setScaleX(1);
        mPressInputIconBg.setScaleY(1);

    }


    boolean isActionUp;

    /**
     * Acts only when the button is released and a final signal has come; clearing isLastResult
     * makes each signal count once. Send and clear are shown only when the box has text.
     */
    public void dealFinal() {
        if (isActionUp && isLastResult) {
            isLastResult = false;
            if (!TextUtils.isEmpty(mResultTv.getText().toString())) {
                mSend.setVisibility(View.VISIBLE);
                mClear.setVisibility(View.VISIBLE);
            } else {
                mSend.setVisibility(View.GONE);
                mClear.setVisibility(View.GONE);
            }
            mSpeechInputCoutDownView.cancel();
            mSpeechInputCoutDownView.setVisibility(View.GONE);
            mPressInputIconBg.setScaleX(1);
            mPressInputIconBg.setScaleY(1);
        }
    }

    private void initChatNewEmoticonFragment() {
        // Emoticon picks are inserted as text into the edit box instead of being sent as messages.
        mEmoticonFragment = ChatNewEmoticonFragment.newInstance(null, true, new ChatEmoticonInteractions() {
            @Override
            public void sendEmoji(GifEmoticonManageBean emojiBean) {
                // The emoticon's png path is the text inserted; an empty one is ignored.
                String imageKey = emojiBean.pngPath;
                if (TextUtils.isEmpty(imageKey)) {
                    return;
                }
                int index = mResultTv.getSelectionStart();
                mResultTv.getText().insert(index, imageKey);
                // Moves the cursor past the insert: with the cursor at 3 and a key of length 5, it
                // ends at 8.
                mResultTv.setSelection(index + imageKey.length());
            }


            @Override
            public void delete() {
                // Only a key-down DEL event is sent, which acts like one backspace at the cursor.
                KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                mResultTv.dispatchKeyEvent(keyEventDown);
            }

            @Override
            public void sendGifEmoticon(GifEmoticonMsgBean message) {
            }
        });
        replaceFragment(mEmoticonFragment, R.id.panel_speechinput_emoticon);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the recorder and drops pending posts and the timer so no callback touches the
        // views after they are destroyed.
        if (mSpeechRecognition != null) {
            mSpeechRecognition.stopRecorder();
        }
        mHandler.removeCallbacksAndMessages(null);
        mSpeechInputCoutDownView.cancel();
        mSpeechInputCoutDownView.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        // Cleared before detaching so late events cannot reach the host.
        mCallback = null;
        super.onDetach();
    }

    /**
     * Both listeners post every callback onto mHandler, so field and view updates happen on that
     * handler's thread.
     */
    private void initAsr() {
        mAsrRecognitionListener = new LjAsrRecognitionListener() {
            @Override
            public void onAsrRecognitionResponse(AsrResult response) {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null response is logged and ignored.
                        if (response == null) {
                            Logg.e(TAG, "onAsrRecognitionResponse response is null !!! ");
                            return;
                        }

                        Logg.d(TAG, "onAsrRecognitionResponse: sessionText=" + response.sessionText);

                        String reply = response.reply;
                        Logg.d(TAG, "onAsrRecognitionResponse: reply=" + reply);
                        Logg.d(TAG, "onAsrRecognitionResponse: response.sentenceId=" + response.sentenceId);
                        Logg.d(TAG, "onAsrRecognitionResponse: response.sentenceText=" + response.sentenceText);

                        // A sentence with a reply is stored as "Q: text A: reply"; otherwise only
                        // the recognized sentence text is stored.
                        if (!TextUtils.isEmpty(reply)) {
                            mAsrResultContents.put(response.sentenceId, "Q: " + response.sentenceText + " A: " + reply);
                        } else {
                            mAsrResultContents.put(response.sentenceId, response.sentenceText);
                        }

                        // Joins all sentences in map order and skips empty ones.
                        StringBuilder sbr = new StringBuilder();
                        for (Map.Entry<Integer, String> entry : mAsrResultContents.entrySet()) {
                            if (!TextUtils.isEmpty(entry.getValue())) {
                                sbr.append(entry.getValue());
                            }
                        }

                        Logg.d(TAG, "onAsrRecognitionResponse: sbr=" + sbr);

                        mResultTv.setVisibility(View.VISIBLE);
                        // Replaces the whole box with prefix plus current utterance, so anything
                        // typed into the box during recording that is not in the prefix is
                        // overwritten. The cursor moves to the end.
                        mResultTv.setText(mContentIntegritySb.toString() + sbr.toString());
                        mResultTv.setSelection(mResultTv.getText().toString().length());

                        // The latest session id is kept for the correction report and for close.
                        lastSessionId = response.sessionId;
                        Logg.i(TAG, "onAsrRecognitionResponse: response.isLastResult=" + response.isLastResult);
                        // Each non-final response clears isLastResult, so only a final one, the
                        // timer or a short press can let dealFinal finish.
                        isLastResult = false;
                        if (response.isLastResult) {
                            // On a final result the utterance is fixed. With prefix "Hi " and
                            // sentences 1 "how are" and 2 " you", the box shows "Hi how are you",
                            // that becomes the new prefix, the map is emptied and the audio key is
                            // kept.
                            mAsrResultContents.clear();
                            mContentIntegritySb.append(sbr);
                            mLastContentIntegritySb.append(sbr);
                            isLastResult = true;
                            lastAudioName = response.audioKey;

                            dealFinal();
                        }

                    }
                });

            }

            @Override
            public void onAsrRecognitionError(AsrRespError e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logg.e(TAG, "====onAsrRecognitionError  e=" + String.valueOf(e));
                        if (e == null) {
                            Logg.e(TAG, "onAsrRecognitionError error is null !!! ");
                            return;
                        }
                        String errMsg = "";
                        if (e.getError() != null) {
                            errMsg = e.getError().getMessage();
                        }
                        Logg.i(TAG, "onAsrRecognitionError: errMsg=" + errMsg);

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
                        Logg.i(TAG, "=====onAsrRecoderStart");
                        // Blocks new presses until this recorder reports stop.
                        isIdleState = false;
                    }
                });
            }

            @Override
            public void onAsrRecoderStop(final int code, final String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logg.i(TAG, "====onAsrRecoderStop");
                        isIdleState = true;
                    }
                });
            }

            @Override
            public void onAsrRecoderRecording(double duration, double volume) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logg.d(TAG, "onAsrRecoderRecording duration=" + duration);
                        Logg.d(TAG, "onAsrRecoderRecording volume=" + volume);
                        // enlarge the button background with the volume above 60
                        double level = volume - 60;
                        if (level < 0) {
                            level = 0;
                        }
                        float scale = 1.7f + (float) level / 100f;
                        mPressInputIconBg.setScaleX(scale);
                        mPressInputIconBg.setScaleY(scale);
                    }
                });
            }
        };

        // The recognizer is built with the hosting activity as context.
        mSpeechRecognition = SpeechInputHelper.buildSpeechRecognition(getPluginContext(), mAsrRecognitionListener, mAsrRecoderListener);
    }

    @Override
    public boolean onBackPressed() {
        if (mCallback != null) {
            mCallback.onClose((mResultTv.getText().toString()), mLastContentIntegritySb, businesId, lastSessionId, lastAudioName);
        }
        return true;
    }

    @Override
    public Context getPluginContext() {
        // Returns the hosting activity, which is null while the fragment is detached.
        return getActivity();
    }
}
