/*
 * Marks a variable entry as coming from a formal parameter, and keeps that parameter for later
 * use.
 */
package cn.edu.evmenex.tsmart.aps.semantics;

import cn.edu.evmenex.tsmart.aps.prog.FormalParameter;

public class FunParmScope extends Scope {
	public FormalParameter fp;

	public FunParmScope(FormalParameter fp) {
		this.fp = fp;
	}
	
	@Override
	public String toString() {
		return "Param: " + fp.toString();
	}

}
