/*
 * Describes an array by element type and dimension sizes; dimension stays null until the first
 * addDimension call.
 */
package cn.edu.evmenex.tsmart.aps.types;

import java.util.ArrayList;
import java.util.List;

public class ArrayType extends Type {
	public List<Integer> dimension;
	public Type elementType;
	
	public ArrayType(Type elementType) {
		this.elementType = elementType;
	}
	
	public void addDimension(int size) {
		if (dimension == null) {
			dimension = new ArrayList<Integer>();
		}
		dimension.add(size);
	}
}
