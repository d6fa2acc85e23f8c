package cn.edu.evmenex.tsmart.app;

/**
 * This class handles messages returned from the tool.
 */
public class MessageHandler {
	/**
	 * Prints <code>msg</code> to the standard output.
	 */
	private static void appendMessage(Message msg) {
		
		// Every message, errors included, goes to standard output.
		System.out.println(msg.toString());
	}

	/**
	 * Appends an information.
	 */
	public static void info(int code, String... args) {
		Message msg = Message.createInfo(code, args);
		appendMessage(msg);
	}

	/**
	 * Appends a warning.
	 */
	public static void warning(int code, String... args) {
		Message msg = Message.createWarning(code, args);
		appendMessage(msg);
	}

	/**
	 * Appends an error.
	 */
	public static void error(int code, String... args) {
		Message msg = Message.createError(code, args);
		appendMessage(msg);
	}

	/**
	 * Appends an error and terminates the program, using the message code as exit status.
	 */
	public static void errorAndExit(int code, String... args) {
		error(code, args);
		// The exit status is the message code, e.g. 3011 for a missing configuration file. Code
		// after this call does not run.
		System.exit(code);
	}
}
