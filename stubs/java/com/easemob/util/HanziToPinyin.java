// Stand-in for the Easemob chat SDK's HanziToPinyin (no Maven package serves it): turns each Chinese
// character into its pinyin with Android's ICU transliterator; other text stays as it is.
package com.easemob.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class HanziToPinyin {
	private static HanziToPinyin instance;
	private Transliterator latin;

	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	public static synchronized HanziToPinyin getInstance() {
		if (instance == null) {
			instance = new HanziToPinyin();
			try {
				instance.latin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
			} catch (RuntimeException | LinkageError e) {
				// no ICU data here: text stays as it is
			}
		}
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (int i = 0; i < input.length(); ) {
			int cp = input.codePointAt(i);
			String s = new String(Character.toChars(cp));
			String t = s;
			if (latin != null && Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
				t = latin.transliterate(s).trim();
			}
			tokens.add(new Token(t));
			i += Character.charCount(cp);
		}
		return tokens;
	}
}
