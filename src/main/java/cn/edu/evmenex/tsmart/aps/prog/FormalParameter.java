/*
 * Function parameter binding a Variable to a type spec and a direction fixed at construction. The
 * direction is kept as a private byte, and callers test it only through isInVar and isOutVar.
 */
package cn.edu.evmenex.tsmart.aps.prog;

import cn.edu.evmenex.tsmart.aps.expr.Variable;

public class FormalParameter {
    public Variable var;
    private byte kind;
    public TypeSpec typeSpec;
    public FormalParameter(Variable var, boolean out, TypeSpec typeSpec) {
        this.var = var;
        // Because kind is set only here, exactly one of isInVar and isOutVar is true for every
        // instance.
        this.kind = out ? OUT_VAR : IN_VAR;
        this.typeSpec = typeSpec;
    }

    public static final byte IN_VAR = 0;
    public static final byte OUT_VAR = 1;

    public boolean isInVar() {
        if (kind == IN_VAR)
            return true;
        else
            return false;
    }

    public boolean isOutVar() {
        if (kind == OUT_VAR)
            return true;
        else
            return false;
    }
}
