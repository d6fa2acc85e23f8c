/*
 * Abstract base for one dimension of an array type.
 */
package cn.edu.evmenex.tsmart.aps.prog;

public abstract class DimSpec {
}
