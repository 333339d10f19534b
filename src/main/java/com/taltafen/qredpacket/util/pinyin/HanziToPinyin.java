/*
 * get walks the input one char at a time and classifies each char with tokenize. Consecutive LATIN
 * or UNKNOWN chars are grouped into one run, which flush turns into a single token, while each
 * PINYIN char becomes a token of its own. Both transliterators are built once, in the private
 * constructor of the shared instance. If ICU fails to create them they stay null, and tokenize
 * then yields only LATIN and UNKNOWN tokens.
 */
package com.taltafen.qredpacket.util.pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a name into tokens: runs of Latin characters (LATIN), single Chinese characters with
 * their upper-case pinyin (PINYIN), and other characters (UNKNOWN). Spaces separate tokens.
 * The pinyin comes from ICU's Han-Latin transliteration.
 */
public class HanziToPinyin {
    private static HanziToPinyin instance;
    private Transliterator pinyinTransliterator;
    private Transliterator asciiTransliterator;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        // the original text
        public String source;
        // pinyin (PINYIN) or ASCII form (LATIN) of source
        public String target;

        public Token() {
        }

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        try {
            // One chain does three steps: the Names variant of Han-Latin, then stripping to ASCII,
            // then upper-casing, so 张 becomes ZHANG.
            pinyinTransliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
            asciiTransliterator = Transliterator.getInstance("Latin-Ascii");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /**
     * Tokens of input; empty for null or "".
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder run = new StringBuilder();
        StringBuilder runTarget = new StringBuilder();
        // The starting value only matters for the first char; after that, runType follows the type
        // of the previous non-space char.
        int runType = Token.LATIN;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // A space ends the current run and is itself dropped, so "ab cd" gives two LATIN
            // tokens, "ab" and "cd".
            if (Character.isSpaceChar(c)) {
                flush(tokens, run, runTarget, runType);
                continue;
            }
            Token token = tokenize(c);
            if (token.type == Token.PINYIN) {
                flush(tokens, run, runTarget, runType);
                tokens.add(token);
            } else {
                // A change of type closes the run, so "ab€" gives a LATIN token "ab" and an
                // UNKNOWN token "€".
                if (token.type != runType) {
                    flush(tokens, run, runTarget, runType);
                }
                run.append(token.source);
                runTarget.append(token.target);
            }
            runType = token.type;
        }
        flush(tokens, run, runTarget, runType);
        return tokens;
    }

    private Token tokenize(char c) {
        String source = String.valueOf(c);
        if (c < 128) {
            return new Token(Token.LATIN, source, source);
        }
        // Below 0x250 covers Latin-1 and Latin Extended-A and B, and 0x1E00 to 0x1EFE covers Latin
        // Extended Additional. These chars are converted to ASCII, so é gives source é and target
        // e.
        if (c < 0x250 || (c >= 0x1e00 && c < 0x1eff)) {
            String target = asciiTransliterator == null ? source : asciiTransliterator.transliterate(source);
            return new Token(Token.LATIN, source, target);
        }
        if (pinyinTransliterator != null && Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
            String target = pinyinTransliterator.transliterate(source);
            // A char that the chain leaves empty or unchanged is not treated as pinyin and falls
            // through to UNKNOWN.
            if (target != null && target.length() > 0 && !target.equals(source)) {
                return new Token(Token.PINYIN, source, target);
            }
        }
        return new Token(Token.UNKNOWN, source, source);
    }

    private static void flush(ArrayList<Token> tokens, StringBuilder run, StringBuilder runTarget, int type) {
        // An empty run adds nothing, so the repeated flushes around spaces and PINYIN tokens do no
        // harm; both builders are then cleared for the next run.
        if (run.length() > 0) {
            tokens.add(new Token(type, run.toString(), runTarget.toString()));
            run.setLength(0);
            runTarget.setLength(0);
        }
    }
}
