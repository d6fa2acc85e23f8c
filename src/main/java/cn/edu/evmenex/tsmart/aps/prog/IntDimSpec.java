/*
 * Array dimension whose size is a fixed integer.
 */
package cn.edu.evmenex.tsmart.aps.prog;

public class IntDimSpec extends DimSpec {
    public int value;
    public IntDimSpec(int value) {
        this.value = value;
    }
}
