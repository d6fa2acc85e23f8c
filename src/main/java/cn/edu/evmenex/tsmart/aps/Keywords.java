/*
 * Holds the spellings of the language's type names, control-flow keywords and boolean literals as
 * string constants that other code can compare against or emit. The class cannot be instantiated.
 */
package cn.edu.evmenex.tsmart.aps;

public class Keywords {
	/* Data types */
	public static final String VOID = "void";
	public static final String BOOL = "Bool";
	public static final String BYTE = "Byte";
	public static final String INT = "Int";
	public static final String REAL = "Real";
	public static final String TIME = "Time";
	public static final String STRING = "String";
	/**
	 * ARRAY and OF are separate words, so an array type is spelled with both, as in ARRAY ... OF
	 * Int.
	 */
	public static final String ARRAY = "ARRAY";
	public static final String OF = "OF";
	public static final String STRUCT = "STRUCT";

	/* Operator keywords */
	public static final String WHILE = "WHILE";
	public static final String REPEAT = "REPEAT";
	public static final String UNTIL = "UNTIL";

	public static final String IF = "IF";
	public static final String THEN = "THEN";
	public static final String ELSE = "ELSE";
	public static final String CASE = "CASE";

	public static final String RETURN = "RETURN";
	public static final String EXIT = "EXIT";

	public static final String TRUE = "TRUE";
	public static final String FALSE = "FALSE";

	private Keywords() {
		// no instance
	}
}
