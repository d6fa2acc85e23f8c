/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Extra.Time;

/**
 * The urgency of a transition; a transition is LAZY unless it says otherwise.
 */
public enum Urgency {
	EAGER, LAZY, DELAYABLE
}
