/*
 * Pairs a built-in function's name, wrapped in a Variable made once at construction, with an
 * abstract getDefinition that subclasses implement to build its FunctionDef signature.
 */
package cn.edu.evmenex.tsmart.aps.context;

import cn.edu.evmenex.tsmart.aps.expr.Variable;
import cn.edu.evmenex.tsmart.aps.prog.FunctionDef;

import org.antlr.runtime.RecognitionException;

public abstract class BuiltInFunction {
	private Variable fun;

	public BuiltInFunction(String name) {
		fun = new Variable(name);
	}

	public Variable getFun() {
		return fun;
	}

	public abstract FunctionDef getDefinition() throws RecognitionException;
}
