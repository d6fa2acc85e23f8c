package cn.edu.evmenex.tsmart.aps.stat;

/**
 * Pragma Comment class.
 */
public class PragmaComment extends Comment {

	public String line;
	
	public PragmaComment(String line) {
		this.line = line;
	}
}
