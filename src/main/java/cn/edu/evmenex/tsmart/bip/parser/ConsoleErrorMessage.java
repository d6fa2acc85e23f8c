/*
 * Collects parser messages as text in three buffers by severity. Warnings and errors are also
 * counted, while info messages are not.
 */
package cn.edu.evmenex.tsmart.bip.parser;

import ujf.verimag.bip.parser.ErrorMessage;

public class ConsoleErrorMessage implements ErrorMessage {

	private StringBuilder info = new StringBuilder();
	private StringBuilder warning = new StringBuilder();
	private StringBuilder error = new StringBuilder();
	private int errorNum = 0;
	private int warnNum = 0;

	public ConsoleErrorMessage() {

	}

	@Override
	public int getErrorNumber() {
		return this.errorNum;
	}

	@Override
	public int getWarningNumber() {
		return this.warnNum;
	}

	@Override
	public Exception sendErrorMessage(int level, String message,
			int lineNumber, int columnNumber, String filename) {
		String msg = String.format("(%d:%d)%s\n", lineNumber, columnNumber,
				message);
		// levels 0 and 1 are informational, 2 is a warning, any other an error
		switch (level) {
		case 0:
		case 1:
			info.append(msg);
			break;
		case 2:
			warning.append(msg);
			warnNum++;
			break;
		default:
			error.append(msg);
			errorNum++;
			break;
		}
		// Returns null for every level, so no exception object is ever created.
		return null;
	}

	/**
	 * Becomes true after the first info message, since each entry holds at least the position and
	 * a newline.
	 */
	public boolean hasInfo() {
		if (info.length() > 0)
			return true;
		return false;
	}

	public boolean hasWarning() {
		if (warning.length() > 0)
			return true;
		return false;
	}

	public boolean hasError() {
		if (error.length() > 0)
			return true;
		return false;
	}

	public String getInfo() {
		return info.toString();
	}

	public String getWarning() {
		return this.warning.toString();
	}

	public String getError() {
		return this.error.toString();
	}
}
