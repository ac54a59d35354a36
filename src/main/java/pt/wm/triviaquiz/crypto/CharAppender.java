/*
 * Builds a string one character at a time through chained calls. Each call appends a fixed piece
 * to a single text field and returns the same object. Callers start from a new instance, chain the
 * calls in the order the characters should appear, and finish with toString. Besides the
 * one-character methods there are short-named duplicates, some of which append two letters, and
 * two chain methods whose result also repeats the text already built. Nothing is ever removed, so
 * the text only grows.
 */
package pt.wm.triviaquiz.crypto;

/**
 * 
 * Class that builds strings by appending single chars 
 * 
 */
public class CharAppender
{
	/**
	 * Starts empty, so toString on a fresh instance returns an empty string; every append replaces
	 * this reference with a new, longer String.
	 */
	private String text = "";
	
	/**
	 * Returns the text built so far without resetting it, so appends made after this call keep
	 * extending the same text.
	 */
	@Override
	public String toString()
	{
		return text;
	}
	
	/**
	 * Appends one character and returns this, which lets the calls be chained; every append method
	 * below has this same shape, and the order of calls in a chain is the order of characters in
	 * the result.
	 */
	public CharAppender appendLowerA()
	{
		text += "a";
		// Returning this rather than a new object means every call in a chain works on the same
		// text, so a kept reference also sees characters appended later.
		return this;
	}
	
	public CharAppender appendLowerB()
	{
		text += "b";
		return this;
	}
	
	public CharAppender appendLowerC()
	{
		text += "c";
		return this;
	}
	
	public CharAppender appendLowerD()
	{
		text += "d";
		return this;
	}
	
	public CharAppender appendLowerE()
	{
		text += "e";
		return this;
	}
	
	public CharAppender appendLowerF()
	{
		text += "f";
		return this;
	}
	
	public CharAppender appendLowerG()
	{
		text += "g";
		return this;
	}
	
	public CharAppender appendLowerH()
	{
		text += "h";
		return this;
	}
	
	public CharAppender appendLowerI()
	{
		text += "i";
		return this;
	}
	
	public CharAppender appendLowerJ()
	{
		text += "j";
		return this;
	}
	
	public CharAppender appendLowerK()
	{
		text += "k";
		return this;
	}
	
	public CharAppender appendLowerL()
	{
		text += "l";
		return this;
	}
	
	public CharAppender appendLowerM()
	{
		text += "m";
		return this;
	}
	
	public CharAppender appendLowerN()
	{
		text += "n";
		return this;
	}
	
	public CharAppender appendLowerO()
	{
		text += "o";
		return this;
	}
	
	public CharAppender appendLowerP()
	{
		text += "p";
		return this;
	}
	
	public CharAppender appendLowerQ()
	{
		text += "q";
		return this;
	}
	
	public CharAppender appendLowerR()
	{
		text += "r";
		return this;
	}
	
	public CharAppender appendLowerS()
	{
		text += "s";
		return this;
	}
	
	public CharAppender appendLowerT()
	{
		text += "t";
		return this;
	}
	
	public CharAppender appendLowerU()
	{
		text += "u";
		return this;
	}
	
	public CharAppender appendLowerV()
	{
		text += "v";
		return this;
	}
	
	public CharAppender appendLowerW()
	{
		text += "w";
		return this;
	}
	
	public CharAppender appendLowerX()
	{
		text += "x";
		return this;
	}
	
	public CharAppender appendLowerY()
	{
		text += "y";
		return this;
	}
	
	public CharAppender appendLowerZ()
	{
		text += "z";
		return this;
	}
	
	/**
	 * Upper-case appends mirror the lower-case ones; no case conversion happens anywhere, so a
	 * chain that mixes them yields exactly the cases requested.
	 */
	public CharAppender appendUpperA()
	{
		text += "A";
		return this;
	}
	
	public CharAppender appendUpperB()
	{
		text += "B";
		return this;
	}
	
	public CharAppender appendUpperC()
	{
		text += "C";
		return this;
	}
	
	public CharAppender appendUpperD()
	{
		text += "D";
		return this;
	}
	
	public CharAppender appendUpperE()
	{
		text += "E";
		return this;
	}
	
	public CharAppender appendUpperF()
	{
		text += "F";
		return this;
	}
	
	public CharAppender appendUpperG()
	{
		text += "G";
		return this;
	}
	
	public CharAppender appendUpperH()
	{
		text += "H";
		return this;
	}
	
	public CharAppender appendUpperI()
	{
		text += "I";
		return this;
	}
	
	public CharAppender appendUpperJ()
	{
		text += "J";
		return this;
	}
	
	public CharAppender appendUpperK()
	{
		text += "K";
		return this;
	}
	
	public CharAppender appendUpperL()
	{
		text += "L";
		return this;
	}
	
	public CharAppender appendUpperM()
	{
		text += "M";
		return this;
	}
	
	public CharAppender appendUpperN()
	{
		text += "N";
		return this;
	}
	
	public CharAppender appendUpperO()
	{
		text += "O";
		return this;
	}
	
	public CharAppender appendUpperP()
	{
		text += "P";
		return this;
	}
	
	public CharAppender appendUpperQ()
	{
		text += "Q";
		return this;
	}
	
	public CharAppender appendUpperR()
	{
		text += "R";
		return this;
	}
	
	public CharAppender appendUpperS()
	{
		text += "S";
		return this;
	}
	
	public CharAppender appendUpperT()
	{
		text += "T";
		return this;
	}
	
	public CharAppender appendUpperU()
	{
		text += "U";
		return this;
	}
	
	public CharAppender appendUpperV()
	{
		text += "V";
		return this;
	}
	
	public CharAppender appendUpperW()
	{
		text += "W";
		return this;
	}
	
	public CharAppender appendUpperX()
	{
		text += "X";
		return this;
	}
	
	public CharAppender appendUpperY()
	{
		text += "Y";
		return this;
	}
	
	public CharAppender appendUpperZ()
	{
		text += "Z";
		return this;
	}
	
	/**
	 * The digit methods are declared from 1 to 9 followed by 0, but only the order of the calls
	 * decides the output.
	 */
	public CharAppender appendDigit1()
	{
		text += "1";
		return this;
	}
	
	public CharAppender appendDigit2()
	{
		text += "2";
		return this;
	}
	
	public CharAppender appendDigit3()
	{
		text += "3";
		return this;
	}
	
	public CharAppender appendDigit4()
	{
		text += "4";
		return this;
	}
	
	public CharAppender appendDigit5()
	{
		text += "5";
		return this;
	}
	
	public CharAppender appendDigit6()
	{
		text += "6";
		return this;
	}
	
	public CharAppender appendDigit7()
	{
		text += "7";
		return this;
	}
	
	public CharAppender appendDigit8()
	{
		text += "8";
		return this;
	}
	
	public CharAppender appendDigit9()
	{
		text += "9";
		return this;
	}
	
	public CharAppender appendDigit0()
	{
		text += "0";
		return this;
	}
	
	/**
	 * Appends a single space with no trimming or collapsing, so repeated calls produce repeated
	 * spaces.
	 */
	public CharAppender appendSpace()
	{
		text += " ";
		return this;
	}
	
	/**
	 * appendPeriodChain calls this method, and by then the left side of its concatenation has
	 * already been read.
	 */
	public CharAppender appendPeriod()
	{
		text += ".";
		return this;
	}
	
	public CharAppender appendHyphen()
	{
		text += "-";
		return this;
	}
	
	public CharAppender appendComma()
	{
		text += ",";
		return this;
	}
	
	public CharAppender appendSemicolon()
	{
		text += ";";
		return this;
	}
	
	public CharAppender appendColon()
	{
		text += ":";
		return this;
	}
	
	/**
	 * The escape sequence is one double-quote character, so the text grows by exactly one.
	 */
	public CharAppender appendQuote()
	{
		text += "\"";
		return this;
	}
	
	public CharAppender appendPlus()
	{
		text += "+";
		return this;
	}
	
	public CharAppender appendEquals()
	{
		text += "=";
		return this;
	}
	
	public CharAppender appendOpenParen()
	{
		text += "(";
		return this;
	}
	
	public CharAppender appendCloseParen()
	{
		text += ")";
		return this;
	}
	
	public CharAppender appendAsterisk()
	{
		text += "*";
		return this;
	}
	
	public CharAppender appendAmpersand()
	{
		text += "&";
		return this;
	}
	
	public CharAppender appendCaret()
	{
		text += "^";
		return this;
	}
	
	public CharAppender appendPercent()
	{
		text += "%";
		return this;
	}
	
	public CharAppender appendDollar()
	{
		text += "$";
		return this;
	}
	
	public CharAppender appendHash()
	{
		text += "#";
		return this;
	}
	
	public CharAppender appendAt()
	{
		text += "@";
		return this;
	}
	
	public CharAppender appendBang()
	{
		text += "!";
		return this;
	}
	
	/**
	 * The escaped pair is a single backslash in the result, not two characters.
	 */
	public CharAppender appendBackslash()
	{
		text += "\\";
		return this;
	}
	
	public CharAppender appendSlash()
	{
		text += "/";
		return this;
	}
	
	public CharAppender appendOpenBrace()
	{
		text += "{";
		return this;
	}
	
	public CharAppender appendCloseBrace()
	{
		text += "}";
		return this;
	}
	
	public CharAppender appendOpenBracket()
	{
		text += "[";
		return this;
	}
	
	public CharAppender appendCloseBracket()
	{
		text += "]";
		return this;
	}
	
	public CharAppender appendPipe()
	{
		text += "|";
		return this;
	}
	
	/**
	 * The angle brackets, like the brace, bracket and parenthesis methods, are appended one at a
	 * time, and nothing checks that they are paired.
	 */
	public CharAppender appendLess()
	{
		text += "<";
		return this;
	}

	public CharAppender appendGreater()
	{
		text += ">";
		return this;
	}
	
	public CharAppender appendUnderscore()
	{
		text += "_";
		return this;
	}
	
	// The text is read before appendSpace() runs, so the result is the old text, the old text again and a space
	public CharAppender appendSpaceChain()
	{
		// Worked example: with text "ab", the left side reads "ab", then appendSpace makes the
		// text "ab " and returns this, and its toString is concatenated on, giving "abab " of
		// length 5.
		text += appendSpace();
		return this;
	}
	
	// The text is read before appendPeriod() runs, so the result is the old text, the old text again and a period
	public CharAppender appendPeriodChain()
	{
		// Same pattern as appendSpaceChain: with text "ab" the result is "abab.", so the new
		// length is twice the old length plus one.
		text += appendPeriod();
		return this;
	}
	
	/**
	 * Appends the same character as appendLowerA; each single-letter method below appends the
	 * letter of its own name, in the case written.
	 */
	public CharAppender a()
	{
		text += "a";
		return this;
	}
	
	/**
	 * Upper-case counterpart, appending the same character as appendUpperA.
	 */
	public CharAppender A()
	{
		text += "A";
		return this;
	}
	
	public CharAppender b()
	{
		text += "b";
		return this;
	}
	
	public CharAppender c()
	{
		text += "c";
		return this;
	}
	
	public CharAppender C()
	{
		text += "C";
		return this;
	}
	
	public CharAppender D()
	{
		text += "D";
		return this;
	}
	
	public CharAppender e()
	{
		text += "e";
		return this;
	}
	
	public CharAppender E()
	{
		text += "E";
		return this;
	}
	
	public CharAppender f()
	{
		text += "f";
		return this;
	}
	
	public CharAppender F()
	{
		text += "F";
		return this;
	}
	
	public CharAppender g()
	{
		text += "g";
		return this;
	}
	
	public CharAppender h()
	{
		text += "h";
		return this;
	}
	
	public CharAppender H()
	{
		text += "H";
		return this;
	}
	
	public CharAppender i()
	{
		text += "i";
		return this;
	}
	
	public CharAppender j()
	{
		text += "j";
		return this;
	}
	
	public CharAppender J()
	{
		text += "J";
		return this;
	}
	
	public CharAppender k()
	{
		text += "k";
		return this;
	}
	
	public CharAppender K()
	{
		text += "K";
		return this;
	}
	
	public CharAppender L()
	{
		text += "L";
		return this;
	}
	
	public CharAppender N()
	{
		text += "N";
		return this;
	}
	
	public CharAppender o()
	{
		text += "o";
		return this;
	}
	
	public CharAppender O()
	{
		text += "O";
		return this;
	}
	
	public CharAppender p()
	{
		text += "p";
		return this;
	}
	
	public CharAppender P()
	{
		text += "P";
		return this;
	}
	
	public CharAppender q()
	{
		text += "q";
		return this;
	}
	
	public CharAppender r()
	{
		text += "r";
		return this;
	}
	
	public CharAppender s()
	{
		text += "s";
		return this;
	}
	
	public CharAppender S()
	{
		text += "S";
		return this;
	}
	
	public CharAppender t()
	{
		text += "t";
		return this;
	}
	
	public CharAppender U()
	{
		text += "U";
		return this;
	}
	
	public CharAppender v()
	{
		text += "v";
		return this;
	}
	
	public CharAppender W()
	{
		text += "W";
		return this;
	}
	
	public CharAppender x()
	{
		text += "x";
		return this;
	}
	
	public CharAppender X()
	{
		text += "X";
		return this;
	}
	
	public CharAppender y()
	{
		text += "y";
		return this;
	}
	
	public CharAppender Y()
	{
		text += "Y";
		return this;
	}
	
	public CharAppender z()
	{
		text += "z";
		return this;
	}
	
	public CharAppender Z()
	{
		text += "Z";
		return this;
	}
	
	/**
	 * The two-letter methods append both letters at once, so one call grows the text by two
	 * characters; aa() gives the same result as two calls to a().
	 */
	public CharAppender aa()
	{
		text += "aa";
		return this;
	}
	
	public CharAppender ac()
	{
		text += "ac";
		return this;
	}
	
	public CharAppender ad()
	{
		text += "ad";
		return this;
	}
	
	public CharAppender ae()
	{
		text += "ae";
		return this;
	}
	
	public CharAppender af()
	{
		text += "af";
		return this;
	}
	
	public CharAppender ag()
	{
		text += "ag";
		return this;
	}
	
	public CharAppender ah()
	{
		text += "ah";
		return this;
	}
	
	public CharAppender ai()
	{
		text += "ai";
		return this;
	}
	
	public CharAppender aj()
	{
		text += "aj";
		return this;
	}
}
