/*
 * Static helpers over java.nio.file.Files: they copy a file by path string or File, and they move
 * whole files' text in and out of a String.
 */
package cn.edu.evmenex.tsmart.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File helpers; text is read and written as UTF-8, and a target file is overwritten.
 */
public class FileUtils {
	public static void copy(String from, String to) throws IOException {
		copy(new File(from), new File(to));
	}

	public static void copy(File from, File to) throws IOException {
		// Without REPLACE_EXISTING, Files.copy would throw when the target already exists.
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static String getFileAsString(String path) throws IOException {
		// The whole file is read into memory at once.
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	public static void writeStringToFile(String path, String content) throws IOException {
		// With no open options, Files.write creates the file or truncates an existing one.
		Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The constructor is private, so the class is used only through its static methods.
	 */
	private FileUtils() {
		// no instance
	}
}
