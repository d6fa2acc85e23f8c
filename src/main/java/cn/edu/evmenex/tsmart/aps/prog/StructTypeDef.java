package cn.edu.evmenex.tsmart.aps.prog;

/**
 * Gives a struct type a name; exported as a C typedef.
 */
public class StructTypeDef implements ProgramUnit {
    private String name;
    public StructTypeSpec ts;

    public StructTypeDef(String name, StructTypeSpec ts) {
        this.name = name;
        this.ts = ts;
    }

    public String getName() {
        return name;
    }
}
