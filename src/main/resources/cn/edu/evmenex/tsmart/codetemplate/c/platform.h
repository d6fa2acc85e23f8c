/*
 * platform.h
 *
 * The elementary types and the time of this platform (Linux, gcc).
 * Time is an instant in microseconds since the program started.
 */

#ifndef PLATFORM_H_
#define PLATFORM_H_

#include <stdio.h>
#include <limits.h>
#include <time.h>

typedef int				Bool;
typedef unsigned char	Byte;
typedef int				Int;
typedef double			Real;
typedef long long		Time;

#define TRUE	1
#define FALSE	0

/* the instant the program started, read from the monotonic clock */
Time platform_origin = -1;

void current_physical_time(Time *out) {
	struct timespec ts;
	Time now;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	now = (Time) ts.tv_sec * 1000000 + ts.tv_nsec / 1000;
	if (platform_origin < 0) {
		platform_origin = now;
	}
	*out = now - platform_origin;
}

void wait_until(Time dest) {
	Time now;
	struct timespec ts;
	current_physical_time(&now);
	while (now < dest) {
		ts.tv_sec = (dest - now) / 1000000;
		ts.tv_nsec = ((dest - now) % 1000000) * 1000;
		nanosleep(&ts, NULL);
		current_physical_time(&now);
	}
}

Bool time_isset(Time t)			{ return t != 0; }
void get_zero_time(Time *t)		{ *t = 0; }
void get_max_time(Time *t)		{ *t = LLONG_MAX; }

Bool time_eq(Time a, Time b)	{ return a == b; }
Bool time_ne(Time a, Time b)	{ return a != b; }
Bool time_ge(Time a, Time b)	{ return a >= b; }
Bool time_gt(Time a, Time b)	{ return a > b; }
Bool time_le(Time a, Time b)	{ return a <= b; }
Bool time_lt(Time a, Time b)	{ return a < b; }

void time_add(Time a, Time b, Time *out)	{ *out = a + b; }
void time_sub(Time a, Time b, Time *out)	{ *out = a - b; }

void getTimeByMilliseconds(Int ms, Time *out)	{ *out = (Time) ms * 1000; }
void time_assign(Int ms, Time *out)				{ *out = (Time) ms * 1000; }

/* the earlier and the later of two instants (names as aps.context.FunLib declares them) */
Time ealier(Time a, Time b)		{ return a < b ? a : b; }
Time later(Time a, Time b)		{ return a > b ? a : b; }

/* prints seconds with milliseconds, e.g. 1.300s */
void print_time(Time t) {
	if (t == LLONG_MAX) {
		printf("inf");
	} else {
		printf("%lld.%03llds", t / 1000000, (t / 1000) % 1000);
	}
}

#endif /* PLATFORM_H_ */
