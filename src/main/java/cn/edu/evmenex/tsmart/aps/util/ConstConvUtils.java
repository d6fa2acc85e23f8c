/*
 * Checks whether a constant can be converted to a type; any non-elementary type yields false.
 */
package cn.edu.evmenex.tsmart.aps.util;

import cn.edu.evmenex.tsmart.aps.expr.Constant;
import cn.edu.evmenex.tsmart.aps.types.Type;

public class ConstConvUtils {
	public static boolean isConvertible(Constant c, Type type) {
		if (type.isElementaryType()) {

		} else {
			return false;
		}
		return false;
	}
}
