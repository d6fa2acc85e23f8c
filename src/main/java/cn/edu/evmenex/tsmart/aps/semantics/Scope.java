/*
 * Base for the kinds of scope a variable entry can carry.
 */
package cn.edu.evmenex.tsmart.aps.semantics;

public abstract class Scope {
	
	boolean isNormalScope() {
		return this instanceof NormalScope;
	}
	
	boolean isFunScope() {
		return this instanceof FunParmScope;
	}
	
}
