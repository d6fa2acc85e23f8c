/*
 * Holds a while loop: the condition checked and the statement it repeats.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.expr.Expression;

public class WhileLoop extends Statement {
	public Expression whileCond;
	public Statement action;
	
	public WhileLoop(Expression c, Statement a) {
		whileCond = c;
		action = a;
	}
}
