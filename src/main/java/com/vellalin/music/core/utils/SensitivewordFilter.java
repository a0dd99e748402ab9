/*
 * Loads a word list from a raw resource into a character trie and masks each matched word in a
 * text. The constructor builds the trie once; replaceSensitiveWord walks the text left to right,
 * asks checkSensitiveWord for the length of a word starting at each position, and either masks
 * that many characters and jumps past them or copies one character.
 */
package com.vellalin.music.core.utils;

import android.content.Context;

import com.vellalin.music.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤（DFA 算法）。词库在 res/raw/sensitive_words.txt，每行一个词。
 */
public class SensitivewordFilter {

    private static final String TAG = "SensitivewordFilter";

    /** 最小匹配：找到最短的敏感词就停止；其他值为最大匹配 */
    private static final int MIN_MATCH_TYPE = 1;

    /**
     * Key of the end marker; being a String it cannot clash with the Character keys of child
     * nodes.
     */
    private static final String IS_END = "isEnd";

    /** 词库的 DFA 树：字符 -> 子节点，子节点中 IS_END 标记一个词的结尾 */
    private final Map<Object, Object> wordMap = new HashMap<>();

    public SensitivewordFilter(Context context) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.sensitive_words), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming drops surrounding spaces, and blank lines are then skipped by addWord.
                // A read failure keeps whatever words were loaded before it.
                addWord(line.trim());
            }
        } catch (IOException e) {
            LogUtil.e(TAG, "load words", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtil.printException(e);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void addWord(String word) {
        if (word.isEmpty()) {
            return;
        }
        Map<Object, Object> node = wordMap;
        for (int i = 0; i < word.length(); i++) {
            // Boxed to Character so the key equals the autoboxed char used in lookups.
            Character c = word.charAt(i);
            Map<Object, Object> next = (Map<Object, Object>) node.get(c);
            if (next == null) {
                next = new HashMap<>();
                node.put(c, next);
            }
            node = next;
        }
        // Marks the node as a word end while keeping its children, so "ab" and "abc" can both be
        // words.
        node.put(IS_END, Boolean.TRUE);
    }

    /**
     * 从 beginIndex 开始的敏感词长度，不是敏感词时返回 0
     */
    @SuppressWarnings("unchecked")
    private int checkSensitiveWord(String txt, int beginIndex, int matchType) {
        int matchLength = 0;
        Map<Object, Object> node = wordMap;
        for (int i = beginIndex; i < txt.length(); i++) {
            // Walks down the trie one character at a time; the loop stops at the first character
            // with no child.
            node = (Map<Object, Object>) node.get(txt.charAt(i));
            if (node == null) {
                break;
            }
            if (node.containsKey(IS_END)) {
                matchLength = i - beginIndex + 1;
                // With words "ab" and "abc" and text "abcd" from 0, minimum match returns 2, while
                // any other type keeps walking and returns 3.
                if (matchType == MIN_MATCH_TYPE) {
                    break;
                }
            }
        }
        return matchLength;
    }

    /**
     * 把 txt 中的敏感词的每个字替换为 replaceChar
     */
    public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < txt.length()) {
            int length = checkSensitiveWord(txt, i, matchType);
            if (length > 0) {
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                // Skips past the masked word so its characters are not scanned again; word "ab",
                // text "xabx" and replaceChar "*" give "x**x".
                i += length;
            } else {
                result.append(txt.charAt(i));
                i++;
            }
        }
        return result.toString();
    }
}
