/*
 * Wraps a function application expression so it can stand as a statement.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.expr.FunApplication;

public class FunApp extends Statement {
	public FunApplication app;
		
	public FunApp(FunApplication funapp) {
		this.app = funapp;
	}
}
