package cn.edu.evmenex.tsmart.aps.expr;

/**
 * Selects a field by name; the name is not checked against any struct type here.
 */
public class FieldAccess extends Lvalue {
    public Lvalue struct;
    public String field;

    public FieldAccess(Lvalue struct, String field) {
        this.struct = struct;
        this.field = field;
    }
}
