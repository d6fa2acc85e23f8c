/*
 * Abstract base for every type specification.
 */
package cn.edu.evmenex.tsmart.aps.prog;

public abstract class TypeSpec {
}
