/*
 * Holds an assignment statement as a target lvalue and the expression whose value it receives.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.expr.Expression;
import cn.edu.evmenex.tsmart.aps.expr.Lvalue;

public class Assignment extends Statement {
    public Lvalue lvalue;
    public Expression rvalue;
    
    public Assignment(Lvalue lvalue, Expression rvalue) {
        this.lvalue = lvalue;
        this.rvalue = rvalue;
    }
}
