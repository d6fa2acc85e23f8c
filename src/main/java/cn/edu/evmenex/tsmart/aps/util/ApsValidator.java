/*
 * Declares the ApsValidator class, which has no members.
 */
package cn.edu.evmenex.tsmart.aps.util;

public class ApsValidator {
}
