/*
 * Holds a return statement with the expression whose value is returned.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.expr.Expression;

public class ReturnStat extends Statement {
	public Expression result;
	
	public ReturnStat(Expression e) {
		result = e;
	}
}
