/*
 * Literal node holding one string value as given.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public class StrConstant extends Constant {
    public String value;

    public StrConstant(String value) {
        this.value = value;
    }
}
