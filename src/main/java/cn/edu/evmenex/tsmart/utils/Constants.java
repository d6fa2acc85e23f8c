/*
 * Holds byte codes that mark an action as either input or output.
 */
package cn.edu.evmenex.tsmart.utils;

public class Constants {
	/**
	 * Input and output codes differ, so one byte field can tell the two kinds apart.
	 */
	public final static byte TYPE_INPUT_ACTION  = 1;
	public final static byte TYPE_OUTPUT_ACTION = 2;
}
