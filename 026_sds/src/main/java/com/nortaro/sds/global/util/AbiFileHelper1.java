/*
 * Declares an empty package-private class with no members.
 */
package com.nortaro.sds.global.util;

class AbiFileHelper1 {

	 
}
