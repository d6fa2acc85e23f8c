package cn.edu.evmenex.tsmart.aps.stat;

/**
 * One line comment statement.
 */
public class LineComment extends Comment {
	/**
	 * Holds the comment text exactly as passed to the constructor.
	 */
	public String line;
	
	/**
	 * Creating a line comment from the specified source string.
	 * 
	 * @param s Comment string.
	 */
	public LineComment(String s) {
		this.line = s;
	}
}
