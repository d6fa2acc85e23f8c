/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.parser;

/**
 * Receives the parser's messages. Levels 0 and 1 are information, 2 a warning, 3 an error.
 */
public interface ErrorMessage {
	int getErrorNumber();

	int getWarningNumber();

	Exception sendErrorMessage(int level, String message, int lineNumber, int columnNumber, String filename);
}
