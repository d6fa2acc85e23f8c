/*
 * Node for indexing an assignable expression by an index expression; nested indexing chains
 * through the array field.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public class ArrayAccess extends Lvalue {
    public Lvalue array;
    public Expression index;
    public ArrayAccess(Lvalue array, Expression index) {
        this.array = array;
        this.index = index;
    }
}
