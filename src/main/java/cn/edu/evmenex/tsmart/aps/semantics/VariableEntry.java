/*
 * Pairs a variable with the scope it was defined in; Context pushes these and looks them up.
 */
package cn.edu.evmenex.tsmart.aps.semantics;

import cn.edu.evmenex.tsmart.aps.expr.Variable;

public class VariableEntry {
	public Variable var;
	public Scope scope;	
	
	public VariableEntry(Variable var, Scope scope) {
		this.var = var;
		this.scope = scope;
	}
	
	@Override
	public String toString() {
		return var.name + "@" + scope;
	}
}
