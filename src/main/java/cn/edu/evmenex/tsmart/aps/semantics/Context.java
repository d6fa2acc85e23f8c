/*
 * Keeps the symbol table for a semantic pass. Variables sit on a stack: makeFootprint records the
 * stack's height and revert returns to it, so the two calls pair like nested scopes. Lookups scan
 * from the newest entry down, so an inner definition hides an outer one.
 */
package cn.edu.evmenex.tsmart.aps.semantics;

import cn.edu.evmenex.tsmart.aps.expr.Variable;
import cn.edu.evmenex.tsmart.aps.prog.FormalParameter;
import cn.edu.evmenex.tsmart.aps.prog.FunctionDef;
import cn.edu.evmenex.tsmart.aps.prog.VariableDef;
import cn.edu.evmenex.tsmart.aps.types.Type;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Context {
	private List<Integer> footprint;
	private Stack<VariableEntry> variables;
	private Stack<FunctionDef> functions;
	
	public Context() {
		footprint = new ArrayList<Integer>();
		variables = new Stack<VariableEntry>();
		functions = new Stack<FunctionDef>();
	}
	
	public void makeFootprint() {
		// Saves the current stack height; with three variables defined, a later revert pops back
		// to three.
		footprint.add(variables.size());		
	}
	
	/**
	 * Requires an earlier makeFootprint; pops variables back to the most recent footprint, which
	 * is used up, so the next revert goes back to the one before.
	 */
	public void revert() {
		int target = footprint.remove(footprint.size() - 1);
		while (variables.size() > target) {
			variables.pop();
		}
	}
	
	public void defineVariable(VariableDef def) {
		VariableEntry ve = new VariableEntry(def.var, new NormalScope(def));
		variables.push(ve);		
	}

	public void defineFormalParameter(FormalParameter fp) {
		VariableEntry ve = new VariableEntry(fp.var, new FunParmScope(fp));
		variables.push(ve);		
	}

	public void defineFunction(FunctionDef def) {
		// Functions are kept apart from the variable stack, so revert never removes them.
		functions.add(def);
	}

	public VariableEntry lookupVariable(Variable var) {
		for (int i = variables.size(); i > 0; --i) {
			VariableEntry ve = variables.get(i - 1);
			if (ve.var.equals(var)) {
				return ve;
			}
		}
		// An unknown variable fails here, while lookupFunction gives null instead.
		throw new RuntimeException("Variable does NOT exists in the context!");
	}
	
	public Type resolveType(Variable var) {
		return null;
	}
	
	public FunctionDef lookupFunction(Variable fun) {
		for (int i = functions.size() - 1; i >= 0; --i) {
			FunctionDef def = functions.get(i);
			if (def.name.equals(fun.name)) {
				return def;
			}
		}
		return null;
	}

}
