/*
 * Translates BIP behaviour expressions and actions into APS expressions and statements by walking
 * the BIP model recursively. convertExpr checks the runtime type of each node. It rebuilds
 * literals directly, resolves variable references through the caller's VariableMapping, and turns
 * operators and calls into FunApplication nodes named from two static operator tables.
 * convertAction does the same for actions: it calls convertExpr for conditions, targets and
 * values, and calls itself for nested blocks and branches. An unsupported construct ends the whole
 * translation with a RuntimeException instead of being skipped.
 */
package cn.edu.evmenex.tsmart.bip.utils;

import cn.edu.evmenex.tsmart.aps.expr.ArrayAccess;
import cn.edu.evmenex.tsmart.aps.expr.Expression;
import cn.edu.evmenex.tsmart.aps.expr.FieldAccess;
import cn.edu.evmenex.tsmart.aps.expr.FunApplication;
import cn.edu.evmenex.tsmart.aps.expr.Lvalue;
import cn.edu.evmenex.tsmart.aps.stat.Assignment;
import cn.edu.evmenex.tsmart.aps.stat.Block;
import cn.edu.evmenex.tsmart.aps.stat.FunApp;
import cn.edu.evmenex.tsmart.aps.stat.Statement;
import cn.edu.evmenex.tsmart.aps.util.ApsCreator;
import cn.edu.evmenex.tsmart.bip.varmap.VariableMapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.antlr.runtime.RecognitionException;

import ujf.verimag.bip.Core.ActionLanguage.Actions.AssignmentAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.CompositeAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.IfAction;
import ujf.verimag.bip.Core.ActionLanguage.Actions.OpaqueAction;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.ArrayNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BinaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.BooleanLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FieldNavigationExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.FunctionCallExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.IndexLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.InstanceVariableReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.IntegerLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.PointerLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.PortVariableReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.RealLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.StateReference;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.StringLiteral;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.UnaryExpression;
import ujf.verimag.bip.Core.ActionLanguage.Expressions.VariableReference;
import ujf.verimag.bip.Core.Behaviors.Action;

public class Bip2Aps extends ApsCreator 
{
	/**
	 * Keyed by the integer value of a BIP binary operator, this gives the APS function name used
	 * for the resulting FunApplication; an operator value with no entry makes convertExpr throw.
	 */
	private static final Map<Integer, String> bipBinaryFun2ApsFun;
	/**
	 * Works like the binary table for unary operators; value 0 has no entry because convertExpr
	 * passes its operand through instead of rejecting it.
	 */
	private static final Map<Integer, String> bipUnaryFun2ApsFun;

	static {
		bipBinaryFun2ApsFun = new HashMap<Integer, String>();
		bipBinaryFun2ApsFun.put(0,"ADD"); bipBinaryFun2ApsFun.put(3,"DIV");
		bipBinaryFun2ApsFun.put(5,"EQ"); bipBinaryFun2ApsFun.put(8,"GT");
		bipBinaryFun2ApsFun.put(10,"GE"); bipBinaryFun2ApsFun.put(6,"NE");
		bipBinaryFun2ApsFun.put(7,"LT"); bipBinaryFun2ApsFun.put(9,"LE");
		bipBinaryFun2ApsFun.put(12,"AND"); bipBinaryFun2ApsFun.put(11,"OR");
		bipBinaryFun2ApsFun.put(15,"BIT_AND"); bipBinaryFun2ApsFun.put(13,"BIT_OR");
		bipBinaryFun2ApsFun.put(14,"BIT_XOR"); bipBinaryFun2ApsFun.put(4,"MOD");
		bipBinaryFun2ApsFun.put(2,"MULT"); bipBinaryFun2ApsFun.put(1,"SUB");
		
		bipUnaryFun2ApsFun = new HashMap<Integer, String>();
		bipUnaryFun2ApsFun.put(1, "NEG");
		bipUnaryFun2ApsFun.put(2, "NOT");
		bipUnaryFun2ApsFun.put(5, "BIT_NOT");
	}
	
	/**
	 * Convert bip expression to aps expression.
	 * @param exp the bip expression
	 * @param vm variable mapping which is used to translate bip variable to component data access
	 * @return the expression that can be represented by Aps
	 * @throws RecognitionException
	 */
	public static Expression convertExpr(ujf.verimag.bip.Core.Behaviors.Expression exp,
			VariableMapping vm) throws RecognitionException 
	{
		// Every recursive call passes child nodes straight back in, so a missing operand, index or
		// target anywhere in the tree ends up here as a RuntimeException.
		if(exp == null)
			throw new RuntimeException("unexpected null expression!");
		
		if(exp instanceof IntegerLiteral) /* 32-bit signed integer */
		{ 
			IntegerLiteral il = (IntegerLiteral)exp; return Expression.newInt(il.getIValue()); 
		}
		if(exp instanceof IndexLiteral)
		{ 
			throw new RuntimeException("Index literal not allowed!");
		}
		if(exp instanceof BooleanLiteral)
		{
			BooleanLiteral bl = (BooleanLiteral)exp; return Expression.newBool(bl.isBValue()); 
		}
		if(exp instanceof StringLiteral)
		{ 
			StringLiteral sl = (StringLiteral)exp; return Expression.newString(sl.getSValue()); 
		}
		if(exp instanceof RealLiteral) /* use Double insead of Float */
		{ 
			// The real literal is held as text and parsed with Double.parseDouble, so a malformed
			// value throws NumberFormatException out of the translation.
			RealLiteral rl = (RealLiteral)exp; return Expression.newReal(Double.parseDouble(rl.getRValue())); 
		}
		if(exp instanceof PointerLiteral)
		{
			throw new RuntimeException("Pointer not expected!");
		}
		if(exp instanceof PortVariableReference)
		{ 
			PortVariableReference pvr = (PortVariableReference)exp; 
			// Port variables and plain variables both go through vm.translate, so the mapping
			// decides which component data access the APS expression reads.
			return E(vm.translate(pvr));
		}
		if(exp instanceof InstanceVariableReference)
		{ 
			InstanceVariableReference ivr = (InstanceVariableReference)exp;
			String qualifiedName = ivr.getTargetInstance().toString()+"."+ivr.getTargetVariable().getName();
			throw new RuntimeException("not checked!");
		}
		if(exp instanceof VariableReference)
		{ 
			VariableReference vr = (VariableReference)exp; 
			return E(vm.translate(vr.getTargetVariable()));
		}
		if(exp instanceof StateReference)
		{ throw new RuntimeException("PortVariableReference not expected!"); }
		
		if(exp instanceof FunctionCallExpression)
		{
			FunctionCallExpression fce = (FunctionCallExpression)exp;
			// These asserts run only when assertions are enabled; the navigated part is otherwise
			// ignored, and only the name and the converted arguments reach the FunApplication.
			String name = fce.getFunctionName(); assert(name != null);
			ujf.verimag.bip.Core.Behaviors.Expression navigated = fce.getNavigated(); 
			assert(navigated == null);
			List<Expression> args = new ArrayList<Expression>();
			
			// Arguments are converted left to right, so the APS application keeps the call's
			// argument order.
			for(ujf.verimag.bip.Core.Behaviors.Expression e : fce.getActualData())
				args.add(convertExpr(e, vm));
			return new FunApplication(name, args);
		}
		if(exp instanceof FieldNavigationExpression)
		{ 
			FieldNavigationExpression fne = (FieldNavigationExpression)exp;
			// The navigated part is converted first and must be an Lvalue; with assertions
			// disabled, a non-Lvalue fails at the cast below with ClassCastException instead.
			Expression navigated = convertExpr(fne.getNavigated(), vm); 
			String field = fne.getFieldName();
			assert(field != null); assert(navigated instanceof Lvalue);
			return new FieldAccess((Lvalue)navigated, field);
		}
		if(exp instanceof ArrayNavigationExpression)
		{
			ArrayNavigationExpression ane = (ArrayNavigationExpression)exp;
			// The base is converted before the index, and nested navigation recurses, so in x.f[i]
			// the FieldAccess for x.f becomes the Lvalue base of the ArrayAccess.
			Expression array = convertExpr(ane.getNavigated(), vm);
			assert(array instanceof Lvalue);
			Expression index = convertExpr(ane.getIndex(), vm);
			return new ArrayAccess((Lvalue)array, index);
		}
		if(exp instanceof BinaryExpression)
		{
			BinaryExpression be = (BinaryExpression)exp;
			// The operator's enum value picks the function name; for example, a value of 0
			// produces FunApplication("ADD", [left, right]), with both operands converted
			// recursively.
			String fun = bipBinaryFun2ApsFun.get(be.getOperator().getValue());
			if(fun == null)
				throw new RuntimeException("Unsupported binary function: "+be.getOperator().getName());
			assert(fun != null);
			List<Expression> args = new ArrayList<Expression>();
			args.add(convertExpr(be.getLeftOperand(), vm));
			args.add(convertExpr(be.getRightOperand(), vm));
			return new FunApplication(fun, args);
		}
		if(exp instanceof UnaryExpression)
		{
			UnaryExpression ue = (UnaryExpression)exp;
			// A unary operator with value 0 has no table entry and returns its converted operand
			// alone with no wrapper; any other unmapped value is rejected.
			String fun = bipUnaryFun2ApsFun.get(ue.getOperator().getValue());

			if(fun == null) // ignore this ID operation
			{
				if(ue.getOperator().getValue() == 0)
					return convertExpr(ue.getOperand(), vm);
				throw new RuntimeException("Unsupported unary function: "+ue.getOperator().getName());
			}
			List<Expression> args = new ArrayList<Expression>();
			args.add(convertExpr(ue.getOperand(), vm));
			return new FunApplication(fun, args);
		}
		
		// Reached for any expression subtype not matched by the checks above.
		throw new RuntimeException("Unknown expression type!");
	}

	/**
	 * Covert bip action to Aps statement.
	 * @param act bip action
	 * @param vm variable mapping which is used to translate bip variable to component data access
	 * @return the statement that can be represented by Aps
	 * @throws RecognitionException
	 */
	public static Statement convertAction(Action act, VariableMapping vm) 
		throws RecognitionException 
	{
		if(act == null)
			throw new RuntimeException("Unexpected null action!");
		
		if(act instanceof OpaqueAction)
			throw new RuntimeException("Using of OpaqueAction( {#...#} ) is not allowed: ");
		
		// An action that is itself an expression must convert to a function call used as a
		// statement; with assertions off, any other expression kind fails at the cast with
		// ClassCastException.
		if(act instanceof ujf.verimag.bip.Core.Behaviors.Expression)
		{
			Expression e = convertExpr((ujf.verimag.bip.Core.Behaviors.Expression)act, vm); assert(e instanceof FunApplication);
			FunApplication funapp = (FunApplication)e;
			return new FunApp(funapp);
		}

		if(act instanceof AssignmentAction)
		{
			AssignmentAction aa = (AssignmentAction)act;
			// The target is converted before the value, and it must yield an Lvalue for the
			// Assignment.
			Expression lhs = convertExpr(aa.getAssignedTarget(), vm);
			Expression value = convertExpr(aa.getAssignedValue(), vm);

			assert(lhs instanceof Lvalue);
			return new Assignment((Lvalue)lhs, value);
		}
		
		if(act instanceof CompositeAction)
		{
			// Each contained action is converted in order and appended, so the block keeps the
			// source sequence; an empty composite gives an empty Block.
			Block body = new Block();
			
			for(Action a : ((CompositeAction)act).getContent())
				body.add(convertAction(a, vm));
			
			return body;
		}
		
		if(act instanceof IfAction)
		{
			IfAction ia = (IfAction)act;
			Expression condition = convertExpr(ia.getCondition(), vm);
			Statement trueAction = convertAction(ia.getIfCase(), vm);
			// When there is no else case, falseAction stays null and is passed to IF_THEN_ELSE as
			// null.
			Statement falseAction = null;
			
			Action a = ia.getElseCase();
			if(a != null)
				falseAction = convertAction(a, vm);
			return IF_THEN_ELSE(condition, trueAction, falseAction);
		}
		
		// Any action type not matched above ends the translation here.
		throw new RuntimeException("Unknown action type!");
	}
}
