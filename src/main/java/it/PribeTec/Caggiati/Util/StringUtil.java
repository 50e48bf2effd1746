package it.PribeTec.Caggiati.Util;

import java.util.Arrays;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Common String Handling utilities
 */
public class StringUtil {
  
  /**
   * Return the String trimmed or null if it "" or null
   * @param text
   * @return
   */
  public static String stNul(String text) {
    // Whitespace-only text counts as empty and gives null.
    if (text==null || text.trim().equals(""))
      return null;
    return text.trim();
  }
  
  /**
   * Return trimmed string, or "" if null
   * @param text
   * @return
   */
  public static String stZL(String text) {
    if (text==null) return "";
    return text.trim();
  }

  /**
   * Return the trimmed string with double quotes escaped as "&quot;"
   * and line breaks (char 10 and 13) replaced by " ".
   * @param text
   * @return
   */
  public static String stHVal(String text) {
    if (text==null) return "";
    // Example: "a\"b" becomes "a&quot;b"; only quotes and line breaks are changed.
    return text.trim().replaceAll("\"","&quot;").replace((char)10,' ').replace((char)13,' ');
  }

  /**
   * From HTML Value ("&quot;") back to plain double quotes
   * @param text
   * @return
   */
  public static String fromHVal(String text) {
    if (text==null) return "";
    // Only "&quot;" is turned back; line breaks replaced by stHVal are not restored.
    return text.trim().replaceAll("&quot;","\"");
  }

  /**
   * Pad a String to a given length either in the left ('R') or the right (any other value)
   * using a given character; 'N' keeps the string untrimmed
   * @param text
   * @param len
   * @param al
   * @param pad
   * @return
   */
  public static String stPadLen(String text, int len, char al, char pad) {
    
    // Examples: ("12",5,'R','0') gives "00012"; ("123456",4,'R',' ') keeps the tail "3456", any
    // other al keeps "1234".
    if (text==null) text="";
    // Nel caso al sia a None lascio la stringa così com'è
    if (al!='N') text=text.trim();
    if (text.length() == len) return text;
    if (text.length() > len) {
       // Importante ritornare il giusto finale di testo
       // nel caso al sia R (destra)
       if (al=='R') return text.substring(text.length()-len);
       return text.substring(0,len);
    }
    char chArr[]=new char[len-text.length()];
    Arrays.fill(chArr, pad);
    if (al=='R') return new String(chArr)+text;
    return text+new String(chArr);
    
  }
  
  /**
   * Alternative to StringTokenizer
   * Splits a string into a Array of strings given the separator
   * @param text
   * @param sep
   * @return
   */
  public static String[] split(String text, String sep) {
    
    // Each character of sep is a separator, and runs of separators yield no empty tokens:
    // ("a__b","_") gives {"a","b"}; text must not be null.
    StringTokenizer strTok=new StringTokenizer(text, sep);
    String retStrArr[]=new String[strTok.countTokens()];
    int idx=0;
    while (strTok.hasMoreTokens()) {
      retStrArr[idx]=strTok.nextToken();
      idx++;
    }
    return retStrArr;
    
  }
  
  /**
   * Get a locale object from a language string in the form: 
   * lingua, lingua_paese oppure lingua_paese_variazione;
   * se null o in altra forma viene usato il locale di default
   * 
   * @param localeName
   * @return
   */
  public static Locale getLocale(String localeName) {
    
    if (localeName==null) {
      return Locale.getDefault();
    }
    // "it_IT" gives language it and country IT; an empty name or more than three parts keeps the
    // default locale.
    String localePar[]=split(localeName,"_");
    // Solo la lingua
    Locale locale=Locale.getDefault();
    switch (localePar.length) {
    case 1:
      // Solo la lingua
      locale=new Locale(localePar[0]);
      break;
    case 2:
      // Lingua e paese
      locale=new Locale(localePar[0],localePar[1]);
      break;
    case 3:
      // Lingua, paese e variazioni
      locale=new Locale(localePar[0],localePar[1],localePar[2]);
      break;
    } // fine switch
    return locale;
    
  }
  
  /**
   * return empty char if text is null, 
   * else the first char of the text
   * 
   * @param text
   * @return
   */
  public static char stToChar(String text) {
    
      // Null or blank gives ' '; otherwise the first character of the untrimmed text, so " x"
      // gives ' '.
      if (stNul(text)==null)
         return ' ';
      return text.charAt(0);
      
    }

  /**
     * Returns the string representation of the char argument,
     * or null for a blank char.
     * @param ch
     * @return
     */
  public static String charToStr(char ch) {
      
    // Mirror of stToChar: a blank char maps back to null.
    if (ch==' ')
       return null;
    return Character.toString(ch);
      
    }

  /**
   * Return Character.toString(ch) or if null the empty string
   * 
   * @param ch
   * @return
   */
  public static String charToStrNn(char ch) {
    
      // A blank char gives "".
      return stZL(charToStr(ch)); 
      
    }

  /**
   * Very simple email validation
   * @param text
   * @return
   */
  public static boolean emailValid(String text) {
    
    // Empty text counts as valid and only the presence of '@' is checked; text must not be null.
    return ((!text.equals(""))?(text.indexOf('@')>=0):true);
    
  }

  /**
   * Very simple url validation
   * @param text
   * @return
   */
  public static boolean urlValid(String text) {
    
    // Empty text counts as valid and only the presence of '.' is checked; text must not be null.
    return ((!text.equals(""))?(text.indexOf('.')>=0):true);
    
  }
    
  /**
   * Transform a Java String pattern to a SQL String LIKE pattern
   * If pattern empty --> pattern to "" 
   * If pattern does not contain % e _ --> Add % at the end
   * 
   * @param text
   * @return
   */
  public static String sqlLikePattern(String text) {
   
    // Example: "abc" gives "ABC%", "a_c" gives "A_C", "" stays "".
    text=stZL(text).toUpperCase();
    if (!text.equals("") && 
        text.indexOf('%')<0 &&
        text.indexOf('_')<0)
      text+="%";
    return text;
    
  }
  
} // fine classe StringUtil
