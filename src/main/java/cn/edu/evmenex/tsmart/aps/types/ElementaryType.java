/*
 * Provides the built-in scalar types as fixed shared instances. The private constructor means no
 * others exist, so identity comparison with, for example, ElementaryType.INT tells them apart.
 */
package cn.edu.evmenex.tsmart.aps.types;

public class ElementaryType extends Type {
	
	public static final ElementaryType BOOL = new ElementaryType("Bool");
	public static final ElementaryType BYTE = new ElementaryType("Byte");
	public static final ElementaryType INT = new ElementaryType("Int");
	public static final ElementaryType REAL = new ElementaryType("Real");
	public static final ElementaryType STRING = new ElementaryType("String");
	public static final ElementaryType TIME = new ElementaryType("Time");

	private String name;

	private ElementaryType(String name) {
		this.name = name;
	}
}
