/*
 * Abstract base for one-item lvalues, covering both constants and variable references.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public abstract class SingleItemExpr extends Lvalue {
}
