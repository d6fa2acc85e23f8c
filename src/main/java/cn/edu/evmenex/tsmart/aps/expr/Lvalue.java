/*
 * Abstract base for expressions that can be the target of an assignment.
 */
package cn.edu.evmenex.tsmart.aps.expr;

public abstract class Lvalue extends Expression {
}
