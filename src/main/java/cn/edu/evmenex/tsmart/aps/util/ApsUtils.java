/*
 * Decides whether a statement has no effect. Only empty statements, comments and blocks made
 * solely of such statements qualify.
 */
package cn.edu.evmenex.tsmart.aps.util;

import cn.edu.evmenex.tsmart.aps.prog.VariableDef;
import cn.edu.evmenex.tsmart.aps.stat.Assignment;
import cn.edu.evmenex.tsmart.aps.stat.Block;
import cn.edu.evmenex.tsmart.aps.stat.CaseStat;
import cn.edu.evmenex.tsmart.aps.stat.Comment;
import cn.edu.evmenex.tsmart.aps.stat.CondStat;
import cn.edu.evmenex.tsmart.aps.stat.EmptyStat;
import cn.edu.evmenex.tsmart.aps.stat.ExitStat;
import cn.edu.evmenex.tsmart.aps.stat.ForLoop;
import cn.edu.evmenex.tsmart.aps.stat.FunApp;
import cn.edu.evmenex.tsmart.aps.stat.RepeatLoop;
import cn.edu.evmenex.tsmart.aps.stat.ReturnStat;
import cn.edu.evmenex.tsmart.aps.stat.Statement;
import cn.edu.evmenex.tsmart.aps.stat.WhileLoop;

public class ApsUtils {
	public static boolean isEffectivelessStatement(Statement s) {
		// Nested blocks are checked recursively, and the first effective sub-statement ends the
		// check. An empty block returns true because the loop never runs.
		if (s instanceof Block) {
			Block block = (Block) s;
			for (Statement sub : block.getStatements()) {
				if (!isEffectivelessStatement(sub)) {
					return false;
				}
			}

			return true;
		} else if (s instanceof EmptyStat) {
			return true;
		} else if (s instanceof Comment) {
			return true;
		} else if (s instanceof Assignment) {
			return false;
		} else if (s instanceof CaseStat) {
			return false;
		} else if (s instanceof CondStat) {
			return false;
		} else if (s instanceof ExitStat) {
			return false;
		} else if (s instanceof ForLoop) {
			return false;
		} else if (s instanceof FunApp) {
			return false;
		} else if (s instanceof RepeatLoop) {
			return false;
		} else if (s instanceof ReturnStat) {
			return false;
		} else if (s instanceof VariableDef) {
			return false;
		} else if (s instanceof WhileLoop) {
			return false;
		} else {
			return false;
		}
	}

}
