/*
 * Literal node holding one double-precision value.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public class RealConstant extends Constant {
    public double value;

    public RealConstant(double value) {
        this.value = value;
    }
}
