/*
 * Boolean literal node holding one Java boolean.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public class BoolConstant extends Constant {
    public boolean value;

    public BoolConstant(boolean value) {
        this.value = value;
    }

    /**
     * Each call builds a new instance, so two results are never the same reference.
     */
    public static Expression TRUE() {
        return new BoolConstant(true);
    }

    public static Expression FALSE() {
        return new BoolConstant(false);
    }
}
