/*
 * Array dimension whose size is given by a Variable instead of a number.
 */
package cn.edu.evmenex.tsmart.aps.prog;

import cn.edu.evmenex.tsmart.aps.expr.Variable;

public class ConstVarDimSpec extends DimSpec {
    public Variable var;
    public ConstVarDimSpec(Variable var) {
        this.var = var;
    }
}
