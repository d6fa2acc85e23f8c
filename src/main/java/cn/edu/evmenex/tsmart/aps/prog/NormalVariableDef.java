/*
 * Definition of a non-array variable, holding a type spec, an initializer expression and a
 * constant flag.
 */
package cn.edu.evmenex.tsmart.aps.prog;

import cn.edu.evmenex.tsmart.aps.expr.Expression;
import cn.edu.evmenex.tsmart.aps.expr.Variable;

public class NormalVariableDef extends VariableDef {
    /**
     * Fixed at construction with no setter, so it is read only through isConstant, unlike the
     * public type and initializer.
     */
    private  boolean isConst;
    public TypeSpec type;
    public Expression initializer;
    public NormalVariableDef(boolean isConst,
                             Variable var,
                             TypeSpec type,
                             Expression initializer){
        super(var);
        this.isConst = isConst;
        this.type = type;
        this.initializer = initializer;
    }

    public boolean isConstant() {
        return isConst;
    }
}
