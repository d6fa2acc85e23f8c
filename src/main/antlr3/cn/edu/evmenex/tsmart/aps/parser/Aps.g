/*
 * The APS text fragments that ApsCreator parses (E, S, R, V, D and array type specs): calls,
 * variables with field and index accesses, literals, assignments, call and return statements,
 * variable definitions and struct type definitions. Nodes are built through ParserHelper.
 * Each start rule must consume its whole input; any lexical or syntax error is thrown as a
 * RecognitionException instead of being reported and recovered from.
 */
grammar Aps;

@header {
package cn.edu.evmenex.tsmart.aps.parser;

import cn.edu.evmenex.tsmart.aps.expr.Expression;
import cn.edu.evmenex.tsmart.aps.expr.Variable;
import cn.edu.evmenex.tsmart.aps.prog.ArrayTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.ConstVarDimSpec;
import cn.edu.evmenex.tsmart.aps.prog.DimSpec;
import cn.edu.evmenex.tsmart.aps.prog.IntDimSpec;
import cn.edu.evmenex.tsmart.aps.prog.StructTypeDef;
import cn.edu.evmenex.tsmart.aps.prog.StructTypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.TypeSpec;
import cn.edu.evmenex.tsmart.aps.prog.VariableDef;
import cn.edu.evmenex.tsmart.aps.stat.Statement;

import java.util.ArrayList;
import java.util.List;
}

@lexer::header {
package cn.edu.evmenex.tsmart.aps.parser;
}

@members {
private ParserHelper helper = new ParserHelper();

/** No single token insertion or deletion: a mismatch ends the parse. */
@Override
protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow)
		throws RecognitionException {
	throw new MismatchedTokenException(ttype, input);
}

@Override
public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow)
		throws RecognitionException {
	throw e;
}

/** Throws the first error the lexer met, once it has read the whole input. */
private void checkLexer() throws RecognitionException {
	if (input.getTokenSource() instanceof ApsLexer) {
		RecognitionException e = ((ApsLexer) input.getTokenSource()).firstError;
		if (e != null)
			throw e;
	}
}
}

@lexer::members {
/** The lexer cannot throw from nextToken, so it keeps its first error for the parser. */
RecognitionException firstError;

@Override
public void reportError(RecognitionException e) {
	if (firstError == null)
		firstError = e;
}
}

@rulecatch {
catch (RecognitionException re) {
	throw re;
}
}

// ---- start rules: each one reads its whole input ----

/** An expression; a trailing ';' is allowed, as ApsCreator.app ends its calls with one. */
expr returns [Expression e]
	:	x=expression ';'? EOF { checkLexer(); $e = $x.e; }
	;

stat returns [Statement s]
	:	x=statement EOF { checkLexer(); $s = $x.s; }
	;

var_def returns [VariableDef d]
	:	a=array_type n=ID ';' EOF
		{ checkLexer(); $d = helper.newArrayVariableDef($n.text, $a.ts); }
	|	'CONST' t=ID c=ID '=' i=expression ';' EOF
		{ checkLexer(); $d = helper.newNormalVariableDef(true, $c.text, helper.newNormalTypeSpec($t.text), $i.e); }
	|	u=ID v=ID ('=' j=expression)? ';' EOF
		{ checkLexer(); $d = helper.newNormalVariableDef(false, $v.text, helper.newNormalTypeSpec($u.text), $j.e); }
	;

struct_type_def returns [StructTypeDef d]
@init { StructTypeSpec ts = new StructTypeSpec(); }
	:	'STRUCT' n=ID '{' (t=type_spec f=ID ';' { ts.addField($f.text, $t.ts); })* '}' ';'? EOF
		{ checkLexer(); $d = new StructTypeDef($n.text, ts); }
	;

array_type_spec returns [ArrayTypeSpec ts]
	:	a=array_type EOF { checkLexer(); $ts = $a.ts; }
	;

// ---- inner rules ----

statement returns [Statement s]
	:	c=call ';' { $s = helper.newFunAppStat($c.e); }
	|	l=lvalue '=' r=expression ';' { $s = helper.newAssignment($l.e, $r.e); }
	|	'RETURN' (x=expression)? ';' { $s = helper.newReturnStat($x.e); }
	;

expression returns [Expression e]
	:	c=call { $e = $c.e; }
	|	l=lvalue { $e = $l.e; }
	|	k=literal { $e = $k.e; }
	;

call returns [Expression e]
@init { List<Expression> args = new ArrayList<Expression>(); }
	:	f=ID '(' (a=expression { args.add($a.e); } (',' b=expression { args.add($b.e); })*)? ')'
		{ $e = helper.newFunApplication(helper.newVariableExpr($f.text), args); }
	;

/** A variable with any chain of field and index accesses, e.g. all_transitions[tr].available.lower */
lvalue returns [Expression e]
	:	v=ID { $e = helper.newVariableExpr($v.text); }
		(	'.' f=ID { $e = helper.newFieldAccess($e, $f.text); }
		|	'[' i=expression ']' { $e = helper.newArrayAccess($e, $i.e); }
		)*
	;

literal returns [Expression e]
	:	INT { $e = helper.newIntConst($INT.text); }
	|	REAL { $e = helper.newRealConst($REAL.text); }
	|	b=(TRUE | FALSE) { $e = helper.newBoolConst($b.text); }
	|	STRING { $e = helper.newStrConst($STRING.text); }
	;

type_spec returns [TypeSpec ts]
	:	a=array_type { $ts = $a.ts; }
	|	t=ID { $ts = helper.newNormalTypeSpec($t.text); }
	;

/** e.g. ARRAY[10, N] OF Int */
array_type returns [ArrayTypeSpec ts]
@init { $ts = new ArrayTypeSpec(); }
	:	'ARRAY' '[' d=dim { $ts.addDimension($d.ds); } (',' d=dim { $ts.addDimension($d.ds); })* ']'
		'OF' t=ID { $ts.setElementTypeSpec(helper.newNormalTypeSpec($t.text)); }
	;

dim returns [DimSpec ds]
	:	INT { $ds = new IntDimSpec(Integer.parseInt($INT.text)); }
	|	ID { $ds = new ConstVarDimSpec(new Variable($ID.text)); }
	;

// ---- tokens ----

TRUE	:	'TRUE';
FALSE	:	'FALSE';

ID	:	('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | '0'..'9')*;

REAL	:	DIGIT+ '.' DIGIT+ EXPONENT?
	|	DIGIT+ EXPONENT
	;

INT	:	DIGIT+;

/** Kept with its quotes and escapes: it is printed back as is. */
STRING	:	'"' ('\\' . | ~('\\' | '"'))* '"';

WS	:	(' ' | '\t' | '\r' | '\n')+ { $channel = HIDDEN; };

fragment DIGIT
	:	'0'..'9';

fragment EXPONENT
	:	('e' | 'E') ('+' | '-')? DIGIT+;
