/*
 * Variable definition whose type is always an array specification.
 */
package cn.edu.evmenex.tsmart.aps.prog;

import cn.edu.evmenex.tsmart.aps.expr.Variable;

public class ArrayVariableDef extends VariableDef {
    public ArrayTypeSpec typeSpec;
    public ArrayVariableDef(Variable var, ArrayTypeSpec typeSpec) {
        super(var);
        this.typeSpec = typeSpec;
    }
}
