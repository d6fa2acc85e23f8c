/*
 * Runs Console.run with fixed generate-mode arguments and one configuration path.
 */
package cn.edu.evmenex.tsmart.app;

public class ConsoleTest {
	public static void main(String [] args) {
		args = new String [] {"--mode", "generate", "--config", "E:/tsmart/tc3/codegen/config.ini"};
		Console.run(args);
	}
}
