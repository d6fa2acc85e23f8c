/*
 * engine.h
 *
 * The BIP engine. It runs the model that model.h builds; one call of
 * engineCycle() makes one step:
 *  1. guards and time windows of the transitions leaving the current places,
 *  2. enabled ports and their windows, enabled internal ports and interactions,
 *  3. the earliest deadline D among them (priorities filter the interactions),
 *  4. wait until D (time progress: clocks follow the real time) and fire what
 *     is due at D: input actions, the interaction's up/down actions, the
 *     transitions of the involved components, output actions.
 * Whatever is due at the current time fires first, so a transition fires as
 * soon as its window opens.
 */

#ifndef ENGINE_H_
#define ENGINE_H_

#include <stdlib.h>
#include "model.h"

/**
 * Build the static data of the model
 */
void buildStaticDatas() {
	buildAtomics();
	buildPlaces();
	buildTransitions();
	buildPorts();
	buildConnectors();
	buildInteractions();
	buildPriorities();

	buildArrayAtomicPorts();
	buildArrayAtomicPlaces();
	buildArrayPortTransitions();
	buildArrayPortWindows();
	buildArrayPlaceTransitions();
	// buildArrayConnectorInteractions copies the ports of the connectors
	buildArrayConnectorPorts();
	buildArrayConnectorInteractions();
	buildArrayInteractionWindows();
}

/**
 * Initialization: time constants, the logical time, the model's data and clocks
 */
void initialization() {
	get_zero_time(&MIN_TIME);
	get_max_time(&MAX_TIME);

	current_physical_time(&initialTime);
	actualTime = initialTime;
	logicalTime = actualTime;

	// control states, data, startup actions; clocks are reset to actualTime
	initModelData();
}

Bool timeEnabledNow(TimeInterval ti) {
	return time_le(ti.lower, logicalTime) && time_le(logicalTime, ti.upper);
}

/**
 * Calculate the guards and the time windows of the transitions leaving the current places
 */
void calcEnabledTransitions() {
	Int i, j;
	for (i = 0; i < CONST_ATOMIC_COUNT; i++) {
		Place p = all_places[all_atomics[i].controlState];
		for (j = 0; j < p.transitions.length; j++) {
			Transition *t = &all_transitions[array_place_transitions[p.transitions.start + j]];
			t->guard = FALSE;
			// logically [MIN_TIME, MAX_TIME], truncated at logicalTime
			t->available.lower = logicalTime;
			t->available.upper = MAX_TIME;
		}
	}
	calcOutgoingTransitionGuard();
}

/**
 * Sort the windows by their lower bounds
 */
void sortWindows(TimeInterval *array, Int start, Int length) {
	Int i, j;
	for (i = 0; i < length; i++) {
		for (j = i + 1; j < length; j++) {
			if (time_lt(array[start + j].lower, array[start + i].lower)) {
				TimeInterval temp = array[start + i];
				array[start + i] = array[start + j];
				array[start + j] = temp;
			}
		}
	}
}

/**
 * Merge overlapping windows; they must be sorted
 */
void mergeWindows(TimeInterval *array, Int start, Int *length) {
	Int i, j = 0;
	if (*length == 0) {
		return;
	}
	for (i = 1; i < *length; i++) {
		if (time_le(array[start + i].lower, array[start + j].upper)) {
			array[start + j].upper = later(array[start + j].upper, array[start + i].upper);
		} else {
			array[start + (++j)] = array[start + i];
		}
	}
	*length = j + 1;
}

/**
 * Intersection of two sorted lists of windows, stored in w1 from s1
 */
void intersectWindows(TimeInterval *w1, Int s1, Int *l1, TimeInterval *w2, Int s2, Int l2) {
	// at most l1 + l2 - 1 windows, within the interaction's room
	TimeInterval temp[LEN_INTERACTION_WINDOWS + 1];
	Int len = 0, i1 = 0, i2 = 0, i;
	while (i1 < *l1 && i2 < l2) {
		TimeInterval seg;
		intersectTimeInterval(w1[s1 + i1], w2[s2 + i2], &seg);
		if (tiNonempty(seg)) {
			temp[len++] = seg;
		}
		if (time_lt(w1[s1 + i1].upper, w2[s2 + i2].upper)) {
			i1++;
		} else {
			i2++;
		}
	}
	for (i = 0; i < len; i++) {
		w1[s1 + i] = temp[i];
	}
	*l1 = len;
}

/**
 * A port is enabled if an enabled transition with a non-empty window is labelled with it;
 * its windows are those of such transitions (sorted and merged)
 */
void calcEnabledPortsAndPortWindows() {
	Int i, j;
	for (i = 0; i < CONST_PORT_COUNT; i++) {
		all_ports[i].enabled = FALSE;
		all_ports[i].winCount = 0;
	}

	for (i = 0; i < CONST_ATOMIC_COUNT; i++) {
		Place p = all_places[all_atomics[i].controlState];
		for (j = 0; j < p.transitions.length; j++) {
			Transition t = all_transitions[array_place_transitions[p.transitions.start + j]];
			Port *port = &all_ports[t.port];
			if (t.guard && tiNonempty(t.available)) {
				port->enabled = TRUE;
				ASSERT(port->winCount < port->windows.length);
				array_port_windows[port->windows.start + port->winCount] = t.available;
				port->winCount++;
			}
		}
	}

	for (i = 0; i < CONST_PORT_COUNT; i++) {
		if (all_ports[i].enabled) {
			sortWindows(array_port_windows, all_ports[i].windows.start, all_ports[i].winCount);
			mergeWindows(array_port_windows, all_ports[i].windows.start, &all_ports[i].winCount);
		}
	}
}

/**
 * Collect the enabled internal ports of the current places
 */
void calcEnabledInternals() {
	Int i, j;
	enabledInternalCount = 0;
	for (i = 0; i < CONST_PORT_COUNT; i++) {
		Port port = all_ports[i];
		if (port.internal && port.enabled) {
			ASSERT(enabledInternalCount < MAX_INTERNAL_PORTS);
			enabledInternals[enabledInternalCount] = port.id;
			enabledInternalDeadlines[enabledInternalCount] = MAX_TIME;
			for (j = 0; j < port.winCount; j++) {
				enabledInternalDeadlines[enabledInternalCount] = ealier(
						enabledInternalDeadlines[enabledInternalCount], array_port_windows[port.windows.start + j].lower);
			}
			enabledInternalCount++;
		}
	}
}

/**
 * Collect the enabled interactions and their windows (the intersection of their ports' windows)
 */
void calcEnabledInteractions() {
	Int i, j;
	enabledInteractionCount = 0;

	for (i = 0; i < CONST_CONNECTOR_COUNT; i++) {
		Connector *c = &all_connectors[i];
		c->portsEnabled = TRUE;
		for (j = 0; j < c->ports.length; j++) {
			if (!all_ports[array_connector_ports[c->ports.start + j]].enabled) {
				c->portsEnabled = FALSE;
			}
		}
		c->enabledInteraction = NIL;
	}

	// choose the first feasible interaction of each connector
	calcFirstEnabledInteraction();

	for (i = 0; i < CONST_CONNECTOR_COUNT; i++) {
		Connector c = all_connectors[i];
		if (c.portsEnabled && c.enabledInteraction != NIL) {
			Interaction *it = &all_interactions[c.enabledInteraction];
			TimeInterval *intersect = &array_interaction_windows[it->windows.start];
			Int len = 1;

			ASSERT(it->windows.length >= 1);
			intersect[0].lower = MIN_TIME;
			intersect[0].upper = MAX_TIME;
			for (j = 0; j < c.ports.length; j++) {
				Port port = all_ports[array_connector_ports[c.ports.start + j]];
				intersectWindows(intersect, 0, &len, array_port_windows, port.windows.start, port.winCount);
			}
			it->winCount = len;

			if (len > 0) {
				enabledInteractions[enabledInteractionCount] = it->id;
				enabledInteractionDeadlines[enabledInteractionCount] = intersect[0].lower;
				enabledInteractionCount++;
			}
		}
	}
}

/**
 * Choose among the enabled internal ports whose deadline is the given one
 */
PortRef chooseInternal(Time deadline) {
	PortRef a[MAX_INTERNAL_PORTS + 1];
	Int i, n = 0;
	for (i = 0; i < enabledInternalCount; i++) {
		if (time_eq(enabledInternalDeadlines[i], deadline)) {
			a[n++] = enabledInternals[i];
		}
	}
	return n == 0 ? NIL : a[rand() % n];
}

/**
 * Choose among the enabled interactions whose deadline is the given one,
 * leaving out those with a higher priority one among them
 */
InteractionRef chooseInteraction(Time deadline) {
	InteractionRef a[MAX_INTERACTIONS + 1];
	InteractionRef b[MAX_INTERACTIONS + 1];
	Int i, j, k, n = 0, m = 0;
	for (i = 0; i < enabledInteractionCount; i++) {
		if (time_eq(enabledInteractionDeadlines[i], deadline)) {
			a[n++] = enabledInteractions[i];
		}
	}
	for (i = 0; i < n; i++) {
		Bool dominated = FALSE;
		for (k = 0; k < CONST_CONNECTOR_PRIORITY_COUNT; k++) {
			if (all_connector_priorities[k].lower == a[i]) {
				for (j = 0; j < n; j++) {
					if (all_connector_priorities[k].higher == a[j]) {
						dominated = TRUE;
					}
				}
			}
		}
		if (!dominated) {
			b[m++] = a[i];
		}
	}
	return m == 0 ? NIL : b[rand() % m];
}

/**
 * Execute a transition (guard and window are not checked here)
 */
void executeTransition(TransitionRef tr) {
	Transition t = all_transitions[tr];
	Atomic *atom = &all_atomics[all_places[t.from].owner];
	fireTransitionAction(tr);
	atom->controlState = t.to;
	PRINT("  %s: %s -%s-> %s\n", atom->name, all_places[t.from].name, all_ports[t.port].name, all_places[t.to].name);
}

/**
 * Execute the (only) enabled transition labelled with the port at the current place
 */
void executePort(PortRef portRef) {
	Place place = all_places[all_atomics[all_ports[portRef].owner].controlState];
	Int i;
	for (i = 0; i < place.transitions.length; i++) {
		Transition t = all_transitions[array_place_transitions[place.transitions.start + i]];
		if (t.port == portRef && t.guard && timeEnabledNow(t.available)) {
			executeTransition(t.id);
			return;
		}
	}
	// not supposed to happen
	ASSERT(FALSE);
}

/**
 * Execute an interaction: input actions, up/down actions, the transitions of
 * the involved components, output actions
 */
void executeInteraction(InteractionRef ir) {
	Interaction it = all_interactions[ir];
	Int i;
	PRINT("[");
	print_time(logicalTime - initialTime);
	PRINT("] interaction %s\n", all_connectors[it.owner].name);
	fireInputAction(ir);
	fireInteractionAction(ir);
	for (i = 0; i < it.ports.length; i++) {
		executePort(array_connector_ports[it.ports.start + i]);
	}
	fireOutputAction(ir);
}

/**
 * The earliest deadline among enabled internal ports and interactions, not before logicalTime
 */
Time calcEarliestDeadline() {
	Time deadline = MAX_TIME;
	Int i;
	for (i = 0; i < enabledInternalCount; i++) {
		deadline = ealier(enabledInternalDeadlines[i], deadline);
	}
	for (i = 0; i < enabledInteractionCount; i++) {
		deadline = ealier(enabledInteractionDeadlines[i], deadline);
	}
	return later(deadline, logicalTime);
}

/**
 * Internal ports first, then interactions
 */
void chooseAndExecute(Time deadline) {
	PortRef port = chooseInternal(deadline);
	if (port != NIL) {
		PRINT("[");
		print_time(logicalTime - initialTime);
		PRINT("] internal port %s.%s\n", all_atomics[all_ports[port].owner].name, all_ports[port].name);
		executePort(port);
	} else {
		InteractionRef it = chooseInteraction(deadline);
		ASSERT(it != NIL);
		executeInteraction(it);
	}
#if DISPLAY_MODEL_STATUS
	displayModelStatus();
#endif
}

void finishEngine(const char *msg) {
	PRINT("Engine execution finished with [%s].\n", msg);
	exit(0);
}

/**
 * Calculate what is enabled, return the earliest deadline
 */
Time calcEnabled() {
	calcEnabledTransitions();
	calcEnabledPortsAndPortWindows();
	calcEnabledInternals();
	calcEnabledInteractions();
	if (enabledInternalCount + enabledInteractionCount == 0) {
		finishEngine("deadlock");
	}
	return calcEarliestDeadline();
}

/**
 * One cycle: fire all that is due now, then wait for the next deadline and fire there
 */
void engineCycle() {
	Time D = calcEnabled();
	while (time_eq(D, logicalTime)) {
		chooseAndExecute(D);
		D = calcEnabled();
	}

	current_physical_time(&actualTime);
	if (time_gt(actualTime, D)) {
		PRINT("deadline missed by %lld us\n", actualTime - D);
		if (!continueOnDeadlineMissed()) {
			finishEngine("deadline missed");
		}
	}

	// time progress
	wait_until(D);
	current_physical_time(&actualTime);
	logicalTime = D;
	chooseAndExecute(D);
}

#endif /* ENGINE_H_ */
