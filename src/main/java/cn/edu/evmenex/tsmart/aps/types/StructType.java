package cn.edu.evmenex.tsmart.aps.types;

/**
 * The kind of struct types, tested by Type.isStructType.
 */
public class StructType extends Type {
}
