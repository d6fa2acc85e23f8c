/*
 * Stand-in for the BIP model library (ujf.verimag.bip), which no registry serves.
 * Written from how this project's code calls it, not from that library's source.
 */
package ujf.verimag.bip.Extra.Time;

/**
 * The unit of a time value. DEFAULT stands for the unit of the clock the value is compared with.
 */
public enum TimeUnit {
	DEFAULT, SECOND, MILLISECOND, MICROSECOND
}
