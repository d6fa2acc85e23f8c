/*
 * Holds the output stream and indentation state shared by exporters that write program units. I()
 * writes the indent string once per level, so increaseIndent and decreaseIndent calls must pair up
 * around nested output.
 */
package cn.edu.evmenex.tsmart.aps.exporter;

import cn.edu.evmenex.tsmart.aps.prog.ProgramUnit;

import java.io.PrintStream;

public abstract class ApsExporter {
    protected PrintStream ps;

    public ApsExporter(PrintStream ps) {
        this.ps = ps;
    }

    public abstract void export(ProgramUnit unit);

    private int indentLevel = 0;
    /**
     * setIndent changes the unit repeated by I(), but T() still always writes a tab.
     */
    private String indent = "\t";


    /** Writes the current indentation. */
    protected void I() {
        for (int i = 0; i < indentLevel; i++)
            ps.print(indent);
    }

    /** Writes a tab. */
    protected void T() {
        ps.print("\t");
    }

    /** Writes a space. */
    protected void S() {
        ps.print(" ");
    }

    /** Writes a line break. */
    protected void LB() {
        ps.print('\n');
    }

    protected void setIndent(String indent) {
        this.indent = indent;
    }

    protected void increaseIndent() {
        indentLevel++;
    }

    protected void decreaseIndent() {
        indentLevel--;
    }
}
