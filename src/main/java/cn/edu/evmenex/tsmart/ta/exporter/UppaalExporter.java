/*
 * Declares an empty public class with no fields or methods.
 */
package cn.edu.evmenex.tsmart.ta.exporter;

public class UppaalExporter {

}
