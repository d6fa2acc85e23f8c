/*
 * Standalone program that copies a fixed list of C headers, a C source and a build script from one
 * absolute directory into this template package's source directory, printing each file name as it
 * goes.
 */
package cn.edu.evmenex.tsmart.codetemplate.c;

import cn.edu.evmenex.tsmart.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class UpdateTemplates
{
	public static void main(String[] args) throws IOException
	{
		String[] files = { "config.h", "common.h", "debug.h", "engine.h", "impl.c", "platform.h", "plc.h", "make.bat" };
		for( String file : files )
		{
			System.out.print("copying " + file);
			FileUtils.copy(new File("D:/workspace/edola2plc/src/" + file),
					new File("D:/workspace/codegen/src/cn/edu/evmenex/tsmart/codetemplate/c/" + file));
			System.out.println(" ok");
		}
	}
}
