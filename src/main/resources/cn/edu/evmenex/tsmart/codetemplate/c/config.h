/*
 * config.h
 *
 * Settings of the generated PLC program.
 */

#ifndef CONFIG_H_
#define CONFIG_H_

/* 1: PRINT writes to the standard output; 0: PRINT is silent */
#define ENABLE_PRINT			1

/* 1: print the model's data and clocks after each step of the engine */
#define DISPLAY_MODEL_STATUS	1

/* 1: print each value written to the IO area */
#define PRINT_IO_WRITES			1

/* the size of the IO area in bytes (plc.h) */
#define IO_AREA_SIZE			1024

#endif /* CONFIG_H_ */
