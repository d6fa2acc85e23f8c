/*
 * Declares a public class with no members or behaviour.
 */
package cn.edu.evmenex.tsmart.app;

public class Translator {
}
