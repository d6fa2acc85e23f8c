/*
 * Shows the printf rewrite on a sample; it prints iprintf(haha);PRINT(haha).
 */
package cn.edu.evmenex.tsmart.app;

public class TestDirtyHack {
	public static void main(String [] args) {
		String content = "iprintf(haha);printf(haha)";
		
		System.out.println(
				content.replaceAll("\\bprintf\\(", "PRINT("));
		
	}
}
