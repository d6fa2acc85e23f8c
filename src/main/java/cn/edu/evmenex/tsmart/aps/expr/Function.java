/*
 * Names a function and can point at its FunctionDef; definition stays null until it is assigned
 * directly.
 */
package cn.edu.evmenex.tsmart.aps.expr;

import cn.edu.evmenex.tsmart.aps.prog.FunctionDef;
import cn.edu.evmenex.tsmart.aps.types.Type;

public class Function {
    public String name;
    public FunctionDef definition;

    public void addArgType(Type t) {
        
    }

    public Function(String name) {
        this.name = name;
    }
}
