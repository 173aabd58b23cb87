/*
 * Sorts strings alphabetically without regard to case, so "apple" comes before "Banana".
 */
package org.garrarel;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String>{

	@Override
	public int compare(String ostr1, String ostr2) {
        return ostr1.compareToIgnoreCase(ostr2);
	}
	
	

}
