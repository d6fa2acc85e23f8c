/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.parser.actions;

import java.util.List;

import ujf.verimag.bip.Core.Modules.Module;
import ujf.verimag.bip.parser.ErrorMessage;

public class Parser {
	public static Module[] parse(String path, List<String> includeDirs, Object unused, ErrorMessage msg) {
		throw new UnsupportedOperationException("not yet");
	}
}
