/*
 * Builds APS syntax trees from short source strings and Java arguments, as a small construction
 * vocabulary for subclasses. Text goes through prepareParser, which wires an ANTLR lexer and token
 * stream into a new ApsParser, and then through one grammar rule: expr, stat, var_def,
 * struct_type_def or array_type_spec. The short helpers either wrap these rules or build statement
 * nodes directly. F assembles a function definition from a return type, parameter lists made by
 * IN_VAR and OUT_VAR, and body statements. The only shared state is the static ParserHelper, which
 * builds non-array type specs.
 */
package cn.edu.evmenex.tsmart.aps.util;

import cn.edu.evmenex.tsmart.aps.expr.Expression;
import cn.edu.evmenex.tsmart.aps.expr.FunApplication;
import cn.edu.evmenex.tsmart.aps.expr.Variable;
import cn.edu.evmenex.tsmart.aps.parser.ApsLexer;
import cn.edu.evmenex.tsmart.aps.parser.ApsParser;
import cn.edu.evmenex.tsmart.aps.parser.ParserHelper;
import cn.edu.evmenex.tsmart.aps.prog.ArrayTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.FormalParameter;
import cn.edu.evmenex.tsmart.aps.prog.FunctionDef;
import cn.edu.evmenex.tsmart.aps.prog.StructTypeDef;
import cn.edu.evmenex.tsmart.aps.prog.TypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.VariableDef;
import cn.edu.evmenex.tsmart.aps.stat.Block;
import cn.edu.evmenex.tsmart.aps.stat.BlockComment;
import cn.edu.evmenex.tsmart.aps.stat.Comment;
import cn.edu.evmenex.tsmart.aps.stat.CondStat;
import cn.edu.evmenex.tsmart.aps.stat.EmptyStat;
import cn.edu.evmenex.tsmart.aps.stat.FunApp;
import cn.edu.evmenex.tsmart.aps.stat.LineComment;
import cn.edu.evmenex.tsmart.aps.stat.PragmaComment;
import cn.edu.evmenex.tsmart.aps.stat.ReturnStat;
import cn.edu.evmenex.tsmart.aps.stat.Statement;
import cn.edu.evmenex.tsmart.aps.stat.WhileLoop;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.RecognitionException;

public abstract class ApsCreator {
	/**
	 * Created once in the static initializer and shared by every call of constructTypeSpec.
	 */
	private static ParserHelper helper;

	static {
		helper = new ParserHelper();
	}

	/**
	 * A new lexer and parser are built for each string, so no token state carries from one parse
	 * to the next.
	 */
	private static ApsParser prepareParser(String s) {
		ANTLRStringStream ais = new ANTLRStringStream(s);
		ApsLexer lexer = new ApsLexer(ais);
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		return new ApsParser(tokens);
	}

	protected static void log(String s) {
	}

	private static Expression parseExpression(String s)
			throws RecognitionException {
		return prepareParser(s).expr();
	}

	private static Statement parseStatement(String s)
			throws RecognitionException {
		return prepareParser(s).stat();
	}

	private static VariableDef parseVariableDef(String s)
			throws RecognitionException {
		return prepareParser(s).var_def();
	}

	private static StructTypeDef parseStructTypeDef(String s)
			throws RecognitionException {
		return prepareParser(s).struct_type_def();
	}

	private static ArrayTypeSpec parseArrayTypeDef(String s)
			throws RecognitionException {
		return prepareParser(s).array_type_spec();
	}

	/**
	 * Renders call text with no spaces and a trailing semicolon, e.g. app("f", "x", 1) gives
	 * "f(x,1);". Each argument goes through StringBuilder.append(Object), so a null argument
	 * prints as "null".
	 */
	protected static String app(String fun, Object... objs) {
		StringBuilder sb = new StringBuilder();
		sb.append(fun);
		sb.append("(");
		for (int i = 0; i < objs.length; i++) {
			if (i > 0)
				sb.append(',');
			sb.append(objs[i]);
		}
		sb.append(");");
		return sb.toString();
	}

	/**
	 * Unlike app, this builds a node: String arguments are parsed as expressions through E, and
	 * Expression arguments are used as they are, in argument order. Any other value, including
	 * null (which fails both instanceof tests), throws a RuntimeException.
	 */
	protected static Statement funapp(String fun, Object... objs)
			throws RecognitionException {
		List<Expression> args = new ArrayList<Expression>();
		for (int i = 0; i < objs.length; i++) {
			if (objs[i] instanceof String) {
				args.add(E((String) objs[i]));
			} else if (objs[i] instanceof Expression) {
				args.add((Expression) objs[i]);
			} else {
				throw new RuntimeException("Invalid argument type!");
			}
		}
		FunApplication app = new FunApplication(fun, args);
		return new FunApp(app);
	}

	/**
	 * For example, str("abc") returns the six characters "abc" wrapped in double quotes.
	 */
	protected static String str(String original) {
		return "\"" + original + "\"";
	}

	/**
	 * Text with a newline becomes a BlockComment with one entry per line, otherwise a LineComment.
	 * String.split drops trailing empty strings, so "a\nb\n" gives two lines.
	 */
	protected static Comment C(String s) {
		if (s.indexOf('\n') >= 0) {
			String[] lines = s.split("\n");
			return new BlockComment(lines);
		} else {
			return new LineComment(s);
		}
	}

	protected static ReturnStat R(String s) throws RecognitionException {
		Expression e = E(s);
		return new ReturnStat(e);
	}

	/**
	 * Statements are added in argument order; with no arguments the result is an empty Block.
	 */
	protected static Block B(Statement... stats) {
		Block ret = new Block();
		for (Statement s : stats) {
			ret.add(s);
		}
		return ret;
	}

	protected static PragmaComment P(String s) {
		return new PragmaComment(s);
	}

	protected static EmptyStat EMPTY() {
		return EmptyStat.EMPTY;
	}

	protected static Expression E(String s) throws RecognitionException {
		return ApsCreator.parseExpression(s);
	}

	protected static Statement S(String s) throws RecognitionException {
		return ApsCreator.parseStatement(s);
	}

	protected static VariableDef V(String s) throws RecognitionException {
		return ApsCreator.parseVariableDef(s);
	}

	protected static StructTypeDef D(String s) throws RecognitionException {
		return ApsCreator.parseStructTypeDef(s);
	}

	/**
	 * Input parameters are added before output parameters, and both lists must be non-null because
	 * they are iterated.
	 */
	protected static FunctionDef F(String returnType, String name,
			List<FormalParameter> inVars, List<FormalParameter> outVars,
			Statement... stats) throws RecognitionException {
		FunctionDef def = new FunctionDef();
		def.name = name;
		def.returnType = constructTypeSpec(returnType);
		for (FormalParameter fp : inVars) {
			def.addInputFormalParameter(fp);
		}
		for (FormalParameter fp : outVars) {
			def.addOutputFormalParameter(fp);
		}
		// The body depends on the statement count: none gives the shared empty statement, one is
		// used directly, and three statements are wrapped in a new Block in order.
		if (stats.length == 0) {
			def.setBody(EMPTY());
		} else if (stats.length == 1) {
			def.setBody(stats[0]);
		} else {
			Block bs = new Block();
			for (Statement s : stats) {
				bs.add(s);
			}
			def.setBody(bs);
		}
		return def;
	}

	protected static List<FormalParameter> constructFormalParameterList(
			boolean out, String... params) throws RecognitionException {
		// The assert only runs with assertions enabled; otherwise an odd trailing element is
		// skipped because the integer division floors.
		assert params.length % 2 == 0;
		int length = params.length / 2;
		List<FormalParameter> ret = new ArrayList<FormalParameter>();
		for (int i = 0; i < length; i++) {
			// Parameters alternate type and name, so index i+i is the type of the i-th pair. For
			// example, ("INT","a","BOOL","b") gives a of type INT and b of type BOOL.
			String type = params[i + i];
			String name = params[i + i + 1];
			TypeSpec ts = constructTypeSpec(type);
			FormalParameter fp = new FormalParameter(new Variable(name), out,
					ts);
			ret.add(fp);
		}
		return ret;
	}

	protected static TypeSpec constructTypeSpec(String type)
			throws RecognitionException {
		// A case-sensitive substring test: any string containing both ARRAY and OF goes to
		// array_type_spec, and anything else, such as "INT", goes to the helper.
		if (type.indexOf("ARRAY") != -1 && type.indexOf("OF") != -1) {
			return parseArrayTypeDef(type);
		} else {
			return helper.newNormalTypeSpec(type);
		}
	}

	protected static List<FormalParameter> IN_VAR(String... params)
			throws RecognitionException {
		return constructFormalParameterList(false, params);
	}

	protected static List<FormalParameter> OUT_VAR(String... params)
			throws RecognitionException {
		return constructFormalParameterList(true, params);
	}

	protected static Statement WHILE(Expression c, Statement a) {
		return new WhileLoop(c, a);
	}

	protected static Statement IF_THEN_ELSE(Expression c, Statement ts,
			Statement fs) {
		return new CondStat(c, ts, fs);
	}
}
