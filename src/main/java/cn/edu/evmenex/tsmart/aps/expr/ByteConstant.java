/*
 * Literal node that holds one Java byte value.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public class ByteConstant extends Constant {
    public byte value;

    public ByteConstant(byte value) {
        this.value = value;
    }
}
