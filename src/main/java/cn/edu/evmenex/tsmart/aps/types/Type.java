/*
 * Base of all types, with checks that use instanceof to tell which concrete kind an instance is.
 */
package cn.edu.evmenex.tsmart.aps.types;

public abstract class Type {

	public boolean isElementaryType() {
		return this instanceof ElementaryType;
	}
	
	public boolean isArrayType() {
		return this instanceof ArrayType;
	}
	
	public boolean isStructType() {
		return this instanceof StructType;
	}
}
