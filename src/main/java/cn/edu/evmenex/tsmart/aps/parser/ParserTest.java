/*
 * Smoke test that lexes the fixed text ADD(x, y), feeds the tokens to the parser, runs its expr
 * rule, and prints OK! once that call returns.
 */
package cn.edu.evmenex.tsmart.aps.parser;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

public class ParserTest {
	public static void main(String[] args) throws RecognitionException {
		String content = "ADD(x, y)";
		ANTLRStringStream ais = new ANTLRStringStream(content);
		ApsLexer lexer = new ApsLexer(ais);
		CommonTokenStream tokens = new CommonTokenStream(lexer);

		ApsParser parser = new ApsParser(tokens);
		
		parser.expr();
		
		System.out.println("OK!");

	}
}
