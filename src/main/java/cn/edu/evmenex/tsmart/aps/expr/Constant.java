/*
 * Common base of literal nodes; through SingleItemExpr every constant is also an Lvalue.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public abstract class Constant extends SingleItemExpr {
}
