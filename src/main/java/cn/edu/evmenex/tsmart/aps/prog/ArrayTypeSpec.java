/*
 * Array type built from an ordered list of dimensions and a single element type. Dimensions are
 * appended one at a time, and the element type can be given at construction or set afterwards.
 */
package cn.edu.evmenex.tsmart.aps.prog;

import java.util.ArrayList;
import java.util.List;

public class ArrayTypeSpec extends TypeSpec {
    public List<DimSpec> dimension;
    public TypeSpec elementType;
    public ArrayTypeSpec(TypeSpec elementType) {
        dimension = new ArrayList<DimSpec>();
        this.elementType = elementType;
    }

    public ArrayTypeSpec() {
        dimension = new ArrayList<DimSpec>();
    }

    public void addDimension(DimSpec dim) {
        dimension.add(dim);
    }

    public void setElementTypeSpec(TypeSpec ets) {
        // Multiple dimensions belong in the dimension list, not in nested array specs; this check
        // runs only with assertions enabled, and the constructor taking an element type skips it.
        assert(!(ets instanceof ArrayTypeSpec));
        this.elementType = ets;
    }
}
