/*
 * Holds one language's words as code, abbreviation and value triples and looks them up by code,
 * ignoring case. Words are appended with addWord, and duplicate codes are not rejected.
 */
package com.renrovo.divaandroidlib.models;

import com.renrovo.divaandroidlib.Commons;
import com.renrovo.divaandroidlib.streams.Stream;

import java.util.ArrayList;
import java.util.List;

public class VocabularyModel {
    public static class Word {
        public String code;
        public String abbreviation;
        public String value;
        public Word(String code, String abbreviation, String value) {
            this.code = code;
            this.abbreviation = abbreviation;
            this.value = value;
        }
    }

    public String language;
    public String alphabet;
    public List<Word> words;
    public VocabularyModel(String language, String alphabet) {
        this.language = language;
        this.alphabet = alphabet;
        this.words = new ArrayList<>();
    }

    /**
     * Returns null for a null or empty code, or when no words are loaded. Otherwise it returns the
     * matching word, or a made-up word whose value wraps the code in braces: code "play" gives
     * "{play}".
     */
    private Word getWordInternal(String code) {
        if (Commons.Strings.isNullOrEmpty(code))
            return null;
        if (this.words == null || this.words.size() == 0)
            return null;

        Word defaultWord = new Word(code, null, "{" + code + "}");
        return Stream.create(this.words).firstOrDefault(w -> w.code.equalsIgnoreCase(code), defaultWord);
    }

    public void addWord(Word word)
    {
        this.words.add(word);
    }

    /**
     * Gives "{}" only in the null cases of getWordInternal; a code missing from a non-empty
     * vocabulary gives "{code}" instead.
     */
    public String getTranslation(String code) {
        Word word = getWordInternal(code);
        return word == null ? "{}" : word.value;
    }

    public Word getWord(String code) {
        return getWordInternal(code);
    }
}
