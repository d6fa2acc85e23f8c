package cn.edu.evmenex.tsmart.aps.parser;

import cn.edu.evmenex.tsmart.aps.expr.ArrayAccess;
import cn.edu.evmenex.tsmart.aps.expr.BoolConstant;
import cn.edu.evmenex.tsmart.aps.expr.Expression;
import cn.edu.evmenex.tsmart.aps.expr.FieldAccess;
import cn.edu.evmenex.tsmart.aps.expr.FunApplication;
import cn.edu.evmenex.tsmart.aps.expr.IntConstant;
import cn.edu.evmenex.tsmart.aps.expr.Lvalue;
import cn.edu.evmenex.tsmart.aps.expr.RealConstant;
import cn.edu.evmenex.tsmart.aps.expr.StrConstant;
import cn.edu.evmenex.tsmart.aps.expr.Variable;
import cn.edu.evmenex.tsmart.aps.expr.VariableExpr;
import cn.edu.evmenex.tsmart.aps.prog.ArrayTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.ArrayVariableDef;
import cn.edu.evmenex.tsmart.aps.prog.NormalTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.NormalVariableDef;
import cn.edu.evmenex.tsmart.aps.prog.TypeSpec;
import cn.edu.evmenex.tsmart.aps.stat.Assignment;
import cn.edu.evmenex.tsmart.aps.stat.FunApp;
import cn.edu.evmenex.tsmart.aps.stat.ReturnStat;
import cn.edu.evmenex.tsmart.aps.stat.Statement;

import java.util.List;

public class ParserHelper {
	/**
	 * Builds AST nodes from parser inputs: literal text is converted to typed constants, names
	 * become Variables, and generic Expression or TypeSpec arguments are narrowed to the node
	 * kinds each constructor needs. Each narrowing is guarded by an assert, which only checks when
	 * assertions are enabled; otherwise a wrong kind fails at the cast with ClassCastException.
	 * Methods share no state, so one instance can serve a whole parse.
	 */
	public IntConstant newIntConst(String s) {
		// Text outside the int range or not a decimal integer, such as "1.5", throws
		// NumberFormatException.
		return new IntConstant(Integer.parseInt(s));
	}
	
	public BoolConstant newBoolConst(String s) {
		// Only "true" in any letter case gives true; every other text, e.g. "yes" or "1", silently
		// gives false.
		return new BoolConstant(Boolean.parseBoolean(s));
	}
	
	public RealConstant newRealConst(String s) {
		// Accepts Java double syntax, e.g. "1e3" becomes 1000.0; malformed text throws
		// NumberFormatException.
		return new RealConstant(Double.parseDouble(s));
	}
	
	public StrConstant newStrConst(String s) {
		// The text is stored as passed, so any quotes or escapes in s stay in the value.
		return new StrConstant(s);
	}
	
	public VariableExpr newVariableExpr(String name) {
		return new VariableExpr(new Variable(name));
	}
	
	public Expression newFunApplication(Expression fun, List<Expression> args) {
		// The callee must be a plain variable reference; its Variable is unwrapped and the
		// VariableExpr itself is not kept.
		assert(fun instanceof VariableExpr);
		return new FunApplication(((VariableExpr)fun).var, args);
	}
	
	public Expression newArrayAccess(Expression array, Expression idx) {
		// Indexing and field access both require an assignable base, which lets chains like a[i].f
		// nest.
		assert(array instanceof Lvalue);
		return new ArrayAccess((Lvalue)array, idx);
	}
	
	public Expression newFieldAccess(Expression var, String field) {
		assert(var instanceof Lvalue);
		return new FieldAccess((Lvalue)var, field);
	}
	
	public Assignment newAssignment(Expression e, Expression rvalue) {
		assert(e instanceof Lvalue);
		return new Assignment((Lvalue)e, rvalue);
	}
	
	public FunApp newFunAppStat(Expression funapp) {
		// A call used as a statement must already be a FunApplication expression; it is wrapped,
		// not copied.
		assert(funapp instanceof FunApplication);
		return new FunApp((FunApplication)funapp);
	}
	
	public NormalVariableDef newNormalVariableDef(boolean isConst, String name, TypeSpec ts, Expression init) {
		// Each definition creates a fresh Variable from the name, so two definitions with the same
		// name get separate Variable objects.
		return new NormalVariableDef(isConst, new Variable(name), ts, init);
	}
	
	public ArrayVariableDef newArrayVariableDef(String name, TypeSpec ts) {
		// Array definitions need an ArrayTypeSpec; a plain type spec is rejected by the assert or
		// the cast.
		assert(ts instanceof ArrayTypeSpec);
		return new ArrayVariableDef(new Variable(name), (ArrayTypeSpec)ts);
	}
	
	public NormalTypeSpec newNormalTypeSpec(String type) {
		return new NormalTypeSpec(type);
	}
	
	public Statement newReturnStat(Expression result) {
		return new ReturnStat(result);
	}
}
