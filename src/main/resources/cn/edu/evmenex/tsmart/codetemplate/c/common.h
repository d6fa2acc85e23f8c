/*
 * common.h
 *
 * The data structures of the engine, and the operator functions and time
 * intervals the generated model.h uses.
 */

#ifndef COMMON_H_
#define COMMON_H_

#include "config.h"
#include "platform.h"
#include "debug.h"

/* every reference is an index into one of the all_* arrays; NIL refers to nothing */
#define NIL		-1

typedef Int		PlaceRef;
typedef Int		TransitionRef;
typedef Int		PortRef;
typedef Int		InteractionRef;
typedef Int		ConnectorRef;
typedef Int		AtomicRef;

/* operators of the model's expressions */
#define ADD(a, b)		((a) + (b))
#define SUB(a, b)		((a) - (b))
#define MULT(a, b)		((a) * (b))
#define DIV(a, b)		((a) / (b))
#define MOD(a, b)		((a) % (b))
#define NEG(a)			(-(a))

#define AND(a, b)		((a) && (b))
#define OR(a, b)		((a) || (b))
#define NOT(a)			(!(a))

#define EQ(a, b)		((a) == (b))
#define NE(a, b)		((a) != (b))
#define LT(a, b)		((a) < (b))
#define GT(a, b)		((a) > (b))
#define LE(a, b)		((a) <= (b))
#define GE(a, b)		((a) >= (b))

#define BIT_AND(a, b)	((a) & (b))
#define BIT_OR(a, b)	((a) | (b))
#define BIT_XOR(a, b)	((a) ^ (b))
#define BIT_NOT(a)		(~(a))

/* a time window [lower, upper], both bounds included */
typedef struct {
	Time	lower;
	Time	upper;
} TimeInterval;

Bool tiNonempty(TimeInterval ti) {
	return ti.lower <= ti.upper;
}

/* out = a /\ b */
void intersectTimeInterval(TimeInterval a, TimeInterval b, TimeInterval *out) {
	out->lower = later(a.lower, b.lower);
	out->upper = ealier(a.upper, b.upper);
}

/* a slice [start, start + length) of one of the array_* tables */
typedef struct {
	Int		start;
	Int		length;
} Array;

typedef struct {
	Int			id;
	char		*name;
	AtomicRef	owner;
	Array		transitions;	/* outgoing transitions: array_place_transitions */
} Place;

typedef struct {
	Int				id;
	Bool			guard;		/* the guard (without the clock constraints) */
	TimeInterval	available;	/* the window allowed by the clock constraints */
	PortRef			port;		/* the port labelling the transition */
	PlaceRef		from;
	PlaceRef		to;
} Transition;

typedef struct {
	Int			id;
	char		*name;
	Bool		enabled;		/* an enabled transition is labelled with it */
	Bool		internal;		/* not exported: fires on its own */
	AtomicRef	owner;
	Array		transitions;	/* labelled transitions: array_port_transitions */
	Array		windows;		/* room in array_port_windows */
	Int			winCount;		/* windows in use, winCount <= windows.length */
} Port;

typedef struct {
	Int				id;
	Bool			io;			/* its connector reads or writes the IO area */
	Bool			registered;
	ConnectorRef	owner;
	Array			ports;		/* the ports of its connector: array_connector_ports */
	Array			windows;	/* room in array_interaction_windows */
	Int				winCount;
} Interaction;

typedef struct {
	Int				id;
	char			*name;
	Array			ports;			/* array_connector_ports */
	Array			interactions;	/* array_connector_interactions */
	Bool			portsEnabled;	/* all of its ports are enabled */
	InteractionRef	enabledInteraction;
} Connector;

typedef struct {
	Int			id;
	char		*name;
	PlaceRef	controlState;	/* the current place */
	Array		places;			/* array_atomic_places */
	Array		ports;			/* array_atomic_ports */
} Atomic;

/* lower may not fire while higher is enabled */
typedef struct {
	InteractionRef	lower;
	InteractionRef	higher;
} Priority;

#include "plc.h"

#endif /* COMMON_H_ */
