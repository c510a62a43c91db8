// Stand-in for the LatinIME keyboard library's input method (com.android.inputmethod), which no
// registry serves. A plain text keyboard: each key sends its character to the editor, the
// suggestion strip offers the word being typed (there is no dictionary), and the typing statistics
// go out as the local broadcast that the app's keyboard analytics listens for.
package com.android.inputmethod.latin;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.inputmethod.event.Event;
import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.android.inputmethod.keyboard.KeyboardSwitcher;

/** The input method: a text keyboard with a suggestion strip. */
public class LatinIME extends InputMethodService implements KeyboardActionListener {
    /** The action of the typing statistics broadcast; its extra "event" names the event. */
    public static final String ACTION_STATS_UTILS_ANALYTICS =
            "com.velralia.latinime.action.STATS_UTILS_ANALYTICS";

    private static final String[] KEY_ROWS = {"qwertyuiop", "asdfghjkl", "zxcvbnm.,"};

    private final StringBuilder mTypedWord = new StringBuilder();
    private SuggestedWords mSuggestedWords = SuggestedWords.EMPTY;
    private TextView mSuggestionStrip;

    @Override
    public void onCreate() {
        // The keyboard's views take the application's theme.
        setTheme(getApplicationInfo().theme);
        super.onCreate();
        KeyboardSwitcher.init(this, false);
    }

    /** The text keyboard: the suggestion strip above rows of letter keys, emoji, delete, space, enter. */
    @Override
    public View onCreateInputView() {
        LinearLayout keyboard = new LinearLayout(this);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        mSuggestionStrip = new TextView(this);
        mSuggestionStrip.setGravity(Gravity.CENTER);
        mSuggestionStrip.setOnClickListener(v -> {
            if (mSuggestedWords.size() > 0) {
                pickSuggestionManually(mSuggestedWords.getInfo(0));
            }
        });
        keyboard.addView(mSuggestionStrip);
        for (String row : KEY_ROWS) {
            LinearLayout keys = addRow(keyboard);
            for (int i = 0; i < row.length(); i++) {
                addKey(keys, String.valueOf(row.charAt(i)), row.charAt(i));
            }
        }
        LinearLayout keys = addRow(keyboard);
        addKey(keys, "\u263A", CODE_EMOJI);
        addKey(keys, "\u232B", CODE_DELETE);
        addKey(keys, "\u2423", ' ');
        addKey(keys, "\u21B5", '\n');
        return keyboard;
    }

    private LinearLayout addRow(LinearLayout keyboard) {
        LinearLayout row = new LinearLayout(this);
        keyboard.addView(row);
        return row;
    }

    private void addKey(LinearLayout row, String label, int code) {
        TextView key = new TextView(this);
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setOnClickListener(v -> onCodeInput(code, -1, -1, false));
        row.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    @Override
    public void onStartInputView(EditorInfo editorInfo, boolean restarting) {
        super.onStartInputView(editorInfo, restarting);
        resetTypedWord();
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        resetTypedWord();
    }

    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean isKeyRepeat) {
        onEvent(Event.createSoftwareKeypressEvent(primaryCode));
    }

    /** Types one key: a letter or digit grows the word, another character ends it, delete erases. */
    public void onEvent(Event event) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (event.isFunctionalKeyEvent()) {
            if (event.mKeyCode == CODE_DELETE) {
                if (inputConnection != null) {
                    // One character: both halves of a surrogate pair, such as an emoji.
                    CharSequence before = inputConnection.getTextBeforeCursor(2, 0);
                    inputConnection.deleteSurroundingText(before == null || before.length() == 0
                            ? 1 : Character.charCount(Character.codePointBefore(before, before.length())), 0);
                }
                if (mTypedWord.length() > 0) {
                    mTypedWord.setLength(mTypedWord.offsetByCodePoints(mTypedWord.length(), -1));
                }
                sendStatsEvent(new Intent(ACTION_STATS_UTILS_ANALYTICS)
                        .putExtra("event", "backspace_pressed")
                        .putExtra("length_to_delete", 1));
                showSuggestionStrip(SuggestedWords.forTypedWord(mTypedWord.toString()));
            }
            return;
        }
        if (Character.isLetterOrDigit(event.mCodePoint)) {
            mTypedWord.appendCodePoint(event.mCodePoint);
        } else {
            commitTypedWordEnd();
        }
        if (inputConnection != null) {
            inputConnection.commitText(new String(Character.toChars(event.mCodePoint)), 1);
        }
        showSuggestionStrip(SuggestedWords.forTypedWord(mTypedWord.toString()));
    }

    @Override
    public void onTextInput(String rawText) {
        commitTypedWordEnd();
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.commitText(rawText, 1);
        }
        showSuggestionStrip(SuggestedWords.EMPTY);
    }

    /** Replaces the word being typed with {@code suggestionInfo}'s word and a space. */
    public void pickSuggestionManually(SuggestedWords.SuggestedWordInfo suggestionInfo) {
        InputConnection inputConnection = getCurrentInputConnection();
        if (inputConnection != null) {
            inputConnection.deleteSurroundingText(mTypedWord.length(), 0);
            inputConnection.commitText(suggestionInfo.getWord() + " ", 1);
        }
        resetTypedWord();
    }

    /** Shows {@code suggestedWords} in the suggestion strip. */
    public void showSuggestionStrip(SuggestedWords suggestedWords) {
        mSuggestedWords = suggestedWords;
        if (mSuggestionStrip != null) {
            mSuggestionStrip.setText(suggestedWords.size() > 0 ? suggestedWords.getInfo(0).getWord() : "");
        }
    }

    private void commitTypedWordEnd() {
        if (mTypedWord.length() > 0) {
            sendStatsEvent(new Intent(ACTION_STATS_UTILS_ANALYTICS).putExtra("event", "commit_typed_word"));
            mTypedWord.setLength(0);
        }
    }

    private void resetTypedWord() {
        mTypedWord.setLength(0);
        showSuggestionStrip(SuggestedWords.EMPTY);
    }

    private void sendStatsEvent(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
