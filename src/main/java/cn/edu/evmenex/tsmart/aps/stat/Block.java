/*
 * Holds a sequence of statements in insertion order; getStatements returns the live list, so
 * changes to that list change the block.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import java.util.ArrayList;
import java.util.List;

public class Block extends Statement {
	
	private List<Statement> stats;

	public Block() {
		stats = new ArrayList<Statement>();
	}
	
	public Block(Statement s) {
		this();
		stats.add(s);
	}
	
	public void add(Statement s) {
		stats.add(s);
	}
	
	public List<Statement> getStatements() {
		return stats;
	}

	public void addAll(List<Statement> stats) {
		this.stats.addAll(stats);
	}
}
