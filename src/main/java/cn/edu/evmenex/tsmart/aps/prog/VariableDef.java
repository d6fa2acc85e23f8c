/*
 * Base for variable definitions, usable both as a Statement and as a top-level ProgramUnit.
 */
package cn.edu.evmenex.tsmart.aps.prog;

import cn.edu.evmenex.tsmart.aps.expr.Variable;
import cn.edu.evmenex.tsmart.aps.stat.Statement;

public abstract class VariableDef extends Statement implements ProgramUnit {
    public Variable var;
    public VariableDef(Variable var) {
        this.var = var;
    }
}
