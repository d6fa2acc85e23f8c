/*
 * Record type kept as two parallel lists, where index i in names and in types describes the same
 * field in declaration order.
 */
package cn.edu.evmenex.tsmart.aps.prog;

import java.util.ArrayList;
import java.util.List;

public class StructTypeSpec extends TypeSpec {
    private List<String> names;
    private List<TypeSpec> types;

    public StructTypeSpec() {
        names = new ArrayList<String>();
        types = new ArrayList<TypeSpec>();
    }

    public void addField(String name, TypeSpec ts) {
        // Both lists grow together here, which keeps them the same length; duplicate names are not
        // rejected.
        names.add(name);
        types.add(ts);
    }


    public int getFieldCount() {
        // Lengths always match since addField is the only writer; this check runs only with
        // assertions enabled.
        assert(names.size() == types.size());
        return names.size();
    }

    public String getName(int idx) {
        return names.get(idx);
    }

    public TypeSpec getTypeSpec(int idx) {
        return types.get(idx);
    }
}
