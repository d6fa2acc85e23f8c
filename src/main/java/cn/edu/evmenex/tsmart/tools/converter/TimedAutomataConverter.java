/*
 * Declares a public class with no fields or methods, so it holds no state and has no behavior.
 */
package cn.edu.evmenex.tsmart.tools.converter;

public class TimedAutomataConverter {

}
