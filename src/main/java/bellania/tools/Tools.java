/*
 * Turns numbers and arrays into short strings by cutting their String.valueOf text to a number of
 * characters, and finds the index of an array's largest value. That number is the shared constant
 * 6 unless a precision argument is passed.
 */
package bellania.tools;

/**
 * Esta clase basicamente crea un String desde un escalar o vector
 * segun la precision requerida, entre otras herramientas.
 */

public class Tools {

	public static final int precission = 6;
	
	public static String str( float f ) {
		// Tiny non-zero values are replaced, since cutting would drop the exponent: 0.0001234f
		// gives "1.234E-4", which would be cut to "1.234E".
		if( Math.abs(f) < Math.pow(10,-3) && f!=0 ) return "0.00..";
		// The text is cut, not rounded: 2.718281828 becomes "2.7182".
		if( String.valueOf(f).length() <= precission )	return  String.valueOf(f) ;
		else return String.valueOf(f).substring(0, precission);
	}
	public static String str( double f ) {
		if( Math.abs(f) < Math.pow(10,-3) && f!=0 ) return "0.00..";
		if( String.valueOf(f).length() <= precission )	return  String.valueOf(f) ;
		else return String.valueOf(f).substring(0, precission);
	}
	public static String str( float f, int precission ) {
		if( String.valueOf(f).length() <= precission )	return  String.valueOf(f) ;
		else return String.valueOf(f).substring(0, precission);
	}
	public static String str( String f, int precission ) {
		if(  f.length() <= precission )	return f  ;
		else return f.substring(0, precission);
	}
	
	/** Devuelve el indice de el elemento de mayor valor */
	public static int getMax(float v[])
	{ int   maxi=-1; float maxval=-Float.MAX_VALUE;
	  
	  // The comparison is strict, so the first of equal maxima wins, and NaN is never chosen.
	  for(int i=0; i<v.length; i++)
	     if(v[i]> maxval) { maxval=v[i]; maxi=i; }
	  
	  // Returns -1 for an empty array, or when no element is greater than -Float.MAX_VALUE.
	  return maxi;
	}
	
	public static String str( long i ) {
		return String.valueOf(i);
	}
	/**
	 * Each element goes through str(float), so tiny values print as "0.00..". Each element is
	 * followed by a space, and the result ends with a newline.
	 */
	public static String showVec( float[] a ) {
		String s = new String();
		for(int i=0; i<a.length; i++)
			s += str(a[i])+" ";
		return (s+="\n");
	}
	/**
	 * Ints resolve to str(long), so they are printed in full and never cut.
	 */
	public static String showVec( int[] a ) {
		String s = new String();
		for(int i=0; i<a.length; i++)
			s += str(a[i])+" ";
		return (s+="\n");
	}

}
