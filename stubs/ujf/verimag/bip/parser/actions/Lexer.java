/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.parser.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a model text into tokens. Words are not reserved: the parser tells keywords by place.
 */
class Lexer {
	enum Kind {
		IDENT, INT, REAL, STRING, OPAQUE, SYMBOL, EOF
	}

	static class Token {
		final Kind kind;
		final String text;
		final int line;
		final int column;

		Token(Kind kind, String text, int line, int column) {
			this.kind = kind;
			this.text = text;
			this.line = line;
			this.column = column;
		}

		/** How the token is named in an error message. */
		String describe() {
			if (kind == Kind.EOF)
				return "end of file";
			return kind == Kind.OPAQUE ? "an opaque block '{#'" : "'" + text + "'";
		}
	}

	/** A syntax or name error at a place of the model text. */
	static class SyntaxError extends RuntimeException {
		private static final long serialVersionUID = 1L;

		final int line;
		final int column;

		SyntaxError(String message, int line, int column) {
			super(message);
			this.line = line;
			this.column = column;
		}
	}

	private static final String[] SYMBOLS = { "==", "!=", "<=", ">=", "||", "&&", "+", "-", "*", "/", "%", "<", ">",
			"|", "^", "&", "!", "~", "=", "(", ")", "{", "}", "[", "]", ",", ";", "." };

	private final String text;
	private int pos = 0;
	private int line = 1;
	private int column = 1;

	Lexer(String text) {
		this.text = text;
	}

	List<Token> tokens() {
		List<Token> tokens = new ArrayList<Token>();
		while (true) {
			skipBlanksAndComments();
			int startLine = line, startColumn = column, start = pos;
			if (pos >= text.length()) {
				tokens.add(new Token(Kind.EOF, "", startLine, startColumn));
				return tokens;
			}
			char c = text.charAt(pos);
			if (Character.isLetter(c) || c == '_') {
				while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
					advance();
				tokens.add(new Token(Kind.IDENT, text.substring(start, pos), startLine, startColumn));
			} else if (Character.isDigit(c)) {
				tokens.add(number(startLine, startColumn));
			} else if (c == '"') {
				advance();
				while (pos < text.length() && text.charAt(pos) != '"' && text.charAt(pos) != '\n') {
					if (text.charAt(pos) == '\\' && pos + 1 < text.length())
						advance();
					advance();
				}
				if (pos >= text.length() || text.charAt(pos) != '"')
					throw new SyntaxError("unterminated string literal", startLine, startColumn);
				advance();
				tokens.add(new Token(Kind.STRING, text.substring(start, pos), startLine, startColumn));
			} else if (text.startsWith("{#", pos)) {
				int end = text.indexOf("#}", pos + 2);
				if (end < 0)
					throw new SyntaxError("unterminated opaque block '{#'", startLine, startColumn);
				while (pos < end + 2)
					advance();
				tokens.add(new Token(Kind.OPAQUE, text.substring(start + 2, end), startLine, startColumn));
			} else {
				String symbol = null;
				for (String s : SYMBOLS) {
					if (text.startsWith(s, pos)) {
						symbol = s;
						break;
					}
				}
				if (symbol == null)
					throw new SyntaxError("unexpected character '" + c + "'", startLine, startColumn);
				for (int i = 0; i < symbol.length(); i++)
					advance();
				tokens.add(new Token(Kind.SYMBOL, symbol, startLine, startColumn));
			}
		}
	}

	/** DIGITS, or DIGITS.DIGITS and/or an exponent (a real). */
	private Token number(int startLine, int startColumn) {
		int start = pos;
		boolean real = false;
		skipDigits();
		if (pos + 1 < text.length() && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1))) {
			real = true;
			advance();
			skipDigits();
		}
		if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
			int sign = pos + 1 < text.length() && (text.charAt(pos + 1) == '+' || text.charAt(pos + 1) == '-') ? 1 : 0;
			if (pos + 1 + sign < text.length() && Character.isDigit(text.charAt(pos + 1 + sign))) {
				real = true;
				for (int i = 0; i <= sign; i++)
					advance();
				skipDigits();
			}
		}
		if (pos < text.length() && (Character.isLetter(text.charAt(pos)) || text.charAt(pos) == '_'))
			throw new SyntaxError("malformed number '" + text.substring(start, pos + 1) + "'", startLine, startColumn);
		return new Token(real ? Kind.REAL : Kind.INT, text.substring(start, pos), startLine, startColumn);
	}

	private void skipDigits() {
		while (pos < text.length() && Character.isDigit(text.charAt(pos)))
			advance();
	}

	private void skipBlanksAndComments() {
		while (pos < text.length()) {
			if (Character.isWhitespace(text.charAt(pos))) {
				advance();
			} else if (text.startsWith("//", pos)) {
				while (pos < text.length() && text.charAt(pos) != '\n')
					advance();
			} else if (text.startsWith("/*", pos)) {
				int startLine = line, startColumn = column;
				int end = text.indexOf("*/", pos + 2);
				if (end < 0)
					throw new SyntaxError("unterminated comment", startLine, startColumn);
				while (pos < end + 2)
					advance();
			} else {
				return;
			}
		}
	}

	private void advance() {
		if (text.charAt(pos) == '\n') {
			line++;
			column = 1;
		} else {
			column++;
		}
		pos++;
	}
}
