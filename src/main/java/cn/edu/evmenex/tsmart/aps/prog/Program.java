/*
 * Holds the list of top-level units of a program.
 */
package cn.edu.evmenex.tsmart.aps.prog;

import java.util.List;

public class Program {
    private List<ProgramUnit> units;
}
