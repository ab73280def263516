/*
 * Empty package-private class with no members or behavior.
 */
package com.nortaro.sds.global.ui;

class AbiPortalActionTest$1 {
}
