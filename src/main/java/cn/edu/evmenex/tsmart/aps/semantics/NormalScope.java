/*
 * Marks a variable entry as coming from an ordinary variable definition, which it keeps.
 */
package cn.edu.evmenex.tsmart.aps.semantics;

import cn.edu.evmenex.tsmart.aps.prog.VariableDef;

public class NormalScope extends Scope {
	public VariableDef def;
	
	public NormalScope(VariableDef def) {
		this.def = def;
	}
	
	@Override
	public String toString() {
		return "NormalScope";
	}
}
