/*
 * debug.h
 *
 * PRINT(format, ...) and ASSERT(condition).
 */

#ifndef DEBUG_H_
#define DEBUG_H_

#include <stdio.h>
#include <stdlib.h>
#include "config.h"

#if ENABLE_PRINT
#define PRINT(...)		printf(__VA_ARGS__)
#else
#define PRINT(...)		((void) 0)
#endif

/* stops the program when the condition does not hold */
#define ASSERT(c)		do { if (!(c)) { \
							fprintf(stderr, "%s:%d: assertion failed: %s\n", __FILE__, __LINE__, #c); \
							exit(1); } } while (0)

#endif /* DEBUG_H_ */
