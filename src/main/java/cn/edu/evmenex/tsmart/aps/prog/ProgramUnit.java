/*
 * Marker for top-level items; FunctionDef and VariableDef implement it.
 */
package cn.edu.evmenex.tsmart.aps.prog;

public interface ProgramUnit {
}
