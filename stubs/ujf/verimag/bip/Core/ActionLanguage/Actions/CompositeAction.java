/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Core.ActionLanguage.Actions;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

import ujf.verimag.bip.Core.Behaviors.Action;

public class CompositeAction implements Action {
	private final EList<Action> content = new BasicEList<Action>();

	public EList<Action> getContent() {
		return content;
	}
}
