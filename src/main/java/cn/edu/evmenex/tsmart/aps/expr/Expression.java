/*
 * Root of the expression tree, with static factories that wrap a Java primitive or string in the
 * matching constant node.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public abstract class Expression {
    /**
     * Every factory here returns a fresh node typed as Expression, so callers must cast to reach
     * the value field.
     */
    public static Expression newBool(boolean value) {
        return new BoolConstant(value);
    }

    public static Expression newByte(byte value) {
        return new ByteConstant(value);
    }

    public static Expression newInt(int value) {
        return new IntConstant(value);
    }

    public static Expression newReal(double value) {
        return new RealConstant(value);
    }

    /**
     * The string is stored unchanged, including null.
     */
    public static Expression newString(String value) {
        return new StrConstant(value);
    }
}
