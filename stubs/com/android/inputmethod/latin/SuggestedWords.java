// Stand-in for the LatinIME keyboard library's SuggestedWords (com.android.inputmethod), which no
// registry serves. With no dictionary here, the suggestions are the word being typed.
package com.android.inputmethod.latin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The suggestions shown for the word being typed. */
public class SuggestedWords {
    public static final SuggestedWords EMPTY = new SuggestedWords(Collections.emptyList());

    private final List<SuggestedWordInfo> mSuggestedWordInfoList;

    public SuggestedWords(List<SuggestedWordInfo> suggestedWordInfoList) {
        mSuggestedWordInfoList = new ArrayList<>(suggestedWordInfoList);
    }

    /** The suggestions for {@code typedWord}: the typed word itself. */
    public static SuggestedWords forTypedWord(String typedWord) {
        if (typedWord.isEmpty()) {
            return EMPTY;
        }
        return new SuggestedWords(Collections.singletonList(
                new SuggestedWordInfo(typedWord, SuggestedWordInfo.KIND_TYPED)));
    }

    public int size() {
        return mSuggestedWordInfoList.size();
    }

    public SuggestedWordInfo getInfo(int index) {
        return mSuggestedWordInfoList.get(index);
    }

    /** One suggestion and the kind of its source. */
    public static final class SuggestedWordInfo {
        /** The word as the user typed it. */
        public static final int KIND_TYPED = 0;
        /** A word that the dictionary proposes. */
        public static final int KIND_CORRECTION = 1;

        private final String mWord;
        private final int mKind;

        public SuggestedWordInfo(String word, int kind) {
            mWord = word;
            mKind = kind;
        }

        public String getWord() {
            return mWord;
        }

        public boolean isKindOf(int kind) {
            return mKind == kind;
        }
    }
}
