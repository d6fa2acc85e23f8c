/*
 * Literal node holding one 32-bit int value.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public class IntConstant extends Constant {
    public int value;

    public IntConstant(int value) {
        this.value = value;
    }
}
