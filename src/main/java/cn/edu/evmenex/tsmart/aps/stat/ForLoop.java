/*
 * Holds a for loop's initializer, loop condition and per-iteration statement.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.expr.Expression;

public class ForLoop extends Statement {
	public Statement initializer;
	public Expression condition;
	public Statement iterAct;
}
