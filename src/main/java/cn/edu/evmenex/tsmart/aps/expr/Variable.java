package cn.edu.evmenex.tsmart.aps.expr;

/**
 * Names a variable or a function; two variables with the same name are equal, so a reference
 * parsed from text finds the definition it names.
 */
public class Variable {
    public String name;

    public Variable(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Variable))
            return false;
        String other = ((Variable) obj).name;
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
