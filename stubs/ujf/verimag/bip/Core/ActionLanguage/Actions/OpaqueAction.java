/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Actions;

import ujf.verimag.bip.Core.Behaviors.Action;

/**
 * A block of C text, {# ... #}; body is the text between the marks.
 */
public class OpaqueAction implements Action {
	private String body;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
