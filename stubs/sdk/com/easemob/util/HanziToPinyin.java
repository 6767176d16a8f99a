package com.easemob.util;

import java.util.ArrayList;

/*
 * Stand-in for the Easemob chat SDK (com.easemob.util.HanziToPinyin). It has no pinyin tables:
 * latin input comes back as itself, anything else as "#" (the contact index of "other").
 */
public class HanziToPinyin {

	private static final HanziToPinyin instance = new HanziToPinyin();

	public static HanziToPinyin getInstance() {
		return instance;
	}

	/** 整个输入作为一个 token */
	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		boolean latin = true;
		for (int i = 0; i < input.length(); i++) {
			if (input.charAt(i) >= 0x80) {
				latin = false;
			}
		}
		if (latin) {
			tokens.add(new Token(Token.LATIN, input, input));
		} else {
			tokens.add(new Token(Token.UNKNOWN, input, "#"));
		}
		return tokens;
	}

	public static class Token {
		public static final int LATIN = 1;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}
}
