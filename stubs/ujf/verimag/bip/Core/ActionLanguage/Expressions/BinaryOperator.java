/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Expressions;

/**
 * The binary operators; getValue() is the number the translators switch on.
 */
public enum BinaryOperator {
	ADDITION("+"), SUBTRACTION("-"), MULTIPLICATION("*"), DIVISION("/"), MODULUS("%"),
	EQUALITY("=="), INEQUALITY("!="), LESS_THAN("<"), GREATER_THAN(">"), LESS_THAN_OR_EQUAL("<="),
	GREATER_THAN_OR_EQUAL(">="), LOGICAL_OR("||"), LOGICAL_AND("&&"), BITWISE_OR("|"), BITWISE_XOR("^"),
	BITWISE_AND("&");

	private final String literal;

	BinaryOperator(String literal) {
		this.literal = literal;
	}

	public int getValue() {
		return ordinal();
	}

	public String getName() {
		return name();
	}

	/** The operator as written in a model. */
	public String getLiteral() {
		return literal;
	}
}
