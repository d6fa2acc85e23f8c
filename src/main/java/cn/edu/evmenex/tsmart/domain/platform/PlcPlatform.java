/*
 * PLC target platform that fills a private list with built-in function names when it is
 * constructed. Both queries return false for every name, so no function or port is ever reported
 * as available.
 */
package cn.edu.evmenex.tsmart.domain.platform;

import cn.edu.evmenex.tsmart.aps.expr.Function;

import java.util.ArrayList;
import java.util.List;

public class PlcPlatform extends Platform
{
	private List<Function> builtin;
	
	public PlcPlatform()
	{
		// Logic, arithmetic, comparison and math function names, 28 in all, each wrapped as a
		// Function under its upper-case name.
		builtin = new ArrayList<Function>();
		
		builtin.add(new Function("AND"));
		builtin.add(new Function("OR"));
		builtin.add(new Function("XOR"));
		builtin.add(new Function("NOT"));
		builtin.add(new Function("ADD"));
		builtin.add(new Function("MUL"));
		builtin.add(new Function("SUB"));
		builtin.add(new Function("DIV"));
		builtin.add(new Function("MOD"));
		builtin.add(new Function("EXPT"));
		builtin.add(new Function("MOVE"));
		builtin.add(new Function("GT"));
		builtin.add(new Function("GE"));
		builtin.add(new Function("EQ"));
		builtin.add(new Function("LE"));
		builtin.add(new Function("LT"));
		builtin.add(new Function("NE"));
		builtin.add(new Function("ABS"));
		builtin.add(new Function("SORT"));
		builtin.add(new Function("LN"));
		builtin.add(new Function("LOG"));
		builtin.add(new Function("EXP"));
		builtin.add(new Function("SIN"));
		builtin.add(new Function("COS"));
		builtin.add(new Function("TAN"));
		builtin.add(new Function("ASIN"));
		builtin.add(new Function("ACOS"));
		builtin.add(new Function("ATAN"));
	}
	
	/**
	 * Returns false for any name, so no function, built-in or not, is reported as available.
	 */
	public boolean hasFunction(String name)
	{
		// TODO: consult builtin
		return false;
	}
	
	public boolean hasPort(String name)
	{
		return false;
	}
}
