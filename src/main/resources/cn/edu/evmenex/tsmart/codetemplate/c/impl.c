/*
 * impl.c
 *
 * The PLC program: builds the model of model.h, initialises it and runs the
 * engine cycle forever.
 */

#include <stdio.h>
#include "model.h"
#include "engine.h"

int main() {
	// one line at a time, also when the output goes to a pipe
	setvbuf(stdout, NULL, _IOLBF, 0);

	buildStaticDatas();
	initialization();
#if DISPLAY_MODEL_STATUS
	displayModelStatus();
#endif

	// the PLC cycle
	while (TRUE) {
		engineCycle();
	}
	return 0;
}
