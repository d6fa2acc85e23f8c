gcc -o plc-program.exe impl.c
