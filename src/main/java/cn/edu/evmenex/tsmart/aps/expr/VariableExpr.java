/*
 * Expression node that refers to a single Variable.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public class VariableExpr extends SingleItemExpr {
    public Variable var;
    public VariableExpr(Variable var) {
        this.var = var;
    }
}
