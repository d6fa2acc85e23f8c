/*
 * plc.h
 *
 * STAND-IN for the PLC's IO image: this machine has no PLC, so READ_* and
 * WRITE_* work on a plain in-memory IO area (io_area) instead of the device.
 * Each write is printed (PRINT_IO_WRITES in config.h) so the outputs can be seen.
 *
 * READ_BOOL(addr, bit), READ_BYTE(addr), READ_INT(addr), READ_REAL(addr)
 * WRITE_BOOL(addr, bit, value), WRITE_BYTE(addr, value), WRITE_INT(addr, value), WRITE_REAL(addr, value)
 */

#ifndef PLC_H_
#define PLC_H_

#include <string.h>
#include "common.h"

Byte io_area[IO_AREA_SIZE];

Bool READ_BOOL(Int addr, Int bit) {
	ASSERT(addr >= 0 && addr < IO_AREA_SIZE && bit >= 0 && bit < 8);
	return (io_area[addr] >> bit) & 1;
}

Byte READ_BYTE(Int addr) {
	ASSERT(addr >= 0 && addr < IO_AREA_SIZE);
	return io_area[addr];
}

Int READ_INT(Int addr) {
	Int v;
	ASSERT(addr >= 0 && addr + (Int) sizeof(Int) <= IO_AREA_SIZE);
	memcpy(&v, &io_area[addr], sizeof(Int));
	return v;
}

Real READ_REAL(Int addr) {
	Real v;
	ASSERT(addr >= 0 && addr + (Int) sizeof(Real) <= IO_AREA_SIZE);
	memcpy(&v, &io_area[addr], sizeof(Real));
	return v;
}

void WRITE_BOOL(Int addr, Int bit, Bool value) {
	ASSERT(addr >= 0 && addr < IO_AREA_SIZE && bit >= 0 && bit < 8);
	if (value) {
		io_area[addr] |= (Byte) (1 << bit);
	} else {
		io_area[addr] &= (Byte) ~(1 << bit);
	}
#if PRINT_IO_WRITES
	PRINT("  IO[%d.%d] <- %d\n", addr, bit, value ? 1 : 0);
#endif
}

void WRITE_BYTE(Int addr, Byte value) {
	ASSERT(addr >= 0 && addr < IO_AREA_SIZE);
	io_area[addr] = value;
#if PRINT_IO_WRITES
	PRINT("  IO[%d] <- %d\n", addr, value);
#endif
}

void WRITE_INT(Int addr, Int value) {
	ASSERT(addr >= 0 && addr + (Int) sizeof(Int) <= IO_AREA_SIZE);
	memcpy(&io_area[addr], &value, sizeof(Int));
#if PRINT_IO_WRITES
	PRINT("  IO[%d] <- %d\n", addr, value);
#endif
}

void WRITE_REAL(Int addr, Real value) {
	ASSERT(addr >= 0 && addr + (Int) sizeof(Real) <= IO_AREA_SIZE);
	memcpy(&io_area[addr], &value, sizeof(Real));
#if PRINT_IO_WRITES
	PRINT("  IO[%d] <- %g\n", addr, value);
#endif
}

#endif /* PLC_H_ */
