package cn.edu.evmenex.tsmart.tools;

import java.io.FileNotFoundException;

import org.antlr.runtime.RecognitionException;

/**
 * Entry point with an empty body; running it does nothing.
 */
public class LanguageGeneratorTest {

	public static void main(String[] args) throws RecognitionException, FileNotFoundException
	{
	}
}
