package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.expr.Expression;

/**
 * No constructor; callers set action and untilCond, which start as null.
 */
public class RepeatLoop extends Statement {
	public Statement action;
	
	/**
	 * The termination condition of repeat-loop. 
	 */
	public Expression untilCond;
}
