/*
 * Keeps the chat input bar in step with two flags, isVoiceMode and isFendatroCustomService.
 * refreshMode shows either the edit box or the speak button and hides the voice button for
 * customer service. refreshSendButton runs after every text change and at the end of refreshMode,
 * and swaps send and "+" by whether the box holds non-blank text. onClick sends the message,
 * toggles the picture panel and opens the album or camera. The host is reached by casting
 * getContext(), so these actions do nothing when the context is not a BaseChatActivity. Touching
 * the box and opening the panel scroll the list given to setListView to its last row.
 */
package com.fendatro.base.message;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.fendatro.base.message.view.MsgListView;
import com.fendatro.lib.R;

/**
 * 聊天输入栏
 * <p>
 * Text mode: an edit box, with a send button while it holds text and a "+" button otherwise.
 * The "+" opens a panel for sending a picture from the album or the camera. The voice button
 * swaps the edit box for the hold-to-talk button (message_chat_activity_bottom_speak_btn, which
 * the chat screen hands to its recorder); the customer service chat has no voice. Sending and the
 * picture pickers go through the BaseChatActivity that hosts the chat.
 */
public class MessageInputView extends LinearLayout implements View.OnClickListener {

    private View voiceButton;
    private EditText contentEditText;
    private Button speakButton;
    private View moreButton;
    private Button sendButton;
    private View moreLayout;

    /**
     * True while the speak button replaces the edit box; setIsFendatroCustomService forces it back
     * to false.
     */
    private boolean isVoiceMode = false;
    private boolean isFendatroCustomService = false;
    /**
     * Stays null until setListView is called, and scrollListToBottom does nothing until then.
     */
    private MsgListView listView = null;

    public MessageInputView(Context context) {
        super(context);
        init(context);
    }

    public MessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_message_input, this, true);
        voiceButton = findViewById(R.id.message_input_view_voice_btn);
        contentEditText = (EditText) findViewById(R.id.message_input_view_content_et);
        speakButton = (Button) findViewById(R.id.message_chat_activity_bottom_speak_btn);
        moreButton = findViewById(R.id.message_input_view_more_btn);
        sendButton = (Button) findViewById(R.id.message_input_view_send_btn);
        moreLayout = findViewById(R.id.message_input_view_more_layout);

        voiceButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        findViewById(R.id.message_input_view_album_tv).setOnClickListener(this);
        findViewById(R.id.message_input_view_camera_tv).setOnClickListener(this);

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSendButton();
            }
        });
        contentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Typing starts: the picture panel makes room for the keyboard.
                    moreLayout.setVisibility(View.GONE);
                    scrollListToBottom();
                }
                // Returning false leaves the touch to the EditText itself, so focus and the cursor
                // still behave normally.
                return false;
            }
        });
        // Sets the starting state: text mode, an empty box, and therefore the "+" button showing
        // rather than send.
        refreshMode();
    }

    /**
     * @param isFendatroCustomService 是否是与客服聊天(不能发语音)
     */
    public void setIsFendatroCustomService(boolean isFendatroCustomService) {
        this.isFendatroCustomService = isFendatroCustomService;
        // Leaving voice mode here keeps the speak button from staying visible once the voice
        // button is hidden; switching the flag off again does not bring voice mode back.
        if (isFendatroCustomService) {
            isVoiceMode = false;
        }
        refreshMode();
    }

    public void setListView(MsgListView listView) {
        this.listView = listView;
    }

    /**
     * 隐藏软键盘
     */
    public void hideInputWindow() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        }
    }

    /**
     * 收起面板
     */
    public void resetView() {
        moreLayout.setVisibility(View.GONE);
    }

    /**
     * @return true:收起了打开的面板,返回键被处理
     */
    public boolean onBackPressed() {
        // Consumes back only to close an open panel; the keyboard is left as it is.
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.message_input_view_voice_btn) {
            // Each tap flips the mode and closes the panel; voice mode hides the keyboard, and
            // text mode gives the box focus again.
            isVoiceMode = !isVoiceMode;
            moreLayout.setVisibility(View.GONE);
            refreshMode();
            if (isVoiceMode) {
                hideInputWindow();
            } else {
                contentEditText.requestFocus();
            }
        } else if (id == R.id.message_input_view_more_btn) {
            // The keyboard is hidden first so it and the panel are not both open; the list scrolls
            // only when the panel opens.
            hideInputWindow();
            boolean show = moreLayout.getVisibility() != View.VISIBLE;
            moreLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            if (show) {
                scrollListToBottom();
            }
        } else if (id == R.id.message_input_view_send_btn) {
            sendTextMessage();
        } else if (id == R.id.message_input_view_album_tv) {
            // The panel is closed before the picker opens, so it is already shut when the chat
            // screen is shown again.
            moreLayout.setVisibility(View.GONE);
            if (getContext() instanceof BaseChatActivity) {
                ((BaseChatActivity) getContext()).startAlbumActivity();
            }
        } else if (id == R.id.message_input_view_camera_tv) {
            moreLayout.setVisibility(View.GONE);
            if (getContext() instanceof BaseChatActivity) {
                ((BaseChatActivity) getContext()).startCamareActivity();
            }
        }
    }

    private void sendTextMessage() {
        String content = contentEditText.getText().toString();
        // Whitespace-only text is not sent, but other text is sent untrimmed, e.g. "  hi " goes
        // out as "  hi ".
        if (content.trim().length() == 0) {
            return;
        }
        if (getContext() instanceof BaseChatActivity) {
            YWMessage message = YWMessageChannel.createTextMessage(content);
            ((BaseChatActivity) getContext()).sendMessage(message);
            // Clearing fires afterTextChanged, which puts the "+" button back; the text is kept if
            // the host is not a BaseChatActivity.
            contentEditText.setText("");
            scrollListToBottom();
        }
    }

    private void refreshMode() {
        voiceButton.setVisibility(isFendatroCustomService ? View.GONE : View.VISIBLE);
        voiceButton.setSelected(isVoiceMode);
        contentEditText.setVisibility(isVoiceMode ? View.GONE : View.VISIBLE);
        speakButton.setVisibility(isVoiceMode ? View.VISIBLE : View.GONE);
        refreshSendButton();
    }

    private void refreshSendButton() {
        // Always false in voice mode, so "+" shows there; "   " trims to length 0 and also shows
        // "+".
        boolean hasText = !isVoiceMode && contentEditText.getText().toString().trim().length() > 0;
        sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
        moreButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
    }

    private void scrollListToBottom() {
        if (listView == null) {
            return;
        }
        // Runs after the current click or touch has been handled; it selects the row at count - 1
        // and leaves an empty or adapter-less list alone.
        listView.post(new Runnable() {
            @Override
            public void run() {
                ListAdapter adapter = listView.getAdapter();
                if (adapter != null && adapter.getCount() > 0) {
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        });
    }
}
