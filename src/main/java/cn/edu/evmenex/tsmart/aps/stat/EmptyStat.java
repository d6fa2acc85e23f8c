/*
 * Holds the empty statement as one shared instance, EMPTY; the private constructor stops other
 * instances.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import cn.edu.evmenex.tsmart.aps.prog.ProgramUnit;

public class EmptyStat extends Statement implements ProgramUnit {

	public static final EmptyStat EMPTY = new EmptyStat();

	private EmptyStat() {
	}
}
