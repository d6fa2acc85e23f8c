/*
 * Type given only by its name string, with no further structure.
 */
package cn.edu.evmenex.tsmart.aps.prog;

public class NormalTypeSpec extends TypeSpec {
    public String type;
    public NormalTypeSpec(String type) {
        this.type = type;
    }
}
