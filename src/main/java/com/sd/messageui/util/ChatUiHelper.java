/*
 * Built through with(activity) and a chain of bind calls, the helper keeps the bar's views in
 * fields and wires their listeners, so every view a listener touches must be bound before that
 * listener first fires: typing uses the send and "+" buttons, the panel buttons use the bottom
 * layout and both panels, and the voice toggle uses the record button and the input. The bottom
 * panel and the keyboard are kept apart: opening a panel hides the keyboard, and closing it from
 * the input or the voice toggle can bring the keyboard back.
 */
package com.sd.messageui.util;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sd.huoli20250208ent.R;
import com.sd.messageui.activity.ChatActivity;
import com.sd.messageui.widget.RecordButton;
import com.sd.messageui.widget.StateButton;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input bar: the send button while there is text (else the "+" button), the voice mode
 * (hold-to-record button in place of the input), and the bottom panel with either the emoji grid
 * or the "+" panel (photo, video, file), switched against the soft keyboard.
 */
public class ChatUiHelper {

    private Activity mActivity;
    private InputMethodManager mInputManager;
    private EditText mEditText;
    private StateButton mSendBtn;
    private ImageView mAddButton;
    private RelativeLayout mBottomLayout;
    private LinearLayout mEmojiLayout;
    private LinearLayout mAddLayout;
    private RecordButton mAudioButton;

    public static ChatUiHelper with(Activity activity) {
        ChatUiHelper helper = new ChatUiHelper();
        helper.mActivity = activity;
        // Fetched once and reused for every show and hide of the keyboard.
        helper.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return helper;
    }

    /** The list above the bar: it shrinks by itself when the keyboard or a panel opens. */
    public ChatUiHelper bindContentLayout(LinearLayout contentLayout) {
        return this;
    }

    public ChatUiHelper bindttToSendButton(StateButton sendBtn) {
        mSendBtn = sendBtn;
        return this;
    }

    public ChatUiHelper bindEditText(EditText editText) {
        mEditText = editText;
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Worked: typing the first character makes hasText true, showing send and hiding
                // "+"; deleting the last one reverses both. Both buttons must be bound before the
                // first edit, since the watcher uses them.
                boolean hasText = !TextUtils.isEmpty(s);
                mSendBtn.setVisibility(hasText ? View.VISIBLE : View.GONE);
                mAddButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
            }
        });
        // A tap on the input closes any open panel and raises the keyboard.
        mEditText.setOnClickListener(v -> hideBottomLayout(true));
        return this;
    }

    public ChatUiHelper bindBottomLayout(RelativeLayout bottomLayout) {
        mBottomLayout = bottomLayout;
        return this;
    }

    public ChatUiHelper bindEmojiLayout(LinearLayout emojiLayout) {
        mEmojiLayout = emojiLayout;
        return this;
    }

    public ChatUiHelper bindAddLayout(LinearLayout addLayout) {
        mAddLayout = addLayout;
        // Only the file entry of the "+" panel is wired here; it calls PictureFileUtil.openFile
        // with ChatActivity.REQUEST_CODE_FILE.
        addLayout.findViewById(R.id.rlFile).setOnClickListener(v -> PictureFileUtil.openFile(mActivity, ChatActivity.REQUEST_CODE_FILE));
        return this;
    }

    public ChatUiHelper bindToAddButton(ImageView addButton) {
        mAddButton = addButton;
        // First tap opens the "+" panel; a second tap while it shows closes it and raises the
        // keyboard (see togglePanel).
        addButton.setOnClickListener(v -> togglePanel(mAddLayout));
        return this;
    }

    public ChatUiHelper bindToEmojiButton(ImageView emojiButton) {
        emojiButton.setOnClickListener(v -> togglePanel(mEmojiLayout));
        return this;
    }

    public ChatUiHelper bindAudioBtn(RecordButton audioButton) {
        mAudioButton = audioButton;
        return this;
    }

    /** Switches between typing and holding to record. */
    public ChatUiHelper bindAudioIv(ImageView audioIv) {
        audioIv.setOnClickListener(v -> {
            // voice is true when the record button was hidden, so this click enters voice mode;
            // otherwise it returns to typing.
            boolean voice = mAudioButton.getVisibility() != View.VISIBLE;
            mAudioButton.setVisibility(voice ? View.VISIBLE : View.GONE);
            mEditText.setVisibility(voice ? View.GONE : View.VISIBLE);
            // The panel closes either way; the keyboard comes up only when going back to the
            // input, and is hidden when entering voice mode.
            hideBottomLayout(!voice);
            if (voice) {
                hideSoftInput();
            }
        });
        return this;
    }

    /** Fills the emoji panel; a tap inserts the emoji at the cursor. */
    public ChatUiHelper bindEmojiData() {
        final List<String> emojis = new ArrayList<>();
        // Code points 0x1F600 to 0x1F61F, 32 entries; Character.toChars gives the surrogate pair
        // each one needs as a String.
        for (int codePoint = 0x1F600; codePoint < 0x1F620; codePoint++) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
        GridView grid = new GridView(mActivity);
        // 8 columns lay the 32 entries out in 4 rows.
        grid.setNumColumns(8);
        grid.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, emojis));
        // Inserts at the start of the selection, keeping the text after the cursor; the insert
        // also runs the text watcher, which shows the send button.
        grid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) ->
                mEditText.getText().insert(mEditText.getSelectionStart(), emojis.get(position)));
        // The grid goes into the emoji layout, so bindEmojiLayout must be called before this.
        mEmojiLayout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return this;
    }

    private void togglePanel(View panel) {
        // Worked: with the "+" panel open, tapping "+" closes everything and raises the keyboard;
        // tapping the emoji button instead falls through and swaps panels while the bottom area
        // stays open.
        if (mBottomLayout.getVisibility() == View.VISIBLE && panel.getVisibility() == View.VISIBLE) {
            hideBottomLayout(true);
            return;
        }
        // The keyboard goes first so it and a panel never show at the same time.
        hideSoftInput();
        mEmojiLayout.setVisibility(panel == mEmojiLayout ? View.VISIBLE : View.GONE);
        mAddLayout.setVisibility(panel == mAddLayout ? View.VISIBLE : View.GONE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    /** Closes the bottom panel, and brings up the keyboard when asked. */
    public void hideBottomLayout(boolean showSoftInput) {
        // Only the outer layout is hidden; the inner panels keep their visibility until
        // togglePanel sets both on the next open.
        mBottomLayout.setVisibility(View.GONE);
        if (showSoftInput) {
            // The input takes focus first because showSoftInput serves the focused view.
            mEditText.requestFocus();
            mInputManager.showSoftInput(mEditText, 0);
        }
    }

    public void hideSoftInput() {
        // The input's window token names the window whose keyboard is closed, whichever view in it
        // has focus.
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }
}
