package it.PribeTec.Caggiati.Util;

import java.math.BigDecimal;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Common Number Handling utilities
 */
public class NumUtil {
  
   /**
    * Parse an integer value using a given locale 
    * @param text
    * @param locale
    * @return
    * @throws NumberFormatException
    */
   public static int parseInt(String text, Locale locale) throws NumberFormatException {
		
			// stNul trims and turns a null or blank text into null, so a blank field parses as 0.
			text=StringUtil.stNul(text);
			if(text!=null) {
				DecimalFormatSymbols dFS=new DecimalFormatSymbols(locale);		
				// The backslash makes the grouping separator a literal in the regex; with
				// Locale.ITALY (separator '.') "1.234" becomes "1234".
				text=text.replaceAll("\\"+String.valueOf(dFS.getGroupingSeparator()),"");
			} else {
				text="0";	
			} // fine controllo stringa non nulla
		
		// Decimal text or a value outside the int range still throws NumberFormatException here.
		return Integer.parseInt(text);
	} // fine parseInt
	
    /**
     * Parse a Decimal Value using a given locale
     * 
     * @param text
     * @param locale
     * @param fractDigits
     * @return
     * @throws NumberFormatException
     */
  public static BigDecimal parseDecimal(String text, Locale locale, int fractDigits) throws NumberFormatException {
		// A null or blank text yields zero at the requested scale, e.g. 0.00 for fractDigits 2.
		BigDecimal bD=new BigDecimal("0");
		bD=bD.setScale(fractDigits);
		if (text==null) {
			return bD;
		} // fine controllo stringa nulla
		text=text.trim();
		if (text.length()==0) {
			return bD;			
		} // fine controllo stringa vuota
		DecimalFormatSymbols dFS=new DecimalFormatSymbols(locale);
		text=text.replaceAll("\\"+String.valueOf(dFS.getGroupingSeparator()),"");
		// BigDecimal(String) accepts only '.' as decimal point; with Locale.ITALY "1.234,5"
		// becomes "1234.5".
		text=text.replace(dFS.getDecimalSeparator(),'.');
		bD=new BigDecimal(text);
		// Extra fraction digits are rejected, not rounded: "1,234" with fractDigits 2 has scale 3
		// and throws.
		if (bD.scale()>fractDigits) {
			throw new NumberFormatException("Scale > fractDigits");
		} // fine controllo scale
		// Only widens the scale, so no rounding is needed: "12" becomes 12.00 for fractDigits 2.
		if (bD.scale()<fractDigits) {
			bD=bD.setScale(fractDigits);
		} // fine controllo scale
		return bD;
	} // Fine parseDecimal
  
  /**
   * Parse a Decimal Value using a given locale
   * 
   * @param text
   * @param locale
   * @param fractDigits
   * @param round
   * @return
   * @throws NumberFormatException
   */
  public static BigDecimal parseDecimal(String text, Locale locale, int fractDigits, boolean round) throws NumberFormatException {
		// Without rounding, the strict variant applies, which throws on extra fraction digits.
		if (!round) {
			return parseDecimal(text, locale, fractDigits);
		} // fine controllo round
		BigDecimal bD=new BigDecimal("0");
		bD=bD.setScale(fractDigits);
		if (text==null) {
			return bD;
		} // fine controllo stringa nulla
		text=text.trim();
		if (text.length()==0) {
			return bD;			
		} // fine controllo stringa vuota
		DecimalFormatSymbols dFS=new DecimalFormatSymbols(locale);
		text=text.replaceAll("\\"+String.valueOf(dFS.getGroupingSeparator()),"");
		text=text.replace(dFS.getDecimalSeparator(),'.');
		bD=new BigDecimal(text);
		// HALF_UP rounds ties away from zero: "1,235" becomes 1.24 and "-1,235" becomes -1.24 for
		// fractDigits 2.
		bD=bD.setScale(fractDigits, BigDecimal.ROUND_HALF_UP);
		return bD;
	} // Fine parseDecimal

  /**
   * Parse a Decimal Value using a given locale
   * 
   * @param text
   * @param locale
   * @return
   * @throws ParseException
   */
  public static double parseDouble(String text, Locale locale) throws ParseException{
		// A null text becomes "" and so returns 0.
		text=StringUtil.stZL(text);
		if (text.length()==0) {
			return 0;			
		} // fine controllo stringa vuota
		DecimalFormatSymbols dFS=new DecimalFormatSymbols(locale);
		text=text.replaceAll("\\"+String.valueOf(dFS.getGroupingSeparator()),"");
		text=text.replace(dFS.getDecimalSeparator(),'.');
		try {
			// Double.parseDouble also accepts forms such as "NaN" or "Infinity".
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			// text that is no number is reported as the declared ParseException
			throw new ParseException(text, 0);
		}
  }
    
  /**
   * Parse a long value using a given locale
   * @param text
   * @param locale
   * @return
   * @throws ParseException
   */
  public static long parseLong(String text, Locale locale) throws ParseException {

		text=StringUtil.stZL(text);
		if (text.length()==0) {
			return 0;			
		} // fine controllo stringa vuota
		DecimalFormatSymbols dFS=new DecimalFormatSymbols(locale);
		text=text.replaceAll("\\"+String.valueOf(dFS.getGroupingSeparator()),"");	
		// The decimal separator is not mapped, so "1,5" fails; a non-numeric text surfaces as
		// NumberFormatException, not ParseException.
		return Long.parseLong(text);
  	}
  
  /**
   * Parse a short value using a given locale
   * @param text
   * @param locale
   * @return
   * @throws ParseException
   */
  public static short parseShort(String text, Locale locale) throws ParseException {
		
	text=StringUtil.stZL(text);
	if (text.length()==0) {
		return 0;			
	} // fine controllo stringa vuota
	DecimalFormatSymbols dFS=new DecimalFormatSymbols(locale);
	text=text.replaceAll("\\"+String.valueOf(dFS.getGroupingSeparator()),"");	
	// The result must fit -32768..32767, otherwise NumberFormatException.
	return Short.parseShort(text);
  	}
  
  /**
   * Format a value as a String literal using a given locale
   * @param num
   * @param locale
   * @return
   */
  public static String formatNum(short num, Locale locale){

  	// Zero formats as "", the counterpart of the parsers turning a blank text into 0.
  	if(num==0) return "";
    	NumberFormat nf =null;
    	nf= NumberFormat.getInstance(locale);

    	return nf.format(num);
    
  }

  /**
   * Format a value as a String literal using a given locale
   * @param num
   * @param locale
   * @return
   */
    public static String formatNum(Short num,Locale locale){
    	
    	// num must not be null; unboxing a null throws NullPointerException.
    	return formatNum(num.shortValue(), locale);
    	
    }

  /**
   * Format a value as a String literal using a given locale
   * @param num
   * @param locale
   * @return
   */
    public static String formatNum(int num, Locale locale){
    	
    	if(num==0) return "";
    	NumberFormat nf =null;
    	nf= NumberFormat.getInstance(locale);

    	return nf.format(num);
    }

  /**
   * Format a value as a String literal using a given locale
   * @param num
   * @param locale
   * @return
   */
    public static String formatNum(Integer num,Locale locale){
    	
    	return formatNum(num.intValue(), locale);
    	
    }
    
  /**
   * Format a value as a plain String literal without grouping
   * @param num
   * @param locale
   * @return
   */
    public static String formatStd(int num, Locale locale){
    	
    	// The output never depends on the locale: 1234 gives "1234", 0 gives "".
    	if(num==0) return "";
    	return String.valueOf(num);

    }

  /**
   * Format a value as a plain String literal without grouping
   * @param num
   * @param locale
   * @return
   */
    public static String formatStd(Integer num,Locale locale){
    	
    	return formatStd(num.intValue(), locale);
    	
    }   
  /**
   * Format a value as a String literal using a given locale and number of decimal digits
   * @param num
   * @param locale
   * @param fractDigits
   * @return
   */
    public static String formatNum(double num, Locale locale, int fractDigits){
    	
	if(num==0) return "";
	NumberFormat nf =null;
	nf= NumberFormat.getInstance(locale);
	// With fractDigits 0 or less the locale's default fraction digits apply (at most 3), e.g.
	// 1.23456 with Locale.ITALY gives "1,235".
	if (fractDigits > 0) {
		// Min and max are both set so the digit count is fixed: 1234.5 with 2 and Locale.ITALY
		// gives "1.234,50".
		nf.setMinimumFractionDigits(fractDigits);
		nf.setMaximumFractionDigits(fractDigits);
	}

	return nf.format(num);

    }

  /**
   * Format a value as a String literal using a given locale and number of decimal digits
   * @param num
   * @param locale
   * @param fractDigits
   * @return
   */
    public static String formatNum(Double num,Locale locale, int fractDigits){

	return formatNum(num.doubleValue(), locale, fractDigits);

    }
    
  /**
   * Format a value as a String literal using a given locale 
   * @param num
   * @param locale
   * @return
   */
    public static String formatNum(double num, Locale locale){
    	
    	// 0 here means the default fraction digits, not zero decimals.
    	return formatNum(num, locale, 0);
    }
    
  /**
   * Format a value as a String literal using a given locale 
   * @param num
   * @param locale
   * @return
   */
    public static String formatNum(Double num,Locale locale){
    	
    	return formatNum(num.doubleValue(), locale, 0);
    	
    }
    
  /**
   * Format a value as a String literal using a given locale 
   * @param num
   * @param locale
   * @return
   */
    public static String formatNum(long num, Locale locale){
    	
    	if(num==0) return "";
    	NumberFormat nf =null;
    	nf= NumberFormat.getInstance(locale);

    	return nf.format(num);
    	
    }

  /**
   * Format a value as a String literal using a given locale 
   * @param num
   * @param locale
   * @return
   */
    public static String formatNum(Long num, Locale locale){
    	
    	return formatNum(num.longValue(), locale);
    	
    }
    
  /**
   * Format a value as a String literal using a given locale 
   * @param num
   * @param locale
   * @param fractDigits
   * @return
   */
  public static String formatNum(BigDecimal num,Locale locale, int fractDigits){
	  
		// compareTo ignores scale, so 0, 0.00 and 0.000 all give ""; a null num counts as zero as
		// well.
		if(nnBigDecimal(num).compareTo(new BigDecimal("0.00"))==0) return "";
  	  	NumberFormat nf =null;
  	  	nf= NumberFormat.getInstance(locale);
  	  	if (fractDigits > 0) {
  	  		nf.setMinimumFractionDigits(fractDigits);
  	  		nf.setMaximumFractionDigits(fractDigits);
  	  	}
  	  	return nf.format(num);
  	  	
  }
  
  /**
   * If Null return a 0 BigDecimal Value
   * 
   * @param bD
   * @return
   */
  public static BigDecimal nnBigDecimal(BigDecimal bD) {
    // The zero returned for null has scale 2.
    return (bD==null ? new BigDecimal("0.00"):bD);
  }
  
  /**
   * If Null return a 0 Integer Value
   *
   * @param in
   * @return
   */
  public static Integer nnInteger(Integer in) {
    return (in==null ? new Integer(0):in);
  }
  
  /**	
   * If Null return a 0 Long Value
   * 
   * @param lo
   * @return
   */
  public static Long nnLong(Long lo) {
    return (lo==null ? new Long(0L):lo);
  }
  
  /**	
   * If Null return a 0 double Value
   * @param doub
   * @return
   */
  public static Double nnDouble(Double doub) {
    return (doub==null ? new Double(0):doub);
  }

  /**
   * If Null return a 0 short Value
   * @param sh
   * @return
   */
  public static Short nnShort(Short sh) {
    return (sh==null ? new Short((short)0):sh);
  }

}
