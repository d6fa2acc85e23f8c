/*
 * Holds a multi-line comment, copying the given array's lines into its own list in order.
 */
package cn.edu.evmenex.tsmart.aps.stat;

import java.util.ArrayList;
import java.util.List;

public class BlockComment extends Comment {
	private List<String> lines;
	
	public BlockComment(String[] lines) {
		this.lines = new ArrayList<String>();
		for (String s : lines) {
			this.lines.add(s);
		}
	}
	
	public List<String> getLines() {
		return lines;
	}
}
