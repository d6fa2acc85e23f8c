/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

/**
 * The unary operators; getValue() is the number the translators switch on. Values 3 and 4 have no
 * operator in the model language and only keep the numbering.
 */
public enum UnaryOperator {
	PLUS("+"), MINUS("-"), LOGICAL_NOT("!"), UNUSED_3(null), UNUSED_4(null), BITWISE_NOT("~");

	private final String literal;

	UnaryOperator(String literal) {
		this.literal = literal;
	}

	public int getValue() {
		return ordinal();
	}

	public String getName() {
		return name();
	}

	/** The operator as written in a model (null for the unused values). */
	public String getLiteral() {
		return literal;
	}
}
